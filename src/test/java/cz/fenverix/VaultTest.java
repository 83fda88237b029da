package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.block.VaultBlock;
import cz.fenverix.block.VaultEntity;
import cz.fenverix.client.VaultScreen;
import cz.fenverix.menu.VaultMenu;
import cz.fenverix.net.Packets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J14: the vault through its screen; PIN, login, lockout, open mode, sessions and the vault key. */
class VaultTest extends HostTest {
    BlockPos pos = new BlockPos(0, 64, 0);

    @BeforeEach
    void vault() { place(alice, pos, FenveRix.VAULT.get()); }

    VaultEntity entity() { return (VaultEntity) host.level.getBlockEntity(pos); }

    VaultScreen screen() { return assertInstanceOf(VaultScreen.class, host.minecraft.screen); }

    static String text(String key) { return Component.translatable(key).getString(); }

    /** Text drawn by one frame of the open screen. */
    java.util.List<String> frame() { return host.minecraft.renderFrame(0, 0).drawnText; }

    /** Alice clicks the PIN box, types the digits and presses the button labelled with the ui key; then time passes. */
    void enter(String pin, String button) {
        var screen = screen();
        frame();
        EditBox box = (EditBox) screen.children().stream().filter(c -> c instanceof EditBox).findFirst().orElseThrow();
        screen.mouseClicked(box.getX() + 1, box.getY() + 1, 0);
        for (char c : pin.toCharArray()) screen.charTyped(c, 0);
        Button b = (Button) screen.children().stream().filter(c -> c instanceof Button x && x.getMessage().getString().startsWith(text("fenverix.ui." + button)))
                .findFirst().orElseThrow();
        screen.mouseClicked(b.getX() + 1, b.getY() + 1, 0);
        host.tick(4);
    }

    /** What a modified client could send: the action straight to the server. */
    void send(String action, String pin) {
        CompoundTag t = new CompoundTag();
        t.putString("Pin", pin);
        PacketDistributor.sendToServer(new Packets.Action(alice.containerMenu.containerId, action, t));
        host.tick(4);
    }

    String message() { return screen().getMenu().view.getString("Message"); }

    boolean unlocked() { return frame().contains(text("fenverix.ui.vault_unlocked")); }

    /** Alice opens her vault; its view reaches the screen within five ticks. */
    void open() { use(alice, pos); host.tick(5); }

    void close() { screen().keyPressed(256, 0, 0); }

    static String key(Player p) { return ((MutableComponent) p.messages.getLast()).getKey(); }

    @Test
    void ownerSetsPinLogsInAndStoresCash() {
        use(bob, pos);
        assertEquals("fenverix.owned", ((MutableComponent) bob.messages.getFirst()).getKey());
        assertSame(bob.inventoryMenu, bob.containerMenu);

        open();
        assertFalse(unlocked());
        enter("1234", "set_pin");
        assertEquals("fenverix.pin_saved", message());
        close();
        assertSame(alice.inventoryMenu, alice.containerMenu);

        open();
        assertFalse(unlocked());
        enter("1234", "login");
        assertEquals("fenverix.authenticated", message());
        assertTrue(unlocked());
        assertTrue(frame().contains(text("fenverix.authenticated")));
        alice.getInventory().setItem(0, new ItemStack(FenveRix.MONEY.get(1000).get(), 3));
        alice.getInventory().setItem(1, new ItemStack(Items.DIRT, 5));
        var gameMode = host.minecraft.gameMode;
        int id = alice.containerMenu.containerId;
        gameMode.handleInventoryMouseClick(id, 31, 0, ClickType.QUICK_MOVE, host.minecraft.player);
        gameMode.handleInventoryMouseClick(id, 32, 0, ClickType.QUICK_MOVE, host.minecraft.player);
        gameMode.handleInventoryMouseClick(id, 32, 0, ClickType.PICKUP, host.minecraft.player);
        gameMode.handleInventoryMouseClick(id, 1, 0, ClickType.PICKUP, host.minecraft.player);
        assertEquals(3, entity().contents.getFirst().getCount());
        assertTrue(entity().contents.stream().noneMatch(s -> s.is(Items.DIRT)), "only cash goes in");
        assertEquals(3, screen().getMenu().getSlot(0).getItem().getCount());
        close();

        // Saved and loaded, the vault keeps the cash and the PIN.
        var registries = host.level.registryAccess();
        CompoundTag saved = entity().saveWithFullMetadata(registries);
        host.level.setBlockEntity(BlockEntity.loadStatic(pos, host.level.getBlockState(pos), saved, registries));
        assertEquals(3, entity().contents.getFirst().getCount());
        open();
        assertTrue(screen().getMenu().getSlot(0).getItem().isEmpty(), "locked vault shows nothing");
        enter("1234", "login");
        assertTrue(unlocked());
        assertEquals(3, screen().getMenu().getSlot(0).getItem().getCount());
    }

