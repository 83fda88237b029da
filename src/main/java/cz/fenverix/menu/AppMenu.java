/*
 * Serves one screen that runs three apps: a mobile bank for a phone, a market for a trader entity
 * and a receipt viewer. The server builds a CompoundTag snapshot for the current mode and pushes
 * it through MenuUpdates on open, after each action and every ten game ticks while valid. The
 * client sends named actions with a data tag to action. Transfers take two steps: prepare checks
 * the request and stores it under a random nonce, and transfer runs it only if the client echoes
 * that nonce within thirty seconds.
 */
package cz.fenverix.menu;

import com.mojang.authlib.GameProfile;

import cz.fenverix.FenveRix;
import cz.fenverix.ServerConfig;
import cz.fenverix.compat.ClaimTaxCompat;
import cz.fenverix.economy.ActivityData;
import cz.fenverix.economy.Amounts;
import cz.fenverix.economy.BankData;
import cz.fenverix.economy.EconomyTrader;
import cz.fenverix.economy.Market;
import cz.fenverix.economy.TaxData;
import cz.fenverix.economy.WalletCash;
import cz.fenverix.item.CardItem;
import cz.fenverix.item.MobileItem;
import cz.fenverix.item.ReceiptItem;
import cz.fenverix.net.MenuUpdates;
import cz.fenverix.sound.ModSounds;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public class AppMenu extends AbstractContainerMenu {
    public static final int MOBILE = 0, TRADER = 1, RECEIPT = 2;
    /**
     * mode selects the app; reference is an inventory slot for MOBILE and RECEIPT but an entity id
     * for TRADER.
     */
    public final int mode, reference;
    public CompoundTag view = new CompoundTag();
    private final Inventory inventory;
    /**
     * held is captured once at construction, and stillValid compares the slot's stack to it by
     * identity, so swapping or moving the item closes the menu.
     */
    private final ItemStack held;
    private final MenuUpdates updates = new MenuUpdates();
    /**
     * Market state: selectedProduct indexes Market.PRODUCTS, and the two counts are the buy and
     * sell quantities, which market_counts keeps between 1 and 64.
     */
    public int selectedProduct, buyCount = 64, sellCount = 64;
    /**
     * last starts at -100 so the first action is never throttled; expires is the game tick after
     * which a pending transfer lapses.
     */
    private long last = -100, expires;
    /**
     * pending is the nonce of the prepared transfer, and payee, pendingAmount and pendingName hold
     * what that transfer will do.
     */
    private UUID pending, payee; private long pendingAmount; private String message = "", pendingName = "";

    public AppMenu(int id, Inventory inv, RegistryFriendlyByteBuf data) {
        // Reads mode and then reference, the same order in which open writes them.
        this(id, inv, data.readVarInt(), data.readVarInt());
    }

    public AppMenu(int id, Inventory inv, int mode, int reference) {
        super(FenveRix.APP_MENU.get(), id); this.mode = mode; this.reference = reference; inventory = inv;
        // A trader menu holds no item; an out-of-range slot leaves held empty, and stillValid then
        // fails.
        held = mode != TRADER && reference >= 0 && reference < inv.getContainerSize() ? inv.getItem(reference) : ItemStack.EMPTY;
    }

    public static void open(ServerPlayer player, int mode, int reference, Component name) {
        player.openMenu(new SimpleMenuProvider((id, inv, ignored) -> new AppMenu(id, inv, mode, reference), name),
                buffer -> { buffer.writeVarInt(mode); buffer.writeVarInt(reference); });
        // An initial snapshot is sent right away, so the screen has data before the first periodic
        // refresh.
        if (player.containerMenu instanceof AppMenu menu) menu.send(player);
    }

    @Override public boolean stillValid(Player player) {
        // The client always reports valid, and the server decides when the menu closes.
        if (player.level().isClientSide) return true;
        // The trader must be alive, within 8 blocks (squared distance 64) and trading with this
        // player.
        if (mode == TRADER) return player.level().getEntity(reference) instanceof EconomyTrader trader
                && trader.isAlive() && trader.distanceToSqr(player) <= 64 && trader.getTradingPlayer() == player;
        return reference >= 0 && reference < inventory.getContainerSize() && inventory.getItem(reference) == held
                && ((mode == MOBILE && held.getItem() instanceof MobileItem) || (mode == RECEIPT && held.getItem() instanceof ReceiptItem));
    }

    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    public void action(ServerPlayer player, String action, CompoundTag data) {
        // Time comes from the overworld, so throttling and expiry use one clock in every
        // dimension.
        if (!stillValid(player)) return; long now = player.getServer().overworld().getGameTime();
        // Actions within 4 ticks of the last accepted one are dropped with no reply: with last at
        // 1000, now 1002 is ignored and now 1004 runs. The default message makes unknown actions
        // report invalid_action.
        if (now >= last && now - last < 4) return; last = now; message = "fenverix.invalid_action";
        if (mode == MOBILE) {
            BankData bank = BankData.get(player.serverLevel());
            if (action.equals("prepare")) {
                pending = null;
                long amount = Amounts.parse(data.getString("Amount")); String target = data.getString("Account");
                // Account text longer than 32 characters is not looked up, and an unknown number
                // leaves payee null.
                payee = target.length() <= 32 ? bank.findNumber(target) : null;
                // The checks run in order: a valid payee who is not the sender and a positive
                // amount, then enough funds, then room in the payee's balance. The first failure
                // sets the message, and no pending transfer is kept.
                if (payee == null || payee.equals(player.getUUID()) || amount <= 0)
                    message = "fenverix.invalid_transfer";
                else if (bank.account(player.getUUID()).balance < amount)
                    message = "fenverix.insufficient_balance";
                else if (!Amounts.canAdd(bank.account(payee).balance, amount))
                    message = "fenverix.balance_limit";
                else {
                    pending = UUID.randomUUID(); pendingAmount = amount;
                    pendingName = data.getString("Name").strip();
                    if (pendingName.length() > 32) pendingName = pendingName.substring(0, 32);
                    // 30 * 20 is 600 ticks; a transfer prepared at tick 1000 is accepted up to
                    // tick 1600.
                    expires = now + 30 * 20; message = "";
                }
            }
            if (action.equals("cancel")) { pending = null; message = ""; }
            if (action.equals("transfer")) {
                // The nonce is cleared before it is checked, so each prepared transfer can be
                // tried once, even when the echoed nonce is wrong.
                UUID nonce = pending; pending = null;
                message = nonce != null && data.hasUUID("Nonce") && nonce.equals(data.getUUID("Nonce")) && now <= expires
                        ? bank.transfer(player.getUUID(), payee, pendingAmount, pendingName)
                        : "fenverix.transfer_expired";
                // Only a sent transfer saves the recipient, and a blank custom name falls back to
                // the payee's cached profile name or an empty string.
                if (message.equals("fenverix.transfer_sent") && data.getBoolean("SaveRecipient")) {
                    var profileName = player.getServer().getProfileCache().get(payee)
                            .map(GameProfile::getName).orElse("");
                    bank.saveContact(player.getUUID(), payee, pendingName.isBlank() ? profileName : pendingName);
                }
            }
            if (action.equals("contact_save")) {
                UUID id = bank.findNumber(data.getString("Account"));
                var profileName = id == null ? "" : player.getServer().getProfileCache().get(id)
                        .map(GameProfile::getName).orElse("");
                // The key returned by saveContact becomes the message; an unknown number reaches
                // it as a null id.
                message = bank.saveContact(player.getUUID(), id, data.getString("Name").isBlank() ? profileName : data.getString("Name"));
            }
            if (action.equals("contact_remove") && data.hasUUID("Player")) {
                // setDirty marks the bank data for saving after the contact map is edited
                // directly.
                bank.account(player.getUUID()).contacts.remove(data.getUUID("Player")); bank.setDirty();
                message = "fenverix.contact_removed";
            }
            if (action.equals("profession")) message = ActivityData.get(player.serverLevel()).choose(player.getUUID(), data.getString("Role"), now);
        } else if (mode == TRADER) {
            if (action.equals("market_select") && data.getInt("Product") >= 0 && data.getInt("Product") < Market.PRODUCTS.size()) {
                // Selecting a product resets both counts to that product's default count.
                selectedProduct = data.getInt("Product"); buyCount = sellCount = Market.PRODUCTS.get(selectedProduct).count(); message = "";
            }
            if (action.equals("market_counts")) {
                int buy = data.getInt("BuyCount"), sell = data.getInt("SellCount");
                if (buy >= 1 && buy <= 64 && sell >= 1 && sell <= 64) { buyCount = buy; sellCount = sell; message = ""; }
            }
            if (action.equals("market") && player.level().getEntity(reference) instanceof EconomyTrader trader) {
                boolean buy = data.getBoolean("Buy");
                // The trade runs only when the client's product and count match the server's
                // current selection, so a screen showing stale values cannot trade; the client's
                // price is passed on to Market.trade.
                if (data.getInt("Product") == selectedProduct && data.getInt("Count") == (buy ? buyCount : sellCount))
                    message = Market.trade(player, trader, selectedProduct, buy, buy ? buyCount : sellCount, data.getLong("Price"));
            }
        }
        // Every accepted action plays a result sound and sends a fresh snapshot, whether it
        // succeeded or failed.
        ModSounds.actor(player, ModSounds.result(action, message, false)); send(player);
    }

    public CompoundTag snapshot(ServerPlayer player) {
        CompoundTag tag = new CompoundTag(); tag.putString("Message", message);
        // Receipt mode sends the held receipt's data merged with the message and nothing else.
        if (mode == RECEIPT) { tag.merge(CardItem.data(held)); return tag; }
        if (mode == TRADER) return traderSnapshot(player, tag);
        BankData data = BankData.get(player.serverLevel()); BankData.Account account = data.account(player.getUUID());
        tag.putLong("Balance", account.balance); tag.putString("Account", account.number());
        tag.putString("Name", player.getGameProfile().getName());
        if (mode == MOBILE) {
            ListTag contacts = new ListTag();
            // Each contact row carries the contact's current account number, looked up fresh.
            account.contacts.forEach((id, name) -> { CompoundTag row = new CompoundTag(); row.putUUID("Player", id); row.putString("Name", name); row.putString("Account", data.account(id).number()); contacts.add(row); });
            tag.put("Contacts", contacts);
            ListTag history = new ListTag();
            // History is sent as copies of the first 80 entries.
            account.history.stream().limit(80).forEach(row -> history.add(row.copy()));
            tag.put("History", history);
            ActivityData activity = ActivityData.get(player.serverLevel());
            tag.putString("Role", activity.job(player.getUUID()).role); tag.putLong("Earned", activity.earned(player.getUUID(), player.getServer().overworld().getGameTime()));
            tag.putInt("DailyCap", ServerConfig.JOB_DAILY_CAP.get()); tag.putBoolean("JobsEnabled", ServerConfig.JOBS.get());
            ActivityData.Job jobData = activity.job(player.getUUID());
            int xp = jobData.xp.getOrDefault(jobData.role, 0), level = ActivityData.jobLevel(xp);
            // The bonus is 2 per level above 1, so level 3 gives a bonus of 4.
            tag.putInt("JobXP", xp); tag.putInt("JobLevel", level); tag.putInt("JobBonus", (level - 1) * 2);
            // With FTB Chunks loaded, the tax view comes from ClaimTaxCompat instead of TaxData.
            tag.put("Tax", ModList.get().isLoaded("ftbchunks") ? ClaimTaxCompat.snapshot(player)
                    : TaxData.get(player.serverLevel()).snapshot(player.getUUID(), System.currentTimeMillis()));
            // An expired pending transfer is also dropped here, so the screen stops offering it
            // once the deadline passes.
            if (pending != null && player.getServer().overworld().getGameTime() > expires) pending = null;
            if (pending != null) {
                tag.putUUID("Nonce", pending); tag.putString("RecipientAccount", data.account(payee).number());
                tag.putString("RecipientName", pendingName.isBlank() ? player.getServer().getProfileCache()==null ? "" :
                        player.getServer().getProfileCache().get(payee).map(GameProfile::getName).orElse("") : pendingName);
                tag.putLong("TransferAmount", pendingAmount);
            }
        } else {
            // Any mode other than the three constants gets a plain list of prices and supply, with
            // no player data.
            ListTag products = new ListTag(); ActivityData activity = ActivityData.get(player.serverLevel());
            for (int i = 0; i < Market.PRODUCTS.size(); i++) {
                Market.Product product = Market.PRODUCTS.get(i); CompoundTag row = new CompoundTag();
                row.put("Item", new ItemStack(product.item(), product.count()).save(player.registryAccess()));
                row.putLong("Buy", Market.price(activity, i, true)); row.putLong("Sell", Market.price(activity, i, false));
                row.putInt("Supply", activity.supply(product.key())); products.add(row);
            }
            tag.put("Prices", products);
        }
        return tag;
    }

    private CompoundTag traderSnapshot(ServerPlayer player, CompoundTag tag) {
        ActivityData data = ActivityData.get(player.serverLevel());
        // The discount is 2 per trader level above 1, the same rule as the job bonus.
        int xp = data.trader(player.getUUID()).xp, level = ActivityData.traderLevel(xp);
        tag.putLong("Wallet", WalletCash.total(player.getInventory())); tag.putBoolean("HasWallet", WalletCash.present(player.getInventory()));
        tag.putInt("TraderXP", xp); tag.putInt("TraderLevel", level); tag.putInt("Discount", (level-1)*2);
        tag.putInt("Selected", selectedProduct);
        tag.putInt("BuyCount", buyCount); tag.putInt("SellCount", sellCount);
        // If the trader entity is gone, stock, remaining buys and budget read as zero.
        ListTag products = new ListTag(); EconomyTrader trader = player.level().getEntity(reference) instanceof EconomyTrader t ? t : null;
        for (int i = 0; i < Market.PRODUCTS.size(); i++) {
            Market.Product product = Market.PRODUCTS.get(i); CompoundTag row = new CompoundTag();
            row.put("Item", new ItemStack(product.item(), product.count()).save(player.registryAccess()));
            // The selected product is quoted at the chosen counts, and every other product at its
            // default count.
            row.putLong("Buy", Market.quote(data, i, true, i == selectedProduct ? buyCount : product.count(), level));
            row.putLong("Sell", Market.quote(data, i, false, i == selectedProduct ? sellCount : product.count(), level));
            row.putInt("Stock", trader == null ? 0 : trader.stock(product));
            row.putInt("BuyRemaining", trader == null ? 0 : trader.buyRemaining(product));
            row.putInt("PlayerBuyRemaining", data.traderRemaining(player.getUUID(), product.key(), true, player.getServer().overworld().getGameTime()));
            row.putInt("PlayerSellRemaining", data.traderRemaining(player.getUUID(), product.key(), false, player.getServer().overworld().getGameTime()));
            products.add(row);
        }
        tag.put("Prices", products);
        tag.putInt("Budget", trader == null ? 0 : trader.budget());
        return tag;
    }

    /**
     * Snapshots go only to a player for whom the menu is still valid.
     */
    public void send(ServerPlayer player) { if (stillValid(player)) updates.send(player, containerId, snapshot(player)); }

    @Override public void broadcastChanges() {
        super.broadcastChanges();
        // Game time modulo 10 refreshes the screen every ten ticks, so balances and prices stay
        // current without any action.
        if (inventory.player instanceof ServerPlayer player && player.level().getGameTime() % 10 == 0) send(player);
    }

    @Override public void removed(Player player) {
        // Closing discards any pending transfer and releases the trader if this player was its
        // trading partner.
        super.removed(player); pending = null;
        if (mode == TRADER && player.level().getEntity(reference) instanceof EconomyTrader trader && trader.getTradingPlayer() == player) trader.setTradingPlayer(null);
    }
}
