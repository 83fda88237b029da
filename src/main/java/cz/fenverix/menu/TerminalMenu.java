/*
 * Runs the shared container behind every terminal block: the cash-box manager, the shop panel and
 * cart, the ATMs and the info receiver. The client sends named actions with a data tag to
 * action(), which checks the menu is still valid, rate-limits, and branches on the block kind.
 * Card and PIN work is handed to atmAction(). Each outcome is stored as a translation key in
 * message, a sound is played, and send() returns a snapshot() of the current state. A card session
 * lives in authenticatedCard and authenticatedEpoch, and the card slot, login, PIN and close paths
 * all reset it. broadcastChanges() also pushes a fresh snapshot every five game ticks.
 */
package cz.fenverix.menu;

import cz.fenverix.FenveRix;
import cz.fenverix.block.AtmBlock;
import cz.fenverix.block.AtmEntity;
import cz.fenverix.block.InfoReceiverEntity;
import cz.fenverix.block.ManagerEntity;
import cz.fenverix.block.OwnedEntity;
import cz.fenverix.block.PanelEntity;
import cz.fenverix.block.PersonalAtmEntity;
import cz.fenverix.block.TerminalBlock;
import cz.fenverix.economy.Amounts;
import cz.fenverix.economy.BankData;
import cz.fenverix.economy.Cash;
import cz.fenverix.item.CardItem;
import cz.fenverix.net.Packets;
import cz.fenverix.post.CartData;
import cz.fenverix.post.CartTransactions;
import cz.fenverix.shop.CableNetwork;
import cz.fenverix.shop.Offer;
import cz.fenverix.shop.ShopTransactions;
import cz.fenverix.sound.ModSounds;
import cz.fenverix.sound.SoundTiming;

import java.util.List;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.PacketDistributor;

public class TerminalMenu extends AbstractContainerMenu {
    public final BlockPos pos;
    public final TerminalBlock.Kind kind;
    private final Inventory inventory;
    /**
     * CardId of the card whose session is open, or null when logged out. Only card() and
     * authenticated() let this card act on the account.
     */
    private UUID authenticatedCard;
    // Account salt at login time; a changed salt invalidates the session.
    private String authenticatedEpoch = "";
    /**
     * Any change to the card slot, such as inserting, removing or swapping a card, ends the
     * session, so a new card must log in again.
     */
    public final SimpleContainer cardSlot = new SimpleContainer(1) {
        @Override public void setChanged() { super.setChanged(); authenticatedCard = null; }
    };
    /**
     * lastAction starts at -100 so the first action passes the 4-tick gap check. cuesUntil is in
     * wall-clock milliseconds, not game ticks.
     */
    private long lastAction = -100, cuesUntil;
    public CompoundTag view = new CompoundTag();
    /**
     * Translation key describing the last action's result; it goes out in each snapshot as
     * "Message".
     */
    private String message = "";

