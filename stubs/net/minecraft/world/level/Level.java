// Stand-in for the host's API: a level keeping block states, block entities and entities in maps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension; this.registryAccess = registryAccess; this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return registryAccess; }
    /**
     * Always null here, even for a server-side level, unlike vanilla, where a server level returns
     * its server.
     */
    public MinecraftServer getServer() { return null; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public GameRules getGameRules() { return gameRules; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    /**
     * Fixed limits of -64 and 320 hold in every dimension, the End included, whereas vanilla takes
     * them from the level's dimension type.
     */
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }
    /** Chunks (x, z packed) the host has unloaded; every other chunk is loaded. Block entities there do not tick. */
    private final java.util.Set<Long> unloadedChunks = new java.util.HashSet<>();
    public void setChunkLoaded(BlockPos pos, boolean loaded) { if (loaded) unloadedChunks.remove(chunkKey(pos)); else unloadedChunks.add(chunkKey(pos)); }
    private static long chunkKey(BlockPos pos) { return (long) (pos.getX() >> 4) << 32 | (pos.getZ() >> 4) & 0xFFFFFFFFL; }
    public boolean hasChunkAt(BlockPos pos) { return !unloadedChunks.contains(chunkKey(pos)); }
    public boolean isLoaded(BlockPos pos) { return hasChunkAt(pos); }

    // ---- blocks ----
    @Override public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /** Stores the state, runs the old block's onRemove and the new block's onPlace, creates or updates the block entity. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) states.remove(pos); else states.put(pos, state);
        // Of the flags, only 64 (moved) is read, and recursionLeft is ignored; the neighbour and
        // shape updates and client sync that vanilla drives through these flags never happen here.
        boolean moved = (flags & 64) != 0;
        if (!isClientSide) old.onRemove(this, pos, state, moved);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (getBlockState(pos) != state) return true;
        if (!isClientSide) state.onPlace(this, pos, old, moved);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null || be.isRemoved()) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else be.setBlockState(state);
        }
        blockChanged(pos);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3 | (isMoving ? 64 : 0)); }
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos));
        // Always leaves air, where vanilla leaves the block's fluid (water from a waterlogged
        // block, say) and also plays the break effect.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    /** Adds the block entity at its position (replacing any other), binds it to this level and calls onLoad. */
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos().immutable();
        if (!getBlockState(pos).hasBlockEntity()) return;
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    public Map<BlockPos, BlockEntity> blockEntities() { return java.util.Collections.unmodifiableMap(blockEntities); }

    /** Hook for a block or block entity change at a position (the server mirrors it to the client). */
    protected void blockChanged(BlockPos pos) {}
    public void blockEntityChanged(BlockPos pos) { blockChanged(pos); }
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { blockChanged(pos); }

    /** Runs the ticker of every block entity whose block gives one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.isRemoved() || be.getLevel() != this || !hasChunkAt(be.getBlockPos())) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (!(state.getBlock() instanceof EntityBlock eb) || !be.getType().isValid(state)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = getMinBuildHeight();
        for (var e : states.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == x && p.getZ() == z && p.getY() + 1 > top && blocksMotion(type, e.getValue())) top = p.getY() + 1;
        }
        return top;
    }

    private static boolean blocksMotion(Heightmap.Types type, BlockState s) {
        return switch (type) {
            case WORLD_SURFACE, WORLD_SURFACE_WG -> !s.isAir();
            case OCEAN_FLOOR, OCEAN_FLOOR_WG -> s.blocksMotion();
            // Leaves count for MOTION_BLOCKING_NO_LEAVES as for MOTION_BLOCKING, unlike vanilla,
            // which keeps leaves out of that heightmap.
            case MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES -> s.blocksMotion() || s.liquid();
        };
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }

    public boolean containsAnyLiquid(AABB box) {
        for (var e : states.entrySet()) if (e.getValue().liquid() && new AABB(e.getKey()).intersects(box)) return true;
        return false;
    }

    public boolean noCollision(Entity entity) { return noCollision(entity.getBoundingBox()); }
    public boolean noCollision(AABB box) {
        for (var e : states.entrySet()) {
            if (!e.getValue().blocksMotion()) continue;
            BlockPos p = e.getKey();
            for (AABB part : e.getValue().getCollisionShape(this, p).toAabbs()) if (part.move(p).intersects(box)) return false;
        }
        // Any live Mob whose box overlaps counts as blocking here, whereas vanilla only counts
        // entities that can be collided with, such as boats and shulkers.
        for (Entity other : entities) if (!other.isRemoved() && other.getBoundingBox().intersects(box) && other instanceof net.minecraft.world.entity.Mob) return false;
        return true;
    }

    // ---- entities ----
    public abstract List<? extends Player> players();

    /** Adds a new entity to the level. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entity.setLevel(this);
        if (entity instanceof Player) return false;
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() {
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(players());
        return all;
    }

    public Entity getEntity(int id) {
        for (Entity e : getEntities()) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities())
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    /** Ticks every non-player entity and drops removed ones. */
    public void tickEntities() {
        for (Entity e : List.copyOf(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }

    // ---- capabilities, sounds ----
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, null, null, context);
    }
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, BlockState state, BlockEntity be, C context) {
        return cap.getCapability(this, pos, state, be, context);
    }
    /** No capability caches are kept here, so there is nothing to invalidate. */
    public void invalidateCapabilities(BlockPos pos) {}

    /**
     * Both playSound methods have empty bodies, so no sound is played or sent, unlike vanilla.
     */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
