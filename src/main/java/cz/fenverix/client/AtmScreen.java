/*
 * An ATM-style container screen that shows one page at a time (home, withdraw, deposit, balance,
 * PIN change, settings, PIN entry) using a single set of widgets built in init. Each widget is
 * tagged with the page it belongs to, or with a negative group code shared by several pages. On
 * every navigation and every background render, updateControls recomputes page, visibility and
 * enabled state from the menu's synced view tag. Button actions pack the typed input into a
 * CompoundTag and send it to the server as an action packet tied to the menu's container id. The
 * screen changes no balances itself.
 */
package cz.fenverix.client;

import cz.fenverix.block.TerminalBlock;
import cz.fenverix.economy.Amounts;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.net.Packets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

public final class AtmScreen extends AbstractContainerScreen<TerminalMenu> {

    /**
     * Page ids stored in page. Widgets may instead carry negative group codes: -1 means every page
     * but HOME, -2 means WITHDRAW and DEPOSIT, -3 means PIN and AUTH.
     */
    private static final int HOME = 0, WITHDRAW = 1, DEPOSIT = 2, BALANCE = 3, PIN = 4, SETTINGS = 5,

            AUTH = 6;

    private int page = HOME;
    /**
     * Card and authentication state seen on the previous updateControls call, used to detect a
     * card just inserted or authentication just lost.
     */
    private boolean wasCard, wasAuthenticated;
    /**
     * Maps each widget to its page or group code. It is cleared in init because init rebuilds
     * every widget, for example after a resize.
     */
    private final Map<AbstractWidget, Integer> pages = new LinkedHashMap<>();
    /**
     * Kept as lists so their active flags can be set together in updateControls.
     */
    private final List<Button> services = new ArrayList<>(), quick = new ArrayList<>();
    private EditBox amount, pin, fee;
    private Button submit, login, setPin, autoPin, saveFee, settings;

    public AtmScreen(TerminalMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // 320 x 238 matches the outer panel filled in renderBg; super.init centres leftPos and
        // topPos from these sizes.
        this.imageWidth = 320;
        this.imageHeight = 238;
    }

    private Component translate(String key) {
        return Component.translatable("fenverix.ui." + key);
    }

    /**
     * Every widget added through here has its visibility driven by the page code recorded for it.
     */
    private <T extends AbstractWidget> T widget(T widget, int page) {
        pages.put(widget, page);
        return addRenderableWidget(widget);
    }

    private Button button(String key, int x, int y, int w, int h, int target, Runnable action) {
        // Coordinates are relative to the panel corner; only the "atm_exit" key gets the red exit
        // styling.
        return widget(new BankButton(this.leftPos + x, this.topPos + y, w, h, translate(key),
                b -> action.run(), key.equals("atm_exit")), target);
    }

    private EditBox field(String key, int x, int y, int w, int max, int target) {
        var box = new EditBox(this.font, this.leftPos + x, this.topPos + y, w, 18, translate(key));
        box.setMaxLength(max);
        // Admits digits, dots and commas, including an empty string; the amount text is sent
        // exactly as typed.
        box.setFilter(s -> s.matches("[0-9.,]*"));
        return widget(box, target);
    }

