package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.economy.BankData;
import cz.fenverix.economy.Cash;
import cz.fenverix.item.PackageBoxItem;
import cz.fenverix.post.CartData;
import cz.fenverix.post.PostData;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J10: the cart on shop panels, all or nothing. */
class CartTest extends ShopFixture {
    Shop apples, bread;

    /** Bob's two shops (4 apples for 2.50, 1 bread for 1.00); Alice adds one apple bundle and two bread. */
    void cartOfTwo(String euros) {
        apples = shop(bob, new BlockPos(0, 64, 0), new ItemStack(Items.APPLE, 20), "2.50", 4);
        bread = shop(bob, new BlockPos(0, 64, 10), new ItemStack(Items.BREAD, 10), "1.00", 1);
        if (euros != null) mint(alice, euros);
        use(alice, apples.panel()); host.tick(5);
        press("cart_add");
        alice.closeContainer();
        use(alice, bread.panel()); host.tick(5);
        press("cart_add"); press("cart_add");
        press("Cart (2)");
    }

    long balance(ServerPlayer p) { return BankData.get(host.level).account(p.getUUID()).balance; }

    /** Chests, Alice's inventory and both accounts. */
    String world() {
        List<Object> all = new ArrayList<>(apples.box(this).getItems());
        all.addAll(bread.box(this).getItems()); all.addAll(alice.getInventory().items);
        return all + " " + balance(alice) + " " + balance(bob) + " " + CartData.get(host.level).rows(alice.getUUID()).size();
    }

    int count(net.minecraft.world.item.Item item) { return alice.getInventory().countItem(item); }

    @Test
    void cartFromTwoShopsChecksOutForCash() {
        cartOfTwo("100");
        String cart = frame();
        assertTrue(cart.contains("4× / 2.50 EUR") && cart.contains("2× / 2.00 EUR") && cart.contains("4.50 EUR"), cart);
        press("+"); // the apple row: two bundles
        assertTrue(frame().contains("8× / 5.00 EUR"));
        press("checkout");
        assertTrue(frame().contains(Component.translatable("fenverix.purchased").getString()));
        assertEquals(8, count(Items.APPLE)); assertEquals(2, count(Items.BREAD));
        assertEquals(9300, Cash.total(alice.getInventory())); assertEquals(700, balance(bob));
        assertEquals(12, apples.box(this).getItem(0).getCount()); assertEquals(8, bread.box(this).getItem(0).getCount());
        assertTrue(CartData.get(host.level).rows(alice.getUUID()).isEmpty());
        assertEquals(1, host.level.getBlockEntity(apples.manager()) instanceof cz.fenverix.block.ManagerEntity m ? m.history.size() : 0);
    }

    @Test
    void cardCheckoutByMailGoesToThePostCardsBox() {
        var post = place(alice, new BlockPos(-6, 64, 0), FenveRix.POST_BOX.get());
        host.craft(alice, new ItemStack(FenveRix.POST_CARD.get()));
        host.craft(alice, new ItemStack(FenveRix.CARD.get()));
        host.tick(1);
        // Alice sets her PIN at her personal ATM.
        var atm = place(alice, new BlockPos(-6, 64, 4), FenveRix.PERSONAL_ATM.get());
        use(alice, atm); host.tick(5);
        menu(alice).clicked(28 + slotOf(), 0, net.minecraft.world.inventory.ClickType.QUICK_MOVE, alice);
        var pin = new CompoundTag(); pin.putString("Pin", "1234");
        menu(alice).action(alice, "pin", pin);
        alice.closeContainer();
        BankData.get(host.level).account(alice.getUUID()).balance = 1000;
        cartOfTwo(null);
        press("Back");
        cardIntoSlot(); type(0, "1234"); press("login");
        press("Cart (2)"); press("payment_cash"); press("delivery_inventory");
        assertTrue(frame().contains("10.00"));
        press("checkout");
        assertEquals(550, balance(alice)); assertEquals(450, balance(bob));
        assertEquals(0, count(Items.APPLE) + count(Items.BREAD));
        var box = PostData.get(host.level).byCard(alice);
        assertEquals(post, box.pos);
        var parcels = box.items.stream().filter(s -> !s.isEmpty()).toList();
        assertEquals(1, parcels.size());
        var goods = PackageBoxItem.contents(parcels.getFirst());
        assertEquals(4, goods.stream().filter(s -> s.is(Items.APPLE)).mapToInt(ItemStack::getCount).sum());
        assertEquals(2, goods.stream().filter(s -> s.is(Items.BREAD)).mapToInt(ItemStack::getCount).sum());
    }

    int slotOf() {
        var items = alice.getInventory().items;
        for (int i = 0; i < 9; i++) if (items.get(i).is(FenveRix.CARD.get())) return i;
        throw new AssertionError("no card in the hotbar");
    }

    /** Alice shift-clicks her payment card from the hotbar into the panel's card slot. */
    void cardIntoSlot() {
        var s = screen();
        host.minecraft.heldKeys.add(340);
        s.mouseClicked((s.width - 320) / 2 + 83 + slotOf() * 18, (s.height - 238) / 2 + 220, 0);
        host.minecraft.heldKeys.clear();
        host.tick(5);
        assertTrue(menu(alice).cardSlot.getItem(0).is(FenveRix.CARD.get()));
    }

    @Test
    void aFailingRowLeavesEverythingUntouched() {
        cartOfTwo("5");
        // Not enough cash for the whole cart: the player sees the refusal.
        press("+"); press("+");
        String before = world();
        press("checkout");
        assertEquals(before, world());
        assertTrue(frame().contains(Component.translatable("fenverix.insufficient_cash").getString()));
        press("−"); press("−");
        long total = view().getLong("CartTotal");
        // The second shop runs short after adding: its row is not ready and the checkout fails as a whole.
        bread.box(this).setItem(0, new ItemStack(Items.BREAD, 1));
        host.tick(5);
        before = world();
        assertThrows(AssertionError.class, () -> press("checkout")); // the screen shows the cart not ready
        assertEquals("fenverix.cart_stock", buy(total, false, false));
        assertEquals(before, world());
        bread.box(this).setItem(0, new ItemStack(Items.BREAD, 10));
        before = world();
        assertEquals("fenverix.cart_review", buy(total + 1, false, false));
        assertEquals("fenverix.login_first", buy(total, true, false));
        assertEquals("fenverix.post_need_card", buy(total, false, true));
        // The owner changes the price after the add: the row no longer matches.
        price(bob, bread, "3", 1);
        assertEquals("fenverix.cart_changed", buy(total, false, false));
        assertEquals(before, world());
        // Rows go with × or by falling to zero.
        var rows = CartData.get(host.level).rows(alice.getUUID());
        press("×"); press("−");
        assertEquals(1, rows.size()); assertEquals(1, rows.getFirst().quantity);
        press("−");
        assertTrue(rows.isEmpty() && frame().contains(Component.translatable("fenverix.ui.cart_empty").getString()));
    }

    /** Alice's checkout as the server gets it, with the total she saw. */
    String buy(long expected, boolean card, boolean mail) {
        var d = new CompoundTag(); d.putLong("ExpectedTotal", expected); d.putBoolean("Card", card); d.putBoolean("Mail", mail);
        menu(alice).action(alice, "cart_buy", d);
        host.tick(5);
        return view().getString("Message");
    }
}
