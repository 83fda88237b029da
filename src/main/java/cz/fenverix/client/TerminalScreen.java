/*
 * Draws and drives one container screen whose layout depends on the menu's kind: managers and
 * receivers get a tabbed overview, offer list, history and offer editor; ATMs get a login and
 * deposit or withdraw form; shop panels get a product view with a paged cart. Every figure and
 * flag comes from the menu's view tag. Buttons never change that tag themselves; they send a named
 * action with a small payload to the server through send. init builds only the widgets a kind
 * needs, and updateControls, run after clicks and on every background render, sets their
 * visibility, labels and enabled state from the view. Lists are paged locally, four rows per page
 * for offers and history and three for the cart, and the same page arithmetic recurs in rendering,
 * clicking and hover tooltips.
 */
package cz.fenverix.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import cz.fenverix.block.TerminalBlock;
import cz.fenverix.economy.Amounts;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.net.Packets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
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

/** Terminal screen for ATMs, shop panels, managers and receivers. */
public class TerminalScreen extends AbstractContainerScreen<TerminalMenu> {
    private static final int TEXT = 0xE5EDF3, MUTED = 0x9CABB9, GREEN = 0x8DDDBA, RED = 0xF38B92;

    /**
     * Edit boxes and buttons exist only for the kinds that create them in init; the rest stay
     * null, which is why visible() and several checks tolerate null.
     */
    private EditBox amount, bundle, pin, fee;
    private Button save, remove, buy, buyCard, login, setPin, deposit, withdraw, payout, collect, settings, saveFee;
    private Button previous, next, back;
    private final List<Button> tabs = new ArrayList<>();
    /**
     * Current tab for managers and receivers: 0 overview, 1 offers, 2 history, 3 editor for the
     * offer whose Storage key is held in selectedStorage.
     */
    private int section;
    /**
     * Zero-based page of the offer or history list at four rows per page; renderRows clamps it
     * when the list shrinks.
     */
    private int page;
    private long selectedStorage;
    /**
     * True while an ATM owner has the fee settings open; updateControls resets it whenever the
     * view says the player is not the owner.
     */
    private boolean atmSettings;
    private Button autoPin, sort, cart, addCart, delivery, payment, checkout, cartPrevious, cartNext;
    private final List<Button> cartControls = new ArrayList<>();
    /**
     * sortMode 0 keeps server order, 1 sorts by stock ascending and 2 descending; cartPage is
     * zero-based with three cart rows per page.
     */
    private int sortMode, cartPage;
    /**
     * Client-side panel choices that reach the server only when checkout is pressed.
     */
    private boolean cartMode, mailDelivery, cardPayment;
    /**
     * Static, so the sort mode chosen for a terminal kind outlives this screen and is restored by
     * init the next time a screen of that kind opens in the same client session.
     */
    private static final Map<TerminalBlock.Kind, Integer> SORT_PREFERENCES = new EnumMap<>(TerminalBlock.Kind.class);

    /**
     * AbstractContainerScreen centres this 320 by 238 size to get leftPos and topPos, and every
     * position below is an offset from those.
     */
    public TerminalScreen(TerminalMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 320;
        imageHeight = 238;
    }

    /**
     * Builds keys under the fenverix.ui prefix, so t("save") looks up fenverix.ui.save.
     */
    private Component t(String key) { return Component.translatable("fenverix.ui." + key); }
    /**
     * Managers and receivers share the tabbed layout; receivers get the tabs and sorting but none
     * of the payout or editing widgets.
     */
    private boolean info() { return menu.kind == TerminalBlock.Kind.MANAGER || menu.kind == TerminalBlock.Kind.RECEIVER; }
    private boolean receiver() { return menu.kind == TerminalBlock.Kind.RECEIVER; }

    /**
     * Takes coordinates relative to the panel's top-left corner, adds leftPos and topPos, and
     * registers the button so it is drawn and clickable.
     */
    private Button button(String key, int x, int y, int w, Runnable action) {
        return addRenderableWidget(Button.builder(t(key), b -> action.run()).bounds(leftPos + x, topPos + y, w, 18).build());
    }

    private EditBox field(String key, int x, int y, int w, int max) {
        EditBox f = new EditBox(font, leftPos + x, topPos + y, w, 18, t(key));
        f.setMaxLength(max);
        // Money and bundle fields accept only digits, dots and commas; amounts go to the server as
        // the typed string.
        f.setFilter(s -> s.matches("[0-9.,]*"));
        return addRenderableWidget(f);
    }

