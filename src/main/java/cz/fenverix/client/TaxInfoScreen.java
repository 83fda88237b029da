/*
 * Asks the server for tax data each time the screen initialises, including on resize. Every frame
 * it draws whatever ClientSession.tax holds at that moment, so the reply appears as soon as it
 * arrives. The back button and the close key both return to the parent screen.
 */
package cz.fenverix.client;

import cz.fenverix.economy.Amounts;
import cz.fenverix.net.ClientSession;
import cz.fenverix.net.Packets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Read-only view of the player's property-tax status, requested from the server when opened. */
public final class TaxInfoScreen extends Screen {
    private final Screen parent;

    public TaxInfoScreen(Screen parent) {
        super(Component.translatable("fenverix.ui.property_tax"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        PacketDistributor.sendToServer(new Packets.TaxRequest());
        addRenderableWidget(Button.builder(Component.translatable("fenverix.ui.back"), button -> onClose())
                .bounds(width / 2 - 60, height / 2 + 69, 120, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    /**
     * Left empty so that super.render, which draws the widgets, does not paint the background over
     * the panel drawn first in render.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        int left = (width - 300) / 2;
        // Placing the top at height / 2 - 100 puts the back button, at height / 2 + 69, 169 pixels
        // into the 195-pixel panel.
        int top = height / 2 - 100;
        graphics.fill(left, top, left + 300, top + 195, 0xFF111C2A);
        graphics.fill(left, top, left + 300, top + 27, 0xFF253649);
        graphics.drawString(font, title, left + 12, top + 9, 0xFFFFFF, false);
        CompoundTag view = ClientSession.tax;
        String[] lines = {
                Component.translatable(view.getBoolean("Enabled") ? "fenverix.tax_details" : "fenverix.tax_disabled",
                        view.getInt("Chunks"), view.getInt("FreeChunks")).getString(),
                Component.translatable("fenverix.tax_daily", Amounts.format(view.getLong("Daily"))).getString(),
                Component.translatable("fenverix.tax_debt", Amounts.format(view.getLong("Debt"))).getString(),
                Component.translatable("fenverix.tax_grace", view.getInt("GraceDays")).getString(),
                Component.translatable("fenverix.ui.tax_keeps_land").getString()
        };
        // Rows sit 22 pixels apart from top + 42, so the fifth row is at top + 130. The debt row,
        // index 2, turns red only when the debt is positive.
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(font, font.plainSubstrByWidth(lines[i], 276), left + 12, top + 42 + i * 22,
                    i == 2 && view.getLong("Debt") > 0 ? 0xF38B92 : 0xA9D8C4, false);
        }
        // Called last so the back button draws over the panel.
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