    public TerminalMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // Reads the position first, then the kind's ordinal. An ordinal outside Kind.values()
        // throws here.
        this(id, inventory, buffer.readBlockPos(), TerminalBlock.Kind.values()[buffer.readVarInt()]);
    }

    public TerminalMenu(int id, Inventory inventory, BlockPos pos, TerminalBlock.Kind kind) {
        super(FenveRix.TERMINAL_MENU.get(), id);
        // Stores the base position from AtmBlock.basePos, made immutable, and uses it for every
        // later block, entity and distance lookup.
        this.pos = AtmBlock.basePos(inventory.player.level(), pos).immutable();
        this.kind = kind;
        this.inventory = inventory;
        // Only card-using kinds get slots. Index 0 is the card, 1–27 are inventory slots 9–35, and
        // 28–36 are the hotbar 0–8. Other kinds have no slots, so quickMoveStack rejects every
        // index.
        if (kind == TerminalBlock.Kind.ATM || kind == TerminalBlock.Kind.PERSONAL_ATM || kind == TerminalBlock.Kind.PANEL) {
            addSlot(new Slot(cardSlot, 0, 288, kind == TerminalBlock.Kind.PANEL ? 30 : 12) {
                @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof CardItem; }
                @Override public int getMaxStackSize() { return 1; }
            });
            // Example: row 1, slot 2 maps to inventory index 2 + 9 + 9 = 20, drawn at x 115, y
            // 176.
            for (int row = 0; row < 3; row++) for (int slot = 0; slot < 9; slot++) addSlot(new Slot(inventory, slot + row * 9 + 9, 79 + slot * 18, 158 + row * 18));
            for (int slot = 0; slot < 9; slot++) addSlot(new Slot(inventory, slot, 79 + slot * 18, 216));
        }
    }

    @Override public boolean stillValid(Player player) {
        // The server alone decides validity. The block must still be a TerminalBlock of the same
        // kind, and the player within 8 blocks (64 squared).
        if (player.level().isClientSide) return true;
        var state = player.level().getBlockState(pos);
        if (!(state.getBlock() instanceof TerminalBlock block) || block.kind != kind
                || player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64) return false;
        if (kind == TerminalBlock.Kind.SENDER) return false;
        // An ATM entity can refuse this player for this menu, which closes it even though ATMs are
        // otherwise public.
        if (kind == TerminalBlock.Kind.ATM && player.level().getBlockEntity(pos) instanceof AtmEntity atm && !atm.allows(player, this)) return false;
        // Panels and ATMs are open to anyone who passes the checks above. Every other kind needs
        // the owner of the OwnedEntity at pos.
        if (kind == TerminalBlock.Kind.PANEL || kind == TerminalBlock.Kind.ATM) return true;
        return OwnedEntity.at(player.level(), pos) instanceof OwnedEntity owned && owned.isOwner(player);
    }

    @Override public ItemStack quickMoveStack(Player player, int slot) {
        if (slot < 0 || slot >= slots.size()) return ItemStack.EMPTY;
        var source = slots.get(slot);
        if (!source.hasItem()) return ItemStack.EMPTY;
        var stack = source.getItem(); var backup = stack.copy();
        // From the card slot, the stack goes into 1–36, filling from the end so the hotbar comes
        // first. From the inventory, only a CardItem may move, and only into slot 0. Returning
        // EMPTY when nothing moved stops the shift-click loop.
        if (slot == 0 ? !moveItemStackTo(stack, 1, 37, true)
                : !(stack.getItem() instanceof CardItem && moveItemStackTo(stack, 0, 1, false))) return ItemStack.EMPTY;
        if (stack.isEmpty()) source.setByPlayer(ItemStack.EMPTY); else source.setChanged();
        source.onTake(player, stack);
        // Returns the copy taken before the move, as AbstractContainerMenu expects.
        return backup;
    }

    @Override public void removed(Player player) {
        super.removed(player); authenticatedCard = null;
        // On the server, releases the ATM's hold on this menu and returns the card to the player,
        // so closing never destroys it.
        if (!player.level().isClientSide && player.level().getBlockEntity(pos) instanceof AtmEntity atm) atm.end(this);
        if (!player.level().isClientSide) clearContainer(player, cardSlot);
    }

    /**
     * Gives the slot's stack only if it is a CardItem carrying Owner and CardId. While a session
     * is open, its CardId must also match the session's card. Any other case gives EMPTY.
     */
    private ItemStack card(ServerPlayer player) {
        var stack = cardSlot.getItem(0); var data = CardItem.data(stack);
        if (!(stack.getItem() instanceof CardItem) || !data.hasUUID("Owner") || !data.hasUUID("CardId")
                || authenticatedCard != null && !data.getUUID("CardId").equals(authenticatedCard)) return ItemStack.EMPTY;
        return stack;
    }

    private boolean authenticated(ServerPlayer player) {
        var stack = card(player);
        if (stack.isEmpty()) { authenticatedCard = null; return false; }
        var data = CardItem.data(stack);
        var account = BankData.get(player.serverLevel()).account(data.getUUID("Owner"));
        // Auto-login happens only with no open session, a card owned by this player, an account
        // that has a PIN, and auto-PIN enabled for this CardId.
        if (authenticatedCard == null && data.getUUID("Owner").equals(player.getUUID())
                && account.hasPin() && account.autoPin(data.getUUID("CardId"))) {
            authenticatedCard = data.getUUID("CardId"); authenticatedEpoch = account.salt;
        }
        if (authenticatedCard == null) return false;
        // A session is bound to the account salt recorded when it opened. Once the salt differs,
        // the session ends and a new login is needed.
        if (!authenticatedEpoch.equals(account.salt)) { authenticatedCard = null; return false; }
        return true;
    }

    public void action(ServerPlayer player, String action, CompoundTag data) {
        if (!stillValid(player)) return;
        long now = player.serverLevel().getGameTime();
        // Ignore actions arriving less than 4 ticks apart, or while a withdrawal's or deposit's
        // cues play for a player who hears them timed.
        if (now - lastAction < 4 || Util.getMillis() < cuesUntil) return;
        // The default result, so an unknown action or a failed guard reports invalid_action.
        lastAction = now; message = "fenverix.invalid_action";
        if (kind == TerminalBlock.Kind.MANAGER && player.serverLevel().getBlockEntity(pos) instanceof ManagerEntity manager && manager.isOwner(player)) {
            if (action.equals("payout")) { manager.cashPayout = !manager.cashPayout; manager.setChanged(); message = "fenverix.payout_saved"; }
            if (action.equals("collect")) { long amount = manager.storedCash(); long cash = Cash.total(inventory);
                // The plan aims for current cash plus the stored amount. If adding would overflow,
                // plan stays null and the player gets no_space.
                var plan = amount > 0 && Amounts.canAdd(cash, amount) ? Cash.prepare(inventory, cash + amount, List.of()) : null;
                if (amount == 0) message = "fenverix.cash_box_empty"; else if (plan == null) message = "fenverix.no_space";
                else { plan.commit(); manager.clearCash(); message = "fenverix.cash_collected"; } }
            // Refreshes the offers before the lookup. "Storage" is a packed BlockPos long naming
            // the storage block of an offer.
            manager.refresh(); BlockPos storage = BlockPos.of(data.getLong("Storage")); var offer = manager.offers.get(storage);
            if (action.equals("price") && offer != null && offer.connected && !offer.mixed && !offer.item.isEmpty()) {
                long price = Amounts.parse(data.getString("Amount")); int bundle = data.getInt("Bundle");
                // Bundle must be 1 to min(64, item max stack). For an item stacking to 16, that is
                // 1–16; any bundle outside it, or a price of 0 or less, saves nothing.
                if (price > 0 && bundle >= 1 && bundle <= Math.min(64, offer.item.getMaxStackSize())) {
                    offer.price = price; offer.bundle = bundle; manager.setChanged(); manager.publish(); message = "fenverix.price_saved"; } }
            // Only an offer no longer connected can be removed. A live one stays in the list.
            if (action.equals("remove") && offer != null && !offer.connected) { manager.offers.remove(storage); manager.setChanged(); message = "fenverix.offer_removed"; }
        }
        if (kind == TerminalBlock.Kind.PANEL && action.equals("buy") && player.serverLevel().getBlockEntity(pos) instanceof PanelEntity panel) message = ShopTransactions.buy(player, panel);
        if (kind == TerminalBlock.Kind.PANEL && action.equals("buy_card") && player.serverLevel().getBlockEntity(pos) instanceof PanelEntity panel) {
            // A card purchase charges the account named by the card's Owner, which may differ from
            // the player.
            message = authenticated(player) ? ShopTransactions.buy(player, panel, true, CardItem.data(card(player)).getUUID("Owner")) : "fenverix.login_first";
        }
        if (kind == TerminalBlock.Kind.PANEL) {
            if (action.equals("cart_add") && player.serverLevel().getBlockEntity(pos) instanceof PanelEntity panel) message = CartTransactions.add(player, panel);
            // The empty message leaves no result text for a quantity change.
            if (action.equals("cart_change") && data.hasUUID("RowId")) { CartData.get(player.serverLevel()).change(player.getUUID(), data.getUUID("RowId"), data.getInt("Delta")); message = ""; }
            if (action.equals("cart_buy")) {
                boolean byCard = data.getBoolean("Card");
                if (byCard && !authenticated(player)) message = "fenverix.login_first";
                else if (!data.contains("ExpectedTotal") || data.getLong("ExpectedTotal") != CartTransactions.view(player).getLong("CartTotal"))
                    message = "fenverix.cart_review";
                else message = CartTransactions.checkout(player, byCard, byCard ? CardItem.data(card(player)).getUUID("Owner") : player.getUUID(), data.getBoolean("Mail"));
            }
        }
        if (kind == TerminalBlock.Kind.ATM && action.equals("fee")) {
            // Only the ATM's owner can set a fee. It must come as an int tag, and setFee must
            // accept it.
            if (player.serverLevel().getBlockEntity(pos) instanceof AtmEntity atm && atm.isOwner(player) && data.contains("Fee", Tag.TAG_INT) && atm.setFee(data.getInt("Fee")))
                message = "fenverix.fee_saved";
            else message = "fenverix.invalid_fee";
        } else if (kind == TerminalBlock.Kind.PANEL && (action.equals("login") || action.equals("autopin")) || kind == TerminalBlock.Kind.ATM || kind == TerminalBlock.Kind.PERSONAL_ATM) atmAction(player, action, data, now);
        // The amount is parsed again only to pick the sound and the cue length. A missing Amount
        // gives whatever Amounts.parse returns for an empty string.
        long amount = Amounts.parse(data.getString("Amount"));
        // A deposit of 1000 or more plays the cash counting cue, the one SoundTiming.operation times.
        ModSounds.actor(player, message.equals("fenverix.deposited") && amount >= 1000 ? ModSounds.DEPOSIT_CASH : ModSounds.result(action, message, false));
        if (SoundTiming.enabled(player)) cuesUntil = Util.getMillis() + SoundTiming.operation(message, amount);
        send(player);
    }

    private void atmAction(ServerPlayer player, String action, CompoundTag data, long now) {
        // Every ATM path needs a card first. Without one, any stale session is dropped.
        var card = card(player); if (card.isEmpty()) { authenticatedCard = null; message = "fenverix.need_card"; return; }
        var bank = BankData.get(player.serverLevel()); var account = bank.account(CardItem.data(card).getUUID("Owner")); boolean owner = CardItem.owned(card, player.getUUID());
        if (action.equals("autopin")) {
            if (!owner || !authenticated(player)) { message = "fenverix.login_first"; return; }
            var tag = CardItem.data(card); var id = tag.getUUID("CardId"); boolean enabled = !account.autoPin(id);
            // An auto-PIN entry records the salt when enabled. Pressing again toggles it off.
            if (enabled) account.autoPins.put(id, account.salt); else account.autoPins.remove(id);
            // The AutoPin flag is written back as the card's CUSTOM_DATA, so the item carries it
            // too.
            tag.putBoolean("AutoPin", enabled); card.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            bank.setDirty(); message = "fenverix.autopin_saved"; return;
        }
        String pin = data.getString("Pin");
        if (action.equals("login")) {
            // PINs must be 4–6 digits. verify takes the game time, and a failed attempt reports
            // pin_locked while now is before lockedUntil.
            if (pin.matches("[0-9]{4,6}") && account.verify(pin, now)) {
                authenticatedCard = CardItem.data(card).getUUID("CardId"); authenticatedEpoch = account.salt; message = "fenverix.authenticated";
            } else { authenticatedCard = null; message = now < account.lockedUntil ? "fenverix.pin_locked" : "fenverix.wrong_pin"; }
            // Bank data is marked dirty after success and failure alike.
            bank.setDirty(); return;
        }
        if (action.equals("pin")) {
            // Only the card's owner may set a PIN. If the account already has one, that owner must
            // be logged in, so a first PIN needs no login.
            if (!owner || (account.hasPin() && !authenticated(player)) || !pin.matches("[0-9]{4,6}")) { message = "fenverix.login_first"; return; }
            // The session opens with the salt read after setPin, so it matches the account's
            // current salt.
            account.setPin(pin); authenticatedCard = CardItem.data(card).getUUID("CardId"); authenticatedEpoch = account.salt; bank.setDirty(); message = "fenverix.pin_saved"; return;
        }
        if (!authenticated(player)) { message = "fenverix.login_first"; return; }
        // Everything below needs an open session and a positive amount.
        long amount = Amounts.parse(data.getString("Amount")); if (amount <= 0) { message = "fenverix.invalid_amount"; return; }
        long cash = Cash.total(inventory);
        if (action.equals("deposit")) {
            if (cash < amount) { message = "fenverix.insufficient_cash"; return; }
            if (!Amounts.canAdd(account.balance, amount)) { message = "fenverix.balance_limit"; return; }
            // The plan leaves the inventory holding cash minus amount. For example, 1500 cash and
            // a 1000 deposit give a target of 500. If the plan can't be made, the balance and the
            // inventory both stay as they were.
            var plan = Cash.prepare(inventory, cash - amount, List.of()); if (plan == null) { message = "fenverix.no_space"; return; }
            plan.commit(); account.balance += amount; bank.setDirty(); message = "fenverix.deposited";
        } else if (action.equals("withdraw")) {
            // If the client sent the fee it displayed and it differs from the current fee, the
            // withdrawal is refused.
            int fee = effectiveFee(player); if (data.contains("ExpectedFee") && data.getInt("ExpectedFee") != fee) { message = "fenverix.fee_changed"; return; }
            // The account must cover amount plus fee. For example, withdrawing 1000 with a fee of
            // 20 needs a balance of at least 1020.
            if (!Amounts.canAdd(amount, fee) || account.balance < amount + fee) { message = "fenverix.insufficient_balance"; return; }
            if (!Amounts.canAdd(cash, amount)) { message = "fenverix.balance_limit"; return; }
            var atm = player.serverLevel().getBlockEntity(pos) instanceof AtmEntity instance ? instance : null;
            // effectiveFee is above zero only for an ATM with an owner, so whenever a fee is
            // charged it is credited to the ATM owner's account.
            var recipient = fee > 0 && atm != null && atm.owner != null ? bank.account(atm.owner) : null;
            if (recipient != null && !Amounts.canAdd(recipient.balance, fee)) { message = "fenverix.balance_limit"; return; }
            var plan = Cash.prepare(inventory, cash + amount, List.of()); if (plan == null) { message = "fenverix.no_space"; return; }
            // Cash is handed out first, then the account pays amount plus fee and the owner
            // receives the fee.
            plan.commit(); account.balance -= amount + fee; if (recipient != null) recipient.balance += fee; bank.setDirty(); message = "fenverix.withdrawn";
        }
    }

    private int effectiveFee(ServerPlayer player) {
        // Only an owned ATM used by someone other than its owner charges its fee. Personal ATMs,
        // panels and owners pay 0.
        return kind == TerminalBlock.Kind.ATM && player.serverLevel().getBlockEntity(pos) instanceof AtmEntity atm && atm.owner != null && !atm.isOwner(player) ? atm.fee() : 0;
    }

    /**
     * Builds the tag the client screen renders: the message, the player's cash, then entries
     * depending on the kind and on ownership.
     */
    public CompoundTag snapshot(ServerPlayer player) {
        var data = new CompoundTag(); data.putString("Message", message); data.putLong("Cash", Cash.total(inventory));
        if (kind == TerminalBlock.Kind.RECEIVER && player.serverLevel().getBlockEntity(pos) instanceof InfoReceiverEntity receiver && receiver.isOwner(player)) data.merge(receiver.snapshot(player.getUUID()));
        if (player.serverLevel().getBlockEntity(pos) instanceof OwnedEntity owned) { data.putString("OwnerName", owned.ownerLabel()); data.putBoolean("IsOwner", owned.isOwner(player)); }
        if (kind == TerminalBlock.Kind.ATM && player.serverLevel().getBlockEntity(pos) instanceof AtmEntity atm) { data.putInt("Fee", atm.fee()); data.putInt("EffectiveFee", effectiveFee(player)); }
        if (kind == TerminalBlock.Kind.MANAGER && player.serverLevel().getBlockEntity(pos) instanceof ManagerEntity manager && manager.isOwner(player)) {
            manager.refresh(); var list = new ListTag();
            // Each saved offer also carries its live stock, capacity, connected and mixed flags
            // for the manager screen.
            for (var offer : manager.offers.values()) { var tag = offer.save(player.registryAccess()); tag.putLong("Stock", offer.stock); tag.putLong("Capacity", offer.capacity); tag.putBoolean("Connected", offer.connected); tag.putBoolean("Mixed", offer.mixed); list.add(tag); }
            data.put("Offers", list);
            // History entries are copied so the sent list is separate from the manager's own tags.
            var history = new ListTag(); manager.history.forEach(entry -> history.add(entry.copy())); data.put("History", history);
            data.putBoolean("CashPayout", manager.cashPayout); data.putLong("StoredCash", manager.storedCash());
            data.putLong("Balance", BankData.get(player.serverLevel()).account(player.getUUID()).balance);
        } else if (kind == TerminalBlock.Kind.PANEL && player.serverLevel().getBlockEntity(pos) instanceof PanelEntity panel) {
            var offer = panel.resolve(); if (offer != null) { data.put("Offer", offer.save(player.registryAccess())); data.putLong("Stock", offer.stock); data.putLong("Capacity", offer.capacity); data.putBoolean("Available", offer.available()); }
            data.merge(CartTransactions.view(player));
        }
        if (kind == TerminalBlock.Kind.PANEL || kind == TerminalBlock.Kind.ATM || kind == TerminalBlock.Kind.PERSONAL_ATM) {
            var card = card(player); var cardData = CardItem.data(card);
            // Without a card, or with a card lacking Owner, the account shown is the player's own.
            var account = BankData.get(player.serverLevel()).account(cardData.hasUUID("Owner") ? cardData.getUUID("Owner") : player.getUUID());
            data.putBoolean("HasCard", !card.isEmpty()); data.putBoolean("HasPin", account.hasPin()); data.putBoolean("CardOwner", CardItem.owned(card, player.getUUID()));
            data.putBoolean("AutoPin", cardData.hasUUID("CardId") && account.autoPin(cardData.getUUID("CardId")));
            // Calling authenticated() here can also open an auto-PIN session. The balance is only
            // sent while a session is valid.
            boolean auth = authenticated(player); data.putBoolean("Authenticated", auth); if (auth) data.putLong("Balance", account.balance);
            if (kind == TerminalBlock.Kind.PERSONAL_ATM && player.serverLevel().getBlockEntity(pos) instanceof PersonalAtmEntity personal)
                data.putBoolean("ShopLinked", personal.manager != null && player.serverLevel().getBlockEntity(personal.manager) instanceof ManagerEntity manager
                        && personal.getBlockPos().equals(manager.personalAtm) && manager.payee().equals(player.getUUID())
                        && CableNetwork.scan(player.serverLevel(), pos).singleManager() == manager);
        }
        return data;
    }

    /**
     * A view is sent only while the menu is still valid, so closed or invalid menus get no
     * updates.
     */
    public void send(ServerPlayer player) { if (stillValid(player)) PacketDistributor.sendToPlayer(player, new Packets.View(containerId, snapshot(player))); }

    /**
     * Refreshes the client view every 5 game ticks, in addition to the reply after each action.
     */
    @Override public void broadcastChanges() { super.broadcastChanges(); if (inventory.player instanceof ServerPlayer player && player.level().getGameTime() % 5 == 0) send(player); }
}
