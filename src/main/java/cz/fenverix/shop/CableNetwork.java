/*
 * Finds, from a starting block, the connected graph of cables and managers plus the endpoints and
 * storage blocks touching it, using a breadth-first walk. inventory resolves an item handler for
 * one position, and chestParts and canonical make both halves of a double chest count as one
 * storage. scan collects members, storage positions and manager entities into the record.
 * singleManager then picks the manager only when the result is unambiguous.
 */
package cz.fenverix.shop;

import cz.fenverix.FenveRix;
import cz.fenverix.block.ManagerEntity;
import cz.fenverix.compat.DrawerCompat;
import cz.fenverix.compat.FunctionalCompat;
import cz.fenverix.compat.SophisticatedCompat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/** Scans a connected cable/panel graph for endpoints, storage and managers. */
public record CableNetwork(Set<BlockPos> members, Set<BlockPos> storages,
        List<ManagerEntity> managers, boolean overflow) {

    /**
     * Once the member count goes past this value, scan stops and sets overflow.
     */
    public static final int LIMIT = 256;

    /**
     * Returns null for an unloaded position. Order matters: the Sophisticated Storage and
     * Functional Storage adapters (only when those mods are loaded), then chests, then Storage
     * Drawers, then the generic capability. Each of the first four results is wrapped by
     * GuardedInventory, while the capability result is returned unwrapped.
     */
    public static IItemHandler inventory(ServerLevel level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) return null;
        BlockState state = level.getBlockState(pos);
        if (ModList.get().isLoaded("sophisticatedstorage")) {
            IItemHandlerModifiable handler = SophisticatedCompat.inventory(level, pos);
            if (handler != null) return GuardedInventory.wrap(handler, level, pos);
        }
        if (ModList.get().isLoaded("functionalstorage")) {
            IItemHandlerModifiable handler = FunctionalCompat.inventory(level, pos);
            if (handler != null) return GuardedInventory.wrap(handler, level, pos);
        }
        if (state.getBlock() instanceof ChestBlock chest) {
            // A double chest whose other half lies in an unloaded chunk yields null.
            if (chestParts(level, pos).stream().anyMatch(p -> !level.hasChunkAt(p))) return null;
            Container container = ChestBlock.getContainer(chest, state, level, pos, true);
            return container == null ? null : GuardedInventory.wrap(new InvWrapper(container), level, pos);
        }
        if (ModList.get().isLoaded("storagedrawers")) {
            IItemHandlerModifiable drawer = DrawerCompat.inventory(level, pos);
            if (drawer != null) return GuardedInventory.wrap(drawer, level, pos);
        }
        // The side-less query comes first, then each direction in turn until one returns a
        // handler.
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (handler == null) for (Direction d : Direction.values()) {
            handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, d);
            if (handler != null) break;
        }
        return handler;
    }

    /**
     * Gives both halves of a double chest, or just the position itself for anything else.
     */
    public static Set<BlockPos> chestParts(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (s.getBlock() instanceof ChestBlock && s.getValue(ChestBlock.TYPE) != ChestType.SINGLE)
            return Set.of(pos.immutable(), pos.relative(ChestBlock.getConnectedDirection(s)));
        return Set.of(pos.immutable());
    }

    /**
     * Picks the half with the smaller packed long, and only if that half is loaded. For halves
     * packing to 100 and 40, both map to 40, so the stores set holds one entry per double chest.
     */
    public static BlockPos canonical(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (s.getBlock() instanceof ChestBlock && s.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            var other = pos.relative(ChestBlock.getConnectedDirection(s));
            if (level.hasChunkAt(other) && other.asLong() < pos.asLong()) return other;
        }
        return pos.immutable();
    }

    /**
     * Roots are the start's chest parts, so a double-chest start seeds both halves. Only cables,
     * managers and the roots spread to their neighbours. Endpoints and storages reached through
     * cables are leaves.
     */
    public static CableNetwork scan(ServerLevel level, BlockPos start) {
        Set<BlockPos> seen = new HashSet<>();
        Set<BlockPos> members = new HashSet<>();
        Set<BlockPos> stores = new HashSet<>();
        List<ManagerEntity> managers = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> roots = chestParts(level, start);
        queue.addAll(roots);
        boolean overflow = false;

        while (!queue.isEmpty()) {
            BlockPos pos = queue.removeFirst();
            // seen stops revisits, so cycles in the cable graph end.
            if (!seen.add(pos) || !level.hasChunkAt(pos)) continue;
            Block b = level.getBlockState(pos).getBlock();
            boolean wire = b == FenveRix.CABLE.get() || b == FenveRix.MANAGER.get();
            boolean endpoint = b == FenveRix.PANEL.get() || b == FenveRix.PERSONAL_ATM.get() || b == FenveRix.SENDER.get();
            if (wire || endpoint) members.add(pos);
            if (level.getBlockEntity(pos) instanceof ManagerEntity m) managers.add(m);
            // Cables and endpoints are never recorded as storage even if they expose a handler.
            // canonical removes duplicate double-chest halves.
            if (!wire && !endpoint && inventory(level, pos) != null) stores.add(canonical(level, pos));
            if (!wire && !roots.contains(pos)) continue;
            // Checked after the current block is added, so members can hold LIMIT + 1 on overflow.
            // The break also leaves queued blocks unvisited, so stores and managers may be
            // incomplete.
            if (members.size() > LIMIT) { overflow = true; break; }
            for (Direction d : Direction.values()) {
                BlockPos next = pos.relative(d);
                if (!level.hasChunkAt(next)) continue;
                Block nextBlock = level.getBlockState(next).getBlock();
                // An endpoint used as the scan root only continues into cables.
                if (roots.contains(pos) && endpoint && nextBlock != FenveRix.CABLE.get()) continue;
                queue.add(next);
            }
        }
        return new CableNetwork(members, stores, managers, overflow);
    }

    /**
     * Null when the scan overflowed or found zero or several managers.
     */
    public ManagerEntity singleManager() {
        return !overflow && managers.size() == 1 ? managers.getFirst() : null;
    }
}
