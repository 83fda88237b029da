/*
 * Keeps the block positions recorded by add and dropped by remove, per client-side level.
 * Server-side levels are ignored, and weak keys let an unloaded level's set be collected.
 */
package cz.fenverix.sound;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class MachineLocations {
    private static final Map<Level, Set<BlockPos>> locations = new WeakHashMap<>();

    public static void add(Level level, BlockPos pos) {
        // Storing immutable() keeps a mutable position from changing while it sits in the set.
        if (level != null && level.isClientSide) locations.computeIfAbsent(level, ignored -> new HashSet<>()).add(pos.immutable());
    }

    public static void remove(Level level, BlockPos pos) {
        if (level != null && level.isClientSide) {
            Set<BlockPos> set = locations.get(level);
            if (set != null) set.remove(pos);
        }
    }

    public static Set<BlockPos> get(Level level) { return locations.getOrDefault(level, Set.of()); }
}
