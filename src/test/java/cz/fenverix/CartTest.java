package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.item.PackageBoxItem;
import cz.fenverix.post.CartData;
import cz.fenverix.post.PostData;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The cart on shop panels, all or nothing. */
class CartTest extends ShopBase {
    Shop apples, bread;

    /** Bob's two shops (4 apples for 2.50, 1 bread for 1.00); Alice adds one apple bundle and two bread. */
    void cartOfTwo(String euros) {
        // Each chest holds 20 apples or 10 bread; the last two arguments are the price and the
        // bundle size.
        apples = shop(bob, new BlockPos(0, 64, 0), new ItemStack(Items.APPLE, 20), "2.50", 4);
        bread = shop(bob, new BlockPos(0, 64, 10), new ItemStack(Items.BREAD, 10), "1.00", 1);
        if (euros != null) mint(alice, euros);
        use(alice, apples.panel()); host.tick(5);
        press("cart_add");
        alice.closeContainer();
        use(alice, bread.panel()); host.tick(5);
        // Two single-bread bundles at 1.00 make 2.00; with one apple bundle at 2.50 the cart is
        // 4.50.
        press("cart_add"); press("cart_add");
        press("Cart (2)");
    }

    /** Chests, Alice's inventory and both accounts. */
    String world() {
        // Renders the chests, Alice's items, both balances and her cart size as one string, so a
        // single equality check shows that nothing at all changed.
        List<Object> all = new ArrayList<>(box(apples.chest()).getItems());
        all.addAll(box(bread.chest()).getItems()); all.addAll(alice.getInventory().items);
        return all + " " + account(alice).balance + " " + account(bob).balance + " " + CartData.get(host.level).rows(alice.getUUID()).size();
    }

    int count(net.minecraft.world.item.Item item) { return alice.getInventory().countItem(item); }

    @Test
    void cartFromTwoShopsChecksOutForCash() {
        cartOfTwo("100");
        String cart = frame();
        assertTrue(cart.contains("4× / 2.50 EUR") && cart.contains("2× / 2.00 EUR") && cart.contains("4.50 EUR"), cart);
        // 2 apple bundles is 8 apples for 5.00, making the cart 7.00.
        press("+"); // the apple row: two bundles
        assertTrue(frame().contains("8× / 5.00 EUR"));
        press("checkout");
        assertTrue(frame().contains(text("fenverix.purchased")));
        assertEquals(8, count(Items.APPLE)); assertEquals(2, count(Items.BREAD));
        // 100.00 in cash is 10000 cents; minus the 700 paid this leaves 9300, and Bob's account
        // gets exactly 700.
        assertEquals(9300, cash(alice)); assertEquals(700, account(bob).balance);
        // 20 - 8 apples leaves 12; 10 - 2 bread leaves 8.
        assertEquals(12, box(apples.chest()).getItem(0).getCount()); assertEquals(8, box(bread.chest()).getItem(0).getCount());
        assertTrue(CartData.get(host.level).rows(alice.getUUID()).isEmpty());
        assertEquals(1, host.level.getBlockEntity(apples.manager()) instanceof cz.fenverix.block.ManagerEntity m ? m.history.size() : 0);
    }

    @Test
    void cardCheckoutByMailGoesToThePostCardsBox() {
        var post = postBox(alice, -6);
        host.craft(alice, new ItemStack(FenveRix.POST_CARD.get()));
        host.craft(alice, new ItemStack(FenveRix.CARD.get()));
        account(alice).setPin("1234");
        account(alice).balance = 1000;
        cartOfTwo(null);
        press("Back");
        insertCard(); login("1234");
        press("Cart (2)"); press("payment_cash"); press("delivery_inventory");
        // The card balance of 1000 cents shows as 10.00.
        assertTrue(frame().contains("10.00"));
        press("checkout");
        // The 4.50 cart leaves 1000 - 450 = 550 on Alice's card and puts 450 on Bob's account.
        assertEquals(550, account(alice).balance); assertEquals(450, account(bob).balance);
        assertEquals(0, count(Items.APPLE) + count(Items.BREAD));
        var box = PostData.get(host.level).byCard(alice);
        assertEquals(post, box.pos);
        var parcels = box.items.stream().filter(s -> !s.isEmpty()).toList();
        // Goods from both shops arrive together in one parcel.
        assertEquals(1, parcels.size());
        var goods = PackageBoxItem.contents(parcels.getFirst());
        assertEquals(4, goods.stream().filter(s -> s.is(Items.APPLE)).mapToInt(ItemStack::getCount).sum());
        assertEquals(2, goods.stream().filter(s -> s.is(Items.BREAD)).mapToInt(ItemStack::getCount).sum());
    }

    @Test
    void aFailingRowLeavesEverythingUntouched() {
        cartOfTwo("5");
        // Not enough cash for the whole cart: the player sees the refusal.
        press("+"); press("+");
        String before = world();
        press("checkout");
        assertEquals(before, world());
        assertTrue(frame().contains(text("fenverix.insufficient_cash")));
        press("−"); press("−");
        // After the two presses of −, this is the 4.50 total the client last saw.
        long total = view().getLong("CartTotal");
        // The second shop runs short after adding: its row is not ready and the checkout fails as a whole.
        box(bread.chest()).setItem(0, new ItemStack(Items.BREAD, 1));
        host.tick(5);
        before = world();
        assertFalse(shown("checkout")); // the screen shows the cart not ready
        assertEquals("fenverix.cart_stock", buy(total, false, false));
        assertEquals(before, world());
        box(bread.chest()).setItem(0, new ItemStack(Items.BREAD, 10));
        before = world();
        // An expected total that differs by even one cent is refused.
        assertEquals("fenverix.cart_review", buy(total + 1, false, false));
        assertEquals("fenverix.login_first", buy(total, true, false));
        assertEquals("fenverix.post_need_card", buy(total, false, true));
        // The owner changes the price after the add: the row no longer matches.
        use(bob, bread.manager());
        price(bob, bread.chest(), "3", 1);
        assertEquals("fenverix.cart_changed", buy(total, false, false));
        assertEquals(before, world());
        // Rows go with × or by falling to zero.
        var rows = CartData.get(host.level).rows(alice.getUUID());
        press("×"); press("−");
        // × removed one row; the bread row drops from 2 to 1.
        assertEquals(1, rows.size()); assertEquals(1, rows.getFirst().quantity);
        press("−");
        assertTrue(rows.isEmpty() && frame().contains(ui("cart_empty")));
    }

    /** Alice's checkout as her client sends it, with the total she saw. */
    String buy(long expected, boolean card, boolean mail) {
        // Goes straight to the server and skips the screen, so refused states can be sent even
        // when their buttons are hidden.
        return send("cart_buy", tag("ExpectedTotal", expected, "Card", card, "Mail", mail));
    }
}
