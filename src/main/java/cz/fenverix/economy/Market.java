/*
 * Prices a fixed catalogue of products for EconomyTrader and carries out trades with it. A quote
 * scales a product's base lot price by an exponential demand factor taken from the persistent
 * supply in ActivityData, and adds a buy markup that falls with the player's trader level. A trade
 * recomputes that quote and requires it to equal the client's quoted price. It then checks trader
 * stock, budget and the player's daily limits before settling through WalletCash. After a trade it
 * updates the trader, market supply and the player's trader career, and it issues a receipt for
 * each purchase.
 */
package cz.fenverix.economy;

import cz.fenverix.item.ReceiptItem;
import cz.fenverix.menu.AppMenu;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Deterministic, persistently supply/demand weighted economy-trader price book. */
public final class Market {
    /**
     * count is the lot size and base is the price of one whole lot. key() is the item's registry
     * id, which is used as the map key for supply, stock and limits.
     */
    public record Product(Item item, int count, long base) {
        public String key() { return BuiltInRegistries.ITEM.getKey(item).toString(); }
    }
    /**
     * Trades refer to products by their position in this list, so reordering it changes which
     * product an index means.
     */
    public static final List<Product> PRODUCTS = List.of(
            new Product(Items.COBBLESTONE,64,3), new Product(Items.OAK_LOG,16,3),
            new Product(Items.COAL,8,4), new Product(Items.IRON_INGOT,4,12),
            new Product(Items.WHEAT,16,3), new Product(Items.CARROT,16,3),
            new Product(Items.ROTTEN_FLESH,16,3), new Product(Items.LEATHER,4,4),
            new Product(Items.DIAMOND,1,75),
            new Product(Items.STONE,64,3), new Product(Items.DEEPSLATE,64,3),
            new Product(Items.DIRT,64,3), new Product(Items.SAND,32,3),
            new Product(Items.GRAVEL,32,3), new Product(Items.CLAY_BALL,16,3),
            new Product(Items.SPRUCE_LOG,16,3), new Product(Items.BIRCH_LOG,16,3),
            new Product(Items.JUNGLE_LOG,16,3), new Product(Items.ACACIA_LOG,16,3),
            new Product(Items.DARK_OAK_LOG,16,3), new Product(Items.MANGROVE_LOG,16,3),
            new Product(Items.CHERRY_LOG,16,3), new Product(Items.BAMBOO,32,3),
            new Product(Items.COPPER_INGOT,8,4), new Product(Items.GOLD_INGOT,4,20),
            new Product(Items.REDSTONE,16,4), new Product(Items.LAPIS_LAZULI,16,4),
            new Product(Items.QUARTZ,16,5), new Product(Items.EMERALD,1,45),
            new Product(Items.AMETHYST_SHARD,8,4), new Product(Items.POTATO,16,3),
            new Product(Items.BEETROOT,16,3), new Product(Items.PUMPKIN,8,3),
            new Product(Items.MELON_SLICE,32,3), new Product(Items.SUGAR_CANE,16,3),
            new Product(Items.CACTUS,16,3), new Product(Items.BREAD,8,3),
            new Product(Items.APPLE,8,3), new Product(Items.BEEF,8,4),
            new Product(Items.PORKCHOP,8,3), new Product(Items.CHICKEN,8,3),
            new Product(Items.COD,8,3), new Product(Items.BONE,16,3),
            new Product(Items.STRING,16,3), new Product(Items.FEATHER,16,3),
            new Product(Items.GUNPOWDER,8,5), new Product(Items.WHITE_WOOL,8,3),
            new Product(Items.NETHERRACK,64,3));

    /** Price of one full lot at trader level 1. */
    public static long price(ActivityData data, int index, boolean buy) { return quote(data, index, buy, PRODUCTS.get(index).count, 1); }

