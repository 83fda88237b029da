package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.client.AtmScreen;
import cz.fenverix.economy.BankData;
import cz.fenverix.economy.Cash;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.net.Packets;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** Alice drives the ATM screen as a player does: clicks, typing, frames. */
abstract class AtmDriver extends HostTest {
    AtmScreen screen() { return assertInstanceOf(AtmScreen.class, host.minecraft.screen); }
    TerminalMenu menu() { return screen().getMenu(); }
    String message() { return menu().view.getString("Message"); }
    List<String> frame() { return host.minecraft.renderFrame(0, 0).drawnText; }
    static String ui(String key) { return Component.translatable("fenverix.ui." + key).getString(); }
    long balance(ServerPlayer player) { return BankData.get(host.level).account(player.getUUID()).balance; }
    long cash(ServerPlayer player) { return Cash.total(player.getInventory()); }

    String lastMessage(ServerPlayer player) { return ((MutableComponent) player.messages.getLast()).getKey(); }

    /** A card in Alice's hotbar, bound to her on the next tick. */
    ItemStack giveCard() {
        alice.getInventory().setItem(0, new ItemStack(FenveRix.CARD.get()));
        host.tick(1);
        return alice.getInventory().getItem(0).copy();
    }

    private <T extends AbstractWidget> T widget(Class<T> type, String label) {
        frame();
        return screen().children().stream().filter(type::isInstance).map(type::cast)
                .filter(w -> w.visible && w.active && w.getMessage().getString().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no " + type.getSimpleName() + " " + label + " in " + frame()));
    }

    boolean shown(String label) {
        frame();
        return screen().children().stream().anyMatch(c -> c instanceof AbstractWidget w && w.visible && w.active && w.getMessage().getString().equals(label));
    }

    /** Clicks the button, then lets 4 ticks pass (the menu ignores faster actions). */
    void press(String label) {
        var button = widget(Button.class, label);
        screen().mouseClicked(button.getX() + 1, button.getY() + 1, 0);
        host.tick(4);
    }

    void type(String field, String text) {
        var box = widget(EditBox.class, ui(field));
        screen().mouseClicked(box.getX() + 1, box.getY() + 1, 0);
        while (!box.getValue().isEmpty()) { screen().keyPressed(269, 0, 0); screen().keyPressed(259, 0, 0); }
        text.chars().forEach(c -> screen().charTyped((char) c, 0));
    }

    /** Shift-clicks the card from the first hotbar slot into the card slot (or back out). */
    void shiftClick(int slotIndex) {
        var slot = menu().getSlot(slotIndex);
        int left = (screen().width - 320) / 2, top = (screen().height - 238) / 2;
        host.minecraft.heldKeys.add(340);
        screen().mouseClicked(left + slot.x + 1, top + slot.y + 1, 0);
        host.minecraft.heldKeys.remove(340);
        host.tick(5);
    }

    void insertCard() {
        for (int i = 1; i < 37; i++) if (menu().getSlot(i).getItem().is(FenveRix.CARD.get())) { shiftClick(i); return; }
        fail("no card in the inventory");
    }

    /** What a client sends without the screen offering it (a modified client). */
    void send(String action, CompoundTag data) {
        PacketDistributor.sendToServer(new Packets.Action(menu().containerId, action, data));
        host.tick(4);
    }

    void login(String pin) { type("pin", pin); press(ui("login")); }
}