    @Override
    protected void init() {
        super.init();
        pages.clear();
        services.clear();
        quick.clear();

        services.add(button("withdraw", 12, 42, 144, 28, HOME, () -> navigate(WITHDRAW)));
        services.add(button("deposit", 164, 42, 144, 28, HOME, () -> navigate(DEPOSIT)));
        services.add(button("atm_balance", 12, 76, 144, 28, HOME, () -> navigate(BALANCE)));
        services.add(button("atm_change_pin", 164, 76, 144, 28, HOME, () -> navigate(PIN)));
        // Fills the fee box with the current "Fee" from the view before the page opens, so it
        // starts from the stored value.
        settings = button("atm_settings", 12, 110, 144, 28, HOME, () -> {
            fee.setValue(Integer.toString(this.menu.view.getInt("Fee")));
            navigate(SETTINGS);
        });
        button("atm_exit", 164, 110, 144, 28, HOME, this::onClose);

        int[] bills = {1, 5, 10, 20, 50, 100, 200, 500, 1000};
        // Lays the nine bills out in a 3 x 3 grid: column index % 3 steps 100 px and row index / 3
        // steps 23 px. For example, index 4 (50 €) lands at (112, 67).
        for (int index = 0; index < bills.length; index++) {
            int euros = bills[index];
            quick.add(widget(new BankButton(this.leftPos + 12 + index % 3 * 100, this.topPos + 44 + index / 3 * 23,
                    96, 20, Component.literal(euros + " €"), b -> withdraw(euros + ".00"), false), WITHDRAW));
        }

        // One amount box and one submit button serve both WITHDRAW and DEPOSIT (group -2). The
        // click picks the action from the page that is current at that moment.
        amount = field("amount", 12, 122, 96, 16, -2);
        amount.setHint(translate("amount"));
        submit = button("withdraw", 116, 121, 114, 20, -2, () -> {
            if (page == WITHDRAW) withdraw(amount.getValue());
            else {
                var tag = new CompoundTag();
                tag.putString("Amount", amount.getValue());
                send("deposit", tag);
            }
        });
        // Group -1 puts Back on every page except HOME.
        button("back", 238, 121, 70, 20, -1, () -> navigate(HOME));

        // At most 6 digits (group -3). The formatter draws one asterisk per character, so the
        // digits never show.
        pin = field("pin", 12, 69, 128, 6, -3);
        pin.setFilter(s -> s.matches("[0-9]*"));
        pin.setFormatter((sequence, position) ->
                FormattedCharSequence.forward("*".repeat(sequence.length()), Style.EMPTY));
        // Login and Set PIN share one position. updateControls shows login only on AUTH with a PIN
        // set, and setPin only on PIN, or on AUTH without a PIN, so they never overlap.
        login = button("login", 148, 68, 160, 20, AUTH, () -> sendPin("login"));
        setPin = button("set_pin", 148, 68, 160, 20, -3, () -> sendPin("pin"));

        fee = field("fee_cents", 12, 64, 64, 3, SETTINGS);
        fee.setFilter(s -> s.matches("[0-9]*"));
        saveFee = button("save_fee", 84, 63, 224, 20, SETTINGS, () -> {
            var tag = new CompoundTag();
            // The filter admits only digits and the length is capped at 3, so parsing fails only
            // on an empty box, which sends -1.
            try { tag.putInt("Fee", Integer.parseInt(fee.getValue())); }
            catch (NumberFormatException e) { tag.putInt("Fee", -1); }
            send("fee", tag);
        });
        autoPin = button("autopin_off", 12, 91, 296, 20, SETTINGS, () -> send("autopin", new CompoundTag()));
        // Applies visibility before the first frame; otherwise every widget would show until
        // renderBg ran.
        updateControls();
    }

    private void navigate(int target) {
        page = target;
        // Dropping focus and wiping the PIN keeps typed digits from carrying over into another
        // page.
        setFocused(null);
        pin.setValue("");
        updateControls();
    }

    private void send(String action, CompoundTag data) {
        PacketDistributor.sendToServer(new Packets.Action(menu.containerId, action, data));
    }

    private void sendPin(String action) {
        var tag = new CompoundTag();
        tag.putString("Pin", pin.getValue());
        send(action, tag);
        // Cleared right after sending so the PIN does not stay in the box.
        pin.setValue("");
    }

    private void withdraw(String amount) {
        var tag = new CompoundTag();
        tag.putString("Amount", amount);
        // Sends along the same EffectiveFee value the withdraw page displays to the player.
        tag.putInt("ExpectedFee", this.menu.view.getInt("EffectiveFee"));
        send("withdraw", tag);
    }

    private boolean feeOwner() {
        // Only the ATM kind has an owner fee; a PERSONAL_ATM never counts as fee owner.
        return this.menu.kind == TerminalBlock.Kind.ATM && this.menu.view.getBoolean("IsOwner");
    }

