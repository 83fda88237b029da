/*
 * Draws a client-side trader screen from the server-synced CompoundTag in menu.view: a six-row
 * scrolling product list, a trader level bar, wallet and price details, and buy and sell controls.
 * The server owns the selected product and the confirmed counts. The screen only sends requests
 * through send, as Packets.Action tagged with the container id. Typed counts wait six container
 * ticks before going out, and the trade buttons are enabled only once the server's stored counts
 * match the typed ones.
 */
package cz.fenverix.client;

import cz.fenverix.economy.Amounts;
import cz.fenverix.menu.AppMenu;
import cz.fenverix.net.Packets;
import cz.fenverix.shop.SavedItems;
import cz.fenverix.sound.ModSounds;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TraderScreen extends AbstractContainerScreen<AppMenu> {
    /**
     * selected is the server selection the boxes were last filled from, -1 until the first sync;
     * debounce counts ticks until typed counts are sent; setting marks programmatic setValue
     * calls; dragging is true while the scrollbar is held.
     */
    private int scroll, selected = -1, debounce; private boolean setting, dragging; private EditBox buyCount, sellCount; private Button buy, sell;
    public TraderScreen(AppMenu menu, Inventory inv, Component title) { super(menu, inv, title); imageWidth = 300; imageHeight = 230; }
    private Component translate(String key) { return Component.translatable("fenverix.ui." + key); }
    private void send(String action, CompoundTag data) { PacketDistributor.sendToServer(new Packets.Action(menu.containerId, action, data)); }
    /**
     * The count boxes and trade buttons sit at y 90 and 144, under the buy and sell price lines;
     * the last FeedbackButton argument tells it whether the cash sound is registered.
     */
    @Override protected void init() { super.init(); buyCount = field(158, 91); sellCount = field(158, 145); buyCount.setMessage(translate("buy_count")); sellCount.setMessage(translate("sell_count")); buyCount.setTooltip(Tooltip.create(translate("buy_count"))); sellCount.setTooltip(Tooltip.create(translate("sell_count"))); buy = addRenderableWidget(FeedbackButton.create(translate("market_buy"), b -> trade(true), leftPos + 207, topPos + 90, 81, 20, ModSounds.CASH != null)); sell = addRenderableWidget(FeedbackButton.create(translate("market_sell"), b -> trade(false), leftPos + 207, topPos + 144, 81, 20, ModSounds.CASH != null)); addRenderableWidget(Button.builder(translate("back"), b -> onClose()).bounds(leftPos + 218, topPos + 199, 70, 20).build()); }
    /**
     * Max length 2 and the digit-only filter keep values within 0..99, so number cannot overflow.
     * User edits restart a six-tick countdown; the 1..64 range is checked only when sending.
     */
    private EditBox field(int x, int y) { EditBox box = addRenderableWidget(new EditBox(font, leftPos + x, topPos + y, 42, 18, translate("bundle"))); box.setMaxLength(2); box.setFilter(s -> s.matches("[0-9]*")); box.setResponder(s -> { if (!setting) debounce = 6; }); return box; }
    private ListTag rows() { return menu.view.getList("Prices", Tag.TAG_COMPOUND); }
    /**
     * An empty box gives 0, which fails both the 1..64 check and the match against the server
     * count.
     */
    private int number(EditBox field) { try { return Integer.parseInt(field.getValue()); } catch (NumberFormatException e) { return 0; } }
    /**
     * Both counts go out together, and only when the countdown reaches exactly zero with both in
     * 1..64. For example, buy "12" with sell "0" sends nothing, and the buttons stay disabled
     * until the boxes match the server's counts again.
     */
    @Override protected void containerTick() { super.containerTick(); if (debounce > 0 && --debounce == 0) { int b = number(buyCount), s = number(sellCount); if (b >= 1 && b <= 64 && s >= 1 && s <= 64) { CompoundTag d = new CompoundTag(); d.putInt("BuyCount", b); d.putInt("SellCount", s); send("market_counts", d); } } }
    private void trade(boolean buy) {
        ListTag rows = rows();
        // Reads the server's selection rather than the local selected field.
        int row = menu.view.getInt("Selected");
        // Does nothing while an edited count is still waiting to be sent.
        if (row < 0 || row >= rows.size() || debounce > 0) return;
        CompoundTag data = new CompoundTag();
        data.putInt("Product", row);
        data.putBoolean("Buy", buy);
        data.putInt("Count", buy ? number(buyCount) : number(sellCount));
        // Sends the client's copy of the unit price as well: Buy for purchases, Sell for sales.
        data.putLong("Price", rows.getCompound(row).getLong(buy ? "Buy" : "Sell"));
        send("market", data);
    }
    private void text(GuiGraphics graphics, String value, int x, int y, int width, int color) { graphics.drawString(font, font.plainSubstrByWidth(value, width), leftPos + x, topPos + y, color, false); }
    @Override protected void renderBg(GuiGraphics graphics, float partial, int mouseX, int mouseY) {
        CompoundTag view = menu.view;
        ListTag rows = rows();
        int server = view.getInt("Selected");
        // When the server reports a new selection, its stored counts are copied into the boxes.
        // setting keeps the responder from starting a countdown, and clearing debounce discards a
        // pending edit made for the previous product.
        if (!rows.isEmpty() && server != selected) { selected = server; setting = true; buyCount.setValue(Integer.toString(view.getInt("BuyCount"))); sellCount.setValue(Integer.toString(view.getInt("SellCount"))); setting = false; debounce = 0; }
        graphics.fill(leftPos, topPos, leftPos + 300, topPos + 230, 0xFF20242C);
        graphics.fill(leftPos + 1, topPos + 1, leftPos + 299, topPos + 25, 0xFF36413D);
        text(graphics, title.getString(), 12, 9, 276, 0xE5EDF3);
        text(graphics, Component.translatable("fenverix.ui.trader_level", view.getInt("TraderLevel"), view.getInt("Discount")).getString(), 12, 29, 276, 0xBAD9A6);
        int level = view.getInt("TraderLevel"), xp = view.getInt("TraderXP");
        int[] needs = {0, 10, 50, 100, 200, 200};
        // needs holds the XP at each level boundary, and progress is the fraction between the
        // current and next one. For example, level 2 with 30 XP gives (30 − 10) / (50 − 10) = 0.5,
        // a 138-pixel bar. At level 0 both indexes clamp to 0, so Math.max(1, …) prevents a zero
        // divisor.
        float progress = level >= 5 ? 1F : (float) (xp - needs[Math.clamp(level - 1, 0, 4)]) / Math.max(1, needs[Math.clamp(level, 0, 4)] - needs[Math.clamp(level - 1, 0, 4)]);
        graphics.fill(leftPos + 12, topPos + 41, leftPos + 288, topPos + 45, 0xFF101810);
        graphics.fill(leftPos + 12, topPos + 41, leftPos + 12 + (int) (276F * Math.clamp(progress, 0, 1)), topPos + 45, 0xFF75BE42);
        // Re-clamped every frame because a sync can shrink the list; with 10 rows the largest
        // scroll is 4.
        scroll = Math.clamp(scroll, 0, Math.max(0, rows.size() - 6));
        for (int i = 0; i < 6 && scroll + i < rows.size(); i++) {
            int row = scroll + i, y = 50 + i * 24; CompoundTag product = rows.getCompound(row); ItemStack stack = SavedItems.read(minecraft.level.registryAccess(), product.getCompound("Item"));
            graphics.fill(leftPos + 10, topPos + y, leftPos + 140, topPos + y + 22, row == selected ? 0xFF526947 : 0xFF323B3D);
            graphics.renderItem(stack, leftPos + 13, topPos + y + 3); text(graphics, stack.getHoverName().getString(), 33, y + 3, 102, 0xE5EDF3); text(graphics, PriceText.price(product.getLong("Buy")).getString(), 33, y + 13, 102, 0xA5C393);
        }
        // The 144-pixel track holds a 20-pixel thumb, leaving 124 pixels of travel. With 16 rows
        // and scroll 5, the thumb sits 5 * 124 / 10 = 62 pixels down.
        graphics.fill(leftPos + 143, topPos + 50, leftPos + 149, topPos + 194, 0xFF111819); int thumb = rows.size() <= 6 ? 0 : scroll * 124 / (rows.size() - 6); graphics.fill(leftPos + 143, topPos + 50 + thumb, leftPos + 149, topPos + 70 + thumb, 0xFF8E9B8A);
        text(graphics, translate("wallet_cash").getString(), 158, 52, 130, 0xA8B6A5); text(graphics, Amounts.format(view.getLong("Wallet")), 158, 66, 130, 0x9EE0A8);
        if (selected >= 0 && selected < rows.size()) { CompoundTag price = rows.getCompound(selected);
            text(graphics, Component.translatable("fenverix.ui.trader_stock", price.getInt("Stock"), price.getInt("BuyRemaining")).getString(), 158, 115, 130, 0xA8B6A5);
            text(graphics, Component.translatable("fenverix.ui.trader_budget", Amounts.format(view.getInt("Budget"))).getString(), 158, 172, 130, 0xA8B6A5);
            text(graphics, Component.translatable("fenverix.ui.buy_price", Amounts.format(price.getLong("Buy"))).getString(), 158, 79, 130, 0xC6D0C4);
            text(graphics, Component.translatable("fenverix.ui.sell_price", Amounts.format(price.getLong("Sell"))).getString(), 158, 133, 130, 0xC6D0C4);
            buy.setMessage(translate("market_buy")); sell.setMessage(translate("market_sell")); boolean ready = view.getBoolean("HasWallet") && debounce == 0;
            // Buy needs the typed count to equal the server's confirmed BuyCount, to fit both
            // stock and the player's remaining buys, and the wallet to cover the Buy price.
            buy.active = ready && number(buyCount) == view.getInt("BuyCount") && number(buyCount) <= price.getInt("Stock") && number(buyCount) <= price.getInt("PlayerBuyRemaining") && view.getLong("Wallet") >= price.getLong("Buy");
            // Sell needs a positive Sell price, a count within the trader's BuyRemaining and the
            // player's remaining sells, and the Sell price within Budget.
            sell.active = ready && number(sellCount) == view.getInt("SellCount") && price.getLong("Sell") > 0 && number(sellCount) <= price.getInt("BuyRemaining") && number(sellCount) <= price.getInt("PlayerSellRemaining") && price.getLong("Sell") <= view.getInt("Budget");
        }
        // The missing-wallet notice replaces the server message; an empty server message draws
        // nothing.
        String message = !view.getBoolean("HasWallet") ? "fenverix.need_wallet" : view.getString("Message");
        if (!message.isEmpty()) text(graphics, Component.translatable(message).getString(), 12, 219, 276, 0xFFD28B);
        text(graphics, translate("trader_wallet_only").getString(), 12, 204, 196, 0xA8B6A5);
    }
    /**
     * Left empty so the default title and inventory labels are not drawn over this layout.
     */
    @Override protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {}
    /**
     * A left click in the list maps y to a row in 24-pixel steps from y = 50 and asks the server
     * to select it; the highlight moves only when the server echoes the selection. Clicks below
     * the last row are still consumed.
     */
    @Override public boolean mouseClicked(double x, double y, int button) { if (button == 0 && x >= leftPos + 10 && x < leftPos + 140 && y >= topPos + 50 && y < topPos + 194) { int row = scroll + (int) (y - topPos - 50) / 24; if (row < rows().size()) { CompoundTag d = new CompoundTag(); d.putInt("Product", row); send("market_select", d); } return true; } if (button == 0 && x >= leftPos + 142 && x < leftPos + 151 && y >= topPos + 50 && y < topPos + 194) { dragging = true; drag(y); return true; } return super.mouseClicked(x, y, button); }
    /**
     * Keeps the thumb's centre, 10 pixels below its top, under the pointer across the 124-pixel
     * travel. For example, 20 rows give a maximum scroll of 14, and y = topPos + 122 yields 62 /
     * 124 * 14 = 7.
     */
    private void drag(double y) { scroll = Math.clamp(Math.round((y - topPos - 60) / 124 * Math.max(0, rows().size() - 6)), 0, Math.max(0, rows().size() - 6)); }
    @Override public boolean mouseDragged(double x, double y, int button, double dx, double dy) { if (dragging) { drag(y); return true; } return super.mouseDragged(x, y, button, dx, dy); }
    @Override public boolean mouseReleased(double x, double y, int button) { dragging = false; return super.mouseReleased(x, y, button); }
    /**
     * Anywhere left of the scrollbar's right edge, each wheel notch moves two rows.
     */
    @Override public boolean mouseScrolled(double x, double y, double dx, double dy) { if (x < leftPos + 151) { scroll = Math.clamp(scroll - (int) Math.signum(dy) * 2, 0, Math.max(0, rows().size() - 6)); return true; } return super.mouseScrolled(x, y, dx, dy); }
    /**
     * Drawn after super.render so the tooltip covers the widgets. It uses the same row mapping as
     * mouseClicked and adds the player's remaining daily buys and sells.
     */
    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) { super.render(graphics, mouseX, mouseY, partial); if (mouseX >= leftPos + 10 && mouseX < leftPos + 140 && mouseY >= topPos + 50 && mouseY < topPos + 194) { int row = scroll + (mouseY - topPos - 50) / 24; if (row < rows().size()) { CompoundTag d = rows().getCompound(row); ItemStack stack = SavedItems.read(minecraft.level.registryAccess(), d.getCompound("Item")); graphics.renderTooltip(font, List.of(stack.getHoverName(), Component.translatable("fenverix.ui.trader_daily_remaining", d.getInt("PlayerBuyRemaining"), d.getInt("PlayerSellRemaining"))), Optional.empty(), mouseX, mouseY); } } }
}
