package cz.fenverix;

import java.util.List;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

/** Little helpers of the post tests (J15-J18): the client screen as Alice uses it, and players' messages. */
abstract class PostTestBase extends HostTest {
    /** Renders a frame of the open screen (updating its widgets) and returns the text drawn. */
    protected List<String> frame() { return host.minecraft.renderFrame(0, 0).drawnText; }

    /** Alice clicks the visible, active button with this label on the open screen; false when there is none. */
    protected boolean press(String label) {
        host.tick(5); // past the menus' 4-tick action throttle
        frame();
        for (var child : host.minecraft.screen.children())
            if (child instanceof Button b && b.visible && b.active && b.getMessage().getString().equals(label)) {
                host.minecraft.screen.mouseClicked(b.getX() + 1, b.getY() + 1, 0);
                return true;
            }
        return false;
    }

    /** Alice clicks a slot of the open container screen with the mouse, shift held or not. */
    protected void clickSlot(int index, boolean shift) {
        frame();
        var screen = (AbstractContainerScreen<?>) host.minecraft.screen;
        var slot = screen.getMenu().slots.get(index);
        int left, top;
        try {
            var l = AbstractContainerScreen.class.getDeclaredField("leftPos"); l.setAccessible(true);
            var t = AbstractContainerScreen.class.getDeclaredField("topPos"); t.setAccessible(true);
            left = l.getInt(screen); top = t.getInt(screen);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
        if (shift) host.minecraft.heldKeys.add(340);
        try { screen.mouseClicked(left + slot.x + 8, top + slot.y + 8, 0); } finally { host.minecraft.heldKeys.remove(340); }
    }

    /** Bob (no client) clicks a slot of his open menu, as the server's click handler does. */
    protected void click(ServerPlayer player, int index, ClickType type) {
        player.containerMenu.clicked(index, 0, type, player);
        player.containerMenu.broadcastChanges();
    }

    protected void give(ServerPlayer player, int slot, ItemStack stack) { player.getInventory().setItem(slot, stack); }

    /** Translation keys of the messages the player got, oldest first. */
    protected List<String> keys(ServerPlayer player) {
        return player.messages.stream().map(m -> m instanceof MutableComponent c && c.getKey() != null ? c.getKey() : m.getString()).toList();
    }

    protected String lastKey(ServerPlayer player) { var k = keys(player); return k.isEmpty() ? null : k.getLast(); }

    protected static String text(String key, Object... args) { return Component.translatable(key, args).getString(); }

    protected BlockPos box(ServerPlayer owner, int x) { return place(owner, new BlockPos(x, 64, 0), FenveRix.POST_BOX.get()); }
}