    @Override
    protected void init() {
        super.init();
        // init runs again when the window is resized and the widgets are rebuilt, so both lists
        // are emptied before new buttons are added and old ones are not kept.
        tabs.clear(); cartControls.clear();
        sortMode = SORT_PREFERENCES.getOrDefault(menu.kind, 0);
        if (info()) {
            tabs.add(button("overview", 12, 30, 96, () -> navigate(0)));
            tabs.add(button("offers", 112, 30, 96, () -> navigate(1)));
            tabs.add(button("history", 212, 30, 96, () -> navigate(2)));
            previous = button("previous", 12, 207, 94, () -> { if (page > 0) page--; });
            // Advances only while a later row exists: with 9 rows, page 1 checks 8 < 9 and moves
            // to page 2, while page 2 checks 12 < 9 and stays.
            next = button("next", 214, 207, 94, () -> { if ((page + 1) * 4 < rows().size()) page++; });
            sort = button("sort_default", 164, 5, 144, () -> {
                // Cycles 0, 1, 2, 0, stores the choice for this kind and returns to the first page
                // because the order changed.
                sortMode = (sortMode + 1) % 3;
                SORT_PREFERENCES.put(menu.kind, sortMode);
                page = 0;
            });
            sort.setHeight(16);
            if (!receiver()) {
                payout = button("payout_account", 12, 172, 144, () -> send("payout", new CompoundTag()));
                collect = button("collect", 164, 172, 144, () -> send("collect", new CompoundTag()));
                amount = field("price", 12, 124, 144, 16);
                // Limited to two characters, so the bundle size is at most 99.
                bundle = field("bundle", 164, 124, 144, 2);
                save = button("save", 12, 154, 296, () -> {
                    CompoundTag d = new CompoundTag(); d.putLong("Storage", selectedStorage); d.putString("Amount", amount.getValue());
                    // A bundle that is empty or not a number is left out of the payload rather
                    // than sent as zero.
                    try { d.putInt("Bundle", Integer.parseInt(bundle.getValue())); } catch (NumberFormatException ignored) {}
                    send("price", d);
                });
                // After asking for removal, the screen returns to the offer list at page 0 without
                // waiting for the server's reply.
                remove = button("remove", 12, 178, 296, () -> { CompoundTag d = new CompoundTag(); d.putLong("Storage", selectedStorage); send("remove", d); navigate(1); });
                back = button("back", 12, 207, 296, () -> navigate(1));
            }
        } else if (menu.kind == TerminalBlock.Kind.ATM || menu.kind == TerminalBlock.Kind.PERSONAL_ATM) {
            pin = pinField(12, 58, 96);
            login = button("login", 116, 57, 92, () -> sendPin("login"));
            setPin = button("set_pin", 216, 57, 92, () -> sendPin("pin"));
            amount = field("amount", 12, 124, 96, 16);
            deposit = button("deposit", 116, 123, 92, () -> sendAmount("deposit"));
            withdraw = button("withdraw", 216, 123, 92, () -> sendAmount("withdraw"));
            if (menu.kind == TerminalBlock.Kind.ATM) {
                // Opening or closing the settings copies the view's current Fee into the field, so
                // editing starts from the saved value.
                settings = button("atm_settings", 242, 5, 66, () -> { atmSettings = !atmSettings; fee.setValue(Integer.toString(menu.view.getInt("Fee"))); });
                settings.setHeight(16);
                fee = field("fee_cents", 12, 58, 96, 3);
                // Replaces the filter set in field: the fee takes digits only, up to three.
                fee.setFilter(s -> s.matches("[0-9]*"));
                saveFee = button("save_fee", 116, 57, 192, () -> {
                    CompoundTag d = new CompoundTag();
                    // An empty or unparsable fee is sent as -1 instead of being dropped.
                    try { d.putInt("Fee", Integer.parseInt(fee.getValue())); } catch (NumberFormatException ignored) { d.putInt("Fee", -1); }
                    send("fee", d);
                });
            }
        } else if (menu.kind == TerminalBlock.Kind.PANEL) {
            pin = pinField(12, 89, 96);
            login = button("login", 116, 88, 92, () -> sendPin("login"));
            addCart = button("cart_add", 216, 88, 92, () -> send("cart_add", new CompoundTag()));
            buy = button("buy_cash", 12, 122, 144, () -> send("buy", new CompoundTag()));
            buyCard = button("buy_card", 164, 122, 144, () -> send("buy_card", new CompoundTag()));
            cart = button("cart", 242, 5, 66, () -> { cartMode = !cartMode; setFocused(null); updateControls(); });
            cart.setHeight(16);
            for (int r = 0; r < 3; r++) {
                final int row = r;
                for (int c = 0; c < 3; c++) {
                    // Within each cart row, column 0 sends Delta -1, column 1 sends +1 and column
                    // 2 sends 0; the three are labelled minus, plus and a cross.
                    final int delta = c == 0 ? -1 : c == 1 ? 1 : 0;
                    // Buttons sit at x 174, 196 and 218 and at y 31 plus 26 per row, three pixels
                    // below each cart box that renderCart draws at y 28 plus 26 per row.
                    cartControls.add(addRenderableWidget(Button.builder(Component.literal(c == 0 ? "−" : c == 1 ? "+" : "×"), w -> {
                        ListTag rows = cartRows();
                        // The row index is worked out at click time from the current cartPage, so
                        // the same nine buttons serve every page; a row without a RowId sends
                        // nothing.
                        int index = cartPage * 3 + row;
                        if (index < rows.size() && rows.getCompound(index).hasUUID("RowId")) {
                            CompoundTag d = new CompoundTag();
                            d.putUUID("RowId", rows.getCompound(index).getUUID("RowId"));
                            d.putInt("Delta", delta);
                            send("cart_change", d);
                        }
                    }).bounds(leftPos + 174 + c * 22, topPos + 31 + r * 26, 20, 18).build()));
                }
            }
            cartPrevious = button("previous_short", 12, 109, 32, () -> { if (cartPage > 0) cartPage--; });
            // Same test as the list's next button, but with three rows per page: 4 rows allow page
            // 1 because 3 < 4.
            cartNext = button("next_short", 48, 109, 32, () -> { if ((cartPage + 1) * 3 < cartRows().size()) cartPage++; });
            cartPrevious.setHeight(12); cartNext.setHeight(12);
            delivery = button("delivery_inventory", 12, 124, 92, () -> mailDelivery = !mailDelivery);
            payment = button("payment_cash", 112, 124, 92, () -> cardPayment = !cardPayment);
            checkout = button("checkout", 212, 124, 96, () -> {
                CompoundTag d = new CompoundTag(); d.putBoolean("Mail", mailDelivery); d.putBoolean("Card", cardPayment);
                // The total the player is looking at goes with the order, alongside the delivery
                // and payment flags.
                d.putLong("ExpectedTotal", menu.view.getLong("CartTotal"));
                send("cart_buy", d);
            });
        }
        // Only ATMs and panels get the auto PIN toggle in the header.
        if (menu.kind == TerminalBlock.Kind.ATM || menu.kind == TerminalBlock.Kind.PERSONAL_ATM || menu.kind == TerminalBlock.Kind.PANEL) {
            autoPin = button("autopin_off", 154, 5, 82, () -> send("autopin", new CompoundTag()));
            autoPin.setHeight(16);
        }
        // Applies the view's state at once, so widgets start with the right visibility instead of
        // waiting for the first render.
        updateControls();
    }

