/*
 * Client screen for a wallet menu that draws a dark panel with slot frames and shows the total
 * cash held in the wallet. The total is recomputed on every label render from the items in the
 * wallet's slots, so it follows changes to those slots without any stored state.
 */
package cz.fenverix.client;

import cz.fenverix.economy.Amounts;
import cz.fenverix.item.CashItem;
import cz.fenverix.menu.WalletMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class WalletScreen extends AbstractContainerScreen<WalletMenu> {
    public WalletScreen(WalletMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        imageWidth = 206;
        imageHeight = 208;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + 206, topPos + 208, 0xFF080F19);
        g.fill(leftPos + 1, topPos + 1, leftPos + 205, topPos + 207, 0xFF111C2A);
        g.fill(leftPos + 1, topPos + 1, leftPos + 205, topPos + 24, 0xFF253649);
        g.fill(leftPos + 1, topPos + 24, leftPos + 205, topPos + 25, 0xFF54B7B1);
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x - 1, y = topPos + slot.y - 1;
            g.fill(x, y, x + 18, y + 18, 0xFF465867);
            g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF0A1420);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int x, int y) {
        // Summed as a long of cents: each cash item's cents value times its stack count, so a
        // stack of 3 items worth 500 cents adds 1500. The long cast keeps large totals from
        // overflowing int multiplication.
        long cash = 0;
        // The first 18 slots are the wallet's own cash slots
        for (int i = 0; i < 18; i++) {
            var stack = menu.slots.get(i).getItem();
            if (stack.getItem() instanceof CashItem money) cash += (long) money.cents * stack.getCount();
        }
        // Label coordinates are relative to the panel's top-left corner, unlike renderBg, which
        // adds leftPos and topPos itself.
        g.drawString(font, title, 12, 8, 0xE5EDF3, false);
        g.drawString(font, Component.translatable("fenverix.ui.cash"), 22, 33, 0x9CABB9, false);
        g.drawString(font, Amounts.format(cash), 22, 44, 0x8DDDBA, false);
        g.drawString(font, playerInventoryTitle, 22, 96, 0x9CABB9, false);
        g.drawString(font, Component.translatable("fenverix.ui.wallet_accepts"), 12, 197, 0x9CABB9, false);
    }

    @Override
    public void render(GuiGraphics g, int x, int y, float partial) {
        super.render(g, x, y, partial);
        renderTooltip(g, x, y);
    }
}
