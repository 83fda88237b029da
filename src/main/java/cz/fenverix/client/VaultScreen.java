/*
 * Client screen for a vault menu: a masked PIN field and three buttons send actions to the server,
 * while the vault state to display arrives in the menu's view tag. Each button builds an Action
 * packet carrying the typed PIN and the menu's container id, then clears the field. Every
 * background render re-reads the view tag to enable the buttons, colour the mode button, show the
 * locked or unlocked status and draw any status message.
 */
package cz.fenverix.client;

import cz.fenverix.menu.VaultMenu;
import cz.fenverix.net.Packets;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

public class VaultScreen extends AbstractContainerScreen<VaultMenu> {
    private EditBox pin;
    private Button login;
    private Button setPin;
    private Button mode;

    public VaultScreen(VaultMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        imageWidth = 320;
        imageHeight = 212;
    }

    private Component t(String key) {
        return Component.translatable("fenverix.ui." + key);
    }

    @Override
    protected void init() {
        super.init();
        pin = addRenderableWidget(new EditBox(font, leftPos + 12, topPos + 48, 96, 18, t("pin")));
        pin.setMaxLength(6);
        // Only digits can be typed, at most six of them, and the formatter draws one asterisk per
        // character, so the typed digits show as asterisks.
        pin.setFilter(s -> s.matches("[0-9]*"));
        pin.setFormatter((s, i) -> FormattedCharSequence.forward("*".repeat(s.length()), Style.EMPTY));
        login = addRenderableWidget(Button.builder(t("login"), b -> send("login"))
                .bounds(leftPos + 116, topPos + 47, 92, 18).build());
        setPin = addRenderableWidget(Button.builder(t("set_pin"), b -> send("pin"))
                .bounds(leftPos + 216, topPos + 47, 92, 18).build());
        mode = addRenderableWidget(Button.builder(t("vault_mode_locked"), b -> send("mode"))
                .bounds(leftPos + 160, topPos + 5, 148, 16).build());
    }

    /**
     * Every button comes through here with its action name; the PIN is sent whatever the action,
     * and the field is emptied afterwards, so a second press without retyping sends an empty PIN.
     */
    private void send(String action) {
        CompoundTag t = new CompoundTag();
        t.putString("Pin", pin.getValue());
        PacketDistributor.sendToServer(new Packets.Action(menu.containerId, action, t));
        pin.setValue("");
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int x, int y) {
        g.fill(leftPos, topPos, leftPos + 320, topPos + 212, 0xFF111C2A);
        g.fill(leftPos + 1, topPos + 1, leftPos + 319, topPos + 24, 0xFF253649);
        g.fill(leftPos + 1, topPos + 24, leftPos + 319, topPos + 25, 0xFF54B7B1);
        g.drawString(font, title, leftPos + 12, topPos + 8, 0xE5EDF3, false);
        g.drawString(font, t("pin"), leftPos + 12, topPos + 34, 0x9CABB9, false);

        // Button states follow the view tag each frame: with no PIN set only Set PIN works; with a
        // PIN but locked only Login works; once unlocked, Set PIN and the mode button work, and
        // Login stays active while a PIN exists.
        boolean unlocked = menu.view.getBoolean("Unlocked");
        login.active = menu.view.getBoolean("HasPin");
        setPin.active = !menu.view.getBoolean("HasPin") || unlocked;
        mode.active = unlocked;
        mode.setMessage(t(menu.view.getBoolean("Open") ? "vault_mode_open" : "vault_mode_locked")
                .copy().withStyle(menu.view.getBoolean("Open") ? ChatFormatting.GREEN : ChatFormatting.RED));
        g.drawString(font, t(unlocked ? "vault_unlocked" : "vault_locked"), leftPos + 12, topPos + 74,
                unlocked ? 0x8DDDBA : 0xF38B92, false);

        for (Slot slot : menu.slots) {
            int sx = leftPos + slot.x - 1;
            int sy = topPos + slot.y - 1;
            // The first four menu slots get a different border while the vault is locked.
            g.fill(sx, sy, sx + 18, sy + 18, slot.index < 4 && !unlocked ? 0xFF5B333E : 0xFF465867);
            g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF0A1420);
        }
        g.drawString(font, playerInventoryTitle, leftPos + 79, topPos + 110, 0x9CABB9, false);
        String message = menu.view.getString("Message");
        if (!message.isEmpty()) {
            // The message is a translation key; its text is cut to 296 pixels so it fits inside
            // the 320-pixel panel.
            g.drawString(font, font.plainSubstrByWidth(Component.translatable(message).getString(), 296), leftPos + 12,
                    topPos + 200, 0xF4CA89, false);
        }
    }

    /**
     * Left empty so the default title and inventory labels are not drawn, because renderBg already
     * draws them at its own positions.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int x, int y) {
    }

    @Override
    public void render(GuiGraphics g, int x, int y, float partial) {
        super.render(g, x, y, partial);
        renderTooltip(g, x, y);
    }
}
