/*
 * Tests the /fenverix mint command through the host's command dispatcher, along with the Amounts
 * and Cash rules it uses. Amounts are cents: Amounts parses, formats and bounds them, and Cash and
 * WalletCash build payment plans that change the inventory only on commit. wallet builds a wallet
 * with a set number of occupied slots. snapshot and assertUnchanged capture an inventory before a
 * refusal and prove afterwards that every slot is as it was.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.economy.Amounts;
import cz.fenverix.economy.Cash;
import cz.fenverix.economy.WalletCash;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import org.junit.jupiter.api.Test;

/** /fenverix mint through the command dispatcher, and the Amounts and Cash rules it rests on. */
class MintTest extends HostTest {
    /** A wallet holding the given number of post cards. */
    static ItemStack wallet(int cards) {
        ItemStack wallet = new ItemStack(FenveRix.WALLET.get());
        // Each post card fills one wallet slot, so a wallet of WALLET_SIZE cards has no room left
        // for cash.
        wallet.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(Collections.nCopies(cards, new ItemStack(FenveRix.POST_CARD.get()))));
        return wallet;
    }

    static List<ItemStack> snapshot(ServerPlayer p) {
        // Copies each stack, so later changes to the inventory do not alter the snapshot.
        return java.util.stream.IntStream.range(0, p.getInventory().getContainerSize()).mapToObj(i -> p.getInventory().getItem(i).copy()).toList();
    }

    static void assertUnchanged(List<ItemStack> before, ServerPlayer p) {
        // ItemStack.matches compares item, count and components. The message names the slot that
        // differs.
        for (int i = 0; i < before.size(); i++) assertTrue(ItemStack.matches(before.get(i), p.getInventory().getItem(i)), "slot " + i);
    }

    @Test
    void mintFillsWalletsFirstWithTheLargestCash() {
        alice.getInventory().setItem(5, wallet(17)); // one wallet slot free
        alice.getInventory().setItem(0, money(100, 3));
        // At permission level 2 the command succeeds and returns 1.
        assertEquals(1, host.runCommand(bob, 2, "/fenverix mint Alice 12,50"));
        assertEquals("Minted 12.50 EUR for Alice", said(bob));
        // Three 1.00 pieces (300 cents) plus the minted 1250.
        assertEquals(300 + 1250, cash(alice));
        // 15.50 = 10 + 5 + 0.50: the 10 note takes the free wallet slot, the rest the main slots
        var inWallet = Cash.contents(alice.getInventory().getItem(5));
        // Index 17 is the first free wallet slot after the 17 cards in indices 0 to 16.
        assertTrue(ItemStack.matches(money(1000, 1), inWallet.get(17)));
        assertTrue(ItemStack.matches(money(500, 1), alice.getInventory().getItem(0)));
        assertTrue(ItemStack.matches(money(50, 1), alice.getInventory().getItem(1)));
        // The leading slash is optional and "12.5" parses like "12,50"; 1550 + 1250 = 2800.
        assertEquals(1, host.runCommand(bob, 2, "fenverix mint Alice 12.5"));
        assertEquals(2800, cash(alice));
    }

    @Test
    void mintRefusesWithoutPermissionAndBadAmounts() {
        alice.getInventory().setItem(0, money(1, 1));
        var before = snapshot(alice);
        // At permission level 1 the command is refused and returns 0.
        assertEquals(0, host.runCommand(bob, 1, "/fenverix mint Alice 5"));
        for (String bad : List.of("abc", "0", "10000000000")) { // the last passes MAX with the cent held
            bob.messages.clear();
            assertEquals(0, host.runCommand(bob, 2, "/fenverix mint Alice " + bad), bad);
            assertEquals("Invalid amount", said(bob), bad);
        }
        // None of the refusals touched the inventory.
        assertUnchanged(before, alice);
    }

    @Test
    void mintRefusesAFullInventory() {
        // A full wallet and dirt in every other main slot leave nowhere to put cash.
        alice.getInventory().setItem(0, wallet(Cash.WALLET_SIZE));
        for (int i = 1; i < Inventory.INVENTORY_SIZE; i++) alice.getInventory().setItem(i, new ItemStack(Items.DIRT));
        var before = snapshot(alice);
        assertEquals(0, host.runCommand(bob, 2, "/fenverix mint Alice 5"));
        assertEquals("Not enough inventory space", said(bob));
        assertUnchanged(before, alice);
    }

    @Test
    void amountsParseFormatAndLimits() {
        assertEquals(1250, Amounts.parse("12.5"));
        // Surrounding spaces and a comma decimal separator are accepted.
        assertEquals(1250, Amounts.parse(" 12,50 "));
        assertEquals(1, Amounts.parse("0.01"));
        // MAX is 10000000000 EUR held as cents, so one cent more parses to -1.
        assertEquals(Amounts.MAX, Amounts.parse("10000000000"));
        for (String bad : List.of("", "12.", "10000000000.01", "1e3"))
            assertEquals(-1, Amounts.parse(bad), bad);
        assertEquals("12.50 EUR", Amounts.format(1250));
        assertEquals("0.05 EUR", Amounts.format(5));
        // canAdd refuses negative operands and any sum above MAX, including one whose long
        // addition would overflow.
        assertTrue(Amounts.canAdd(Amounts.MAX - 1, 1));
        assertFalse(Amounts.canAdd(Amounts.MAX, 1));
        assertFalse(Amounts.canAdd(0, -1));
        assertFalse(Amounts.canAdd(-1, 1));
        assertFalse(Amounts.canAdd(Long.MAX_VALUE, Long.MAX_VALUE));
    }

    @Test
    void cashPlanPaysWithChangeOrLeavesTheInventory() {
        var inv = alice.getInventory();
        inv.setItem(3, money(1000, 1));
        // paying 3.30 out of a 10 note: the change comes back largest first, the goods are added
        Cash.Plan plan = Cash.prepare(inv, 1000 - 330, List.of(new ItemStack(Items.APPLE, 2)));
        // prepare only plans; the inventory changes on commit.
        assertTrue(ItemStack.matches(money(1000, 1), inv.getItem(3)), "untouched before commit");
        plan.commit();
        // 1000 − 330 = 670 cents remain.
        assertEquals(670, Cash.total(inv));
        // The change 670 = 500 + 100 + 50 + 20 fills slots 0 to 3, replacing the note, and the
        // apples land in slot 4.
        assertEquals(List.of(500, 100, 50, 20, 0), java.util.stream.IntStream.range(0, 5).mapToObj(i -> inv.getItem(i).getItem() instanceof cz.fenverix.item.CashItem c ? c.cents : 0).toList());
        assertEquals(2, inv.getItem(4).getCount());
        // Negative amounts and amounts above MAX produce no plan.
        assertNull(Cash.prepare(inv, -1, List.of()));
        assertNull(Cash.prepare(inv, Amounts.MAX + 1, List.of()));
        // Every empty slot is filled, so extra goods do not fit, but a plan without goods is still
        // made.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (inv.getItem(i).isEmpty()) inv.setItem(i, new ItemStack(Items.DIRT));
        assertNull(Cash.prepare(inv, 670, List.of(new ItemStack(Items.STONE))), "goods do not fit");
        assertNotNull(Cash.prepare(inv, 670, List.of()));
        // WalletCash refuses without a wallet, or when the item to hand over is missing
        assertNull(WalletCash.prepare(inv, 100, List.of(), ItemStack.EMPTY, 0));
        inv.setItem(0, wallet(0));
        assertNull(WalletCash.prepare(inv, 100, List.of(), new ItemStack(Items.DIAMOND), 1));
        // Dirt is in the inventory after the fill above, so the handover succeeds and the 250
        // cents go into the wallet in slot 0; its first slot then holds a 2.00 piece.
        WalletCash.prepare(inv, 250, List.of(), new ItemStack(Items.DIRT), 1).commit();
        assertEquals(250, WalletCash.total(inv));
        assertTrue(ItemStack.matches(money(200, 1), Cash.contents(inv.getItem(0)).get(0)));
    }
}
