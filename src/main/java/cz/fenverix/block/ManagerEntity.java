/*
 * Keeps a shop manager's state: its offers keyed by storage position, a capped purchase history,
 * an optional 27-slot cash box and a linked Personal ATM. Every 5 game ticks, refresh scans the
 * cable network, re-keys offers to canonical storage positions and recounts each storage's stock.
 * It then calls publish, which copies each offer to the panel that still points back at this
 * manager. Panels read offers through the shared offers map, and payee decides who receives
 * payment. Offers are capped at 64 and history at 32, both while running and when loaded from NBT.
 */
package cz.fenverix.block;

import cz.fenverix.FenveRix;
import cz.fenverix.economy.CashBox;
import cz.fenverix.shop.CableNetwork;
import cz.fenverix.shop.Offer;
import cz.fenverix.shop.StorageCapacity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

/** State of the Manager: owner, linked Personal ATM, cached offers and the purchase history. */
public class ManagerEntity extends OwnedEntity {
    /** Linked Personal ATM; when valid, its owner is the payee. */
    public BlockPos personalAtm;
    /** Whether payouts are kept as physical cash in {@link #cashBox}. */
    public boolean cashPayout;
    /** Cash storage for {@link #cashPayout}; persisted. */
    public final NonNullList<ItemStack> cashBox = NonNullList.withSize(27, ItemStack.EMPTY);

    /**
     * Value of all cash across the 27 slots, as computed by CashBox.total.
     */
    public long storedCash() {
        return CashBox.total(cashBox);
    }

    /** Replaces the cash box contents with copies of the given stacks. */
    public void storeCash(List<ItemStack> stacks) {
        // The list must hold at least 27 entries, one per slot, or get throws; entries past 27 are
        // ignored. Each stack is copied, so later changes to the caller's stacks do not reach the
        // box.
        for (int index = 0; index < cashBox.size(); index++) {
            cashBox.set(index, stacks.get(index).copy());
        }
        setChanged();
    }

    public void clearCash() {
        // Sets every slot back to empty; the list keeps its 27 fixed slots.
        cashBox.clear();
        setChanged();
    }

    /** Storage pos -> offer. */
    public final Map<BlockPos, Offer> offers = new LinkedHashMap<>();
    /** Newest first. */
    public final Deque<CompoundTag> history = new ArrayDeque<>();

