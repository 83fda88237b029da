/*
 * Lays out the item stacks of a package tooltip as a grid of 20-pixel cells, at most nine per row.
 * Each cell gets a framed background, the item and its count decorations.
 */
package cz.fenverix.client;

import cz.fenverix.item.PackageTooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;

public final class PackageContentsTooltip implements ClientTooltipComponent {
    private final PackageTooltip contents;

    public PackageContentsTooltip(PackageTooltip contents) { this.contents = contents; }
    /**
     * The lower bound of 1 keeps the division in getHeight and renderImage from being by zero when
     * the package is empty.
     */
    private int columns() { return Math.min(9, Math.max(1, contents.items().size())); }
    @Override public int getWidth(Font font) { return columns() * 20 + 4; }

    @Override public int getHeight() {
        // Rounds the row count up: 11 items fill 9 columns in 2 rows, giving height 46 and width
        // 184. An empty package gives height 6 and width 24.
        return ((contents.items().size() + columns() - 1) / columns()) * 20 + 6;
    }

    @Override public void renderImage(Font font, int x, int y, GuiGraphics g) {
        int w = getWidth(font), h = getHeight() - 2;
        g.fill(x, y, x + w, y + h, 0xFF65717D);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF131B25);
        for (int i = 0; i < contents.items().size(); i++) {
            // Items fill left to right and wrap after the last column, so with 9 columns item 10
            // lands in column 1 of the second row.
            int sx = x + 3 + (i % columns()) * 20, sy = y + 3 + (i / columns()) * 20;
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF354353);
            g.fill(sx, sy, sx + 16, sy + 16, 0xFF202A37);
            ItemStack stack = contents.items().get(i);
            g.renderItem(stack, sx, sy);
            g.renderItemDecorations(font, stack, sx, sy);
        }
    }
}
