package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.economy.BankData;
import cz.fenverix.menu.AppMenu;
import cz.fenverix.net.Packets;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** Helpers of the phone, profession, trader and tax tests (J19-J23): the app screen as Alice uses it. */
abstract class EconomyTestBase extends HostTest {
    protected BankData.Account account(ServerPlayer p) { return BankData.get(host.level).account(p.getUUID()); }

    protected void usePhone() {
        alice.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FenveRix.MOBILE.get()));
        host.useItem(alice, InteractionHand.MAIN_HAND);
    }

    /** Renders a frame of the open screen (its widgets follow the view) and returns the text drawn. */
    protected List<String> frame() { return host.minecraft.renderFrame(0, 0).drawnText; }

    protected static String ui(String key) { return Component.translatable("fenverix.ui." + key).getString(); }

    protected static String text(String key, Object... args) { return Component.translatable(key, args).getString(); }

    protected AbstractWidget widget(String label) {
        frame();
        for (var child : host.minecraft.screen.children())
            if (child instanceof AbstractWidget w && w.visible && w.active && w.getMessage().getString().equals(label)) return w;
        throw new AssertionError("no widget " + label + " on " + host.minecraft.screen);
    }

    /** Alice clicks the widget with this label (it must be the one that takes the click), then 4 ticks pass (the app's action limit). */
    protected void click(String label) {
        var w = widget(label);
        var screen = host.minecraft.screen;
        screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
        assertSame(w, screen.getFocused(), label);
        host.tick(4);
    }

    protected void press(String key) { click(ui(key)); }

    protected void type(String key, String text) {
        click(ui(key));
        for (char c : text.toCharArray()) host.minecraft.screen.charTyped(c, 0);
    }

    /** Alice's client copy of the open app menu: its view is what the server last sent. */
    protected AppMenu menu() { return assertInstanceOf(AppMenu.class, host.minecraft.player.containerMenu); }

    protected String message() { return menu().view.getString("Message"); }

    /** Alice's client sends an app action, as the screens do; returns the message the server answers with. */
    protected String act(String action, CompoundTag data) {
        PacketDistributor.sendToServer(new Packets.Action(alice.containerMenu.containerId, action, data));
        host.tick(4);
        return message();
    }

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
}