    private void updateControls() {
        var view = this.menu.view;
        boolean hasCard = view.getBoolean("HasCard");
        // With a card in but not authenticated, the page is forced to AUTH when the card is new,
        // when authentication was just lost, or when the current page is not HOME, SETTINGS or
        // AUTH.
        boolean authenticated = view.getBoolean("Authenticated");
        // A freshly inserted or newly locked card forces the PIN page
        if (hasCard && !authenticated && (!wasCard || wasAuthenticated || (page != HOME && page != SETTINGS && page != AUTH)))
            page = AUTH;
        // Without a card everything falls back to HOME, except SETTINGS, which a fee owner can use
        // without a card.
        if (!hasCard && page != SETTINGS) page = HOME;
        if (page == AUTH && authenticated) page = HOME;
        // Saved for the next call, so the forced jump to AUTH happens on the change rather than on
        // every frame.
        wasCard = hasCard;
        wasAuthenticated = authenticated;

        for (var entry : pages.entrySet()) {
            int target = entry.getValue();
            // Applies the page and group rules. The explicit assignments below run after this loop
            // and override it for login, setPin, fee and saveFee.
            entry.getKey().visible = target == page || target == -1 && page != HOME
                    || target == -2 && (page == WITHDRAW || page == DEPOSIT)
                    || target == -3 && (page == PIN || page == AUTH);
        }
        // Buttons that send an action wait while the processing cue started in this menu plays.
        boolean idle = !ClientAudio.processing(this.menu.containerId);
        // Service buttons need authentication only. They only navigate and send nothing, so the
        // processing cue does not block them.
        for (Button service : services) service.active = authenticated;
        for (Button button : quick) button.active = authenticated && idle;
        // A fee owner can open settings without an authenticated card.
        settings.active = authenticated || feeOwner();
        submit.active = authenticated && idle;
        submit.setMessage(translate(page == DEPOSIT ? "deposit" : "withdraw"));
        login.visible = page == AUTH && view.getBoolean("HasPin");
        login.active = hasCard && idle;
        setPin.visible = page == PIN || page == AUTH && !view.getBoolean("HasPin");
        // Only the card's owner may set a PIN, and changing an existing PIN also needs an
        // authenticated session.
        setPin.active = idle && hasCard && view.getBoolean("CardOwner") && (!view.getBoolean("HasPin") || authenticated);
        // Narrows the SETTINGS rule from the loop so non-owners never see the fee box.
        fee.visible = saveFee.visible = page == SETTINGS && feeOwner();
        fee.active = saveFee.active = feeOwner() && idle;
        autoPin.setMessage(translate(view.getBoolean("AutoPin") ? "autopin_on" : "autopin_off"));
        autoPin.active = authenticated && view.getBoolean("CardOwner") && idle;
    }

    private void text(GuiGraphics graphics, Component s, int x, int y, int color) {
        graphics.drawString(this.font, s, this.leftPos + x, this.topPos + y, color, false);
    }

