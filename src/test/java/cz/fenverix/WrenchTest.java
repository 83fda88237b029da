/*
 * Tests the wrench as the tool that links shop storages to panels over the cable network set up by
 * build. The first test links the second half of a double chest to a panel. It then checks that
 * the panel reads stock and capacity from both halves and that a purchase draws from both, and
 * finally covers selecting and clearing a selection with shift held. The second test goes through
 * each refusal in turn: wrong targets, non-owners, an already paired offer, a storage with no
 * single network, and the 64-offer limit.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.properties.ChestType;
import org.junit.jupiter.api.Test;

/** The wrench links storage to panel (manager to personal ATM: PersonalAtmTest; sender to receiver: InfoTest), and its refusals. */
class WrenchTest extends ShopBase {
    @Test
    void wrenchLinksShopParts() {
        build(alice);
        box(DOUBLE).setItem(0, new ItemStack(Items.DIAMOND, 3));
        box(DOUBLE2).setItem(0, new ItemStack(Items.DIAMOND, 4));
        assertEquals("fenverix.connected", wrench(alice, DOUBLE2, PANEL2));
        // Wrenching DOUBLE2 records the offer under DOUBLE, so the two halves count as one storage
        // keyed by the first half.
        assertEquals(DOUBLE, panel(PANEL2).storage);
        assertEquals(PANEL2, manager().offers.get(DOUBLE).panel);
        assertEquals(Items.DIAMOND, panel(PANEL2).displayed.getItem());
        // Stock 7 is 3 + 4 diamonds from the two halves; capacity 3456 is 54 slots × 64, the size
        // of a double chest.
        assertEquals(7, panel(PANEL2).stock);
        assertEquals(3456, panel(PANEL2).capacity);
        // the double chest sells one bundle from both halves
        hold(alice, ItemStack.EMPTY);
        use(alice, M);
        price(alice, DOUBLE, "1", 5);
        bob.getInventory().add(money(100, 1));
        use(bob, PANEL2);
        assertEquals("fenverix.purchased", act(bob, "buy", new net.minecraft.nbt.CompoundTag()));
        // Bob ends with five diamonds although neither half held five, leaving 7 - 5 = 2 across
        // both halves.
        assertEquals(2, count(box(DOUBLE)) + count(box(DOUBLE2)));
        assertEquals(5, bob.getInventory().countItem(Items.DIAMOND));
        assertFalse(alice.getMainHandItem().has(net.minecraft.core.component.DataComponents.CUSTOM_DATA));

        // With no second target, the wrench only selects; a shift-use on the same chest clears
        // that selection.
        assertEquals("fenverix.selected", wrench(alice, CHEST, null));
        alice.setShiftKeyDown(true);
        assertEquals("fenverix.selection_cleared", wrench(alice, CHEST, null));
        alice.setShiftKeyDown(false);
        // A panel picked as the storage is refused, and the panel stays without a manager.
        assertEquals("fenverix.select_storage", wrench(alice, PANEL, PANEL));
        assertNull(panel(PANEL).manager);
    }

    @Test
    void everyRefusalSaysWhy() {
        build(alice);
        // wrong targets
        assertEquals("fenverix.select_storage", wrench(alice, new BlockPos(1, 64, 0), null));
        assertEquals("fenverix.select_panel", wrench(alice, CHEST, ATM));
        assertEquals("fenverix.select_personal_atm", wrench(alice, M, PANEL));
        BlockPos sender = place(alice, new BlockPos(0, 64, 1), FenveRix.SENDER.get());
        assertEquals("fenverix.select_receiver", wrench(alice, sender, PANEL));
        // not the owner of the storage's manager, the manager, the sender, the panel
        assertEquals("fenverix.not_owner", wrench(bob, CHEST, null));
        assertEquals("fenverix.not_owner", wrench(bob, M, null));
        assertEquals("fenverix.not_owner", wrench(bob, sender, null));
        // Alice links CHEST to PANEL here; the already_paired check below relies on this link.
        assertEquals("fenverix.connected", wrench(alice, CHEST, PANEL));
        BlockPos bobs = place(bob, new BlockPos(1, 63, 1), FenveRix.PANEL.get());
        place(alice, new BlockPos(1, 64, 1), FenveRix.CABLE.get());
        // DOUBLE is Alice's but the target panel is Bob's, so this not_owner is for the panel.
        assertEquals("fenverix.not_owner", wrench(alice, DOUBLE, bobs));
        // already paired: the chest's offer has a panel
        assertEquals("fenverix.already_paired", wrench(alice, CHEST, PANEL2));
        // The refused link leaves CHEST paired with PANEL.
        assertEquals(PANEL, manager().offers.get(CHEST).panel);
        // no network: a chest off the cables; a second manager on them
        chest(new BlockPos(9, 64, 9), ChestType.SINGLE);
        assertEquals("fenverix.no_network", wrench(alice, new BlockPos(9, 64, 9), null));
        BlockPos second = place(alice, new BlockPos(2, 64, 1), FenveRix.MANAGER.get());
        // A second manager on the same cables also gives no_network; it is broken afterwards so
        // that the limit check runs with one manager again.
        assertEquals("fenverix.no_network", wrench(alice, DOUBLE, null));
        host.breakBlock(alice, second);
        // offer limit: 64 offers, a 65th storage is refused
        for (int x = 4; x < 36; x++) {
            place(alice, new BlockPos(x, 64, 0), FenveRix.CABLE.get());
            chest(new BlockPos(x, 65, 0), ChestType.SINGLE);
            chest(new BlockPos(x, 63, 0), ChestType.SINGLE);
        }
        manager().refresh();
        assertEquals(64, manager().offers.size());
        var left = new java.util.HashSet<>(cz.fenverix.shop.CableNetwork.scan(host.level, M).storages());
        left.removeAll(manager().offers.keySet());
        assertEquals(2, left.size());
        // Either of the two leftover storages is refused with offer_limit.
        assertEquals("fenverix.offer_limit", wrench(alice, left.iterator().next(), null));
    }
}