    private EditBox pinField(int x, int y, int w) {
        EditBox f = field("pin", x, y, w, 6);
        f.setFilter(s -> s.matches("[0-9]*"));
        // The PIN is masked by showing one asterisk per digit; the real value stays in the field
        // and is cleared after each send in sendPin.
        f.setFormatter((s, index) -> FormattedCharSequence.forward("*".repeat(s.length()), Style.EMPTY));
        return f;
    }

    /**
     * Changing section resets paging and focus. Section 3 is the offer editor, which is reached
     * only by clicking a row in mouseClicked.
     */
    private void navigate(int target) { section = target; page = 0; setFocused(null); updateControls(); }
    /**
     * Null-tolerant setter for widgets that some kinds never create.
     */
    private void visible(AbstractWidget widget, boolean value) { if (widget != null) widget.visible = value; }

    /**
     * Derives every widget's label, visibility and enabled flag from the view and local state;
     * renderBg calls it each frame, so a change in the view shows up on the next render.
     */
    private void updateControls() {
        CompoundTag v = menu.view;
        if (autoPin != null) {
            autoPin.setMessage(t(v.getBoolean("AutoPin") ? "autopin_on" : "autopin_off"));
            // Auto PIN can only be toggled by the card's owner during an authenticated session.
            autoPin.active = v.getBoolean("Authenticated") && v.getBoolean("CardOwner");
        }
        if (info()) {
            sort.visible = section == 1;
            sort.setMessage(t(sortMode == 1 ? "sort_low" : sortMode == 2 ? "sort_high" : "sort_default"));
            // The open tab's button is disabled, so tab i is inactive exactly when section equals
            // i; in the editor, section 3, all three stay enabled.
            for (int i = 0; i < tabs.size(); i++) tabs.get(i).active = section != i;
            boolean list = section == 1 || section == 2;
            visible(previous, list); visible(next, list);
            if (previous != null) { previous.active = page > 0; next.active = (page + 1) * 4 < rows().size(); }
            visible(payout, section == 0); visible(collect, section == 0);
            // The price, bundle, save, remove and back widgets form the editor and appear only in
            // section 3.
            visible(amount, section == 3); visible(bundle, section == 3); visible(save, section == 3); visible(remove, section == 3); visible(back, section == 3);
            if (payout != null) {
                payout.setMessage(t(v.getBoolean("CashPayout") ? "payout_cash" : "payout_account"));
                collect.active = v.getLong("StoredCash") > 0;
                CompoundTag row = selectedOffer();
                // Saving needs a connected storage holding a single item type with a readable
                // item; when the selected Storage is not in Offers, selectedOffer returns an empty
                // tag and all three checks read false or empty.
                save.active = row.getBoolean("Connected") && !row.getBoolean("Mixed") && !item(row).isEmpty();
                // Removal is enabled only for offers whose storage is not connected.
                remove.active = !row.getBoolean("Connected");
            }
        } else if (menu.kind == TerminalBlock.Kind.ATM || menu.kind == TerminalBlock.Kind.PERSONAL_ATM) {
            // Settings stay open only for an owner on a public ATM; settings is null on a personal
            // ATM, so there this always yields false.
            atmSettings = atmSettings && v.getBoolean("IsOwner") && settings != null;
            visible(pin, !atmSettings); visible(login, !atmSettings); visible(setPin, !atmSettings);
            visible(amount, !atmSettings); visible(deposit, !atmSettings); visible(withdraw, !atmSettings);
            visible(fee, atmSettings); visible(saveFee, atmSettings);
            if (settings != null) { settings.visible = v.getBoolean("IsOwner"); settings.setMessage(t(atmSettings ? "back" : "atm_settings")); }
            // Login needs an inserted card that already has a PIN.
            login.active = v.getBoolean("HasCard") && v.getBoolean("HasPin");
            // The owner may set a first PIN at once, but changing an existing PIN requires an
            // authenticated session.
            setPin.active = v.getBoolean("CardOwner") && (!v.getBoolean("HasPin") || v.getBoolean("Authenticated"));
            deposit.active = withdraw.active = v.getBoolean("Authenticated");
        } else if (menu.kind == TerminalBlock.Kind.PANEL) {
            login.active = v.getBoolean("HasCard") && v.getBoolean("HasPin");
            buy.active = addCart.active = v.getBoolean("Available");
            // Paying by card needs an available offer and an authenticated session; paying cash
            // needs only availability.
            buyCard.active = buy.active && v.getBoolean("Authenticated");
            visible(pin, !cartMode); visible(login, !cartMode); visible(addCart, !cartMode); visible(buy, !cartMode); visible(buyCard, !cartMode);
            visible(delivery, cartMode); visible(payment, cartMode); visible(checkout, cartMode);
            visible(cartPrevious, cartMode); visible(cartNext, cartMode);
            // Outside cart mode, the button shows the translated cart label followed by the number
            // of cart rows in brackets; inside, it shows the back label.
            cart.setMessage(cartMode ? t("back") : Component.literal(t("cart").getString() + " (" + cartRows().size() + ")"));
            // Button i belongs to cart row i / 3 on the current page, so with 4 rows on page 1
            // only buttons 0 to 2, those of row 3, are shown.
            for (int i = 0; i < cartControls.size(); i++) cartControls.get(i).visible = cartMode && cartPage * 3 + i / 3 < cartRows().size();
            delivery.setMessage(t(mailDelivery ? "delivery_post" : "delivery_inventory"));
            payment.setMessage(t(cardPayment ? "payment_card" : "payment_cash"));
            // Checkout requires a ready cart, a session when paying by card, and a linked post
            // destination when delivering by post.
            checkout.active = v.getBoolean("CartReady") && (!cardPayment || v.getBoolean("Authenticated"))
                    && (!mailDelivery || v.getBoolean("PostLinked"));
            cartPrevious.active = cartPage > 0; cartNext.active = (cartPage + 1) * 3 < cartRows().size();
        }
    }

