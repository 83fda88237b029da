/*
 * Exercises the vault end to end from the owner's client view: setting a PIN, logging in, storing
 * cash, keeping both through a save and reload, refusing PINs that are too short or too long,
 * locking out after repeated wrong PINs, open mode, and how mode and PIN changes end other
 * sessions. Most steps go through the screen with type and press, which return the message the
 * view shows. A few steps call the menu or the block entity directly, either to set up state or to
 * act from a second connection. The last test checks that a vault key resets only its owner's
 * vault.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.block.VaultBlock;
import cz.fenverix.block.VaultEntity;
import cz.fenverix.client.VaultScreen;
import cz.fenverix.menu.VaultMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The vault through its screen; PIN, login, lockout, open mode, sessions and the vault key. */
class VaultTest extends HostTest {
    BlockPos pos = new BlockPos(0, 64, 0);

    @BeforeEach
    void vault() { place(alice, pos, FenveRix.VAULT.get()); }

    VaultEntity entity() { return (VaultEntity) host.level.getBlockEntity(pos); }

    /**
     * Fails the test unless the vault screen is showing, so each use also asserts that the view is
     * open.
     */
    VaultScreen screen() { return assertInstanceOf(VaultScreen.class, host.minecraft.screen); }

    /** Alice types the PIN and presses the button labelled with the ui key; returns the view's message. */
    String enter(String pin, String button) { type("pin", pin); return press(button); }

    /**
     * The session state is read from the client side: true only while the frame draws the unlocked
     * label.
     */
    boolean unlocked() { return frame().contains(ui("vault_unlocked")); }

    /** Alice opens her vault; its view reaches the screen within five ticks. */
    void open() { use(alice, pos); host.tick(5); }

    /**
     * 256 is the Escape key code, so this closes the vault screen the way a player would.
     */
    void close() { screen().keyPressed(256, 0, 0); }

    @Test
    void ownerSetsPinLogsInAndStoresCash() {
        // Bob is not the owner, so he only gets the owned message and keeps his own inventory
        // menu.
        use(bob, pos);
        assertEquals("fenverix.owned", ((net.minecraft.network.chat.MutableComponent) bob.messages.getFirst()).getKey());
        assertSame(bob.inventoryMenu, bob.containerMenu);

        open();
        // A freshly placed vault shows as locked, and its first PIN is set from this locked view.
        assertFalse(unlocked());
        assertEquals("fenverix.pin_saved", enter("1234", "set_pin"));
        close();
        // Closing returns Alice to her own inventory menu, so the next open starts a new session
        // that shows as locked again.
        assertSame(alice.inventoryMenu, alice.containerMenu);

        open();
        assertFalse(unlocked());
        assertEquals("fenverix.authenticated", enter("1234", "login"));
        assertTrue(unlocked());
        assertTrue(frame().contains(text("fenverix.authenticated")));
        give(alice, 0, money(1000, 3));
        alice.getInventory().setItem(1, new ItemStack(Items.DIRT, 5));
        // With four vault slots ahead of the 27 main-inventory slots, menu 31 is hotbar 0 (the
        // three notes) and 32 is hotbar 1 (the dirt); both are shift-clicked, then the dirt is
        // picked up and dropped by hand onto vault slot 1.
        clickSlot(31, 0, ClickType.QUICK_MOVE);
        clickSlot(32, 0, ClickType.QUICK_MOVE);
        clickSlot(32, 0, ClickType.PICKUP);
        clickSlot(1, 0, ClickType.PICKUP);
        // Only the three notes arrived; the dirt was refused both by shift-click and by hand.
        assertEquals(3, entity().contents.getFirst().getCount());
        assertTrue(entity().contents.stream().noneMatch(s -> s.is(Items.DIRT)), "only cash goes in");
        assertEquals(3, screen().getMenu().getSlot(0).getItem().getCount());
        close();

        // Saved and loaded, the vault keeps the cash and the PIN.
        var registries = host.level.registryAccess();
        // Round-trips the block entity through its full saved tag and puts the loaded copy back in
        // the level, so the checks that follow read a freshly loaded object.
        CompoundTag saved = entity().saveWithFullMetadata(registries);
        host.level.setBlockEntity(BlockEntity.loadStatic(pos, host.level.getBlockState(pos), saved, registries));
        assertEquals(3, entity().contents.getFirst().getCount());
        open();
        // After the reload the entity still holds the notes, but the view hides them until login.
        assertTrue(screen().getMenu().getSlot(0).getItem().isEmpty(), "locked vault shows nothing");
        enter("1234", "login");
        assertTrue(unlocked());
        assertEquals(3, screen().getMenu().getSlot(0).getItem().getCount());
    }

