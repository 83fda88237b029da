/*
 * Checks the Jade lines Alice sees. A placed manager shows its owner. Chests show nothing until
 * the one next to the manager's cable is locked with a locker key, and an unrelated chest far away
 * stays blank.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;
import snownee.jade.api.JadeLook;

/** With Jade loaded, the mod's @WailaPlugin shows owner and lock lines. */
class JadeTest extends HostTest {
    static { ModList.PRESENT.add("jade"); }

    /**
     * Returns the text of each line Jade's look produces for the block, as seen by Alice's client
     * player.
     */
    private List<String> look(BlockPos pos) {
        return JadeLook.look(alice, host.minecraft.player, pos).stream().map(Component::getString).toList();
    }

    @Test
    void jadeShowsOwnerAndLock() {
        BlockPos manager = place(alice, new BlockPos(0, 64, 0), FenveRix.MANAGER.get());
        place(alice, manager.offset(1, 0, 0), FenveRix.CABLE.get());
        BlockPos chest = manager.offset(2, 0, 0), plain = new BlockPos(20, 64, 0);
        host.level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        host.level.setBlock(plain, Blocks.CHEST.defaultBlockState(), 3);

        assertEquals(List.of("Owned by Alice"), look(manager));
        assertEquals(List.of(), look(chest));
        assertEquals(List.of(), look(plain));

        // Using the locker key on the cabled chest locks it for Alice, which gives two lines; the
        // far chest is unaffected.
        hold(alice, new ItemStack(FenveRix.LOCKER_KEY.get()));
        use(alice, chest);
        assertEquals(List.of("Owner Locked", "Owner: Alice"), look(chest));
        assertEquals(List.of(), look(plain));
    }
}
