package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.economy.BankData;
import cz.fenverix.economy.Cash;
import cz.fenverix.menu.AppMenu;
import cz.fenverix.menu.FriendsCardMenu;
import cz.fenverix.menu.PostBoxMenu;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.menu.VaultMenu;
import cz.fenverix.net.Packets;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import standin.StandInHost;

/** Boots the stand-in host with the mod, a server with Alice (who has the client) and Bob; Alice's screen as she uses it. */
public abstract class HostTest {
    protected StandInHost host;
    protected ServerPlayer alice, bob;

    @BeforeEach
    void boot() throws Exception {
        // A new host boots before every test, so no world, account or screen state carries over
        // between tests.
        host = StandInHost.boot("cz.fenverix.FenveRix", true);
        alice = host.addPlayer("Alice");
        bob = host.addPlayer("Bob");
    }

    /** The player places the block item at pos, standing next to it. */
    protected BlockPos place(ServerPlayer player, BlockPos pos, ItemLike item) {
        near(player, pos);
        // Fails loudly; otherwise later steps would act on a missing block.
        if (!host.place(player, pos, new ItemStack(item))) throw new AssertionError("could not place " + item + " at " + pos);
        return pos;
    }

    /**
     * Puts the player half a block in on x and one and a half blocks along z: pos (0,64,0) gives
     * (0.5, 64, 1.5).
     */
    protected void near(ServerPlayer player, BlockPos pos) { player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 1.5); }

    protected void use(ServerPlayer player, BlockPos pos) { near(player, pos); host.rightClickBlock(player, pos, Direction.NORTH); }

    protected void hold(ServerPlayer p, ItemStack stack) { p.setItemInHand(InteractionHand.MAIN_HAND, stack); }

    protected void give(ServerPlayer p, int slot, ItemStack stack) { p.getInventory().setItem(slot, stack); }

    protected BlockPos postBox(ServerPlayer owner, int x) { return place(owner, new BlockPos(x, 64, 0), FenveRix.POST_BOX.get()); }

    protected void usePhone() { hold(alice, new ItemStack(FenveRix.MOBILE.get())); host.useItem(alice, InteractionHand.MAIN_HAND); }

    /** The key of the player's last message (its text when it has none). */
    protected String said(ServerPlayer p) { var m = p.messages.getLast(); return m instanceof MutableComponent c && c.getKey() != null ? c.getKey() : m.getString(); }

    protected BankData.Account account(ServerPlayer p) { return BankData.get(host.level).account(p.getUUID()); }

    protected long cash(ServerPlayer p) { return Cash.total(p.getInventory()); }

    protected static ItemStack money(int cents, int n) { return new ItemStack(FenveRix.MONEY.get(cents).get(), n); }

    /**
     * Runs from a null source at permission level 4, and asserts that the command returned 1.
     */
    protected void mint(ServerPlayer p, String euros) { assertEquals(1, host.runCommand(null, 4, "fenverix mint " + p.getGameProfile().getName() + " " + euros)); }

    protected static String ui(String key) { return text("fenverix.ui." + key); }

    protected static String text(String key, Object... args) { return Component.translatable(key, args).getString(); }

    /**
     * Takes key/value pairs in turn. An odd count runs past the array, a non-String key fails the
     * cast, and a null value throws in the switch. Other value types throw with the key as the
     * message.
     */
    protected static CompoundTag tag(Object... pairs) {
        var t = new CompoundTag();
        for (int i = 0; i < pairs.length; i += 2) {
            String k = (String) pairs[i];
            switch (pairs[i + 1]) {
                case String s -> t.putString(k, s);
                case Integer n -> t.putInt(k, n);
                case Long n -> t.putLong(k, n);
                case Boolean b -> t.putBoolean(k, b);
                case UUID u -> t.putUUID(k, u);
                default -> throw new IllegalArgumentException(k);
            }
        }
        return t;
    }

    // --- Alice's client ---

    /** Renders a frame of the open screen (its widgets follow the view) and returns the text drawn. */
    protected String frame() { return String.join("\n", host.minecraft.renderFrame(0, 0).drawnText); }

    /** What the server last sent to Alice's client menu. */
    protected CompoundTag view() {
        // For any other menu this is an empty tag, so message() returns "".
        return switch (host.minecraft.player.containerMenu) {
            case TerminalMenu m -> m.view; case AppMenu m -> m.view; case VaultMenu m -> m.view;
            case PostBoxMenu m -> m.view; case FriendsCardMenu m -> m.view; default -> new CompoundTag();
        };
    }

    protected String message() { return view().getString("Message"); }

    /** The visible, active widget of the open screen labelled with this text or its fenverix.ui text; null when there is none. */
    protected <T extends AbstractWidget> T widget(Class<T> type, String label) {
        // A frame is rendered first so that the widgets reflect the latest view before they are
        // searched.
        frame();
        for (var c : host.minecraft.screen.children())
            if (type.isInstance(c) && c instanceof AbstractWidget w && w.visible && w.active && List.of(label, ui(label)).contains(w.getMessage().getString())) return type.cast(c);
        return null;
    }

    protected boolean shown(String label) { return widget(AbstractWidget.class, label) != null; }

    /**
     * One pixel inside the top-left corner, with the left mouse button.
     */
    protected void click(AbstractWidget w) { host.minecraft.screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0); }

    /** Alice clicks the widget, then the server ticks past the menus' 4-tick action spacing; returns the view's message. */
    protected String press(String label) {
        var w = widget(AbstractWidget.class, label);
        assertNotNull(w, "no " + label + " in " + frame());
        click(w);
        // Five ticks is more than the 4-tick spacing, so the next press is not dropped.
        host.tick(5);
        return message();
    }

    /** Alice clicks into the edit box with this label, clears it and types the text. */
    protected void type(String label, String text) {
        var box = widget(EditBox.class, label);
        click(box);
        var screen = host.minecraft.screen;
        // Presses the two keys until the box is empty; an empty box gets no presses.
        while (!box.getValue().isEmpty()) { screen.keyPressed(269, 0, 0); screen.keyPressed(259, 0, 0); }
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    /** Alice clicks a slot of the open container screen with the mouse, Shift held or not. */
    protected void clickSlot(int index, boolean shift) {
        frame();
        var screen = (AbstractContainerScreen<?>) host.minecraft.screen;
        var slot = screen.getMenu().slots.get(index);
        int left, top;
        try {
            // leftPos and topPos are read by reflection because they are not exposed.
            var l = AbstractContainerScreen.class.getDeclaredField("leftPos"); l.setAccessible(true);
            var t = AbstractContainerScreen.class.getDeclaredField("topPos"); t.setAccessible(true);
            left = l.getInt(screen); top = t.getInt(screen);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
        if (shift) host.minecraft.heldKeys.add(340);
        // +8 clicks the middle of the 16-pixel slot. The finally block releases Shift even if the
        // click throws.
        try { screen.mouseClicked(left + slot.x + 8, top + slot.y + 8, 0); } finally { host.minecraft.heldKeys.remove(340); }
    }

    /** What Alice's client sends for a click on a slot of the open menu (button: mouse button, or hotbar key for SWAP). */
    protected void clickSlot(int slot, int button, ClickType type) {
        // This goes through the client's game mode, as a real click does, without the screen
        // checks.
        host.minecraft.gameMode.handleInventoryMouseClick(host.minecraft.player.containerMenu.containerId, slot, button, type, host.minecraft.player);
    }

    /** What Alice's client sends for the open menu, as its screen does or a modified client could; returns the view's message. */
    protected String send(String action, CompoundTag data) {
        // Targets the currently open menu; the server decides whether the action is allowed.
        PacketDistributor.sendToServer(new Packets.Action(host.minecraft.player.containerMenu.containerId, action, data));
        host.tick(5);
        return message();
    }
}
