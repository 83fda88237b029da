/*
 * Runs a shop from the manager's screen and its action API, acting as the owner. The tests list
 * offers, set price and bundle, switch payout to the cash box, collect that cash, read the history
 * and remove an offline offer. They also check the validation rules and show that a network with
 * no manager, or with two, serves nothing. Each test builds the layout, stocks storages, wires
 * CHEST to PANEL with the wrench and opens manager M before pressing buttons or sending actions.
 * The checks read both the rendered frame text and the manager's state.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The owner runs the shop from the manager's screen. */
class ManagerTest extends ShopBase {
    /**
     * Taken from the item itself so that the frame checks match the rendered display name.
     */
    static final String DIAMOND = new ItemStack(Items.DIAMOND).getHoverName().getString();

    /** Alice's click on the row of this storage in the offers list. */
    void openRow(BlockPos storage) {
        // Finds the row index by comparing each row's packed BlockPos long with the storage's.
        var rows = view().getList("Offers", Tag.TAG_COMPOUND);
        int i = 0;
        while (rows.getCompound(i).getLong("Storage") != storage.asLong()) i++;
        var tab = widget(net.minecraft.client.gui.components.Button.class, "overview");
        // Clicks at an offset from the overview tab: x is tab x + 8 and y is tab y + 30 + 36·i.
        // The rows are 36 px apart, so the second row (i = 1) is at tab y + 66.
        host.minecraft.screen.mouseClicked(tab.getX() - 12 + 20, tab.getY() - 30 + 60 + i * 36, 0);
    }

    @Test
    void ownerRunsTheShopFromTheManagerScreen() {
        build(alice);
        box(CHEST).setItem(0, new ItemStack(Items.DIAMOND, 10));
        // DOUBLE and DOUBLE2 are the two halves of one storage, filled with dirt and stone so that
        // it holds two item kinds.
        box(DOUBLE).setItem(0, new ItemStack(Items.DIRT, 5));
        box(DOUBLE2).setItem(3, new ItemStack(Items.STONE, 2));
        assertEquals("fenverix.connected", wrench(alice, CHEST, PANEL));
        hold(alice, ItemStack.EMPTY);
        use(alice, M);
        host.tick(5);
        press("offers");
        String rows = frame();
        // One row for CHEST and one for the double storage. The single chest shows 10 of 1728,
        // that is 27 slots × 64, and the double shows "Mixed".
        assertEquals(2, view().getList("Offers", Tag.TAG_COMPOUND).size(), rows);
        assertTrue(rows.contains(DIAMOND) && rows.contains("10 / 1728") && rows.contains("Mixed"), rows);

        openRow(DOUBLE);
        // A mixed storage's row offers no save button.
        assertFalse(shown("save"));
        press("back");
        openRow(CHEST);
        // "2.50" is stored as 250 cents. The panel wired to CHEST picks up the same price.
        type("price", "2.50");
        type("bundle", "5");
        assertEquals("fenverix.price_saved", press("save"));
        assertEquals(250, manager().offers.get(CHEST).price);
        assertEquals(5, manager().offers.get(CHEST).bundle);
        assertEquals(250, panel(PANEL).price);

        press("back");
        press("overview");
        // After this press the manager pays out in cash.
        assertEquals("fenverix.payout_saved", press("payout_account"));
        assertTrue(manager().cashPayout);
        // A 10.00 note (1000 cents) for the buyer. Under cash payout, a 2.50 sale puts 250 cents
        // into the manager's cash box.
        bob.getInventory().add(money(1000, 1));
        use(bob, PANEL);
        assertEquals("fenverix.purchased", act(bob, "buy", new CompoundTag()));
        assertEquals(250, manager().storedCash());
        host.tick(5);
        assertTrue(frame().contains("2.50 EUR"));
        // Collecting moves the 250 cents into the owner's inventory and empties the box.
        assertEquals("fenverix.cash_collected", press("collect"));
        assertEquals(250, cash(alice));
        assertEquals(0, manager().storedCash());

        press("history");
        // History entries read as buyer · count× item.
        assertTrue(frame().contains("Bob · 5× " + DIAMOND), frame());

        // Removing both halves of the double storage makes its offer "Offline". Only then can it
        // be removed, leaving one row.
        host.level.setBlock(DOUBLE, Blocks.AIR.defaultBlockState(), 3);
        host.level.setBlock(DOUBLE2, Blocks.AIR.defaultBlockState(), 3);
        host.tick(5);
        press("offers");
        assertTrue(frame().contains("Offline"));
        openRow(DOUBLE);
        assertEquals("fenverix.offer_removed", press("remove"));
        assertFalse(manager().offers.containsKey(DOUBLE));
        assertEquals(1, view().getList("Offers", Tag.TAG_COMPOUND).size());
    }

