/*
 * Tests the economy trader: it spawns on billing-style intervals, trades for wallet cash through
 * the market screen, refuses trades for many reasons, gives trader XP and discounts, restocks and
 * writes receipts. Before each test a stone floor is laid and spawning is forced to every 1200
 * ticks at full chance; afterwards the server config goes back to its defaults. attempt() advances
 * to the next spawn check and collects the traders near Alice. trade() instead spawns a trader
 * next to her and opens its market. The market helper sends the price currently shown in the view,
 * and the server answers each request with a message key.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.client.AppScreen;
import cz.fenverix.client.TraderScreen;
import cz.fenverix.economy.ActivityData;
import cz.fenverix.economy.EconomyTrader;
import cz.fenverix.economy.Market;
import cz.fenverix.economy.WalletCash;
import cz.fenverix.menu.AppMenu;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The economy trader spawns and trades through the wallet (ProfessionEvents.tick, EconomyTrader, Market, TraderScreen); its receipt opens in the app. */
class TraderTest extends HostTest {
    @BeforeEach
    void ground() {
        // Lays a 41 × 41 stone floor at y = 63, around the spot where the players stand.
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) host.level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
        alice.setPos(0.5, 64, 0.5);
        bob.setPos(2.5, 64, 0.5);
        ServerConfig.TRADER_INTERVAL.set(1200);
        ServerConfig.TRADER_CHANCE.set(100);
    }

    @AfterEach
    void restore() {
        ServerConfig.TRADER_INTERVAL.set(12_000); ServerConfig.TRADER_CHANCE.set(20); ServerConfig.TRADERS.set(true);
        ServerConfig.TRADER_PLAYER_LIMIT.set(256); ServerConfig.TRADER_BUDGET.set(500);
    }

    private List<EconomyTrader> attempt() {
        // Ticks up to the next multiple of 1200: at tick count 1500 it runs 900 ticks to 2400, and
        // on an exact multiple it runs a full 1200.
        host.tick(1200 - host.server.getTickCount() % 1200);
        // Only traders within 96 blocks of Alice's bounding box are counted.
        return host.level.getEntitiesOfClass(EconomyTrader.class, alice.getBoundingBox().inflate(96));
    }

    private EconomyTrader trade() {
        var trader = FenveRix.TRADER.get().create(host.level);
        trader.moveTo(3.5, 64, 3.5, 0, 0);
        host.level.addFreshEntity(trader);
        host.interactEntity(alice, trader);
        return trader;
    }

    private void wallet(String euros) {
        alice.getInventory().add(new ItemStack(FenveRix.WALLET.get()));
        mint(alice, euros);
    }

    private String market(int product, boolean buy, int count) {
        long price = view().getList("Prices", Tag.TAG_COMPOUND).getCompound(product).getLong(buy ? "Buy" : "Sell");
        // The server compares the sent price with its current one; a different price is refused
        // with market_changed, as the refusal test shows.
        return send("market", tag("Product", product, "Buy", buy, "Count", count, "Price", price));
    }

    /**
     * Sets the lot sizes for buying and selling; the server answers an empty string when it
     * accepts them.
     */
    private String counts(int buy, int sell) { return send("market_counts", tag("BuyCount", buy, "SellCount", sell)); }

    @Test
    void aTraderSpawnsAndAliceTradesWithIt() {
        var traders = attempt();
        assertEquals(1, traders.size());
        var trader = traders.getFirst();
        wallet("10");
        alice.setPos(trader.getX() + 1, trader.getY(), trader.getZ());
        bob.setPos(trader.getX() - 1, trader.getY(), trader.getZ());
        assertTrue(host.interactEntity(alice, trader).consumesAction());
        assertInstanceOf(TraderScreen.class, host.minecraft.screen);
        // While Alice trades, Bob's interaction is consumed without opening anything, so his open
        // menu is still his own inventory.
        assertEquals(InteractionResult.CONSUME, host.interactEntity(bob, trader), "one player at a time");
        assertSame(bob.inventoryMenu, bob.containerMenu);

        var screen = host.minecraft.screen; // the first row: 64 cobblestone
        // Clicks inside the first row of a 300 × 230 panel centred on the screen, 20 pixels in and
        // 55 down from its corner.
        screen.mouseClicked((screen.width - 300) / 2 + 20, (screen.height - 230) / 2 + 55, 0);
        host.tick(4);
        assertEquals("fenverix.purchased", press("market_buy"));
        assertEquals(64, alice.getInventory().countItem(Items.COBBLESTONE));
        // The 10 € wallet holds 1000 cents, and 64 cobblestone cost 5 of them.
        assertEquals(1000 - 5, WalletCash.total(alice.getInventory()));
        assertEquals(1, alice.getInventory().countItem(FenveRix.RECEIPT.get()));
        // Buying 64 cobblestone leaves the trader's first product at 192.
        assertEquals(192, trader.stock(Market.PRODUCTS.getFirst()));
        assertEquals("fenverix.market_sold", press("market_sell"));
        assertEquals(0, alice.getInventory().countItem(Items.COBBLESTONE));
        assertEquals(1000 - 5 + 3, WalletCash.total(alice.getInventory()));
        // Selling the 64 back pays 3 cents, and they come out of the trader's budget of 500.
        assertEquals(500 - 3, trader.budget());
        // The purchase and the sale together give Alice 4 trader XP.
        assertEquals(4, ActivityData.get(host.level).trader(alice.getUUID()).xp);

        press("back");
        assertNull(trader.getTradingPlayer(), "closing the market frees the trader");
        assertTrue(host.interactEntity(bob, trader).consumesAction());
        // After Alice leaves, Bob's interaction opens an AppMenu rather than being refused.
        assertInstanceOf(AppMenu.class, bob.containerMenu);
    }

    @Test
    void noTraderSpawnsWhenOneIsNearOrSpawningIsOff() {
        trade();
        // The trader spawned by trade() blocks a new spawn, so only that one trader is found.
        assertEquals(1, attempt().size(), "one already near");
        attempt().forEach(t -> t.discard());
        var rule = host.level.getGameRules().getRule(GameRules.RULE_DO_TRADER_SPAWNING);
        rule.set(false, host.server);
        assertEquals(0, attempt().size(), "doTraderSpawning off");
        rule.set(true, host.server);
        ServerConfig.TRADERS.set(false);
        assertEquals(0, attempt().size(), "naturalEconomyTraders off");
    }

    @Test
    void tradesAreRefused() {
        // A budget of 2 cents is too small to pay for the 3-cent cobblestone sale below.
        ServerConfig.TRADER_BUDGET.set(2);
        var trader = trade();
        assertEquals("fenverix.need_wallet", market(0, true, 64));
        wallet("0.04");
        // A price of 4 does not match the current one, so the request is refused before the wallet
        // is checked.
        assertEquals("fenverix.market_changed", send("market", tag("Product", 0, "Buy", true, "Count", 64, "Price", 4L)));
        // The wallet holds 4 cents, short of the 5-cent price of 64 cobblestone.
        assertEquals("fenverix.insufficient_cash", market(0, true, 64));
        assertEquals("", counts(64, 32));
        assertEquals("fenverix.market_missing", market(0, false, 32));
        alice.getInventory().add(new ItemStack(Items.COBBLESTONE, 64));
        counts(64, 64);
        assertEquals("fenverix.trader_sold_out", market(0, false, 64)); // 3 cents, over the budget
        assertEquals(64, alice.getInventory().countItem(Items.COBBLESTONE));
        counts(64, 1);
        // A sell lot of one cobblestone is refused as too small.
        assertEquals("fenverix.market_small_lot", market(0, false, 1));

        // Diamonds: four in stock; nothing fits into a full inventory.
        wallet("20");
        assertEquals("", send("market_select", tag("Product", 8)));
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (alice.getInventory().getItem(i).isEmpty()) alice.getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
        assertEquals("fenverix.wallet_no_space", market(8, true, 1));
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (alice.getInventory().getItem(i).is(Items.DIRT)) alice.getInventory().setItem(i, ItemStack.EMPTY);
        counts(4, 1);
        assertEquals("fenverix.purchased", market(8, true, 4));
        counts(1, 1);
        // All four diamonds in stock have been bought, so even one more is refused.
        assertEquals("fenverix.trader_sold_out", market(8, true, 1));
        // 8 XP for four diamonds; with 2 more, level 2 buys 2 % cheaper.
        assertEquals(8, ActivityData.get(host.level).trader(alice.getUUID()).xp);
        ActivityData.get(host.level).trader(alice.getUUID()).xp += 2;
        host.tick(10);
        assertEquals(2, view().getInt("TraderLevel"));
        // Ten ticks after the XP change the view shows level 2, and the diamond's buy price is 104
        // cents.
        assertEquals(104, view().getList("Prices", Tag.TAG_COMPOUND).getCompound(8).getLong("Buy"));

        ServerConfig.TRADER_PLAYER_LIMIT.set(3);
        send("market_select", tag("Product", 3));
        // With a limit of 3, Alice's request for 4 of product 3 is refused.
        assertEquals("fenverix.trader_daily_limit", market(3, true, 4));

        // The trader restocks after 24000 ticks, its budget from the config of that time.
        ServerConfig.TRADER_BUDGET.set(500);
        // No tick runs after moving the game time on, so stock and budget show the restock as soon
        // as they are read, with the budget taken from the config as it stands then.
        host.level.setGameTime(host.level.getGameTime() + 24_000);
        assertEquals(4, trader.stock(Market.PRODUCTS.get(8)));
        assertEquals(500, trader.budget());
    }

    @Test
    void theReceiptShowsGoodsTotalAndSeller() {
        wallet("5");
        trade();
        send("market_select", tag("Product", 8));
        assertEquals("fenverix.purchased", market(8, true, 1));
        alice.closeContainer();
        // Makes the receipt's slot the selected one, so that using the main hand uses the receipt.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (alice.getInventory().getItem(i).is(FenveRix.RECEIPT.get())) alice.getInventory().selected = i;
        host.useItem(alice, InteractionHand.MAIN_HAND);
        assertInstanceOf(AppScreen.class, host.minecraft.screen);
        var text = frame();
        // One diamond bought from a 5 € wallet shows a total of 1.05 EUR, along with the seller
        // and the payment line.
        assertTrue(text.contains("1× " + new ItemStack(Items.DIAMOND).getHoverName().getString()) && text.contains("Total: 1.05 EUR") && text.contains("Confirmed · Economy Trader") && text.contains("Economy Trader · Wallet"), text);
    }
}