    private void sendPin(String action) { CompoundTag d = new CompoundTag(); d.putString("Pin", pin.getValue()); send(action, d); pin.setValue(""); }
    private void sendAmount(String action) {
        CompoundTag d = new CompoundTag(); d.putString("Amount", amount.getValue());
        // Withdrawals also carry the fee currently shown to the player.
        if (action.equals("withdraw")) d.putInt("ExpectedFee", menu.view.getInt("EffectiveFee"));
        send(action, d);
    }
    /**
     * Every action reaches the server as one Packets.Action carrying this menu's container id, the
     * action name and its payload tag.
     */
    private void send(String action, CompoundTag data) {
        PacketDistributor.sendToServer(new Packets.Action(menu.containerId, action, data));
    }
    /**
     * A missing Cart key yields an empty list, so counts and paging treat it as zero rows.
     */
    private ListTag cartRows() { return menu.view.getList("Cart", Tag.TAG_COMPOUND); }

    private ListTag rows() {
        // History always keeps server order, and so do offers when sortMode is 0; only the copy
        // below is ever sorted.
        ListTag original = menu.view.getList(section == 2 ? "History" : "Offers", Tag.TAG_COMPOUND);
        if (section == 2 || sortMode == 0) return original;
        List<CompoundTag> list = new ArrayList<>();
        for (int i = 0; i < original.size(); i++) list.add(original.getCompound(i));
        Comparator<CompoundTag> stock = Comparator.comparingLong(r -> r.getLong("Stock"));
        if (sortMode == 2) stock = stock.reversed();
        // Connected single-item offers come before the rest; within each group stock runs
        // ascending, or descending in mode 2, and equal stock falls back to the Storage key. For
        // example, stocks 5, 0 and 12 in mode 1 give 0, 5, 12, with offline or mixed rows last.
        list.sort(Comparator.comparingInt((CompoundTag r) -> r.getBoolean("Connected") && !r.getBoolean("Mixed") ? 0 : 1)
                .thenComparing(stock).thenComparingLong(r -> r.getLong("Storage")));
        // The sorted rows go into a new ListTag, so the view's own list keeps its order.
        ListTag out = new ListTag(); out.addAll(list);
        return out;
    }

    /**
     * Finds the offer by Storage key in the unsorted Offers list, so the result does not depend on
     * sort mode or page; an empty tag comes back when nothing matches.
     */
    private CompoundTag selectedOffer() {
        ListTag rows = menu.view.getList("Offers", Tag.TAG_COMPOUND);
        for (int i = 0; i < rows.size(); i++) if (rows.getCompound(i).getLong("Storage") == selectedStorage) return rows.getCompound(i);
        return new CompoundTag();
    }
    /**
     * Parses the row's Item compound with the current level's registries; an absent compound gives
     * an empty stack, which callers show as the empty label.
     */
    private ItemStack item(CompoundTag row) { return ItemStack.parseOptional(minecraft.level.registryAccess(), row.getCompound("Item")); }

