/*
 * Drives the keychain's container screen from Alice's client: it opens the screen by using the
 * held chain, shift-moves hotbar items in and clicks slots. It then checks what the chain stores
 * and how its tooltip draws the stored items. Only vault keys, locker keys and wrenches are
 * accepted, and they keep their order in the chain's container component. The slot holding the
 * chain itself refuses pickup, quick move and hotbar swaps. If the chain leaves the inventory
 * another way, the menu becomes invalid and closes on the next tick.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.client.PackageContentsTooltip;
import cz.fenverix.client.SmallContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import org.junit.jupiter.api.Test;

/** The keychain holds vault keys, locker keys and wrenches; its tooltip pictures them. Menu slot 32 + i is hotbar slot i. */
class KeychainTest extends HostTest {
    /**
     * Uses the main-hand item on the server and expects Alice's client to open the keychain
     * screen, which is returned for menu checks.
     */
    SmallContainerScreen<?> open() {
        host.useItem(alice, InteractionHand.MAIN_HAND);
        return assertInstanceOf(SmallContainerScreen.class, host.minecraft.screen);
    }

    @Test
    void keysStayOnTheKeychainAndShowInItsTooltip() {
        var inventory = alice.getInventory();
        inventory.setItem(0, new ItemStack(FenveRix.KEYCHAIN.get()));
        inventory.setItem(1, new ItemStack(FenveRix.VAULT_KEY.get()));
        inventory.setItem(2, new ItemStack(FenveRix.LOCKER_KEY.get()));
        inventory.setItem(3, new ItemStack(FenveRix.WRENCH.get()));
        inventory.setItem(4, new ItemStack(Items.DIRT));
        var screen = open();
        assertTrue(frame().contains(ui("keys_only")));
        // Slots 33 to 36 are hotbar slots 1 to 4, holding the vault key, locker key, wrench and
        // dirt; shift-clicking tries to move each one into the chain.
        for (int i = 33; i <= 36; i++) clickSlot(i, 0, ClickType.QUICK_MOVE);
        assertTrue(inventory.getItem(1).isEmpty() && inventory.getItem(2).isEmpty() && inventory.getItem(3).isEmpty());
        assertTrue(inventory.getItem(4).is(Items.DIRT), "only keys and wrenches go in");
        // Picking up the dirt and clicking chain slot 3 must not place it, so the third click puts
        // it back into hotbar slot 4.
        clickSlot(36, 0, ClickType.PICKUP);
        clickSlot(3, 0, ClickType.PICKUP);
        clickSlot(36, 0, ClickType.PICKUP);
        assertTrue(inventory.getItem(4).is(Items.DIRT));
        assertTrue(screen.getMenu().getSlot(3).getItem().isEmpty());
        // This key press closes the screen, returning Alice to her inventory menu; the chain's
        // stored contents are read afterwards.
        screen.keyPressed(256, 0, 0);
        assertSame(alice.inventoryMenu, alice.containerMenu);

        ItemStack keychain = inventory.getItem(0);
        var stored = keychain.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).stream().toList();
        assertEquals(3, stored.size());
        assertTrue(stored.get(0).is(FenveRix.VAULT_KEY.get()) && stored.get(1).is(FenveRix.LOCKER_KEY.get()) && stored.get(2).is(FenveRix.WRENCH.get()));

        assertEquals(keychain.getHoverName().getString(), host.tooltip(keychain, false).getFirst().getString());
        var picture = ClientTooltipComponent.create(keychain.getItem().getTooltipImage(keychain).orElseThrow());
        assertInstanceOf(PackageContentsTooltip.class, picture);
        // The picture widens with the stored stacks: three of them give 3 × 20 + 4 = 64.
        assertEquals(3 * 20 + 4, picture.getWidth(host.minecraft.font));

        // Reopened, the chain shows the keys; hovering the chain draws them in its tooltip.
        screen = open();
        assertTrue(screen.getMenu().getSlot(2).getItem().is(FenveRix.WRENCH.get()));
        var slot = screen.getMenu().getSlot(32);
        // Puts the mouse over slot 32, the hotbar slot holding the chain, so the frame draws its
        // tooltip with the three keys in stored order.
        var frame = host.minecraft.renderFrame((screen.width - 194) / 2 + slot.x + 8, (screen.height - 170) / 2 + slot.y + 8);
        assertEquals(java.util.List.of(FenveRix.VAULT_KEY.get(), FenveRix.LOCKER_KEY.get(), FenveRix.WRENCH.get()),
                frame.drawnItems.stream().map(ItemStack::getItem).toList());
        assertTrue(frame.tooltipText.contains(keychain.getHoverName().getString()));
    }

    @Test
    void theKeychainsOwnSlotIsLocked() {
        alice.getInventory().setItem(4, new ItemStack(FenveRix.KEYCHAIN.get()));
        alice.getInventory().selected = 4;
        open();
        // The chain sits in hotbar slot 4, which is menu slot 36. Pickup, quick move, and swaps
        // with hotbar key 4 into hotbar slot 1 and into chain slot 0 must all leave it in place.
        clickSlot(36, 0, ClickType.PICKUP);
        clickSlot(36, 0, ClickType.QUICK_MOVE);
        clickSlot(33, 4, ClickType.SWAP);
        clickSlot(0, 4, ClickType.SWAP);
        assertTrue(alice.getInventory().getItem(4).is(FenveRix.KEYCHAIN.get()));
        assertTrue(alice.containerMenu.getCarried().isEmpty());
        assertTrue(alice.getInventory().getItem(1).isEmpty() && alice.containerMenu.getSlot(0).getItem().isEmpty());

        // The chain leaves the hand another way (here: the player drops it): the menu is no longer valid.
        ItemStack chain = alice.getInventory().removeItem(4, 1);
        // Removing the chain from its slot without the menu makes the menu invalid, and the
        // following tick closes it.
        assertFalse(alice.containerMenu.stillValid(alice));
        host.tick(1);
        assertSame(alice.inventoryMenu, alice.containerMenu);
        assertFalse(chain.isEmpty());
    }
}
