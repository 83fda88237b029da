/*
 * Everything shown comes from the menu's synced view tag. The "Offer" subtag supplies the item,
 * price, bundle size and discount, and the top-level keys supply stock, capacity, availability,
 * cart count and message. The screen only reads this state. Its single button sends a "cart_add"
 * action with an empty payload, leaving all checks to the server. Availability is reapplied to the
 * button on every background draw.
 */
package cz.fenverix.client;

import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.net.Packets;
import cz.fenverix.shop.SavedItems;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** Product view of a shop terminal: the offered item, its price and stock, and a button to add it to the cart. */
public final class ProductScreen extends AbstractContainerScreen<TerminalMenu> {
    private Button add;

    public ProductScreen(TerminalMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 300;
        imageHeight = 170;
    }

    @Override
    protected void init() {
        super.init();
        // The action names only the container; the server works out which offer to add from that.
        add = addRenderableWidget(Button.builder(Component.translatable("fenverix.ui.cart_add"),
                button -> PacketDistributor.sendToServer(
                        new Packets.Action(menu.containerId, "cart_add", new CompoundTag()))).bounds(leftPos + 12, topPos + 118, 276, 24).build());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + 300, topPos + 170, 0xFF111C2A);
        graphics.fill(leftPos, topPos, leftPos + 300, topPos + 25, 0xFF253649);
        graphics.fill(leftPos, topPos + 24, leftPos + 300, topPos + 25, 0xFF54B7B1);
        CompoundTag view = menu.view;
        CompoundTag offer = view.getCompound("Offer");
        ItemStack item = SavedItems.read(minecraft.level.registryAccess(), offer.getCompound("Item"));
        graphics.pose().pushPose();
        // The 16-pixel item icon scaled by 2.5 fills a 40-pixel square starting at (16, 43).
        graphics.pose().translate(leftPos + 16, topPos + 43, 0);
        graphics.pose().scale(2.5F, 2.5F, 1F);
        graphics.renderItem(item, 0, 0);
        graphics.pose().popPose();
        // An empty item stack, whether missing or unreadable, is shown with the offline label
        // instead of a name.
        line(graphics, item.isEmpty() ? Component.translatable("fenverix.ui.offline").getString() : item.getHoverName().getString(), 66, 35, 222, 0xE5EDF3);
        line(graphics, PriceText.price(offer.getLong("EffectivePrice")).getString() + " / " + offer.getInt("Bundle") + "×", 66, 52, 222, 0x8DDDBA);
        line(graphics, Component.translatable("fenverix.ui.stock").getString() + ": " + view.getLong("Stock") + " / " + view.getLong("Capacity"), 66, 69, 222,
                view.getBoolean("Available") ? 0x9CABB9 : 0xF38B92);
        if (offer.getInt("DiscountPercent") > 0) {
            line(graphics, PriceText.sale(offer.getInt("DiscountPercent"), offer.getLong("Price")).getString(), 66, 86, 222, 0xFFD28B);
        }
        line(graphics, Component.translatable("fenverix.ui.cart_count", view.getInt("CartCount")).getString(), 12, 103, 276, 0x9CABB9);
        // A non-blank message is used as a translation key; a blank one falls back to the checkout
        // hint.
        line(graphics, Component.translatable(view.getString("Message").isBlank() ? "fenverix.ui.checkout_hint" : view.getString("Message")).getString(), 12, 151,
                276, 0xFFD28B);
        // Setting this each frame keeps the button in step with stock changes pushed while the
        // screen is open.
        add.active = view.getBoolean("Available");
    }

    private void line(GuiGraphics graphics, String text, int x, int y, int width, int color) {
        // Text is cut to the given width so long names cannot run past the panel edge.
        graphics.drawString(font, font.plainSubstrByWidth(text, width), leftPos + x, topPos + y, color, false);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel because the container screen translates the
        // pose to leftPos and topPos before drawing labels.
        graphics.drawString(font, title, 12, 8, 0xE5EDF3, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The hover box covers x 66 to 288 and y 50 to 98, which spans the price, stock and sale
        // rows drawn at 52, 69 and 86.
        if (mouseX >= leftPos + 66 && mouseX < leftPos + 288 && mouseY >= topPos + 50 && mouseY < topPos + 98) {
            CompoundTag offer = menu.view.getCompound("Offer");
            ArrayList<Component> lines = new ArrayList<>();
            lines.add(PriceText.price(offer.getLong("EffectivePrice")));
            if (offer.getInt("DiscountPercent") > 0) {
                lines.add(PriceText.sale(offer.getInt("DiscountPercent"), offer.getLong("Price")));
            }
            graphics.renderTooltip(font, lines, Optional.empty(), mouseX, mouseY);
        }
    }
}
