/*
 * Keeps one compound record per channel UUID in the overworld's data storage, so every dimension
 * sees the same map. Records are copied on publish, read, load and save, so callers never share
 * the stored tags. read hands back the record only to the UUID stored under its Owner key.
 */
package cz.fenverix.shop;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Last published record per channel for remote shop views. */
public final class RemoteShopData extends SavedData {
    /**
     * Keyed by channel. Each value is the last compound published for it.
     */
    private final Map<UUID, CompoundTag> records = new HashMap<>();

    public static RemoteShopData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(RemoteShopData::new, RemoteShopData::load), "fenverix_shop_info");
    }

    public void publish(UUID channel, CompoundTag data) { records.put(channel, data.copy()); setDirty(); }
    /**
     * Marks dirty only when an entry was actually removed.
     */
    public void remove(UUID channel) { if (records.remove(channel) != null) setDirty(); }
    /**
     * A missing record or a mismatched or absent Owner gives an empty tag, never null.
     */
    public CompoundTag read(UUID channel, UUID owner) {
        CompoundTag data = records.get(channel);
        // Only the owner stored with the record may read it.
        return data != null && data.hasUUID("Owner") && data.getUUID("Owner").equals(owner)
                ? data.copy() : new CompoundTag();
    }

    public static RemoteShopData load(CompoundTag tag, HolderLookup.Provider provider) {
        RemoteShopData result = new RemoteShopData();
        ListTag rows = tag.getList("Senders", Tag.TAG_COMPOUND);
        for (int i = 0; i < rows.size(); i++) {
            CompoundTag row = rows.getCompound(i);
            // Rows without a Channel UUID are dropped.
            if (row.hasUUID("Channel")) result.records.put(row.getUUID("Channel"), row.getCompound("Data").copy());
        }
        return result;
    }

    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag rows = new ListTag();
        records.forEach((id, data) -> {
            CompoundTag row = new CompoundTag();
            row.putUUID("Channel", id);
            row.put("Data", data.copy());
            rows.add(row);
        });
        tag.put("Senders", rows);
        return tag;
    }
}
