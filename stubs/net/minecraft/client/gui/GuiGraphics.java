// Stand-in for the host's API: GUI drawing; nothing is drawn, but the text of this frame is kept.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** Strings drawn in this frame, in drawing order. */
    public final List<String> drawnText = new ArrayList<>();
    /** Items drawn in this frame, in drawing order. */
    public final List<ItemStack> drawnItems = new ArrayList<>();
    /** Tooltip lines drawn in this frame. */
    public final List<String> tooltipText = new ArrayList<>();
    private final int width, height;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(int guiWidth, int guiHeight) { this.width = guiWidth; this.height = guiHeight; }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public PoseStack pose() { return pose; }

    /**
     * Fill, gradient, outline and item decorations draw and record nothing here, unlike Minecraft,
     * which renders them.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { }
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { }
    public void renderOutline(int x, int y, int width, int height, int color) { }
    /**
     * Records a copy of the stack instead of rendering it.
     */
    public void renderItem(ItemStack stack, int x, int y) { drawnItems.add(stack.copy()); }
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) { }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        drawnText.add(text);
        return x + font.width(text);
    }
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text.getString()) / 2, y, color);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderTooltip(font, List.of(text), Optional.empty(), mouseX, mouseY);
    }
    /** Keeps the lines; an image goes through the registered client tooltip factory. */
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
        for (Component line : lines) tooltipText.add(line.getString());
        image.map(ClientTooltipComponent::create).ifPresent(c -> c.renderImage(font, mouseX + 12, mouseY - 12 + lines.size() * 10, this));
    }
}
