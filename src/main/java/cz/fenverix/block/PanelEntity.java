/*
 * Holds one purchase panel's binding to a manager and storage position, plus a snapshot of the
 * offer for display on the client. Every 5 game ticks, tick resolves the binding by scanning the
 * cable network from the panel, refreshing the manager and looking up its offer. apply then copies
 * the result and syncs clients only when a shown value changed. The manager's publish also calls
 * apply, so the snapshot is written from both sides, while the manager's offers map holds the
 * values.
 */
package cz.fenverix.block;

import cz.fenverix.FenveRix;
import cz.fenverix.shop.CableNetwork;
import cz.fenverix.shop.Offer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One purchase station. Binds to a Manager and a Storage; both must be in the same cable
 * network (checked on every resolve).
 */
public class PanelEntity extends OwnedEntity {
    public BlockPos manager;
    public BlockPos storage;

    // Cached display snapshot for the client; the Manager owns the truth.
    public ItemStack displayed = ItemStack.EMPTY;
    public long price;
    public int bundle = 1;
    public long stock;
    public long capacity;
    public boolean online;

    public PanelEntity(BlockPos pos, BlockState state) {
        super(FenveRix.PANEL_ENTITY.get(), pos, state);
    }

    /** Validated resolution of the offer bound to this panel, or null. */
    public Offer resolve() {
        // Returns null off the server, when either position is unbound, or when the manager's
        // chunk is unloaded.
        if (!(level instanceof ServerLevel server) || manager == null || storage == null
                || !server.hasChunkAt(manager)) return null;
        CableNetwork net = CableNetwork.scan(server, worldPosition);
        ManagerEntity m = net.singleManager();
        // The stored storage position is replaced by its canonical form even when the checks below
        // fail.
        storage = CableNetwork.canonical(server, storage);
        // The network reached from this panel must have exactly one manager, at the bound
        // position, and must contain the storage.
        if (m == null || !m.getBlockPos().equals(manager) || !net.storages().contains(storage)) return null;
        // An unowned panel adopts the manager's owner and owner label.
        if (owner == null && m.owner != null) {
            owner = m.owner;
            ownerName = m.ownerLabel();
            setChanged();
        }
        // Refresh recounts stock and publishes to panels, this one included, before the offer is
        // read.
        m.refresh();
        Offer o = m.offers.get(storage);
        // An offer that is unclaimed or claimed by another panel resolves to null.
        return (o != null && worldPosition.equals(o.panel)) ? o : null;
    }

    /** Re-resolves and applies the offer every 5 ticks. */
    public static void tick(Level level, BlockPos pos, BlockState state, PanelEntity be) {
        if (level.getGameTime() % 5 != 0) return;
        be.apply(be.resolve());
    }

    /** Cache the resolved offer onto the panel. */
    public void apply(Offer o) {
        // With no offer, the item, price, bundle and capacity keep their old values, so the panel
        // still shows its last listing. Stock drops to 0 and the panel goes offline.
        ItemStack newItem = o == null ? displayed : o.item.copy();
        long newPrice = o == null ? price : o.price;
        int newBundle = o == null ? bundle : o.bundle;
        long newStock = o == null ? 0 : o.stock;
        long newCap = o == null ? capacity : o.capacity;
        boolean newOnline = o != null && o.available();
        // Syncs only on a change, so calls every 5 ticks send nothing when no value moved.
        if (!ItemStack.matches(newItem, displayed) || newPrice != price || newStock != stock
                || newCap != capacity || newOnline != online || newBundle != bundle) {
            displayed = newItem;
            price = newPrice;
            bundle = newBundle;
            stock = newStock;
            capacity = newCap;
            online = newOnline;
            sync();
        }
        // On the server, keeps the block's EMPTY property equal to stock being zero, and changes
        // the state only on a mismatch. Flag 3 notifies neighbours and clients.
        if (level != null && !level.isClientSide) {
            boolean empty = getBlockState().getValue(TerminalBlock.EMPTY);
            if (empty != (newStock == 0)) level.setBlock(worldPosition, getBlockState().setValue(TerminalBlock.EMPTY, newStock == 0), 3);
        }
    }

    public void sync() {
        setChanged();
        // The block update makes the server send getUpdatePacket's data to clients tracking the
        // chunk.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        if (manager != null) tag.putLong("Manager", manager.asLong());
        if (storage != null) tag.putLong("Storage", storage.asLong());
        if (!displayed.isEmpty()) tag.put("Item", displayed.save(reg));
        tag.putLong("Price", price);
        tag.putInt("Bundle", bundle);
        tag.putLong("Stock", stock);
        tag.putLong("Capacity", capacity);
        tag.putBoolean("Online", online);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        manager = tag.contains("Manager") ? BlockPos.of(tag.getLong("Manager")) : null;
        storage = tag.contains("Storage") ? BlockPos.of(tag.getLong("Storage")) : null;
        // A missing Item tag reads as an empty compound, which yields an empty stack.
        displayed = ItemStack.parseOptional(reg, tag.getCompound("Item"));
        price = tag.getLong("Price");
        // Bundle never loads below 1, which also covers a missing tag read as 0.
        bundle = Math.max(1, tag.getInt("Bundle"));
        stock = tag.getLong("Stock");
        capacity = tag.getLong("Capacity");
        online = tag.getBoolean("Online");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        // Clients receive the full saved state, binding positions included.
        return saveWithoutMetadata(reg);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
