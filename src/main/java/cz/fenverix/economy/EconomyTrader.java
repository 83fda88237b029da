/*
 * Implements a wandering trader whose offers come from Market instead of vanilla trades. Its
 * per-item stock, per-item purchase counts and coin budget refill 24000 ticks after the previous
 * restock, and they persist in the entity's save data. Each accessor calls restock() first, so the
 * values it returns are never from an expired period. A right-click binds a single trading player
 * and opens the AppMenu trader screen. aiStep releases that binding once the player leaves, dies
 * or closes that screen, and it also removes any invisibility every tick.
 */
package cz.fenverix.economy;

import cz.fenverix.ServerConfig;
import cz.fenverix.menu.AppMenu;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.LookAtTradingPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TradeWithPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Wandering trader with a persistent daily stock and a daily purchase budget. */
public class EconomyTrader extends WanderingTrader {
    /**
     * 48000 ticks is two game days before despawn.
     */
    public EconomyTrader(EntityType<? extends WanderingTrader> type, Level level) { super(type, level); setDespawnDelay(48_000); }
    /**
     * restockAt of -1 means the period has not started yet. The budget stays at 500 until the
     * first restock() loads it from ServerConfig.TRADER_BUDGET.
     */
    private long restockAt = -1; private int budget = 500;
    private final Map<String, Integer> stock = new HashMap<>(), purchased = new HashMap<>();

    /** Restocks and resets the purchase budget every 24000 ticks, counted from the first call. */
    public void restock(long tick) { if (restockAt < 0) { restockAt = tick + 24_000L; budget = ServerConfig.TRADER_BUDGET.get(); } else if (tick >= restockAt) { restockAt = tick + 24_000L; stock.clear(); purchased.clear(); budget = ServerConfig.TRADER_BUDGET.get(); } }
    /**
     * Stock is counted in items, and an untouched product starts with four lots. Cobblestone, for
     * example, starts at 256.
     */
    public int stock(Market.Product p) { restock(level().getGameTime()); return stock.getOrDefault(p.key(), p.count() * 4); }
    /**
     * The trader buys at most four lots of each product per period. Once 200 cobblestone have been
     * sold to it, only 56 more are accepted.
     */
    public int buyRemaining(Market.Product p) { restock(level().getGameTime()); return Math.max(0, p.count() * 4 - purchased.getOrDefault(p.key(), 0)); }
    public int budget() { restock(level().getGameTime()); return budget; }
    public long restockAt() { return restockAt; }
    /**
     * A player purchase lowers stock from its current value, with stock() restocking first. A sale
     * to the trader adds to purchased and takes the price out of the budget. Callers check both
     * limits before calling this.
     */
    public void traded(Market.Product p, boolean playerBuys, int count, long price) { if (playerBuys) stock.put(p.key(), stock(p) - count); else { purchased.merge(p.key(), count, Integer::sum); budget -= price; } }

    @Override protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new TradeWithPlayerGoal(this));
        goalSelector.addGoal(1, new PanicGoal(this, 0.5));
        goalSelector.addGoal(2, new AvoidEntityGoal<>(this, Zombie.class, 8.0F, 0.5, 0.5));
        goalSelector.addGoal(3, new LookAtTradingPlayerGoal(this));
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 0.35));
        goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }
    /**
     * Left empty so that no vanilla offers are ever generated.
     */
    @Override protected void updateTrades() {}
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putLong("FenveRixRestock", restockAt); tag.putInt("FenveRixBudget", budget); CompoundTag stockTag = new CompoundTag(); stock.forEach(stockTag::putInt); tag.put("FenveRixStock", stockTag); CompoundTag purchasedTag = new CompoundTag(); purchased.forEach(purchasedTag::putInt); tag.put("FenveRixPurchased", purchasedTag); }
    /**
     * Negative saved values are read as 0. A missing restock time brings back the not-yet-started
     * state (-1).
     */
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); restockAt = tag.contains("FenveRixRestock") ? tag.getLong("FenveRixRestock") : -1; budget = tag.contains("FenveRixBudget") ? Math.max(0, tag.getInt("FenveRixBudget")) : 500; stock.clear(); purchased.clear(); for (String k : tag.getCompound("FenveRixStock").getAllKeys()) stock.put(k, Math.max(0, tag.getCompound("FenveRixStock").getInt(k))); for (String k : tag.getCompound("FenveRixPurchased").getAllKeys()) purchased.put(k, Math.max(0, tag.getCompound("FenveRixPurchased").getInt(k))); removeEffect(MobEffects.INVISIBILITY); setInvisible(false); }
    /**
     * While another player holds the trader, the click is consumed and no menu opens. The menu
     * receives this entity's id, which Market.trade later uses to find the trader.
     */
    @Override public InteractionResult mobInteract(Player p, InteractionHand hand) { if (!isAlive() || isBaby()) return InteractionResult.PASS; if (p instanceof ServerPlayer s) { if (getTradingPlayer() != null && getTradingPlayer() != p) return InteractionResult.CONSUME; setTradingPlayer(p); AppMenu.open(s, AppMenu.TRADER, getId(), getDisplayName()); } return InteractionResult.sidedSuccess(level().isClientSide); }
    /**
     * The player is released when the distance is over 8 blocks (64 is 8 squared), or when their
     * open menu is no longer the trader screen for this entity id. This makes the trader available
     * to others again.
     */
    @Override public void aiStep() { if (!level().isClientSide) { removeEffect(MobEffects.INVISIBILITY); setInvisible(false); } if (!level().isClientSide && getTradingPlayer() instanceof ServerPlayer p && (p.isRemoved() || !p.isAlive() || p.level() != level() || distanceToSqr(p) > 64 || !(p.containerMenu instanceof AppMenu m) || m.mode != AppMenu.TRADER || m.reference != getId())) setTradingPlayer(null); super.aiStep(); }
}
