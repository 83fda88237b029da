/*
 * Keeps one world-wide record of post boxes: their 27 slots of parcels, each owner's primary box,
 * and counts of unannounced deliveries. The record is saved data on the overworld. register adds
 * boxes from placed block entities. resolve and byCard find a box that still matches its block
 * when that chunk is loaded. deliver fills empty slots and notifies the owner if they are online;
 * remove takes a box out and hands back its items.
 */
package cz.fenverix.post;

import cz.fenverix.block.PostBoxEntity;
import cz.fenverix.economy.Cash;
import cz.fenverix.item.CardItem;
import cz.fenverix.item.PostCardItem;
import cz.fenverix.item.WalletItem;
import cz.fenverix.net.Packets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PostData extends SavedData {
    /**
     * Fixed slot count of every box; deliver and free depend on it.
     */
    public static final int SIZE = 27;

    public static final class Box {
        public UUID id, owner;
        public String ownerName = "", dimension;
        public BlockPos pos;
        public final NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

        /**
         * Counts empty slots; checkout and deliver compare this with the parcel count.
         */
        public int free() {
            int n = 0;
            for (ItemStack s : items) if (s.isEmpty()) n++;
            return n;
        }
    }

    /**
     * Box id to box.
     */
    private final Map<UUID, Box> boxes = new HashMap<>();
    /**
     * Owner to the id of their primary box.
     */
    private final Map<UUID, UUID> primary = new HashMap<>();
    /**
     * Owner to the number of parcels not yet announced to them.
     */
    private final Map<UUID, Integer> notifications = new HashMap<>();
    /**
     * Set on every get and used by deliver to reach online owners; an instance straight from load
     * has none until get runs.
     */
    private MinecraftServer server;

    public static PostData get(ServerLevel l) {
        // Always stored on the overworld, so a get from any dimension returns the same instance.
        PostData data = l.getServer().overworld().getDataStorage().computeIfAbsent(new Factory<>(PostData::new, PostData::load), "fenverix_post");
        data.server = l.getServer();
        return data;
    }

    public Box register(PostBoxEntity entity) {
        if (!(entity.getLevel() instanceof ServerLevel l) || entity.owner == null) return null;
        Box box = boxes.get(entity.boxId);
        // A known id is returned only when owner, position and dimension match; a mismatch gives
        // null and no new box.
        if (box != null) return matches(box, entity) ? box : null;
        box = new Box();
        box.id = entity.boxId;
        box.owner = entity.owner;
        box.ownerName = entity.ownerName;
        box.dimension = l.dimension().location().toString();
        box.pos = entity.getBlockPos().immutable();
        boxes.put(box.id, box);
        // putIfAbsent makes an owner's first registered box their primary without replacing an
        // existing choice.
        primary.putIfAbsent(box.owner, box.id);
        setDirty();
        return box;
    }

    private static boolean matches(Box box, PostBoxEntity entity) {
        return box.owner.equals(entity.owner) && box.pos.equals(entity.getBlockPos())
                && box.dimension.equals(entity.getLevel().dimension().location().toString());
    }

    /**
     * The identity check ignores a Box that is not the instance held in the map.
     */
    public void setPrimary(Box box) { if (boxes.get(box.id) == box) { primary.put(box.owner, box.id); setDirty(); } }

    public Box resolve(MinecraftServer server, UUID id) {
        Box box = boxes.get(id);
        if (box == null) return null;
        ResourceLocation location = ResourceLocation.tryParse(box.dimension);
        if (location == null) return null; ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, location));
        // In an unloaded chunk the box is returned without inspecting the block. In a loaded one,
        // the block must be a post box with the same owner, position and id.
        if (level == null) return null; if (level.hasChunkAt(box.pos) && (!(level.getBlockEntity(box.pos) instanceof PostBoxEntity entity)
                || !matches(box, entity) || !box.id.equals(entity.boxId))) return null; return box;
    }

    public Box primary(MinecraftServer server, UUID owner) {
        // The stored primary is used only while it still resolves and belongs to this owner.
        UUID chosen = primary.get(owner); Box box = chosen == null ? null : resolve(server, chosen);
        if (box != null && box.owner.equals(owner)) return box;
        // The lowest live ID makes failover deterministic across server restarts.
        box = boxes.values().stream().filter(b -> b.owner.equals(owner) && resolve(server, b.id) != null)
                .min(Comparator.comparing(b -> b.id)).orElse(null);
        // A fallback choice is saved as the new primary, so later calls find it directly.
        if (box != null) setPrimary(box); return box;
    }

    public Box byCard(ServerPlayer player) {
        // Cards inside a wallet carried by the player count too. Only those
        // two immediate containers are searched; nested/stored cards are not.
        ArrayList<ItemStack> cards = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++)
            { ItemStack s = player.getInventory().getItem(i); cards.add(s); if (s.getItem() instanceof WalletItem) cards.addAll(Cash.contents(s)); }
        // The first matching card in inventory order wins; a wallet's cards are checked right
        // after the wallet's own slot.
        for (ItemStack card : cards) {
            if (!(card.getItem() instanceof PostCardItem)) continue;
            CompoundTag d = CardItem.data(card);
            // The card must name this player as owner and point at a box, and that box must
            // resolve to the same owner.
            if (d.hasUUID("Owner") && d.getUUID("Owner").equals(player.getUUID()) && d.hasUUID("PostBox")) {
                Box box = resolve(player.getServer(), d.getUUID("PostBox"));
                if (box != null && box.owner.equals(player.getUUID())) return box;
            }
        }
        return null;
    }

    public void deliver(Box box, List<ItemStack> parcels) {
        // Throws instead of delivering only part of the parcels.
        if (box.free() < parcels.size()) throw new IllegalStateException("Post Box full");
        // Each parcel is copied into the first empty slot, then the inner loop stops so it lands
        // only once.
        for (ItemStack parcel : parcels) for (int i = 0; i < SIZE; i++) if (box.items.get(i).isEmpty()) { box.items.set(i, parcel.copy()); break; }
        if (!parcels.isEmpty()) {
            // Pending counts add up but stay at or below 1,000,000.
            notifications.merge(box.owner, parcels.size(), (a, b) -> Math.min(1_000_000, a + b));
            if (server != null) { ServerPlayer p = server.getPlayerList().getPlayer(box.owner); if (p != null) notifyPending(p); }
        }
        setDirty();
    }
    public int pending(UUID player) { return notifications.getOrDefault(player, 0); }
    /**
     * The count is cleared only after a notice is sent. A client without the channel keeps its
     * count for later.
     */
    public void notifyPending(ServerPlayer p) { int count = pending(p.getUUID()); if (count > 0 && NetworkRegistry.hasChannel(p.connection, Packets.Notice.TYPE.id())) { PacketDistributor.sendToPlayer(p, new Packets.Notice(count)); notifications.remove(p.getUUID()); setDirty(); } }

    public List<ItemStack> remove(UUID id) {
        // The two-argument remove clears the primary entry only if it pointed at this box.
        Box box = boxes.remove(id); if (box == null) return List.of(); primary.remove(box.owner, id);
        // Copies of the non-empty stacks are returned before the slots are cleared.
        ArrayList<ItemStack> out = new ArrayList<>(); for (ItemStack s : box.items) if (!s.isEmpty()) out.add(s.copy());
        box.items.clear(); setDirty(); return out;
    }

    public static PostData load(CompoundTag tag, HolderLookup.Provider p) {
        PostData data = new PostData(); ListTag list = tag.getList("Boxes", Tag.TAG_COMPOUND);
        // Entries without Id or Owner are skipped, since the maps are keyed on those UUIDs.
        for (int i = 0; i < list.size(); i++) { CompoundTag t = list.getCompound(i); if (!t.hasUUID("Id") || !t.hasUUID("Owner")) continue;
            Box b = new Box(); b.id = t.getUUID("Id"); b.owner = t.getUUID("Owner"); b.ownerName = t.getString("OwnerName");
            b.dimension = t.getString("Dimension"); b.pos = BlockPos.of(t.getLong("Pos")); ContainerHelper.loadAllItems(t, b.items, p); data.boxes.put(b.id, b); }
        ListTag defaults = tag.getList("Primary", Tag.TAG_COMPOUND); for (int i = 0; i < defaults.size(); i++) { CompoundTag t = defaults.getCompound(i); if (t.hasUUID("Owner") && t.hasUUID("Box")) data.primary.put(t.getUUID("Owner"), t.getUUID("Box")); }
        // Stored counts are clamped to the same 0 to 1,000,000 range that deliver keeps.
        ListTag notices = tag.getList("Notifications", Tag.TAG_COMPOUND); for (int i = 0; i < notices.size(); i++) { CompoundTag t = notices.getCompound(i); if (t.hasUUID("Owner")) data.notifications.put(t.getUUID("Owner"), Math.clamp(t.getInt("Count"), 0, 1000000)); }
        return data;
    }

    /**
     * Writes the same keys that load reads: Boxes, Primary and Notifications.
     */
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider p) {
        ListTag list = new ListTag();
        for (Box b : boxes.values()) { CompoundTag t = new CompoundTag(); t.putUUID("Id", b.id); t.putUUID("Owner", b.owner); t.putString("OwnerName", b.ownerName);
            t.putString("Dimension", b.dimension); t.putLong("Pos", b.pos.asLong()); ContainerHelper.saveAllItems(t, b.items, p); list.add(t); }
        tag.put("Boxes", list);
        ListTag defaults = new ListTag(); primary.forEach((owner, id) -> { CompoundTag t = new CompoundTag(); t.putUUID("Owner", owner); t.putUUID("Box", id); defaults.add(t); }); tag.put("Primary", defaults);
        ListTag notices = new ListTag(); notifications.forEach((owner, count) -> { CompoundTag t = new CompoundTag(); t.putUUID("Owner", owner); t.putInt("Count", count); notices.add(t); }); tag.put("Notifications", notices);
        return tag;
    }
}
