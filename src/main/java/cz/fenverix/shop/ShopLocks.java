/*
 * Stores extraction locks keyed by dimension and packed position in the overworld's data storage.
 * Lookups and updates cover both halves of a double chest. canExtract passes when no lock is
 * found, or when the current thread is inside trusted, which raises a per-thread depth counter.
 * set invalidates capabilities so handlers are fetched again after a lock changes.
 */
package cz.fenverix.shop;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.saveddata.SavedData;

/** Administrative inventory-extraction locks. */
public class ShopLocks extends SavedData {
    public record Lock(UUID owner, String name) {}
    private final Map<String, Lock> locks = new HashMap<>();
    /**
     * Nesting depth of trusted calls on this thread. Zero means lock checks apply.
     */
    private static final ThreadLocal<Integer> ACCESS = ThreadLocal.withInitial(() -> 0);

    public static ShopLocks get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ShopLocks::new, ShopLocks::load), "fenverix_locks");
    }
    /**
     * Dimension id, a slash, then the packed position, so equal coordinates in different
     * dimensions stay separate.
     */
    private static String key(ServerLevel level, BlockPos pos) {
        return level.dimension().location() + "/" + pos.asLong();
    }
    /**
     * Returns the first lock found on either chest half, so a lock on one half guards the whole
     * double chest.
     */
    public static Lock find(ServerLevel level, BlockPos pos) {
        ShopLocks data = get(level);
        for (BlockPos part : CableNetwork.chestParts(level, pos)) {
            Lock lock = data.locks.get(key(level, part));
            if (lock != null) return lock;
        }
        return null;
    }
    public static boolean canExtract(ServerLevel level, BlockPos pos) {
        return ACCESS.get() > 0 || find(level, pos) == null;
    }

    /** Runs the action with lock checks bypassed on the current thread. */
    public static <T> T trusted(Supplier<T> action) {
        // The counter allows nesting. An inner trusted call ends at depth 1, so bypass stays on
        // until the outer call finishes.
        ACCESS.set(ACCESS.get() + 1);
        try { return action.get(); }
        finally {
            int depth = ACCESS.get() - 1;
            // At zero the thread-local entry is removed rather than left at 0.
            if (depth == 0) ACCESS.remove(); else ACCESS.set(depth);
        }
    }
    /**
     * A null lock clears the entry. The same change is applied to every chest half.
     */
    public static void set(ServerLevel level, BlockPos pos, Lock lock) {
        ShopLocks data = get(level);
        for (BlockPos part : CableNetwork.chestParts(level, pos)) {
            if (lock == null) data.locks.remove(key(level, part));
            else data.locks.put(key(level, part), lock);
            // Capabilities are invalidated and the block entity is marked changed so cached
            // handlers pick up the new lock state.
            level.invalidateCapabilities(part);
            BlockEntity be = level.getBlockEntity(part);
            if (be != null) be.setChanged();
        }
        data.setDirty();
    }
    /**
     * Affects only this exact position, not the other half of a double chest.
     */
    public static void removePosition(ServerLevel level, BlockPos pos) {
        ShopLocks data = get(level);
        if (data.locks.remove(key(level, pos)) != null) { data.setDirty(); level.invalidateCapabilities(pos); }
    }

    public static ShopLocks load(CompoundTag tag, HolderLookup.Provider provider) {
        ShopLocks data = new ShopLocks();
        ListTag list = tag.getList("Locks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag row = list.getCompound(i);
            // Rows without an Owner UUID are skipped.
            if (row.hasUUID("Owner")) data.locks.put(row.getString("Position"),
                    new Lock(row.getUUID("Owner"), row.getString("Name")));
        }
        return data;
    }
    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        locks.forEach((pos, lock) -> {
            CompoundTag row = new CompoundTag();
            row.putString("Position", pos);
            row.putUUID("Owner", lock.owner);
            row.putString("Name", lock.name);
            list.add(row);
        });
        tag.put("Locks", list);
        return tag;
    }
}