    private void text(GuiGraphics g, Component value, int x, int y, int color) {
        g.drawString(font, value, leftPos + x, topPos + y, color, false);
    }
    private void text(GuiGraphics g, String value, int x, int y, int color) {
        g.drawString(font, value, leftPos + x, topPos + y, color, false);
    }
    private void fit(GuiGraphics g, String value, int x, int y, int width, int color) {
        // Cuts the text to a pixel width and appends an ellipsis: the kept prefix is measured
        // against the width minus the ellipsis width, floored at zero.
        String s = font.width(value) > width ? font.plainSubstrByWidth(value, Math.max(0, width - font.width("…"))) + "…" : value;
        text(g, s, x, y, color);
    }
    private void box(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(leftPos + x, topPos + y, leftPos + x + w, topPos + y + h, 0xFF2D3A49);
        g.fill(leftPos + x + 1, topPos + y + 1, leftPos + x + w - 1, topPos + y + h - 1, 0xFF1B2735);
    }
    /**
     * A 44-pixel-high tile with a muted label and a coloured value, both clipped to the tile width
     * minus 18 pixels of padding.
     */
    private void stat(GuiGraphics g, String label, String value, int x, int y, int w, int color) {
        box(g, x, y, w, 44); fit(g, label, x + 9, y + 8, w - 18, MUTED); fit(g, value, x + 9, y + 25, w - 18, color);
    }
    private int count(String key) {
        ListTag offers = menu.view.getList("Offers", Tag.TAG_COMPOUND);
        int n = 0;
        for (int i = 0; i < offers.size(); i++) {
            CompoundTag o = offers.getCompound(i);
            // "offline" counts disconnected offers and "empty" counts connected single-item offers
            // with zero stock. Any other key, "setup" in the overview, counts connected offers
            // that are mixed or that have stock but either no positive price or no Panel entry.
            boolean match = switch (key) {
                case "offline" -> !o.getBoolean("Connected");
                case "empty" -> o.getBoolean("Connected") && !o.getBoolean("Mixed") && o.getLong("Stock") == 0;
                default -> o.getBoolean("Connected") && (o.getBoolean("Mixed") || o.getLong("Stock") != 0 && (o.getLong("Price") <= 0 || !o.contains("Panel")));
            };
            if (match) n++;
        }
        return n;
    }
    private String status(CompoundTag row) {
        // Checked in order: offline, mixed, sold out, otherwise stock over capacity, such as "12 /
        // 64".
        return !row.getBoolean("Connected") ? t("offline").getString() : row.getBoolean("Mixed") ? t("mixed").getString()
                : row.getLong("Stock") == 0 ? t("sold_out").getString() : row.getLong("Stock") + " / " + row.getLong("Capacity");
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        // Layers from back to front: the outer frame, the body inset by one pixel, the header band
        // down to y 24, and a one-pixel accent line at y 24.
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF080F19);
        g.fill(leftPos + 1, topPos + 1, leftPos + 319, topPos + 237, 0xFF111C2A);
        g.fill(leftPos + 1, topPos + 1, leftPos + 319, topPos + 24, 0xFF253649);
        g.fill(leftPos + 1, topPos + 24, leftPos + 319, topPos + 25, 0xFF54B7B1);
        // The title is narrowed to leave room for what sits on the right of the header: the auto
        // PIN and cart or settings buttons, the sort button on the offers tab, or the receiver's
        // live label.
        fit(g, title.getString(), 12, 8, autoPin != null ? 134 : info() && section == 1 ? 146 : receiver() ? 146 : 296, TEXT);
        // On the offers tab the sort button takes this spot, so renderRows draws the live or
        // cached label near the bottom instead.
        if (receiver() && section != 1) fit(g, t(menu.view.getBoolean("Live") ? "live" : "cached").getString(), 164, 8, 144,
                menu.view.getBoolean("Live") ? GREEN : 0xF4CA89);

        if (info()) {
            if (section == 0) renderOverview(g);
            else if (section == 3) renderEditor(g);
            else renderRows(g);
        } else if (menu.kind == TerminalBlock.Kind.ATM || menu.kind == TerminalBlock.Kind.PERSONAL_ATM) {
            renderAtm(g);
        } else if (menu.kind == TerminalBlock.Kind.PANEL) {
            if (cartMode) renderCart(g); else renderPanel(g);
        }