    @Test
    void wrongPinsLockAndBadPinsAreRefused() {
        open();
        enter("12", "set_pin");
        assertEquals("fenverix.vault_pin_invalid", message());
        assertFalse(entity().pin.hasPin());
        send("pin", "1234567");
        assertEquals("fenverix.vault_pin_invalid", message());
        enter("4321", "set_pin");
        close();

        open();
        String hash = entity().pin.pinHash;
        send("pin", "9999");
        assertEquals(hash, entity().pin.pinHash, "a locked session cannot replace the PIN");
        send("mode", "");
        assertEquals("fenverix.login_first", message());
        assertFalse(entity().isOpen());
        for (int i = 0; i < 4; i++) {
            enter("1111", "login");
            assertEquals("fenverix.wrong_pin", message());
        }
        enter("1111", "login");
        assertEquals("fenverix.pin_locked", message());
        enter("4321", "login");
        assertEquals("fenverix.pin_locked", message());
        assertFalse(unlocked());
        host.tick(1188); // 1196 ticks after the fifth failure: still locked
        enter("4321", "login");
        assertEquals("fenverix.pin_locked", message());
        enter("4321", "login");
        assertTrue(unlocked());
    }

    @Test
    void openModeAndOtherSessions() {
        ServerPlayer second = host.addPlayer("Alice"); // the owner again, on a second connection
        near(second, pos);
        open();
        enter("1234", "set_pin");
        host.rightClickBlock(second, pos, Direction.NORTH);
        VaultMenu other = (VaultMenu) second.containerMenu;
        CompoundTag login = new CompoundTag();
        login.putString("Pin", "1234");
        other.action(second, "login", login);
        assertTrue(other.unlocked());

        enter("", "vault_mode_locked");
        assertEquals("fenverix.vault_mode_saved", message());
        assertTrue(host.level.getBlockState(pos).getValue(VaultBlock.OPEN));
        assertTrue(frame().contains(text("fenverix.ui.vault_mode_open")));
        close();
        open();
        assertTrue(unlocked(), "open mode needs no login");
        enter("", "vault_mode_open");
        assertFalse(entity().isOpen());
        assertFalse(unlocked(), "back in closed mode the switch itself needs a fresh login");
        assertFalse(other.unlocked(), "the mode change ended the other session");

        host.tick(4);
        other.action(second, "login", login);
        enter("1234", "login");
        enter("5678", "set_pin");
        assertTrue(unlocked());
        assertFalse(other.unlocked(), "the PIN change ended the other session");
    }

    @Test
    void vaultKeyResetsOnlyItsOwnersVault() {
        BlockPos bobs = place(bob, new BlockPos(5, 64, 0), FenveRix.VAULT.get());
        entity().pin.setPin("1234");
        entity().setOpen(true);
        alice.getInventory().setItem(0, new ItemStack(FenveRix.VAULT_KEY.get()));
        bob.getInventory().setItem(0, new ItemStack(FenveRix.VAULT_KEY.get()));
        host.tick(1);

        host.rightClickBlock(bob, pos, Direction.NORTH); // Bob's key on Alice's vault
        assertEquals("fenverix.not_owner", key(bob));
        ItemStack bobsKey = bob.getInventory().getItem(0);
        bob.getInventory().setItem(0, alice.getInventory().getItem(0));
        alice.getInventory().setItem(0, bobsKey);
        use(alice, pos); // Bob's key in Alice's hand on Alice's vault
        assertEquals("fenverix.not_owner", key(alice));
        assertTrue(entity().pin.hasPin());
        host.rightClickBlock(bob, bobs, Direction.NORTH); // Alice's key on Bob's vault
        assertEquals("fenverix.not_owner", key(bob));

        alice.getInventory().setItem(0, bob.getInventory().getItem(0));
        use(alice, pos);
        assertEquals("fenverix.vault_reset", key(alice));
        assertFalse(entity().pin.hasPin());
        assertFalse(entity().isOpen());
        assertSame(alice.inventoryMenu, alice.containerMenu, "the key's click does not open the vault");
        assertNull(host.minecraft.screen);
    }
}
