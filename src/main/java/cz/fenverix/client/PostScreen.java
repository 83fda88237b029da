/*
 * Draws a plain container screen for any menu type: a dark 320 by 212 panel with a header strip
 * and a frame behind every slot. renderLabels adds the title, a fill-and-take hint and the
 * inventory title. render adds item tooltips over the result.
 */
package cz.fenverix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public class PostScreen<M extends AbstractContainerMenu>
        extends AbstractContainerScreen<M> {
    public PostScreen(M menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 320; imageHeight = 212;
    }

    @Override protected void renderBg(GuiGraphics g, float partial, int x, int y) {
        g.fill(leftPos, topPos, leftPos + 320, topPos + 212, 0xFF111C2A);
        g.fill(leftPos + 1, topPos + 1, leftPos + 319, topPos + 24, 0xFF253649);
        g.fill(leftPos + 1, topPos + 24, leftPos + 319, topPos + 25, 0xFF54B7B1);
        for (Slot s : menu.slots) {
            // Slot positions are relative to the panel, and items draw 16 pixels wide. Starting
            // one pixel up and left with an 18-pixel box leaves a one-pixel border on every side.
            int sx = leftPos + s.x - 1, sy = topPos + s.y - 1;
            g.fill(sx, sy, sx + 18, sy + 18, 0xFF465867);
            g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF0A1420);
        }
    }
    @Override protected void renderLabels(GuiGraphics g, int x, int y) {
        // Label coordinates here are relative to the panel's corner, because the container screen
        // shifts the pose before calling renderLabels.
        g.drawString(font, title, 12, 8, 0xE5EDF3, false);
        g.drawString(font, Component.translatable("fenverix.ui.package_fill_take"), 12, 32,
            0x9CABB9, false);
        g.drawString(font, playerInventoryTitle, 79, 110, 0x9CABB9, false);
    }
    @Override public void render(GuiGraphics g, int x, int y, float partial) {
        // Tooltips are drawn after everything else so they sit above slots and labels.
        super.render(g, x, y, partial); renderTooltip(g, x, y);
    }
}