    private void fit(GuiGraphics graphics, Component s, int x, int y, int w, int color) {
        String str = s.getString();
        // Cuts the text to w minus the ellipsis width and then appends "…", so the result stays
        // within w.
        if (this.font.width(str) > w)
            str = this.font.plainSubstrByWidth(str, w - this.font.width("…")) + "…";
        text(graphics, Component.literal(str), x, y, color);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partial, int mouseX, int mouseY) {
        // Running every frame picks up view changes pushed by the server without any separate
        // event.
        updateControls();
        var view = this.menu.view;
        boolean hasCard = view.getBoolean("HasCard");
        boolean authenticated = view.getBoolean("Authenticated");
        graphics.fill(this.leftPos, this.topPos, this.leftPos + 320, this.topPos + 238, 0xFF10182A);
        graphics.fill(this.leftPos + 1, this.topPos + 1, this.leftPos + 319, this.topPos + 146, 0xFF3035A0);
        graphics.fillGradient(this.leftPos + 2, this.topPos + 2, this.leftPos + 318, this.topPos + 145,
                0xFF4347AD, 0xFF252781);
        fit(graphics, translate(!hasCard ? "atm_insert_card" : authenticated ? "atm_card_ready" : "enter_pin"),
                12, 16, 266, 0xFFFFFF);

        for (Slot slot : this.menu.slots) {
            int x = this.leftPos + slot.x - 1, y = this.topPos + slot.y - 1;
            // The slot at index 0 gets a lighter frame than the others.
            graphics.fill(x, y, x + 18, y + 18, slot.index == 0 ? 0xFFA8B2DE : 0xFF435065);
            graphics.fill(x + 1, y + 1, x + 17, y + 17, slot.index == 0 ? 0xFF171C52 : 0xFF1D293B);
        }

        String key = switch (page) {
            case HOME -> "atm_select_service";
            case WITHDRAW -> "atm_select_amount";
            case DEPOSIT -> "deposit";
            case BALANCE -> "atm_balance";
            case PIN -> "atm_change_pin";
            case SETTINGS -> "atm_settings";
            // Default covers AUTH: the heading depends on whether a PIN already exists.
            default -> view.getBoolean("HasPin") ? "atm_authenticate" : "atm_create_pin";
        };
        if (page == HOME) graphics.drawCenteredString(this.font, translate(key), this.leftPos + 160, this.topPos + 30, 0xFFFFFF);
        else fit(graphics, translate(key), 12, 34, 296, 0xFFFFFF);

        if (page == WITHDRAW) fit(graphics, Component.translatable("fenverix.ui.atm_fee",
                Amounts.format(view.getInt("EffectiveFee"))), 12, 113, 296, 0xC4C9EE);
        if (page == DEPOSIT) {
            fit(graphics, Component.literal(translate("cash").getString() + ": "
                    + Amounts.format(view.getLong("Cash"))), 12, 58, 296, 0xFFFFFF);
            fit(graphics, Component.literal(translate("card_balance").getString() + ": "
                    + Amounts.format(view.getLong("Balance"))), 12, 78, 296, 0xA4F0C7);
            text(graphics, translate("atm_custom_amount"), 12, 108, 0xC4C9EE);
        }
        if (page == BALANCE) {
            graphics.fill(this.leftPos + 12, this.topPos + 56, this.leftPos + 308, this.topPos + 108, 0x44202360);
            // The balance is masked until the card is authenticated.
            graphics.drawCenteredString(this.font, authenticated ? Component.literal(Amounts.format(view.getLong("Balance")))
                    : Component.literal("••••••"), this.leftPos + 160, this.topPos + 78, 0xA4F0C7);
        }
        if (page == PIN || page == AUTH) {
            fit(graphics, translate("atm_pin_hint"), 12, 51, 296, 0xC4C9EE);
            if (page == AUTH && !view.getBoolean("CardOwner") && !view.getBoolean("HasPin"))
                fit(graphics, translate("setup_at_atm"), 12, 99, 296, 0xFFC9AF);
        }
        if (page == SETTINGS) {
            if (feeOwner()) fit(graphics, translate("fee_cents"), 12, 49, 296, 0xC4C9EE);
            else fit(graphics, translate(this.menu.kind == TerminalBlock.Kind.PERSONAL_ATM && view.getBoolean("ShopLinked")
                    ? "shop_linked" : "atm_card_settings"), 12, 60, 296, 0xC4C9EE);
        }
        String message = view.getString("Message");
        // Message holds a translation key from the server; an empty key draws nothing.
        if (!message.isEmpty()) fit(graphics, Component.translatable(message), 12, 148, 296, 0xFFD28B);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {}

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        super.render(graphics, mouseX, mouseY, partial);
        this.renderTooltip(graphics, mouseX, mouseY);
        // The hover area is the 96 x 18 amount box at (12, 122).
        if (page == WITHDRAW && mouseX >= this.leftPos + 12 && mouseX < this.leftPos + 108
                && mouseY >= this.topPos + 122 && mouseY < this.topPos + 140)
            graphics.renderTooltip(this.font, translate("atm_custom_amount"), mouseX, mouseY);
        // The band from 148 to 157 covers the message line drawn in renderBg, so a truncated
        // message can be read in full.
        if (mouseY >= this.topPos + 148 && mouseY < this.topPos + 157
                && !this.menu.view.getString("Message").isEmpty())
            graphics.renderTooltip(this.font, Component.translatable(this.menu.view.getString("Message")), mouseX, mouseY);
    }

    /**
     * Flat button with its own colours, shadow and clipped corners in place of the vanilla sprite.
     */
    private static final class BankButton extends Button {
        private final boolean exit;

        BankButton(int x, int y, int w, int h, Component message, OnPress onPress, boolean exit) {
            super(x, y, w, h, message, onPress, DEFAULT_NARRATION);
            this.exit = exit;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
            // Grey when inactive; the exit button is red, lighter on hover or focus; the rest are
            // off-white, pure white on hover or focus.
            int bg = !active ? 0xFF74789D : exit ? isHoveredOrFocused() ? 0xFFED584B : 0xFFD43D32
                    : isHoveredOrFocused() ? 0xFFFFFFFF : 0xFFE9ECF3;
            // Shadow shifted 2 px down. The two overlapping fills below each leave out one pixel
            // on opposite axes, which cuts off the corner pixels.
            graphics.fill(getX(), getY() + 2, getX() + width, getY() + height + 2, 0x55313165);
            graphics.fill(getX() + 1, getY(), getX() + width - 1, getY() + height, bg);
            graphics.fill(getX(), getY() + 1, getX() + width, getY() + height - 1, bg);
            int color = !active ? 0xFFC0C3D5 : exit ? 0xFFFFFFFF : 0xFF282C8C;
            Font font = Minecraft.getInstance().font;
            // Text is clipped to width - 8 without an ellipsis and centred. For a 20 px high
            // button it starts (20 - 8) / 2 = 6 px down.
            String text = font.plainSubstrByWidth(getMessage().getString(), width - 8);
            graphics.drawString(font, text, getX() + (width - font.width(text)) / 2,
                    getY() + (height - 8) / 2, color, false);
            if (isFocused()) graphics.renderOutline(getX(), getY(), width, height, 0xFF91DDFF);
        }
    }
}