    public static long quote(ActivityData data, int index, boolean buy, int count, int level) {
        Product p = PRODUCTS.get(index);
        // Supply is kept within ±512, so the factor ranges from e^-1 (about 0.37) to e^1 (about
        // 2.72). Buying lowers supply and therefore raises the price.
        double demand = Math.clamp(Math.exp(-data.supply(p.key()) / 512.0), 0.35, 3.0);
        // For cobblestone at supply 0, buying a full lot at level 1 costs 3*1*64/64*1.4 = 4.2, and
        // selling it earns 3. At level 5 the markup is 1.4*0.92 = 1.288.
        double value = p.base * demand * count / p.count * (buy ? (1.4 * (1.0 - 0.02 * (level - 1))) : 1.0);
        // Buys round up with a minimum of 1, and sales round down. The 1e-9 term keeps values like
        // 4.0000000001 from rounding the wrong way. Selling 10 cobblestone gives 0.47, which
        // rounds to 0.
        return buy ? Math.max(1, (long) Math.ceil(value - 1e-9)) : Math.max(0, (long) Math.floor(value + 1e-9));
    }

    public static String trade(ServerPlayer p, int index, boolean buy, long quoted) {
        if (!(p.containerMenu instanceof AppMenu menu) || !(p.level().getEntity(menu.reference) instanceof EconomyTrader trader)) return "fenverix.unavailable";
        // The clamp only picks the lot size. An out-of-range index is still passed on unchanged
        // and rejected by the overload's index check.
        return trade(p, trader, index, buy, PRODUCTS.get(Math.clamp(index, 0, PRODUCTS.size() - 1)).count, quoted);
    }

    /** Validates a trade against the trader's stock and budget and the player's daily limits, then settles it through the wallet. */
    public static String trade(ServerPlayer p, EconomyTrader trader, int index, boolean buy, int count, long quoted) {
        if (index < 0 || index >= PRODUCTS.size() || count < 1 || count > 64 || trader == null || !trader.isAlive() || trader.level() != p.level() || trader.distanceToSqr(p) > 64) return "fenverix.invalid_action";
        if (!WalletCash.present(p.getInventory())) return "fenverix.need_wallet";
        ActivityData data = ActivityData.get(p.serverLevel()); Product product = PRODUCTS.get(index); long tick = p.getServer().overworld().getGameTime();
        int level = ActivityData.traderLevel(data.trader(p.getUUID()).xp); long price = quote(data, index, buy, count, level);
        // A quote of 0 can only come from a sale, because buy prices are at least 1.
        if (quoted != price) return "fenverix.market_changed"; if (price <= 0) return "fenverix.market_small_lot"; if (data.traderRemaining(p.getUUID(), product.key(), buy, tick) < count) return "fenverix.trader_daily_limit";
        // Under Java precedence this reads as buy ? stock<count : (buyRemaining<count ||
        // budget<price).
        trader.restock(tick); if (buy ? trader.stock(product) < count : trader.buyRemaining(product) < count || trader.budget() < price) return "fenverix.trader_sold_out";
        long wallet = WalletCash.total(p.getInventory());
        if (buy && wallet < price) return "fenverix.insufficient_cash"; if (!buy && !Amounts.canAdd(wallet, price)) return "fenverix.balance_limit";
        // Only stacks with default components in the main inventory count, so renamed or otherwise
        // modified items are ignored.
        if (!buy) { int available = 0; ItemStack plain = new ItemStack(product.item); for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) { ItemStack s = p.getInventory().getItem(i); if (ItemStack.isSameItemSameComponents(s, plain)) available += s.getCount(); } if (available < count) return "fenverix.market_missing"; }
        // The plan sets the wallet to its new total, adds the goods when buying or removes count
        // plain items when selling, and returns null when the inventory cannot hold the change.
        ItemStack goods = new ItemStack(product.item, count); Cash.Plan plan = WalletCash.prepare(p.getInventory(), wallet + (buy ? -price : price), buy ? List.of(goods) : List.of(), buy ? ItemStack.EMPTY : new ItemStack(product.item), buy ? 0 : count); if (plan == null) return "fenverix.wallet_no_space";
        // A full lot earns 2 trader XP, and a single item never earns less than 1. For example, 64
        // diamonds earn 128, which is capped at 8.
        plan.commit(); trader.traded(product, buy, count, price); data.trade(product.key(), buy ? -count : count); data.traded(p.getUUID(), product.key(), buy, count, Math.clamp(count * 2 / product.count, 1, 8), tick); if (buy) ReceiptItem.issue(p, List.of(goods), price, "Wallet", "Economy Trader"); return buy ? "fenverix.purchased" : "fenverix.market_sold";
    }
}
