/*
 * Builds and reads purchase-history entries as NBT, keeping each entry bounded in size. create
 * turns a buyer and item lines into an entry with a Goods list of icons, names, counts and prices,
 * plus totals. migrate brings stored entries into the same shape and limits. summary drops Goods
 * for order lists, while detail returns one full migrated entry by id.
 */
package cz.fenverix.shop;

import cz.fenverix.economy.Amounts;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;

public final class ShopHistory {
    public static final int MAX_ORDERS = 40, MAX_LINES = 27, MAX_ICON_BYTES = 4096;
    public record Line(ItemStack item, int count, long price) {}
    private ShopHistory() {}

    private static String bounded(String text) { return text.length() <= 256 ? text : text.substring(0, 256); }
    private static <T> void visual(ItemStack source, ItemStack icon, DataComponentType<T> type) {
        T value = source.get(type);
        // Removing the component when the source lacks it matters, because the fresh preview stack
        // may carry default components that the source no longer has.
        if (value == null) icon.remove(type); else icon.set(type, value);
    }

    // Builds a display-only copy of the item; falls back to a bare id when encoding is too large or fails
    public static CompoundTag icon(ItemStack item, HolderLookup.Provider registries) {
        if (item.isEmpty()) return new CompoundTag();
        CompoundTag fallback = new CompoundTag();
        fallback.putString("id", BuiltInRegistries.ITEM.getKey(item.getItem()).toString());
        fallback.putInt("count", 1);
        // The preview always has count 1 and only the listed visual components, so counts and
        // other data never reach the icon.
        ItemStack preview = new ItemStack(item.getItem());
        visual(item, preview, DataComponents.CUSTOM_NAME);
        visual(item, preview, DataComponents.ITEM_NAME);
        visual(item, preview, DataComponents.CUSTOM_MODEL_DATA);
        visual(item, preview, DataComponents.DYED_COLOR);
        visual(item, preview, DataComponents.POTION_CONTENTS);
        visual(item, preview, DataComponents.TRIM);
        visual(item, preview, DataComponents.PROFILE);
        visual(item, preview, DataComponents.ENCHANTMENTS);
        visual(item, preview, DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        visual(item, preview, DataComponents.DAMAGE);
        visual(item, preview, DataComponents.BLOCK_STATE);
        try {
            CompoundTag encoded = (CompoundTag) preview.save(registries);
            // Encodings above 4096 bytes fall back to the bare id with count 1.
            return encoded.sizeInBytes() <= MAX_ICON_BYTES ? encoded : fallback;
        } catch (RuntimeException ignored) { return fallback; }
    }

    public static CompoundTag create(Player buyer, UUID id, List<Line> lines, long time) {
        CompoundTag entry = new CompoundTag();
        entry.putUUID("Id", id);
        entry.putUUID("Buyer", buyer.getUUID());
        entry.putString("Name", buyer.getGameProfile().getName());
        entry.putLong("Time", time);
        entry.putLong("TimeMillis", System.currentTimeMillis());
        // The buyer's profile is stored only when it encodes and fits in 16384 bytes. Otherwise
        // the key is omitted.
        ResolvableProfile.CODEC.encodeStart(NbtOps.INSTANCE, new ResolvableProfile(buyer.getGameProfile())).result()
                .filter(profile -> profile.sizeInBytes() <= 16384).ifPresent(profile -> entry.put("Profile", profile));
        ListTag goods = new ListTag(); int count = 0; long price = 0;
        // The 27-line limit applies before filtering, so skipped empty or non-positive lines still
        // take up places.
        for (Line line : lines.stream().limit(MAX_LINES).toList()) {
            if (line.item().isEmpty() || line.count() <= 0) continue;
            CompoundTag row = new CompoundTag();
            row.put("Item", icon(line.item(), buyer.registryAccess()));
            row.putString("Name", bounded(line.item().getHoverName().getString()));
            // Counts are clamped to 1..4096 and prices to 0..Amounts.MAX; for example, a count of
            // 5000 is stored as 4096.
            row.putInt("Count", Math.clamp(line.count(), 1, 4096));
            row.putLong("Price", Math.clamp(line.price(), 0, Amounts.MAX));
            goods.add(row); count += row.getInt("Count");
            // The total saturates at Amounts.MAX instead of overflowing. Count sums the clamped
            // counts.
            price = Math.min(Amounts.MAX, price + row.getLong("Price"));
        }
        entry.put("Goods", goods); entry.putInt("Count", count); entry.putLong("Price", price);
        // Item holds the first row's name, or an empty string when no line survived.
        entry.putString("Item", goods.isEmpty() ? "" : goods.getCompound(0).getString("Name"));
        entry.putInt("LineCount", types(goods));
        return entry;
    }

    // Normalizes a stored entry: older single-line entries get a Goods list, oversized data is trimmed
    public static CompoundTag migrate(CompoundTag saved) {
        CompoundTag entry = saved.copy();
        if (!entry.hasUUID("Id")) entry.putUUID("Id", UUID.randomUUID());
        if (entry.getCompound("Profile").sizeInBytes() > 16384) entry.remove("Profile");
        ListTag goods = entry.getList("Goods", Tag.TAG_COMPOUND);
        // A legacy entry with no Goods list becomes one row built from its top-level Item, Count
        // and Price. That row has no Item tag, so types falls back to its name.
        if (goods.isEmpty()) {
            CompoundTag row = new CompoundTag();
            row.putString("Name", bounded(entry.getString("Item")));
            row.putInt("Count", Math.clamp(entry.getInt("Count"), 1, 4096));
            row.putLong("Price", Math.clamp(entry.getLong("Price"), 0, Amounts.MAX));
            goods.add(row);
        }
        while (goods.size() > MAX_LINES) goods.removeLast();
        for (Tag element : goods) {
            CompoundTag row = (CompoundTag) element;
            row.putString("Name", bounded(row.getString("Name")));
            row.putInt("Count", Math.clamp(row.getInt("Count"), 1, 4096));
            // Oversized icons keep only their id with count 1, matching the fallback that icon
            // creates.
            if (row.getCompound("Item").sizeInBytes() > MAX_ICON_BYTES) {
                CompoundTag fallback = new CompoundTag();
                fallback.putString("id", row.getCompound("Item").getString("id"));
                fallback.putInt("count", 1);
                row.put("Item", fallback);
            }
        }
        entry.put("Goods", goods); entry.putInt("LineCount", types(goods));
        return entry;
    }

    /**
     * Counts distinct items, keyed by icon id or, when a row has no id, by its name. Two rows with
     * the same id count once.
     */
    private static int types(ListTag goods) {
        HashSet<String> identities = new HashSet<>();
        for (Tag element : goods) {
            CompoundTag row = (CompoundTag) element;
            String id = row.getCompound("Item").getString("id");
            identities.add(id.isEmpty() ? row.getString("Name") : id);
        }
        return identities.size();
    }

    /**
     * True only when more than one distinct item was bought.
     */
    public static boolean needsView(CompoundTag entry) { return entry.getInt("LineCount") > 1; }
    public static CompoundTag summary(CompoundTag entry) {
        CompoundTag summary = new CompoundTag();
        // Goods is left out so summaries stay small. Absent keys are skipped rather than written
        // empty.
        for (String key : List.of("Id", "Buyer", "Name", "Time", "TimeMillis", "Count", "Price", "Item", "LineCount", "Profile"))
            if (entry.contains(key)) summary.put(key, entry.get(key).copy());
        return summary;
    }
    public static ListTag summaries(Iterable<CompoundTag> entries) {
        ListTag result = new ListTag();
        // Keeps the first 40 entries in iteration order.
        for (CompoundTag entry : entries) { if (result.size() == MAX_ORDERS) break; result.add(summary(entry)); }
        return result;
    }
    public static CompoundTag detail(Iterable<CompoundTag> entries, UUID id) {
        for (CompoundTag entry : entries)
            if (entry.hasUUID("Id") && entry.getUUID("Id").equals(id)) return migrate(entry);
        return new CompoundTag();
    }
}