    @Test
    void wrongPinsLockAndBadPinsAreRefused() {
        open();
        // Both a 2-digit and a 7-digit PIN are refused; the 7-digit one is sent straight as a pin
        // action with a Pin tag instead of being typed into the field.
        assertEquals("fenverix.vault_pin_invalid", enter("12", "set_pin"));
        assertFalse(entity().pin.hasPin());
        assertEquals("fenverix.vault_pin_invalid", send("pin", tag("Pin", "1234567")));
        enter("4321", "set_pin");
        close();

        open();
        // The hash is taken before the locked session sends a new PIN, so an unchanged hash shows
        // the request was ignored.
        String hash = entity().pin.pinHash;
        send("pin", tag("Pin", "9999"));
        assertEquals(hash, entity().pin.pinHash, "a locked session cannot replace the PIN");
        assertEquals("fenverix.login_first", send("mode", tag("Pin", "")));
        assertFalse(entity().isOpen());
        // Four wrong PINs each give wrong_pin and the fifth already answers pin_locked; while
        // locked, even the right PIN is refused.
        for (int i = 0; i < 4; i++) assertEquals("fenverix.wrong_pin", enter("1111", "login"));
        assertEquals("fenverix.pin_locked", enter("1111", "login"));
        assertEquals("fenverix.pin_locked", enter("4321", "login"));
        assertFalse(unlocked());
        host.tick(1189); // 1199 ticks after the fifth failure: still locked
        assertEquals("fenverix.pin_locked", enter("4321", "login"));
        // This repeated attempt succeeds, so the lockout ends between the previous attempt and
        // this one.
        enter("4321", "login");
        assertTrue(unlocked());
    }

    @Test
    void openModeAndOtherSessions() {
        ServerPlayer second = host.addPlayer("Alice"); // the owner again, on a second connection
        near(second, pos);
        open();
        enter("1234", "set_pin");
        // The second connection opens its own menu by right-click and logs in through the menu
        // action directly, giving a second unlocked session on the same vault.
        host.rightClickBlock(second, pos, Direction.NORTH);
        VaultMenu other = (VaultMenu) second.containerMenu;
        CompoundTag login = tag("Pin", "1234");
        other.action(second, "login", login);
        assertTrue(other.unlocked());

        // The button id names the current mode, so pressing vault_mode_locked switches to open
        // mode, which also sets the block state's OPEN property.
        assertEquals("fenverix.vault_mode_saved", enter("", "vault_mode_locked"));
        assertTrue(host.level.getBlockState(pos).getValue(VaultBlock.OPEN));
        assertTrue(frame().contains(ui("vault_mode_open")));
        close();
        open();
        assertTrue(unlocked(), "open mode needs no login");
        enter("", "vault_mode_open");
        assertFalse(entity().isOpen());
        assertFalse(unlocked(), "back in closed mode the switch itself needs a fresh login");
        assertFalse(other.unlocked(), "the mode change ended the other session");

        host.tick(4);
        // After four ticks the second connection logs in again, so the PIN change below has a live
        // session to end.
        other.action(second, "login", login);
        // Alice's own session ended with the switch back to closed mode, so she logs in again
        // before changing the PIN.
        enter("1234", "login");
        enter("5678", "set_pin");
        assertTrue(unlocked());
        assertFalse(other.unlocked(), "the PIN change ended the other session");
    }

    @Test
    void vaultKeyResetsOnlyItsOwnersVault() {
        BlockPos bobs = place(bob, new BlockPos(5, 64, 0), FenveRix.VAULT.get());
        // The PIN and open mode are set directly on Alice's vault entity, so the reset below has
        // state to clear.
        entity().pin.setPin("1234");
        entity().setOpen(true);
        alice.getInventory().setItem(0, new ItemStack(FenveRix.VAULT_KEY.get()));
        bob.getInventory().setItem(0, new ItemStack(FenveRix.VAULT_KEY.get()));
        host.tick(1);

        host.rightClickBlock(bob, pos, Direction.NORTH); // Bob's key on Alice's vault
        assertEquals("fenverix.not_owner", said(bob));
        // Swaps the two keys so that each player now holds the other's key.
        ItemStack bobsKey = bob.getInventory().getItem(0);
        bob.getInventory().setItem(0, alice.getInventory().getItem(0));
        alice.getInventory().setItem(0, bobsKey);
        use(alice, pos); // Bob's key in Alice's hand on Alice's vault
        assertEquals("fenverix.not_owner", said(alice));
        assertTrue(entity().pin.hasPin());
        host.rightClickBlock(bob, bobs, Direction.NORTH); // Alice's key on Bob's vault
        assertEquals("fenverix.not_owner", said(bob));

        // Alice takes her own key back from Bob's hotbar slot 0, where the swap left it.
        alice.getInventory().setItem(0, bob.getInventory().getItem(0));
        use(alice, pos);
        assertEquals("fenverix.vault_reset", said(alice));
        assertFalse(entity().pin.hasPin());
        assertFalse(entity().isOpen());
        assertSame(alice.inventoryMenu, alice.containerMenu, "the key's click does not open the vault");
        assertNull(host.minecraft.screen);
    }
}