        // ATM and panel screens have menu slots; an 18-pixel frame is drawn one pixel outside each
        // slot's position, and a card label is drawn beside them.
        if (!info()) {
            fit(g, t("card").getString(), 244, 35, 39, MUTED);
            for (Slot slot : menu.slots) {
                int x = leftPos + slot.x - 1, y = topPos + slot.y - 1;
                g.fill(x, y, x + 18, y + 18, 0xFF465867);
                g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF0A1420);
            }
        }
        String message = menu.view.getString("Message");
        // The server sends a translation key, not finished text. The message row sits lower on
        // info screens, and the hover area in render follows the same y positions.
        if (!message.isEmpty()) fit(g, Component.translatable(message).getString(), 12,
                info() ? 228 : 148, 296, 0xF4CA89);
        // Refreshing the controls here keeps buttons in step with view updates that arrive while
        // the screen is open.
        updateControls();
    }

    private void renderOverview(GuiGraphics g) {
        CompoundTag v = menu.view;
        // A receiver whose view has no Offers shows only a placeholder panel instead of the
        // statistics.
        if (receiver() && !v.contains("Offers")) {
            box(g, 12, 58, 296, 144);
            text(g, t("no_sender"), 22, 76, MUTED);
            text(g, t("pending"), 22, 98, TEXT);
            return;
        }
        // Receivers show stored earnings, then total stock; managers show the account balance,
        // then stored earnings.
        stat(g, t(receiver() ? "earnings" : "account").getString(),
                Amounts.format(v.getLong(receiver() ? "StoredCash" : "Balance")), 12, 58, 144, GREEN);
        long total = 0;
        ListTag offers = v.getList("Offers", Tag.TAG_COMPOUND);
        for (int i = 0; i < offers.size(); i++) total += offers.getCompound(i).getLong("Stock");
        stat(g, t(receiver() ? "total_stock" : "earnings").getString(),
                receiver() ? Long.toString(total) : Amounts.format(v.getLong("StoredCash")), 164, 58, 144, TEXT);

        text(g, t("storage").getString() + ": " + offers.size(), 12, 114, TEXT);
        fit(g, t("sold_out").getString() + ": " + count("empty"), 12, 132, 140, count("empty") > 0 ? RED : MUTED);
        fit(g, t("offline").getString() + ": " + count("offline"), 164, 114, 144, count("offline") > 0 ? RED : MUTED);
        // Uses count's default branch, which any key other than offline and empty selects.
        fit(g, t("configuration").getString() + ": " + count("setup"), 164, 132, 144, MUTED);
        if (receiver()) {
            text(g, t(v.getBoolean("CashPayout") ? "payout_cash" : "payout_account"), 12, 154, TEXT);
            text(g, t(v.getBoolean("Live") ? "live" : "cached"), 12, 176, v.getBoolean("Live") ? GREEN : 0xF4CA89);
            // AgeTicks is divided by 20 ticks per second, so 100 ticks shows as 5.
            text(g, Component.translatable("fenverix.ui.last_updated", v.getLong("AgeTicks") / 20), 12, 190, MUTED);
            // Manager holds a packed block position, which BlockPos.of unpacks for display.
            if (v.contains("Manager")) fit(g, t("storage").getString() + ": " + BlockPos.of(v.getLong("Manager")).toShortString(), 12, 207, 296, MUTED);
            fit(g, v.getString("Dimension"), 12, 221, 296, MUTED);
        } else {
            text(g, t("payout_destination"), 12, 155, MUTED);
            text(g, Component.translatable("fenverix.ui.alerts", count("empty")), 12, 205,
                    count("empty") > 0 ? RED : MUTED);
        }
    }

    private void renderRows(GuiGraphics g) {
        ListTag rows = rows();
        // Clamps to the last page when rows disappear: with 9 rows the last page is (9 - 1) / 4 =
        // 2, and with none it is 0.
        page = Math.min(page, Math.max(0, (rows.size() - 1) / 4));
        if (rows.isEmpty()) text(g, t("no_rows"), 22, 76, MUTED);
        for (int r = 0; r < 4; r++) {
            int index = page * 4 + r;
            if (index >= rows.size()) break;
            CompoundTag data = rows.getCompound(index);
            // Rows are 33 pixels high on a 36-pixel pitch starting at y 58; mouseClicked and
            // render use the same pitch to map the pointer to a row.
            int y = 58 + r * 36;
            box(g, 12, y, 296, 33);
            if (section == 2) {
                // Faces are drawn only for entries that carry a Buyer UUID; the UUID and name form
                // a profile for the client's skin lookup.
                if (data.hasUUID("Buyer")) {
                    Supplier<PlayerSkin> skin = minecraft.getSkinManager()
                            .lookupInsecure(new GameProfile(data.getUUID("Buyer"), data.getString("Name")));
                    PlayerFaceRenderer.draw(g, skin.get(), leftPos + 20, topPos + y + 8, 16);
                }
                fit(g, data.getString("Name") + " · " + data.getInt("Count") + "× " + data.getString("Item"), 44, y + 5, 256, TEXT);
                fit(g, Amounts.format(data.getLong("Price")), 44, y + 19, 256, GREEN);
            } else {
                ItemStack stack = item(data);
                g.renderItem(stack, leftPos + 20, topPos + y + 8);
                fit(g, stack.isEmpty() ? t("empty").getString() : stack.getHoverName().getString(), 44, y + 5, 256, TEXT);
                fit(g, status(data), 44, y + 19, 133, data.getLong("Stock") != 0 && !data.getBoolean("Mixed") ? MUTED : RED);
                fit(g, data.getInt("Bundle") + "× / " + Amounts.format(data.getLong("Price")), 184, y + 19, 116, GREEN);
            }
        }
        // The page count is a ceiling division with a floor of one: 9 rows give (9 + 3) / 4 = 3,
        // and an empty list still shows 1 / 1.
        String label = (page + 1) + " / " + Math.max(1, (rows.size() + 3) / 4);
        text(g, label, 160 - font.width(label) / 2, 212, MUTED);
        if (receiver() && section == 1) fit(g, t(menu.view.getBoolean("Live") ? "live" : "cached").getString(), 110, 201, 100,
                menu.view.getBoolean("Live") ? GREEN : 0xF4CA89);
    }

    private void renderEditor(GuiGraphics g) {
        CompoundTag row = selectedOffer();
        // Shows the offer picked in mouseClicked; the price and bundle inputs sit under the labels
        // drawn at y 110.
        ItemStack stack = item(row);
        box(g, 12, 58, 296, 40);
        g.renderItem(stack, leftPos + 22, topPos + 69);
        fit(g, stack.isEmpty() ? t("empty").getString() : stack.getHoverName().getString(), 48, 65, 250, TEXT);
        fit(g, status(row), 48, 82, 250, MUTED);
        text(g, t("price"), 12, 110, MUTED);
        text(g, t("bundle"), 164, 110, MUTED);
    }

    private void renderAtm(GuiGraphics g) {
        CompoundTag v = menu.view;
        boolean auth = v.getBoolean("Authenticated"), card = v.getBoolean("HasCard");
        // The settings view draws only explanatory text; updateControls makes the fee field and
        // save button visible.
        if (atmSettings) {
            text(g, t("fee_cents"), 12, 44, MUTED);
            fit(g, t("fee_limit").getString(), 12, 84, 296, TEXT);
            fit(g, t("fee_destination").getString(), 12, 102, 296, GREEN);
            fit(g, t("public_atm").getString(), 12, 122, 296, MUTED);
            return;
        }
        // Status precedence: an open session, then a missing card, then a card with a PIN,
        // otherwise a card still needing its first PIN.
        fit(g, t(auth ? "session" : !card ? "need_card" : v.getBoolean("HasPin") ? "enter_pin" : "first_pin").getString(),
                12, 30, 224, auth ? GREEN : MUTED);
        text(g, t("pin"), 12, 45, MUTED);
        text(g, t("card_balance"), 12, 84, MUTED);
        // The card balance stays masked until the session is authenticated, while cash is always
        // shown.
        fit(g, auth ? Amounts.format(v.getLong("Balance")) : "••••••", 12, 99, 140, GREEN);
        text(g, t("cash"), 164, 84, MUTED);
        fit(g, Amounts.format(v.getLong("Cash")), 164, 99, 144, TEXT);
        text(g, t("amount"), 12, 112, MUTED);
        // Public ATMs show the withdrawal fee from EffectiveFee; personal ATMs show whether a shop
        // is linked.
        fit(g, menu.kind == TerminalBlock.Kind.ATM
                ? t("fee").getString() + ": " + Amounts.format(v.getInt("EffectiveFee"))
                : t(v.getBoolean("ShopLinked") ? "shop_linked" : "shop_unlinked").getString(), 164, 112, 144, 0xF4CA89);
    }

    private void renderPanel(GuiGraphics g) {
        CompoundTag v = menu.view, offer = v.getCompound("Offer");
        ItemStack stack = item(offer);
        PoseStack pose = g.pose();
        // Scales the product icon by 2.5, so the 16-pixel item fills 40 pixels at panel offset 12,
        // 32; push and pop keep the scale from reaching later drawing.
        pose.pushPose(); pose.translate(leftPos + 12, topPos + 32, 0); pose.scale(2.5f, 2.5f, 1);
        g.renderItem(stack, 0, 0); pose.popPose();
        fit(g, stack.isEmpty() ? t("offline").getString() : stack.getHoverName().getString(), 64, 30, 176, TEXT);
        fit(g, offer.getInt("Bundle") + "× / " + Amounts.format(offer.getLong("Price")), 64, 44, 176, GREEN);
        fit(g, t("stock").getString() + ": " + v.getLong("Stock") + " / " + v.getLong("Capacity"), 64, 58, 244,
                v.getBoolean("Available") ? MUTED : RED);

        text(g, t("pin"), 12, 78, MUTED);
        // The else below pairs with this outer test: with a card and a PIN but no session, nothing
        // is drawn here; otherwise the hint asks for setup at an ATM or for a card.
        if (v.getBoolean("HasCard") && v.getBoolean("HasPin")) {
            if (v.getBoolean("Authenticated")) text(g, t("session"), 64, 74, GREEN);
        }
        else fit(g, t(v.getBoolean("HasCard") ? "setup_at_atm" : "need_card").getString(), 64, 74, 244, MUTED);
        // Shows the card balance during a session and cash otherwise.
        fit(g, t(v.getBoolean("Authenticated") ? "card_balance" : "cash").getString() + ": "
                        + Amounts.format(v.getLong(v.getBoolean("Authenticated") ? "Balance" : "Cash")),
                12, 109, 296, v.getBoolean("Authenticated") ? GREEN : TEXT);
    }

    private void renderCart(GuiGraphics g) {
        ListTag rows = cartRows();
        // This clamps the same way as renderRows but with three rows per page, and the page label
        // below uses the matching ceiling division (rows + 2) / 3.
        cartPage = Math.min(cartPage, Math.max(0, (rows.size() - 1) / 3));
        if (rows.isEmpty()) text(g, t("cart_empty"), 12, 64, MUTED);
        for (int r = 0; r < 3; r++) {
            int i = cartPage * 3 + r;
            if (i >= rows.size()) break;
            CompoundTag row = rows.getCompound(i);
            int y = 28 + r * 26;
            box(g, 12, y, 232, 25);
            ItemStack stack = item(row);
            g.renderItem(stack, leftPos + 18, topPos + y + 4);
            // Item names are red for rows not flagged Ready.
            fit(g, stack.getHoverName().getString(), 40, y + 3, 128, row.getBoolean("Ready") ? TEXT : RED);
            // Quantity multiplies both bundle and price: Bundle 4, Quantity 3 and Price 250 show
            // 12 items and Amounts.format of 750.
            fit(g, row.getInt("Bundle") * row.getInt("Quantity") + "× / "
                    + Amounts.format(row.getLong("Price") * row.getInt("Quantity")), 40, y + 14, 128, GREEN);
        }
        text(g, cartPage + 1 + "/" + Math.max(1, (rows.size() + 2) / 3), 86, 111, MUTED);
        fit(g, Amounts.format(menu.view.getLong("CartTotal")), 128, 111, 180, GREEN);
        fit(g, t("delivery_post").getString(), 250, 58, 58, MUTED);
        fit(g, t(menu.view.getBoolean("PostLinked") ? "post_ready" : "post_card_needed").getString(),
                250, 72, 58, menu.view.getBoolean("PostLinked") ? GREEN : RED);
        fit(g, t(cardPayment ? "payment_card" : "payment_cash").getString(), 250, 90, 58, MUTED);
        CompoundTag v = menu.view;
        // Divides the chosen balance by 100 and prints two decimals, so 1234 shows as 12.34; a
        // card balance without a session is masked.
        fit(g, cardPayment && !v.getBoolean("Authenticated") ? "••••••"
                : String.format(Locale.ROOT, "%.2f", (cardPayment ? v.getLong("Balance") : v.getLong("Cash")) / 100.0),
                250, 102, 58, GREEN);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // Only managers can open the editor; receivers see the tooltip in render but cannot select a
        // row.
        if (info() && !receiver() && section == 1 && button == 0 && x >= leftPos + 12 && x < leftPos + 308
                && y >= topPos + 58 && y < topPos + 199) {
            // Maps the pointer to a row by the 36-pixel pitch: on page 1, a click 72 pixels below
            // y 58 gives 4 + 2 = 6. The area ends at 199, so the offset is at most 140 and the row
            // at most 3.
            int index = page * 4 + ((int) y - topPos - 58) / 36;
            if (index < rows().size()) {
                CompoundTag row = rows().getCompound(index);
                selectedStorage = row.getLong("Storage");
                // Fills the editor with the stored price divided by 100 at two decimals, so 1250
                // becomes 12.50, and with the row's bundle size.
                amount.setValue(String.format(Locale.ROOT, "%.2f", row.getLong("Price") / 100.0));
                bundle.setValue(Integer.toString(row.getInt("Bundle")));
                // The section is set directly rather than through navigate, so the page is kept
                // until back returns to the list at page 0.
                section = 3; updateControls(); return true;
            }
        }
        return super.mouseClicked(x, y, button);
    }

    /**
     * Left empty so the default title and inventory labels are not drawn; renderBg draws the title
     * itself.
     */
    @Override protected void renderLabels(GuiGraphics g, int x, int y) { }

    @Override
    public void render(GuiGraphics g, int x, int y, float partial) {
        // Draws the widgets and slot tooltips first, then this screen's own hover tooltips, whose
        // areas match text drawn in renderCart, renderRows and renderBg.
        super.render(g, x, y, partial); renderTooltip(g, x, y);
        // Covers the post delivery lines at x 250, y 58 and 72: a linked post shows its dimension
        // and position, otherwise the linking hint.
        if (cartMode && menu.kind == TerminalBlock.Kind.PANEL
                && x >= leftPos + 244 && x < leftPos + 308 && y >= topPos + 55 && y < topPos + 86) {
            CompoundTag v = menu.view;
            g.renderTooltip(font, v.getBoolean("PostLinked")
                    ? Component.literal(v.getString("PostDimension") + " · " + BlockPos.of(v.getLong("PostPos")).toShortString())
                    : t("post_card_needed"), x, y);
        }
        // Covers the payment lines at y 90 and 102 and shows the full formatted balance, which the
        // narrow column may have cut.
        if (cartMode && menu.kind == TerminalBlock.Kind.PANEL
                && x >= leftPos + 244 && x < leftPos + 308 && y >= topPos + 88 && y < topPos + 119) {
            CompoundTag v = menu.view;
            g.renderTooltip(font, cardPayment && !v.getBoolean("Authenticated") ? t("enter_pin")
                    : Component.literal(t(cardPayment ? "card_balance" : "cash").getString() + ": "
                    + Amounts.format(cardPayment ? v.getLong("Balance") : v.getLong("Cash"))), x, y);
        }
        if (info() && section == 1 && x >= leftPos + 12 && x < leftPos + 308
                && y >= topPos + 58 && y < topPos + 199) {
            // Same row mapping as mouseClicked, but also shown for receivers, listing the storage
            // position, status and price.
            int index = page * 4 + (y - topPos - 58) / 36;
            if (index < rows().size()) {
                CompoundTag row = rows().getCompound(index);
                ItemStack stack = item(row);
                g.renderTooltip(font, List.of(stack.isEmpty() ? t("empty") : stack.getHoverName(),
                        Component.literal(BlockPos.of(row.getLong("Storage")).toShortString()),
                        Component.literal(status(row)),
                        Component.literal(row.getInt("Bundle") + "× / " + Amounts.format(row.getLong("Price")))),
                        Optional.empty(), x, y);
            }
        }
        // Shows the whole message while the pointer is on its row, since fit may have cut it to
        // 296 pixels.
        if (x >= leftPos + 12 && x < leftPos + 308 && y >= topPos + (info() ? 228 : 148)
                && y < topPos + (info() ? 238 : 157) && !menu.view.getString("Message").isEmpty())
            g.renderTooltip(font, Component.translatable(menu.view.getString("Message")), x, y);
    }
}
