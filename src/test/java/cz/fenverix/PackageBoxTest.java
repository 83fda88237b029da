package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.client.PostScreen;
import cz.fenverix.item.PackageBoxItem;
import cz.fenverix.menu.PackageMenu;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Package box — packing an unsealed box, unpacking a sealed parcel, the contents tooltip. */
class PackageBoxTest extends HostTest {
    static final int HOTBAR = 54; // menu index of hotbar slot 0; inventory slot 9 is menu index 27

    void open() {
        host.useItem(alice, InteractionHand.MAIN_HAND);
        assertInstanceOf(PostScreen.class, host.minecraft.screen);
        assertInstanceOf(PackageMenu.class, alice.containerMenu);
    }

    @Test
    void aliceFillsABoxAndSeesItsContents() {
        give(alice, 0, new ItemStack(FenveRix.PACKAGE_BOX.get()));
        give(alice, 9, new ItemStack(Items.DIAMOND, 5));
        give(alice, 10, new ItemStack(Items.BREAD, 2));
        give(alice, 11, new ItemStack(FenveRix.PACKAGE_BOX.get()));
        give(alice, 12, new ItemStack(Items.DIAMOND, 2));
        open();
        assertTrue(frame().contains(text("fenverix.ui.package_fill_take")));
        // Menu slots 27–30 are inventory slots 9–12.
        clickSlot(27, true);
        clickSlot(28, true);
        clickSlot(29, true); // another box stays out
        clickSlot(30, true); // merges onto the diamonds in parcel slot 0
        // The box's own slot is locked: no pick-up, no number-key swap.
        clickSlot(HOTBAR, false);
        clickSlot(1, 0, ClickType.SWAP);
        assertTrue(alice.containerMenu.getCarried().isEmpty());
        var box = alice.getInventory().getItem(0);
        assertTrue(box.is(FenveRix.PACKAGE_BOX.get()));
        assertTrue(alice.getInventory().getItem(11).is(FenveRix.PACKAGE_BOX.get()));
        var contents = PackageBoxItem.contents(box);
        // The 5 and 2 diamonds merge into 7 in slot 0, bread is in slot 1, and the second box was
        // kept out, so slot 2 is empty.
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 7), contents.get(0)) && contents.get(1).is(Items.BREAD) && contents.get(2).isEmpty());
        assertFalse(PackageBoxItem.sealed(box)); // packed by hand it stays editable
        assertEquals("Package Box from Alice", box.getHoverName().getString());

        // The tooltip of the filled box, hovered in the inventory, pictures its contents.
        var hotbar = alice.containerMenu.getSlot(HOTBAR);
        // +8 aims at the middle of the 16-pixel slot.
        var g = host.minecraft.renderFrame(53 + hotbar.x + 8, 14 + hotbar.y + 8);
        assertTrue(g.tooltipText.contains("Package Box from Alice"), g.tooltipText.toString());
        var drawn = g.drawnItems.stream().map(s -> s.getItem()).toList();
        assertTrue(drawn.containsAll(List.of(Items.DIAMOND, Items.BREAD)), drawn.toString());
        alice.closeContainer();
    }

    @Test
    void aSealedParcelOnlyGivesItsGoods() {
        // pack returns sealed parcels; this takes the first.
        var parcel = PackageBoxItem.pack(List.of(new ItemStack(Items.COAL, 3))).getFirst();
        give(alice, 0, parcel);
        give(alice, 9, new ItemStack(Items.APPLE));
        open();
        clickSlot(27, true);
        assertTrue(alice.getInventory().getItem(9).is(Items.APPLE)); // nothing goes in
        // Taking from parcel slot 0 returns all 3 coal to the inventory and leaves the parcel slot
        // empty.
        clickSlot(0, true);
        assertTrue(PackageBoxItem.contents(alice.getInventory().getItem(0)).get(0).isEmpty());
        assertEquals(3, java.util.stream.IntStream.range(0, Inventory.INVENTORY_SIZE).map(i -> alice.getInventory().getItem(i).is(Items.COAL) ? alice.getInventory().getItem(i).getCount() : 0).sum());
    }
}
