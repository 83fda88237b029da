/*
 * Stores shopping carts for the whole server in the overworld's data storage, keyed by player
 * UUID, each an ordered list of Entry rows. Callers read and extend a cart through rows() and edit
 * a row by index or by row id through change. clear drops the whole cart. On load, carts without a
 * player id and entries without an owner are skipped. On save, empty carts are left out.
 */
package cz.fenverix.post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/** Per-player shopping carts, up to LIMIT entries each when loaded. */
public final class CartData extends SavedData {
    /**
     * Applied only when loading: each cart keeps at most its first 27 stored entries.
     */
    public static final int LIMIT = 27;

    /** One cart line: which panel sells what, at what price, from which owner. */
    public static final class Entry {
        /** Stable identifier, since indices shift whenever rows are removed. */
        public UUID rowId = UUID.randomUUID();

        public String dimension;
        public BlockPos manager;
        public BlockPos storage;
        public BlockPos panel;
        public UUID owner;
        public ItemStack item;
        public long price;
        /**
         * Items per bundle; load keeps it within 1..64.
         */
        public int bundle;
        /**
         * Bundles in this row; load keeps it within 1..64, and change never raises it above 64.
         */
        public int quantity;

        /**
         * Positions are packed with asLong, and positions, owner and item are dereferenced, so
         * they must be set before saving. An empty item omits "Item", and load turns the missing
         * compound back into an empty stack.
         */
        public CompoundTag save(HolderLookup.Provider p) {
            var t = new CompoundTag();
            t.putUUID("RowId", rowId);
            t.putString("Dimension", dimension);
            t.putLong("Manager", manager.asLong());
            t.putLong("Storage", storage.asLong());
            t.putLong("Panel", panel.asLong());
            t.putUUID("Owner", owner);
            if (!item.isEmpty()) t.put("Item", item.save(p));
            t.putLong("Price", price);
            t.putInt("Bundle", bundle);
            t.putInt("Quantity", quantity);
            return t;
        }

        public static Entry load(CompoundTag t, HolderLookup.Provider p) {
            // An entry without an owner is unusable; returning null makes the cart loader skip it.
            if (!t.hasUUID("Owner")) {
                return null;
            }
            var e = new Entry();
            // Without a stored id the entry keeps the random id from its field initializer.
            if (t.hasUUID("RowId")) {
                e.rowId = t.getUUID("RowId");
            }
            e.dimension = t.getString("Dimension");
            e.manager = BlockPos.of(t.getLong("Manager"));
            e.storage = BlockPos.of(t.getLong("Storage"));
            e.panel = BlockPos.of(t.getLong("Panel"));
            e.owner = t.getUUID("Owner");
            e.item = ItemStack.parseOptional(p, t.getCompound("Item"));
            e.price = t.getLong("Price");
            // Missing or bad counts are forced into range, e.g. 0 becomes 1 and 100 becomes 64.
            e.bundle = Math.clamp(t.getInt("Bundle"), 1, 64);
            e.quantity = Math.clamp(t.getInt("Quantity"), 1, 64);
            return e;
        }
    }

    private final Map<UUID, List<Entry>> carts = new HashMap<>();

    /**
     * The overworld's storage is used whatever level is passed in, so every dimension shares one
     * cart store. The data is created empty or read through load on first access.
     */
    public static CartData get(ServerLevel l) {
        return l.getServer()
                .overworld()
                .getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(CartData::new, CartData::load), "fenverix_carts");
    }

    /**
     * Creates an empty cart on first lookup without marking the data dirty. Changes made directly
     * to the returned list are saved only once something marks the data dirty.
     */
    public List<Entry> rows(UUID player) {
        return carts.computeIfAbsent(player, p -> new ArrayList<>());
    }

    /** Remove or resize the row: delta +1/-1 adjusts quantity, 0 removes. */
    public void change(UUID player, int index, int delta) {
        List<Entry> rows = rows(player);
        // Out-of-range indices change nothing and do not mark the data dirty.
        if (index < 0 || index >= rows.size()) {
            return;
        }
        if (delta == 0) {
            rows.remove(index);
        } else if (delta == 1 || delta == -1) {
            Entry e = rows.get(index);
            int n = e.quantity + delta;
            if (n <= 0) {
                rows.remove(index);
            } else {
                e.quantity = Math.min(64, n);
            }
        }
        setDirty();
    }

    /** Row-id variant: survives index shifts from removed rows. */
    public void change(UUID player, UUID rowId, int delta) {
        List<Entry> rows = rows(player);
        // Linear search by id; an unknown id changes nothing.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).rowId.equals(rowId)) {
                change(player, i, delta);
                return;
            }
        }
    }

    public void clear(UUID player) {
        // Marks dirty only when the player had a cart, even an empty one.
        if (carts.remove(player) != null) {
            setDirty();
        }
    }

    /**
     * Cart records without a "Player" id are skipped. The LIMIT cut counts stored entries before
     * owner-less ones are dropped, so a cart of 30 stored entries keeps at most the first 27,
     * fewer if some are invalid. A repeated player id replaces the earlier cart.
     */
    public static CartData load(CompoundTag tag, HolderLookup.Provider p) {
        var d = new CartData();
        ListTag carts = tag.getList("Carts", Tag.TAG_COMPOUND);
        for (int i = 0; i < carts.size(); i++) {
            CompoundTag t = carts.getCompound(i);
            if (!t.hasUUID("Player")) {
                continue;
            }
            var rows = new ArrayList<Entry>();
            ListTag items = t.getList("Entries", Tag.TAG_COMPOUND);
            for (int j = 0; j < Math.min(LIMIT, items.size()); j++) {
                Entry e = Entry.load(items.getCompound(j), p);
                if (e != null) {
                    rows.add(e);
                }
            }
            d.carts.put(t.getUUID("Player"), rows);
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag t, HolderLookup.Provider p) {
        var list = new ListTag();
        carts.forEach((player, rows) -> {
            // Carts emptied by removals are not written, so they vanish on the next load.
            if (rows.isEmpty()) {
                return;
            }
            var row = new CompoundTag();
            row.putUUID("Player", player);
            var items = new ListTag();
            rows.forEach(e -> items.add(e.save(p)));
            row.put("Entries", items);
            list.add(row);
        });
        t.put("Carts", list);
        return t;
    }
}