    public ManagerEntity(BlockPos pos, BlockState state) {
        super(FenveRix.MANAGER_ENTITY.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, ManagerEntity be) {
        // Refreshes only on game ticks divisible by 5, so once every 5 ticks.
        if (level.getGameTime() % 5 == 0) be.refresh();
    }

    /** Scan the cable network and refresh every bound offer from its live storage. */
    public void refresh() {
        if (!(level instanceof ServerLevel server)) return;
        CableNetwork net = CableNetwork.scan(server, worldPosition);
        // Iterates a copy because entries are removed from and put into the map inside the loop.
        // An offer whose storage now has a different canonical position moves to that key when the
        // key is free. If an offer already holds the key, the existing one stays, unless the old
        // offer has a panel and the existing one has none. The losing offer is dropped.
        for (Offer old : new ArrayList<>(offers.values())) {
            var canonical = CableNetwork.canonical(server, old.storage);
            if (canonical.equals(old.storage)) continue;
            offers.remove(old.storage);
            Offer current = offers.get(canonical);
            if (current == null || (current.panel == null && old.panel != null)) {
                old.storage = canonical;
                offers.put(canonical, old);
            }
        }
        // Live status is cleared first, so storages missing from the scan read as disconnected
        // with zero stock. When this is not the network's manager, every offer reads that way.
        for (Offer o : offers.values()) {
            o.connected = false;
            o.stock = 0;
            o.mixed = false;
        }
        // With no single manager, or with a different one, the zeroed offers are still published
        // so their panels go offline. The method then returns without marking the entity changed.
        if (net.singleManager() != this) {
            publish();
            return;
        }
        for (BlockPos storagePos : net.storages()) {
            // Once 64 offers exist, new storages are skipped; storages already mapped are still
            // refreshed.
            if (!offers.containsKey(storagePos) && offers.size() >= 64) continue;
            Offer offer = offers.computeIfAbsent(storagePos, Offer::new);
            IItemHandler h = CableNetwork.inventory(server, storagePos);
            // With no item handler, the offer stays disconnected with zero stock.
            if (h == null) continue;
            offer.connected = true;
            ItemStack first = ItemStack.EMPTY;
            long total = 0;
            // The first non-empty stack, taken as one item, becomes the offered item. Any later
            // stack of another item or component set marks the offer mixed, but its count still
            // adds to total. Example: 40 stone then 10 dirt give item stone, stock 50, mixed true.
            for (int i = 0; i < h.getSlots(); i++) {
                ItemStack s = h.getStackInSlot(i);
                if (s.isEmpty()) continue;
                if (first.isEmpty()) first = s.copyWithCount(1);
                else if (!ItemStack.isSameItemSameComponents(first, s)) offer.mixed = true;
                total += s.getCount();
            }
            // An empty storage keeps the last known item. Bundle is cut to the item's stack limit,
            // e.g. a bundle of 64 on an item that stacks to 16 becomes 16.
            if (!first.isEmpty()) {
                offer.item = first;
                offer.stock = total;
                offer.bundle = Math.min(offer.bundle, first.getMaxStackSize());
            }
            // Capacity is measured for the current item, which is the remembered one when the
            // storage is empty.
            offer.capacity = StorageCapacity.count(h, offer.item);
        }
        setChanged();
        publish();
    }

    /** Push the resolved offer to its panel, but only where the panel still points here. */
    public void publish() {
        // Skips panels that are unloaded, no longer panels, or bound to another manager, so a
        // stale offer.panel never writes to another manager's panel. The panel's storage is set to
        // the offer's canonical key before apply.
        if (!(level instanceof ServerLevel server)) return;
        for (Offer offer : offers.values()) {
            if (offer.panel == null || !server.hasChunkAt(offer.panel)) continue;
            if (!(server.getBlockEntity(offer.panel) instanceof PanelEntity panel)) continue;
            if (!worldPosition.equals(panel.manager)) continue;
            panel.storage = offer.storage;
            panel.apply(offer);
        }
    }

    /** Who gets paid: the Personal ATM owner when a valid one is linked, otherwise the shop owner. */
    public UUID payee() {
        // The ATM owner is returned only when every check passes: the ATM chunk is loaded, the
        // block is a Personal ATM owned by this manager's owner, and it names this manager. A scan
        // from the ATM must also find this manager as the only one. Any failed check falls back to
        // owner, which can be null.
        if (personalAtm != null
                && level instanceof ServerLevel server
                && server.hasChunkAt(personalAtm)
                && server.getBlockEntity(personalAtm) instanceof PersonalAtmEntity atm
                && owner != null && owner.equals(atm.owner)
                && worldPosition.equals(atm.manager)
                && CableNetwork.scan(server, personalAtm).singleManager() == this) return atm.owner;
        return owner;
    }

    /**
     * Records buyer id and name, the item's display name, count, the offer's price and the game
     * time at the front of the history. Entries beyond 32 are dropped from the back, so only the
     * newest remain.
     */
    public void log(Player buyer, Offer offer, int count) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Buyer", buyer.getUUID());
        tag.putString("Name", buyer.getGameProfile().getName());
        tag.putString("Item", offer.item.getHoverName().getString());
        tag.putInt("Count", count);
        tag.putLong("Price", offer.price);
        tag.putLong("Time", level.getGameTime());
        history.addFirst(tag);
        while (history.size() > 32) history.removeLast();
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        // Offers are saved in map order. History tags are copied, newest first, so the saved list
        // shares no tags with the live deque.
        super.saveAdditional(tag, reg);
        if (personalAtm != null) tag.putLong("PersonalATM", personalAtm.asLong());
        tag.putBoolean("CashPayout", cashPayout);
        ContainerHelper.saveAllItems(tag, cashBox, reg);
        ListTag list = new ListTag();
        offers.values().forEach(offer -> list.add(offer.save(reg)));
        tag.put("Offers", list);
        ListTag hist = new ListTag();
        history.forEach(t -> hist.add(t.copy()));
        tag.put("History", hist);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // Maps are cleared first so a reload replaces rather than merges state. A missing
        // PersonalATM key loads as null.
        offers.clear();
        history.clear();
        cashPayout = tag.getBoolean("CashPayout");
        cashBox.clear();
        ContainerHelper.loadAllItems(tag, cashBox, reg);
        personalAtm = tag.contains("PersonalATM") ? BlockPos.of(tag.getLong("PersonalATM")) : null;
        ListTag list = tag.getList("Offers", Tag.TAG_COMPOUND);
        // Only the first 64 offers and 32 history entries are read, matching the runtime caps. Two
        // saved offers with the same storage leave only the later one.
        for (int i = 0; i < Math.min(list.size(), 64); i++) {
            Offer offer = Offer.load(list.getCompound(i), reg);
            offers.put(offer.storage, offer);
        }
        ListTag hist = tag.getList("History", Tag.TAG_COMPOUND);
        for (int i = 0; i < Math.min(hist.size(), 32); i++) history.add(hist.getCompound(i));
    }
}
