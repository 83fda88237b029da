/*
 * Checks job payouts: a player with a chosen role breaks blocks or kills mobs, and the test reads
 * how many cents the bank account gained. The harvest helper waits out the 20-tick payout
 * cooldown, sets the block as the world would, breaks it and returns the balance change. Each
 * harvest call therefore measures one payout on its own. Tests change the per-payout cents and the
 * daily cap in ServerConfig, and restore resets both after each test.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import cz.fenverix.economy.ActivityData;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.FakePlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Professions pay cents into the bank for the chosen role (ProfessionEvents, ActivityData). */
class ProfessionTest extends HostTest {
    /**
     * Holds the single position reused by every harvest and placement.
     */
    private final BlockPos pos = new BlockPos(3, 64, 3);

    /**
     * Puts back the values the tests assume: 2 cents per payout and a daily cap of 1000.
     * minerPayoutRules raises the payout and lowers the cap, so these must be reset.
     */
    @AfterEach
    void restore() { ServerConfig.JOB_CENTS.set(2); ServerConfig.JOB_DAILY_CAP.set(1000); }

    private ActivityData jobs() { return ActivityData.get(host.level); }

    private void role(ServerPlayer p, String role) { jobs().job(p.getUUID()).role = role; }

    /** The block is there (as the world made it); the player breaks it; returns what the bank paid at the end of the tick. */
    private long harvest(ServerPlayer p, BlockState state) {
        host.tick(20); // past the cooldown of the last payout
        long before = account(p).balance;
        // Flag 3 updates neighbours and sends the change to clients. A block set this way is not
        // marked as player-placed, so breaking it can pay.
        host.level.setBlock(pos, state, 3);
        near(p, pos);
        assertTrue(host.breakBlock(p, pos));
        // The payout is credited by the tick after the break, so the balance is read only after
        // it.
        host.tick(1);
        return account(p).balance - before;
    }

    @Test
    void aLumberjackChosenOnThePhoneEarnsForALog() {
        usePhone();
        press("professions");
        press("job_lumberjack");
        alice.closeContainer();
        // The log pays 2 cents at the default rate, which is also recorded as the day's earnings.
        assertEquals(2, harvest(alice, Blocks.OAK_LOG.defaultBlockState()));
        assertEquals(2, account(alice).balance);
        assertEquals(2, jobs().earned(alice.getUUID(), host.level.getGameTime()));
    }

    @Test
    void minerPayoutRules() {
        assertEquals(0, harvest(alice, Blocks.STONE.defaultBlockState()), "no role chosen");
        role(alice, "miner");
        assertEquals(2, harvest(alice, Blocks.STONE.defaultBlockState()));
        assertEquals(2, harvest(alice, Blocks.IRON_ORE.defaultBlockState()));
        // A log pays nothing to a miner, and cobblestone is not a paying block for the miner
        // either.
        assertEquals(0, harvest(alice, Blocks.OAK_LOG.defaultBlockState()), "another role's block");
        assertEquals(0, harvest(alice, Blocks.COBBLESTONE.defaultBlockState()));

        // Cooldown: a second stone within 20 ticks of the last payout pays nothing.
        assertEquals(2, harvest(alice, Blocks.STONE.defaultBlockState()));
        host.level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        host.breakBlock(alice, pos);
        host.tick(1);
        // Stone, iron ore and stone paid 2 each, making 6; the break right after the last payout
        // added nothing.
        assertEquals(6, account(alice).balance);

        // A stone placed by a player pays nothing when broken.
        host.tick(20);
        assertTrue(host.place(alice, pos, new ItemStack(new BlockItem(Blocks.STONE, new Item.Properties()))));
        host.breakBlock(alice, pos);
        host.tick(1);
        assertEquals(6, account(alice).balance);
        // Breaking a player-placed stone pays nothing and also removes its placement mark.
        assertFalse(jobs().wasPlaced(host.level, pos), "the placement mark is cleared");

        // Creative and fake players earn nothing.
        alice.setGameMode(GameType.CREATIVE);
        assertEquals(0, harvest(alice, Blocks.STONE.defaultBlockState()));
        alice.setGameMode(GameType.SURVIVAL);
        var fake = new FakePlayer(host.level, new GameProfile(UUID.randomUUID(), "[Quarry]"));
        role(fake, "miner");
        assertEquals(0, harvest(fake, Blocks.STONE.defaultBlockState()));

        // Level bonus: 450 XP is level 4, +6 %: 50 cents pay 53.
        ServerConfig.JOB_CENTS.set(50);
        jobs().job(alice.getUUID()).xp.put("miner", 450);
        assertEquals(53, harvest(alice, Blocks.STONE.defaultBlockState()));
        // Daily cap: only what is left of it is paid, then nothing.
        ServerConfig.JOB_DAILY_CAP.set(70);
        // Today's earnings are 6 + 53 = 59 cents, so with a cap of 70 only 11 are paid and the
        // next harvest pays 0.
        assertEquals(70 - 59, harvest(alice, Blocks.STONE.defaultBlockState()));
        assertEquals(0, harvest(alice, Blocks.STONE.defaultBlockState()));
    }

    @Test
    void farmerAndHunter() {
        role(alice, "farmer");
        var wheat = (CropBlock) Blocks.WHEAT;
        // Wheat at age 3 is not ripe and pays 0; at CropBlock.MAX_AGE it pays the usual 2.
        assertEquals(0, harvest(alice, wheat.getStateForAge(3)), "unripe crop");
        assertEquals(2, harvest(alice, wheat.getStateForAge(CropBlock.MAX_AGE)));

        role(bob, "hunter");
        var zombie = EntityType.ZOMBIE.create(host.level);
        host.level.addFreshEntity(zombie);
        assertTrue(host.kill(bob, zombie));
        assertEquals(2, account(bob).balance);
        // After the cooldown, a kill in creative mode leaves Bob's balance at 2.
        host.tick(20);
        bob.setGameMode(GameType.CREATIVE);
        var other = EntityType.ZOMBIE.create(host.level);
        host.level.addFreshEntity(other);
        host.kill(bob, other);
        assertEquals(2, account(bob).balance);
    }
}