    @Test
    void priceBundleRemoveCollectAndHistoryRules() {
        build(alice);
        box(CHEST).setItem(0, new ItemStack(Items.DIAMOND, 64));
        box(CHEST).setItem(1, new ItemStack(Items.DIAMOND, 64));
        box(DOUBLE).setItem(0, new ItemStack(FenveRix.MOBILE.get()));
        wrench(alice, CHEST, PANEL);
        hold(alice, ItemStack.EMPTY);
        use(alice, M);
        // bundle: at most 64 and the item's stack size; price: positive, plain amount
        assertEquals("fenverix.invalid_action", price(alice, CHEST, "1", 65));
        assertEquals("fenverix.invalid_action", price(alice, CHEST, "1", 0));
        assertEquals("fenverix.price_saved", price(alice, CHEST, "1", 64));
        // DOUBLE holds a mobile item, for which bundle 2 is refused and 1 accepted.
        assertEquals("fenverix.invalid_action", price(alice, DOUBLE, "1", 2));
        assertEquals("fenverix.price_saved", price(alice, DOUBLE, "1", 1));
        // "0" is not positive and "1.234" has three decimals. The values saved earlier (100 cents,
        // bundle 64) stay.
        for (String bad : new String[]{"0", "1.234"})
            assertEquals("fenverix.invalid_action", price(alice, CHEST, bad, 1), bad);
        assertEquals(100, manager().offers.get(CHEST).price);
        assertEquals(64, manager().offers.get(CHEST).bundle);
        // a connected offer can't be removed
        assertEquals("fenverix.invalid_action", act(alice, "remove", tag("Storage", DOUBLE.asLong())));
        assertTrue(manager().offers.containsKey(DOUBLE));
        // collecting an empty box, then a box whose cash doesn't fit
        assertEquals("fenverix.cash_box_empty", act(alice, "collect", new CompoundTag()));
        // Switches payout to the cash box so that the purchases below fill it.
        act(alice, "payout", new CompoundTag());
        // "0.01" is one cent per item, so each of the coins below pays for one purchase.
        assertEquals("fenverix.price_saved", price(alice, CHEST, "0.01", 1));
        bob.getInventory().add(money(1, 64));
        use(bob, PANEL);
        // 33 one-cent purchases put 33 cents in the box, but the history keeps only 32 entries.
        for (int i = 0; i < 33; i++) assertEquals("fenverix.purchased", act(bob, "buy", new CompoundTag()));
        assertEquals(32, manager().history.size());
        assertEquals(33, manager().storedCash());
        // With every main slot full, collecting is refused and the 33 cents stay stored.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) alice.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        use(alice, M);
        assertEquals("fenverix.no_space", act(alice, "collect", new CompoundTag()));
        assertEquals(33, manager().storedCash());
    }

    @Test
    void twoManagersOrNoneServeNoOffers() {
        build(alice);
        box(CHEST).setItem(0, new ItemStack(Items.DIAMOND, 10));
        wrench(alice, CHEST, PANEL);
        hold(alice, ItemStack.EMPTY);
        use(alice, M);
        price(alice, CHEST, "1", 1);
        host.tick(5);
        // With one manager on the network, the panel is online.
        assertTrue(panel(PANEL).online);
        // A second manager on the same network disconnects every offer and takes the panel
        // offline.
        place(alice, new BlockPos(1, 64, 1), FenveRix.MANAGER.get());
        host.tick(5);
        assertTrue(manager().offers.values().stream().noneMatch(o -> o.connected));
        assertFalse(panel(PANEL).online);
        bob.getInventory().add(money(100, 1));
        use(bob, PANEL);
        assertEquals("fenverix.unavailable", act(bob, "buy", new CompoundTag()));
        // Removing the extra manager restores service; removing the last one takes the panel
        // offline again.
        host.breakBlock(alice, new BlockPos(1, 64, 1));
        host.tick(5);
        assertTrue(panel(PANEL).online);
        host.breakBlock(alice, M);
        host.tick(5);
        assertFalse(panel(PANEL).online);
        assertEquals("fenverix.unavailable", act(bob, "buy", new CompoundTag()));
        // The refused purchases moved nothing: 10 diamonds stay in the chest and the buyer keeps
        // 100 cents.
        assertEquals(10, count(box(CHEST)));
        assertEquals(100, cash(bob));
    }
}
