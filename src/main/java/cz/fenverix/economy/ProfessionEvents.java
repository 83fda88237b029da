/*
 * Awards profession activity through ActivityData when a player breaks logs, fully grown crops,
 * ores or base stone, or kills a monster or a grown, untameable animal. Breaks are queued in a
 * shared static list by the break handler and resolved in the post phase of the server tick. At
 * that point the block state is compared with the one captured at break time, and the placement
 * mark set by the place handler is cleared. The same tick hook runs the claim tax step when
 * ftbchunks is loaded and, on a configured interval, tries to spawn an EconomyTrader near a random
 * overworld player.
 */
package cz.fenverix.economy;

import cz.fenverix.FenveRix;
import cz.fenverix.ServerConfig;
import cz.fenverix.compat.ClaimTaxCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "fenverix")
public final class ProfessionEvents {
    /**
     * Holds everything needed to judge a break one tick later: the breaker, the level, an
     * immutable position, the state before the break and the role resolved at break time, which
     * may be empty.
     */
    private record Pending(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState before, String role) {}

    /**
     * Shared by every level; it is filled by broken and emptied at the end of each post tick, so
     * an entry lives for at most one tick.
     */
    private static final List<Pending> pending = new ArrayList<>();

    /**
     * Checks run in order, so a block that is both a log and an ore yields "lumberjack". An empty
     * string means the block earns nothing, and callers rely on isEmpty for that test.
     */
    public static String role(BlockState s) {
        if (s.is(BlockTags.LOGS)) return "lumberjack";
        if (s.getBlock() instanceof CropBlock crop && crop.isMaxAge(s)) return "farmer";
        if (s.is(Tags.Blocks.ORES) || s.is(BlockTags.BASE_STONE_OVERWORLD) || s.is(BlockTags.BASE_STONE_NETHER)) return "miner";
        return "";
    }

    // Blocks placed by entities are remembered so that breaking them again earns nothing.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void placed(BlockEvent.EntityPlaceEvent e) {
        if (e.getLevel() instanceof ServerLevel l && !role(e.getPlacedBlock()).isEmpty()) ActivityData.get(l).placed(l, e.getPos());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void broken(BlockEvent.BreakEvent e) {
        // The break is only queued here; whether the block is really gone is checked at the end of the tick.
        // Previously placed blocks are queued too, so their placement mark gets cleared.
        if (e.getLevel() instanceof ServerLevel l && e.getPlayer() instanceof ServerPlayer p) {
            String role = role(e.getState());
            ActivityData data = ActivityData.get(l);
            if (!role.isEmpty() || data.wasPlaced(l, e.getPos()))
                pending.add(new Pending(p, l, e.getPos().immutable(), e.getState(), role));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void killed(LivingDeathEvent e) {
        // Monsters and grown, untameable animals count; creative, spectator and fake players do not.
        if (e.getSource().getEntity() instanceof ServerPlayer p && !p.isCreative() && !p.isSpectator()
                && !(p instanceof FakePlayer) && (e.getEntity() instanceof Monster || e.getEntity() instanceof Animal a && !a.isBaby() && !(a instanceof TamableAnimal)))
            ActivityData.get(p.serverLevel()).award(p, "hunter");
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post e) {
        // A queued break counts only if the block state actually changed and the block was not placed by an entity.
        for (var action : pending) {
            // BlockState instances are shared per state, so the reference comparison detects any
            // change. An entry in an unloaded chunk is dropped without an award, and its placement
            // mark is kept.
            if (action.level.getServer() == e.getServer() && action.level.hasChunkAt(action.pos) && action.level.getBlockState(action.pos) != action.before) {
                ActivityData data = ActivityData.get(action.level);
                // The mark is removed even when the break earns nothing, so a block placed again
                // later starts out unmarked.
                boolean placed = data.removePlaced(action.level, action.pos);
                ServerPlayer p = action.player;
                if (!placed && !action.role.isEmpty() && p.isAlive() && !p.isCreative() && !p.isSpectator() && !(p instanceof FakePlayer))
                    data.award(p, action.role);
            }
        }
        // Entries whose state did not change, such as cancelled breaks, are discarded rather than
        // retried.
        pending.clear();
        if (ModList.get().isLoaded("ftbchunks")) ClaimTaxCompat.tick(e.getServer());
        // Wandering trader: occasionally spawned near a random player in the overworld.
        if (!ServerConfig.TRADERS.get() || e.getServer().getTickCount() % ServerConfig.TRADER_INTERVAL.get() != 0) return;
        List<ServerPlayer> players = e.getServer().getPlayerList().getPlayers();
        if (players.isEmpty()) return;
        // The player is chosen before the dimension check, so picking someone outside the
        // overworld skips this interval entirely.
        ServerPlayer p = players.get(e.getServer().overworld().random.nextInt(players.size()));
        ServerLevel l = p.serverLevel();
        // With TRADER_CHANCE at 25, nextInt(100) returns 0 to 99, and only 0 to 24 continue, which
        // gives a 25 percent chance.
        if (p.isSpectator() || l != e.getServer().overworld() || !l.getGameRules().getBoolean(GameRules.RULE_DO_TRADER_SPAWNING) || l.random.nextInt(100) >= ServerConfig.TRADER_CHANCE.get())
            return;
        if (!l.getEntitiesOfClass(EconomyTrader.class, p.getBoundingBox().inflate(96)).isEmpty()) return; // already one around
        for (int i = 0; i < 8; i++) { // try a few spots, only in loaded chunks
            // nextInt(33) - 16 gives an X and Z offset from -16 to 16 around the player; the Y
            // value is replaced by the heightmap below.
            BlockPos pos = p.blockPosition().offset(l.random.nextInt(33) - 16, 0, l.random.nextInt(33) - 16);
            if (!l.hasChunkAt(pos)) continue;
            pos = l.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
            if (!l.getWorldBorder().isWithinBounds(pos) || !l.getBlockState(pos.below()).isSolidRender(l, pos.below())) continue;
            EconomyTrader trader = FenveRix.TRADER.get().create(l);
            // A failed create ends the whole attempt instead of trying the remaining spots.
            if (trader == null) return;
            trader.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
            // If the trader would collide or stand in liquid, the loop moves on to the next random
            // spot.
            if (l.noCollision(trader) && !l.containsAnyLiquid(trader.getBoundingBox())) {
                trader.setWanderTarget(p.blockPosition());
                l.addFreshEntity(trader);
                return;
            }
        }
    }
}
