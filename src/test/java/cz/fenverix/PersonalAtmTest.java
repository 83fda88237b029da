/*
 * Tests linking a personal ATM to a shop manager with the wrench, and how the link shows on the
 * ATM's settings page. shop places manager M and a cable next to atmPos. The link needs the same
 * owner and a shared network, and breaking the cable drops it.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.block.PersonalAtmEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The personal ATM, linked to a shop manager with the wrench. */
class PersonalAtmTest extends ShopBase {
    final BlockPos cable = new BlockPos(1, 64, 0), atmPos = new BlockPos(2, 64, 0);

    /** Alice selects her manager with the wrench and left-clicks the personal ATM; returns the reply. */
    String link(BlockPos target) {
        // Wrench-selects manager M, then the target, and empties the hand afterwards.
        String reply = wrench(alice, M, target);
        hold(alice, ItemStack.EMPTY);
        return reply;
    }

    /** Alice opens her personal ATM, logs in with her card and reads the settings page. */
    boolean shopLinkedShown() {
        use(alice, atmPos);
        insertCard();
        // Logs in when a PIN exists, otherwise sets one first.
        if (view().getBoolean("HasPin")) login("1234");
        else { type("pin", "1234"); press("set_pin"); }
        press("atm_settings");
        boolean linked = frame().contains(ui("shop_linked"));
        // The page text and the view's ShopLinked flag must agree.
        assertEquals(linked, view().getBoolean("ShopLinked"));
        press("back");
        press("atm_exit");
        return linked;
    }

    void shop() {
        place(alice, M, FenveRix.MANAGER.get());
        place(alice, cable, FenveRix.CABLE.get());
    }

    @Test
    void ownerLinksHerPersonalAtmToHerShop() {
        shop();
        place(alice, atmPos, FenveRix.PERSONAL_ATM.get());
        use(bob, atmPos);
        assertEquals("fenverix.not_owner", said(bob));
        // The non-owner is refused and no menu opens.
        assertSame(bob.inventoryMenu, bob.containerMenu);

        // A successful link is recorded on both sides, and the payee becomes the owner.
        assertEquals("fenverix.connected", link(atmPos));
        assertEquals(atmPos, manager().personalAtm);
        assertEquals(M, ((PersonalAtmEntity) host.level.getBlockEntity(atmPos)).manager);
        assertEquals(alice.getUUID(), manager().payee());
        giveCard();
        assertTrue(shopLinkedShown());

        near(alice, cable);
        // Breaking the cable cuts the network, and the settings page no longer shows the link.
        assertTrue(host.breakBlock(alice, cable));
        assertFalse(shopLinkedShown());
    }

    @Test
    void linkNeedsTheSameOwnerAndNetwork() {
        shop();
        place(bob, atmPos, FenveRix.PERSONAL_ATM.get());
        assertEquals("fenverix.not_owner", link(atmPos));
        // An ATM off the network cannot link, and neither side records a link.
        BlockPos lone = place(alice, new BlockPos(0, 64, 6), FenveRix.PERSONAL_ATM.get());
        assertEquals("fenverix.no_network", link(lone));
        assertNull(manager().personalAtm);
        assertNull(((PersonalAtmEntity) host.level.getBlockEntity(lone)).manager);
    }
}
