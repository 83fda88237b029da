/*
 * Draws small container menus with a flat panel and a framed square under each slot. A trash menu
 * gets a panel 20 pixels taller, a trash button and an auto-trash toggle, and its own hint line.
 * Both buttons send the action name to the server with an empty payload. The toggle's label is
 * refreshed on every frame from the synced "AutoTrash" flag.
 */
package cz.fenverix.client;

import cz.fenverix.menu.TrashMenu;
import cz.fenverix.net.Packets;
import cz.fenverix.sound.ModSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

public class SmallContainerScreen<M extends AbstractContainerMenu> extends AbstractContainerScreen<M> {
    /**
     * This stays null for menus other than the trash menu, which is what the check in renderBg
     * relies on.
     */
    private Button auto;

    public SmallContainerScreen(M menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 194;
        imageHeight = menu instanceof TrashMenu ? 190 : 170;
    }

    @Override
    protected void init() {
        super.init();
        if (menu instanceof TrashMenu) {
            addRenderableWidget(FeedbackButton.create(Component.translatable("fenverix.ui.trash"), button -> send("trash"),
                    leftPos + 16, topPos + 75, 78, 20, ModSounds.TRASH != null));
            auto = addRenderableWidget(Button.builder(Component.empty(), button -> send("auto_trash"))
                    .bounds(leftPos + 100, topPos + 75, 78, 20).build());
        }
    }

    private void send(String action) {
        // The container id lets the server match the action to the menu that is open.
        PacketDistributor.sendToServer(new Packets.Action(menu.containerId, action, new CompoundTag()));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF111C2A);
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + 25, 0xFF253649);
        graphics.fill(leftPos, topPos + 24, leftPos + imageWidth, topPos + 25, 0xFF54B7B1);
        for (Slot slot : menu.slots) {
            // The frame starts one pixel above and left of the slot, so the 18-pixel border
            // surrounds the 16-pixel item area drawn inside it.
            int sx = leftPos + slot.x - 1;
            int sy = topPos + slot.y - 1;
            graphics.fill(sx, sy, sx + 18, sy + 18, 0xFF465867);
            graphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF0A1420);
        }
        if (auto != null) {
            // The cast holds because the auto button is only assigned in the trash-menu branch of
            // init.
            auto.setMessage(Component.translatable(((TrashMenu) menu).view.getBoolean("AutoTrash")
                    ? "fenverix.ui.auto_trash_on" : "fenverix.ui.auto_trash_off"));
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 12, 8, 0xE5EDF3, false);
        // The hint is cut to 162 pixels, which leaves 16 pixels of margin on each side of the
        // 194-pixel panel.
        graphics.drawString(font, font.plainSubstrByWidth(Component.translatable(menu instanceof TrashMenu
                ? "fenverix.ui.trash_hint" : "fenverix.ui.keys_only").getString(), 162), 16, 32, 0x9CABB9, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Draws the tooltip for the hovered slot's item, which the container screen's base render
        // does not draw.
        renderTooltip(graphics, mouseX, mouseY);
    }
}
