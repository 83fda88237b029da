/*
 * Draws a checkout terminal with three sections (cart, card and PIN, payment result) on top of a
 * menu whose synced CompoundTag view supplies the cart, totals, card state and messages. Clicks
 * are turned into named action packets for the server. init builds every widget once per layout.
 * renderBg then decides each frame which widgets are visible and active for the current section
 * and page, and draws text from the view. The section changes through the tab buttons, or when a
 * new payment result id appears in the view. Page, delivery choice and payment method live only on
 * the client and reach the server only with the purchase.
 */
package cz.fenverix.client;

import cz.fenverix.economy.Amounts;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.net.Packets;
import cz.fenverix.shop.SavedItems;
import cz.fenverix.sound.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CheckoutScreen extends AbstractContainerScreen<TerminalMenu> {
    /**
     * Zero-based cart page holding three rows each. renderBg clamps it so it stays valid when the
     * cart shrinks.
     */
    private int page;
    // 0 = cart, 1 = card and PIN, 2 = payment result
    private int section;
    /**
     * Id of the last payment result already shown. Only a different id switches to section 2, so
     * pressing back does not bounce straight to the result again.
     */
    private UUID resultId;
    private Button resultBack;
    /**
     * Delivery choice, toggled locally and sent only inside cart_buy.
     */
    private boolean mail;
    private boolean byCard;
    /**
     * HasCard from the previous frame. byCard is set to card only when this goes from false to
     * true, so the player can still pick cash while a card stays present.
     */
    private boolean wasCard;
    private Button method;
    private Button delivery;
    private Button pay;
    private Button login;
    private Button auto;
    private EditBox pin;
    /**
     * Nine row buttons in row-major order, three per row (minus, plus, ×), so button i belongs to
     * visible row i / 3.
     */
    private final List<Button> controls = new ArrayList<>();
    private Button prev;
    private Button next;
    private Button cartTab;
    private Button cardTab;

    public CheckoutScreen(TerminalMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 320;
        imageHeight = 238;
    }

    private Component t(String key) {
        return Component.translatable("fenverix.ui." + key);
    }

    /**
     * Every action carries this menu's container id together with the action name and payload.
     */
    private void send(String action, CompoundTag tag) {
        PacketDistributor.sendToServer(new Packets.Action(menu.containerId, action, tag));
    }

    /**
     * All buttons are 18 px high. For the checkout, login and autopin_off keys, the default click
     * sound is skipped when the AUTH sound exists. The auto button keeps this even after its label
     * changes, because the key is fixed at creation.
     */
    private Button button(String key, int x, int y, int w, Runnable click) {
        return addRenderableWidget(FeedbackButton.create(t(key), b -> click.run(), leftPos + x, topPos + y, w, 18,
                Set.of("checkout", "login", "autopin_off").contains(key) && ModSounds.AUTH != null));
    }

    @Override
    protected void init() {
        super.init();
        // init can run again on resize and rebuilds every widget, so the old row buttons are
        // dropped here to keep indexes 0 to 8 matching the new ones.
        controls.clear();
        resultBack = button("back", 12, 128, 296, () -> section = 0);
        cartTab = button("cart", 12, 30, 92, () -> section = 0);
        cardTab = button("card_pin", 112, 30, 116, () -> section = 1);
        for (int r = 0; r < 3; r++) {
            int row = r;
            for (int c = 0; c < 3; c++) {
                // Column 0 sends -1, column 1 sends +1, and the × column sends 0.
                int delta = c == 0 ? -1 : c == 1 ? 1 : 0;
                controls.add(addRenderableWidget(Button.builder(Component.literal(c == 0 ? "−" : c == 1 ? "+" : "×"), clicked -> {
                    // The row is worked out at click time from the current page. For example, page
                    // 1, row 2 is cart entry 5. A click past the end of the cart sends nothing.
                    int index = page * 3 + row;
                    if (index >= rows().size()) return;
                    CompoundTag data = new CompoundTag();
                    data.putUUID("RowId", rows().getCompound(index).getUUID("RowId"));
                    data.putInt("Delta", delta);
                    send("cart_change", data);
                }).bounds(leftPos + 232 + c * 25, topPos + 54 + r * 24, 22, 20).build()));
            }
        }
        delivery = button("delivery_inventory", 12, 128, 92, () -> mail = !mail);
        method = button("payment_cash", 112, 128, 92, () -> byCard = !byCard);
        pay = button("checkout", 212, 128, 96, () -> {
            CompoundTag data = new CompoundTag();
            data.putString("Method", byCard ? "CARD" : "CASH");
            data.putBoolean("Mail", mail);
            // The total the player is looking at goes along with the method and delivery choice.
            data.putLong("ExpectedTotal", menu.view.getLong("CartTotal"));
            send("cart_buy", data);
        });
        prev = button("previous_short", 12, 149, 25, () -> { if (page > 0) page--; });
        // Advances only while rows exist beyond this page. With 7 rows, page 1 covers entries 3 to
        // 5, and (1+1)*3 = 6 < 7 allows page 2.
        next = button("next_short", 41, 149, 25, () -> { if ((page + 1) * 3 < rows().size()) page++; });
        // button() always uses height 18, so the page arrows are shrunk afterwards.
        prev.setHeight(8);
        next.setHeight(8);
        pin = addRenderableWidget(new EditBox(font, leftPos + 12, topPos + 82, 96, 18, t("pin")));
        pin.setMaxLength(6);
        // The typing sound plays only for non-empty values, so clearing the field after login
        // stays silent.
        pin.setResponder(value -> { if (!value.isEmpty()) ClientAudio.ui(ModSounds.PIN_TYPE); });
        // Rejects any edit that would leave a non-digit. Together with the length limit, this
        // allows at most six digits.
        pin.setFilter(value -> value.matches("[0-9]*"));
        // Shows one asterisk per character instead of the digits.
        pin.setFormatter((value, ignored) -> FormattedCharSequence.forward("*".repeat(value.length()), Style.EMPTY));
        login = button("login", 116, 82, 92, () -> {
            CompoundTag data = new CompoundTag();
            data.putString("Pin", pin.getValue());
            send("login", data);
            // The field is emptied right after the PIN is sent.
            pin.setValue("");
        });
        auto = button("autopin_off", 216, 82, 92, () -> send("autopin", new CompoundTag()));
    }

    /**
     * Read fresh from the view on every call, so it always reflects the latest sync.
     */
    private ListTag rows() { return menu.view.getList("Cart", Tag.TAG_COMPOUND); }

    private void line(GuiGraphics g, String value, int x, int y, int width, int color) {
        // Text is cut to the given pixel width so long names cannot spill past their column.
        g.drawString(font, font.plainSubstrByWidth(value, width), leftPos + x, topPos + y, color, false);
    }

    @Override
    protected void renderBg(GuiGraphics g, float delta, int mouseX, int mouseY) {
        CompoundTag view = menu.view;
        CompoundTag result = view.getCompound("PaymentResult");
        // With no result id present, the section stays unchanged.
        if (result.hasUUID("Id") && !result.getUUID("Id").equals(resultId)) {
            resultId = result.getUUID("Id");
            section = 2;
        }
        resultBack.visible = section == 2;
        boolean hasCard = view.getBoolean("HasCard");
        boolean authenticated = view.getBoolean("Authenticated");
        boolean giftCard = view.getBoolean("GiftCard");
        // A newly inserted card selects card payment. Without a card, payment falls back to cash.
        if (hasCard && !wasCard) byCard = true;
        if (!hasCard) byCard = false; wasCard = hasCard;
        // The last valid page is (rows - 1) / 3. For 7 rows that gives 2, and for an empty cart
        // Math.max keeps it at 0.
        page = Math.clamp(page, 0, Math.max(0, (rows().size() - 1) / 3));
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF111C2A);
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + 25, 0xFF253649);
        g.fill(leftPos, topPos + 24, leftPos + imageWidth, topPos + 25, 0xFF54B7B1);
        line(g, title.getString(), 12, 8, 150, 0xE5EDF3);
        // The header shows the amount paid while the result is open, and the cart total otherwise.
        line(g, PriceText.total(section == 2 ? result.getLong("Paid") : view.getLong("CartTotal")).getString(), 172, 8, 136, 0x8DDDBA);
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x - 1, y = topPos + slot.y - 1;
            g.fill(x, y, x + 18, y + 18, 0xFF465867); g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF0A1420);
        }
        line(g, t("card").getString(), 242, 35, 40, 0x9CABB9);
        cartTab.active = section != 0; cardTab.active = section != 1;
        // A row's three buttons show only if that row exists on this page. With 4 rows on page 1,
        // only buttons 0 to 2 appear.
        for (int i = 0; i < controls.size(); i++) controls.get(i).visible = section == 0 && page * 3 + i / 3 < rows().size();
        next.visible = section == 0; prev.visible = section == 0; pay.visible = section == 0; method.visible = section == 0; delivery.visible = section == 0;
        // PIN entry and auto-PIN are hidden for gift cards.
        auto.visible = section == 1 && !giftCard; login.visible = section == 1 && !giftCard; pin.visible = section == 1 && !giftCard;
        if (section == 0) {
            for (int r = 0; r < 3 && page * 3 + r < rows().size(); r++) {
                CompoundTag row = rows().getCompound(page * 3 + r);
                ItemStack item = SavedItems.read(minecraft.level.registryAccess(), row.getCompound("Item"));
                int top = 54 + r * 24;
                g.renderItem(item, leftPos + 12, topPos + top + 2);
                line(g, item.getHoverName().getString(), 34, top, 190, row.getBoolean("Ready") ? 0xE5EDF3 : 0xF38B92);
                // Count is Bundle × Quantity and price is unit Price × Quantity. For example,
                // Bundle 16, Quantity 2 and Price 50 give "32× - " followed by the price 100.
                line(g, row.getInt("Bundle") * row.getInt("Quantity") + "× - " + PriceText.price(row.getLong("Price") * row.getInt("Quantity")).getString(), 34, top + 11, 190, 0x8DDDBA);
            }
            delivery.setMessage(t(mail ? "delivery_post" : "delivery_inventory"));
            method.setMessage(t(byCard ? (giftCard ? "payment_gift" : "payment_card") : "payment_cash"));
            // Paying needs a ready cart, authentication when paying by card, and a linked post
            // account when mail delivery is chosen.
            pay.active = view.getBoolean("CartReady") && (!byCard || authenticated) && (!mail || view.getBoolean("PostLinked"));
            prev.active = page > 0; next.active = (page + 1) * 3 < rows().size();
        } else if (section == 1) {
            // The label is picked in order: gift balance, then card balance, then enter PIN when a
            // card is present, else need card. The balance is appended only once authenticated.
            line(g, t(giftCard ? "gift_balance" : authenticated ? "card_balance" : hasCard ? "enter_pin" : "need_card").getString() + (authenticated ? ": " + Amounts.format(view.getLong("Balance")) : ""), 12, 57, 296, authenticated ? 0x8DDDBA : 0x9CABB9);
            login.active = hasCard && view.getBoolean("HasPin");
            auto.active = authenticated && view.getBoolean("CardOwner");
            auto.setMessage(t(view.getBoolean("AutoPin") ? "autopin_on" : "autopin_off"));
            line(g, view.getString("Account"), 12, 108, 296, 0x9CABB9);
            if (view.getLong("SelfReturn") > 0) line(g, Component.translatable("fenverix.ui.self_return", Amounts.format(view.getLong("SelfReturn"))).getString(), 12, 128, 296, 0xFFD28B);
        }
        // A plain if, not an else-if, because section 2 has no branch above.
        if (section == 2) {
            line(g, t("payment_confirmed").getString(), 12, 56, 296, 0x8DDDBA);
            line(g, Component.translatable("fenverix.ui.payment_debit", Amounts.format(result.getLong("Paid"))).getString(), 12, 74, 296, 0xE5EDF3);
            line(g, Component.translatable("fenverix.ui.payment_return", Amounts.format(result.getLong("Returned"))).getString(), 12, 90, 296, 0xFFD28B);
            line(g, Amounts.format(result.getLong("Before")) + " → " + Amounts.format(result.getLong("After")), 12, 108, 296, 0x8DDDBA);
        }
        // A non-blank server Message is used as a translation key and wins. Otherwise,
        // unauthenticated card payment shows a login prompt, and everything else shows the balance
        // of the chosen method.
        String status = view.getString("Message").isBlank() ? byCard && !authenticated ? Component.translatable("fenverix.login_first").getString() : t(byCard ? (giftCard ? "gift_balance" : "card_balance") : "cash").getString() + ": " + Amounts.format(view.getLong(byCard ? "Balance" : "Cash")) : Component.translatable(view.getString("Message")).getString();
        if (section == 0) {
            // In the cart section with card payment and a positive SelfReturn, this replaces
            // whatever status was chosen above, including a server message.
            if (byCard && view.getLong("SelfReturn") > 0) status = Component.translatable("fenverix.ui.self_return", Amounts.format(view.getLong("SelfReturn"))).getString();
        }
        line(g, status, 76, 149, 232, 0xFFD28B);
    }

    /**
     * Left empty so the default title and inventory labels are not drawn over the custom header.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        super.render(g, mouseX, mouseY, delta);
        // Tooltips are drawn after everything else so they sit on top.
        renderTooltip(g, mouseX, mouseY);
    }

}
