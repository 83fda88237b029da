/*
 * Lets a player keep a per-player cart of shop offers, shows it with live availability, and checks
 * the whole cart out at once. Each stored entry is matched against the live shop by source, which
 * loads the manager, panel, offer and storage handler for it. transact does every check first,
 * including a simulated extraction from each storage. Only after all of them pass does it remove
 * goods, falling back to saved slot copies if any removal fails. After that it moves money,
 * delivers goods to the inventory or a post box, and clears the cart.
 */
package cz.fenverix.post;

import cz.fenverix.block.ManagerEntity;
import cz.fenverix.block.PanelEntity;
import cz.fenverix.economy.Amounts;
import cz.fenverix.economy.BankData;
import cz.fenverix.economy.Cash;
import cz.fenverix.economy.CashBox;
import cz.fenverix.item.PackageBoxItem;
import cz.fenverix.shop.CableNetwork;
import cz.fenverix.shop.Offer;
import cz.fenverix.shop.ShopLocks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public final class CartTransactions {
    /**
     * The live shop objects behind one cart entry; the inventory is the offer's storage handler.
     */
    private record Source(ServerLevel level, ManagerEntity manager, Offer offer, IItemHandlerModifiable inventory) {}

    // Validates that a cart entry still points at the same physical shop offer;
    // stale coordinates or mutated offers are rejected before money is touched.
    private static Source source(ServerPlayer p, CartData.Entry e, boolean refresh) {
        // A malformed stored dimension string gives null here, so a bad entry reads as unavailable
        // instead of throwing.
        ResourceLocation id = ResourceLocation.tryParse(e.dimension);
        if (id == null) return null;
        ServerLevel l = p.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
        // Each position must be in a loaded chunk before any block entity is read, so entries in
        // unloaded areas count as unavailable.
        if (l == null || !l.hasChunkAt(e.manager) || !l.hasChunkAt(e.storage) || !l.hasChunkAt(e.panel)) return null;
        // The manager must still have the owner recorded when the entry was added, and the panel
        // must still point at that manager. Otherwise payment could go to a different shop rebuilt
        // at the same coordinates.
        if (!(l.getBlockEntity(e.manager) instanceof ManagerEntity m) || !e.owner.equals(m.owner)
                || !(l.getBlockEntity(e.panel) instanceof PanelEntity panel) || !e.manager.equals(panel.manager)) return null;
        // With refresh the panel resolves the offer again, as checkout does. Without it the
        // manager's offer map is read, keyed by the canonical storage position, as view does.
        Offer offer = refresh ? panel.resolve() : m.offers.get(CableNetwork.canonical(l, e.storage));
        // Every quoted field must match exactly. An entry saved at price 10 with bundle 4 is
        // rejected once the offer reads price 12 or bundle 8.
        if (offer == null || !CableNetwork.canonical(l, e.storage).equals(offer.storage) || !e.panel.equals(offer.panel) || !offer.available()
                || offer.price != e.price || offer.bundle != e.bundle
                || !ItemStack.isSameItemSameComponents(offer.item, e.item)) return null;
        // Only modifiable handlers are accepted, because restore writes slots back with
        // setStackInSlot.
        return CableNetwork.inventory(l, offer.storage) instanceof IItemHandlerModifiable w ? new Source(l, m, offer, w) : null;
    }

    // Returns a translation key describing the outcome.
    public static String add(ServerPlayer p, PanelEntity panel) {
        Offer offer = panel.resolve();
        // Offers whose manager has no owner are refused, since every cart entry records an owner
        // that source compares later.
        if (offer == null || !offer.available() || !(p.serverLevel().getBlockEntity(panel.manager) instanceof ManagerEntity m) || m.owner == null)
            return "fenverix.unavailable";
        CartData data = CartData.get(p.serverLevel());
        List<CartData.Entry> rows = data.rows(p.getUUID());
        // An existing row is keyed by dimension, manager position and storage position; the panel
        // is not part of the key.
        for (CartData.Entry e : rows) {
            if (e.dimension.equals(p.serverLevel().dimension().location().toString()) && e.manager.equals(m.getBlockPos()) && e.storage.equals(offer.storage)) {
                // If the shop changed since the row was added, the quantity is not raised, so one
                // row never mixes two prices.
                if (e.price != offer.price || e.bundle != offer.bundle
                        || !ItemStack.isSameItemSameComponents(e.item, offer.item) || !e.owner.equals(m.owner)) return "fenverix.cart_changed";
                // The check runs before the increment, so a row tops out at quantity 64; with
                // bundle 4 that is 256 items.
                if (e.quantity >= 64) return "fenverix.cart_limit";
                e.quantity++;
                data.setDirty();
                return "fenverix.cart_added";
            }
        }
        // LIMIT only blocks new rows; existing rows can still be raised when the cart is full.
        if (rows.size() >= CartData.LIMIT) return "fenverix.cart_limit";
        CartData.Entry e = new CartData.Entry();
        e.dimension = p.serverLevel().dimension().location().toString();
        e.manager = m.getBlockPos();
        e.storage = offer.storage;
        e.panel = panel.getBlockPos();
        e.owner = m.owner;
        // The stored stack is a one-item template; the delivered count is bundle times quantity.
        e.item = offer.item.copyWithCount(1);
        e.price = offer.price;
        e.bundle = offer.bundle;
        e.quantity = 1;
        rows.add(e);
        data.setDirty();
        return "fenverix.cart_added";
    }

    /**
     * Builds a read-only client view: each row gets a Ready flag, plus a saturated total and post
     * box details. Nothing is changed.
     */
    public static CompoundTag view(ServerPlayer p) {
        CompoundTag t = new CompoundTag();
        ListTag list = new ListTag();
        long total = 0;
        boolean valid = true;
        for (CartData.Entry e : CartData.get(p.serverLevel()).rows(p.getUUID())) {
            CompoundTag row = e.save(p.registryAccess());
            Source s = source(p, e, false);
            // The cast makes bundle times quantity a long, so the product cannot overflow int
            // before it is compared with stock.
            boolean ready = s != null && s.offer.stock >= (long) e.bundle * e.quantity;
            row.putBoolean("Ready", ready);
            valid &= ready;
            list.add(row);
            // The guard divides before it multiplies. Price 10 at quantity 3 gives 30, but a price
            // of zero or less, or one above MAX / quantity, counts as MAX.
            long price = e.price > 0 && e.price <= Amounts.MAX / e.quantity ? e.price * e.quantity : Amounts.MAX;
            // When the sum would overflow, the total is pinned at MAX and the cart is marked not
            // ready.
            if (!Amounts.canAdd(total, price)) { valid = false; total = Amounts.MAX; } else total += price;
        }
        t.put("Cart", list);
        t.putLong("CartTotal", total);
        // An empty cart is never reported ready, even though valid starts true.
        t.putBoolean("CartReady", valid && !list.isEmpty());
        PostData.Box box = PostData.get(p.serverLevel()).byCard(p);
        t.putBoolean("PostLinked", box != null);
        // The linked box's free slot count lets the client compare it with what mailing would
        // need.
        if (box != null) { t.putString("PostDimension", box.dimension); t.putLong("PostPos", box.pos.asLong()); t.putInt("PostFree", box.free()); }
        return t;
    }

    public static String checkout(ServerPlayer p, boolean card, UUID payer, boolean mail) {
        // transact runs as one call through ShopLocks.trusted, and its string result is the
        // outcome key.
        return ShopLocks.trusted(() -> transact(p, card, payer, mail));
    }

    private record Extraction(Source source, List<ItemStack> before, int[] amounts) {}

    /**
     * Everything before the real extraction loop only reads state and returns a key on failure.
     * World, inventory and bank changes happen only after every storage has given up its goods.
     */
    private static String transact(ServerPlayer p, boolean card, UUID payer, boolean mail) {
        CartData data = CartData.get(p.serverLevel());
        List<CartData.Entry> rows = data.rows(p.getUUID());
        if (rows.isEmpty()) return "fenverix.cart_empty";
        ArrayList<Source> sources = new ArrayList<>();
        ArrayList<ItemStack> goods = new ArrayList<>();
        LinkedHashMap<ManagerEntity, Long> managerTotals = new LinkedHashMap<>();
        HashSet<String> used = new HashSet<>();
        long total = 0;
        for (CartData.Entry e : rows) {
            // Checkout resolves offers again through the panel, unlike view, so it prices against
            // the current offer.
            Source s = source(p, e, true);
            if (s == null) return "fenverix.cart_changed";
            String key = e.dimension + ":" + s.offer.storage.asLong();
            // Two rows on the same storage would each be checked against its full stock, so
            // duplicates are rejected to keep the stock check sound.
            if (!used.add(key)) return "fenverix.cart_changed";
            int amount = e.bundle * e.quantity;
            if (s.offer.stock < amount) return "fenverix.cart_stock";
            // The division guard rejects overflowing totals before e.price * e.quantity is
            // computed.
            if (e.price <= 0 || e.price > Amounts.MAX / e.quantity) return "fenverix.balance_limit";
            long price = e.price * e.quantity;
            if (!Amounts.canAdd(total, price)) return "fenverix.balance_limit";
            total += price;
            sources.add(s); goods.add(e.item.copyWithCount(amount));
            // Totals are merged per manager, so each shop is paid once even across several rows.
            managerTotals.merge(s.manager, price, Long::sum);
        }
        BankData bank = BankData.get(p.serverLevel());
        BankData.Account buyer = bank.account(payer);
        long cash = Cash.total(p.getInventory());
        // A card payment is checked against the payer's account, which may differ from the buying
        // player; cash is checked against the coins in the inventory.
        if (card ? buyer.balance < total : cash < total) return card ? "fenverix.insufficient_balance" : "fenverix.insufficient_cash";
        LinkedHashMap<ManagerEntity, List<ItemStack>> cashBoxes = new LinkedHashMap<>();
        LinkedHashMap<UUID, Long> accounts = new LinkedHashMap<>();
        for (Map.Entry<ManagerEntity, Long> entry : managerTotals.entrySet()) {
            ManagerEntity m = entry.getKey();
            long amount = entry.getValue();
            // A cash-payout manager receives coins in its cash box. CashBox.prepare builds the new
            // box contents for the stored amount plus this sale and returns null when that does
            // not fit the box's slots.
            if (m.cashPayout) {
                if (!Amounts.canAdd(m.storedCash(), amount)) return "fenverix.cash_box_full";
                NonNullList<ItemStack> next = CashBox.prepare(m.cashBox.size(), m.storedCash() + amount);
                if (next == null) return "fenverix.cash_box_full";
                cashBoxes.put(m, next);
            } else accounts.merge(m.payee(), amount, Long::sum);
        }
        for (var entry : accounts.entrySet()) {
            // If the card payer is also a payee, the debit lands first. With balance 100 and total
            // 30 it checks whether 30 can be added to 70.
            long from = card && entry.getKey().equals(payer) ? total : 0;
            if (!Amounts.canAdd(bank.account(entry.getKey()).balance - from, entry.getValue())) return "fenverix.balance_limit";
        }
        PostData.Box destination = null; List<ItemStack> parcels = List.of();
        if (mail) {
            destination = PostData.get(p.serverLevel()).byCard(p);
            if (destination == null) return "fenverix.post_need_card";
            // Packing can combine goods, and each resulting parcel needs one free post box slot.
            parcels = PackageBoxItem.pack(goods);
            if (destination.free() < parcels.size()) return "fenverix.post_full";
        }
        // Mailed goods are packed into parcels, so they need no room in the player's inventory.
        Cash.Plan plan = card ? (mail ? null : Cash.deliver(p.getInventory(), goods))
                : Cash.prepare(p.getInventory(), cash - total, mail ? List.of() : goods);
        // Card plus mail changes no inventory, so a null plan is expected there. Otherwise null
        // means the goods or the change do not fit.
        if (!(card && mail) && plan == null) return "fenverix.no_space";
        ArrayList<Extraction> extraction = new ArrayList<>();
        for (int j = 0; j < sources.size(); j++) {
            Source s = sources.get(j); int remaining = goods.get(j).getCount();
            // Every slot is copied before anything is taken, so restore can put slots back
            // exactly.
            List<ItemStack> before = new ArrayList<>(); int[] amounts = new int[s.inventory.getSlots()];
            for (int i = 0; i < amounts.length; i++) {
                ItemStack stack = s.inventory.getStackInSlot(i).copy(); before.add(stack);
                if (remaining <= 0 || !ItemStack.isSameItemSameComponents(stack, s.offer.item)) continue;
                // The extraction is only simulated here. If 12 items are needed from slots holding
                // 8 and 10, the plan becomes 8 and 4.
                ItemStack simulated = s.inventory.extractItem(i, remaining, true);
                if (!simulated.isEmpty() && ItemStack.isSameItemSameComponents(simulated, s.offer.item))
                    remaining -= amounts[i] = Math.min(remaining, simulated.getCount());
            }
            // The offer's stock figure may be more than the handler will actually give, so a
            // shortfall stops checkout before any real removal.
            if (remaining != 0) return "fenverix.cart_stock";
            extraction.add(new Extraction(s, before, amounts));
        }
        ArrayList<Extraction> changed = new ArrayList<>();
        for (Extraction ex : extraction) {
            // The source is recorded before it is extracted from, so a failure part-way through
            // also restores its slots already taken.
            changed.add(ex);
            // A RuntimeException from the handler rolls back every storage touched so far.
            try {
                for (int i = 0; i < ex.amounts.length; i++) if (ex.amounts[i] > 0) {
                    ItemStack got = ex.source.inventory.extractItem(i, ex.amounts[i], false);
                    // A short or different stack from the real extraction means the storage
                    // changed since the simulation, so everything is rolled back.
                    if (got.getCount() != ex.amounts[i] || !ItemStack.isSameItemSameComponents(got, ex.source.offer.item)) {
                        restore(changed); return "fenverix.unavailable";
                    }
                }
            } catch (RuntimeException ignored) { restore(changed); return "fenverix.unsupported_storage"; }
        }
        // The inventory plan prepared earlier is applied only now, after all goods are out of
        // storage.
        if (plan != null) plan.commit();
        if (card) buyer.balance -= total;
        accounts.forEach((id, amount) -> bank.account(id).balance += amount);
        cashBoxes.forEach(ManagerEntity::storeCash);
        bank.setDirty();
        // deliver throws when the box lacks room; free slots were checked against the parcel count
        // above.
        if (mail) PostData.get(p.serverLevel()).deliver(destination, parcels);
        for (int i = 0; i < sources.size(); i++) {
            Source s = sources.get(i); Offer receipt = new Offer(s.offer.storage);
            // rows, sources and goods share indices because the first loop appended once per row
            // in order. The receipt records the row's full price.
            receipt.item = s.offer.item.copy(); receipt.price = rows.get(i).price * rows.get(i).quantity;
            s.manager.log(p, receipt, goods.get(i).getCount()); s.manager.refresh();
        }
        // The cart is cleared only on success; every failure above leaves it intact.
        data.clear(p.getUUID());
        return mail ? "fenverix.post_sent" : "fenverix.purchased";
    }

    /**
     * Puts the saved copies back only into slots that had a planned extraction, leaving all other
     * slots as they are.
     */
    private static void restore(List<Extraction> changes) {
        for (Extraction ex : changes) for (int i = 0; i < ex.amounts.length; i++) if (ex.amounts[i] > 0)
            ex.source.inventory.setStackInSlot(i, ex.before.get(i));
    }
}
