package cz.fenverix;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import standin.StandInHost;

/** Boots the stand-in host with the mod, a server with Alice (who has the client) and Bob. */
public abstract class HostTest {
    protected StandInHost host;
    protected ServerPlayer alice, bob;

    @BeforeEach
    void boot() throws Exception {
        host = StandInHost.boot("cz.fenverix.FenveRix", true);
        alice = host.addPlayer("Alice");
        bob = host.addPlayer("Bob");
    }

    /** The player places the block item at pos, standing next to it. */
    protected BlockPos place(ServerPlayer player, BlockPos pos, ItemLike item) {
        near(player, pos);
        if (!host.place(player, pos, new ItemStack(item))) throw new AssertionError("could not place " + item + " at " + pos);
        return pos;
    }

    protected void near(ServerPlayer player, BlockPos pos) { player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 1.5); }

    protected void use(ServerPlayer player, BlockPos pos) { near(player, pos); host.rightClickBlock(player, pos, Direction.NORTH); }
}
