package cz.fenverix.block;

import cz.fenverix.FenveRix;
import cz.fenverix.shop.CableNetwork;
import cz.fenverix.shop.Offer;
import cz.fenverix.shop.RemoteShopData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Publishes the shop on its cable network under its channel, for linked receivers. */
public class InfoSenderEntity extends OwnedEntity {
    /** A random channel until a saved one is loaded. */
    public UUID channel = UUID.randomUUID();

    public InfoSenderEntity(BlockPos pos, BlockState state) {
        super(FenveRix.SENDER_ENTITY.get(), pos, state);
    }

    /** Publishes once a second. */
    public static void tick(Level level, BlockPos pos, BlockState state, InfoSenderEntity be) {
        // Runs only on game times that are multiples of 20, such as 20, 40 and 60. At 20 ticks a
        // second that is once a second, and all senders publish on the same tick.
        if (level.getGameTime() % 20 == 0) be.publish();
    }

    /**
     * Writes the record that receivers of the owner read. Offers, history, cash and the Manager are left out
     * while the network has no single Manager of the same owner.
     */
    public void publish() {
        // An ownerless sender publishes nothing, because the record is keyed by its owner.
        if (!(level instanceof ServerLevel server) || owner == null) return;
        CompoundTag data = new CompoundTag();
        data.putUUID("Owner", owner);
        data.putLong("Sender", worldPosition.asLong());
        data.putString("Dimension", server.dimension().location().toString());
        data.putLong("Updated", server.getGameTime());
        // The network is scanned from the sender's own position each time it publishes.
        ManagerEntity manager = CableNetwork.scan(server, worldPosition).singleManager();
        // With no Manager, several Managers, or another owner's Manager, the record holds only the
        // owner, position, dimension and time.
        if (manager != null && owner.equals(manager.owner)) {
            // Rows as the Manager's own view lists them.
            ListTag offers = new ListTag();
            for (Offer offer : manager.offers.values()) {
                // The saved offer is extended with the live stock fields the Manager's view shows.
                CompoundTag row = offer.save(server.registryAccess());
                row.putLong("Stock", offer.stock);
                row.putLong("Capacity", offer.capacity);
                row.putBoolean("Connected", offer.connected);
                row.putBoolean("Mixed", offer.mixed);
                offers.add(row);
            }
            data.put("Offers", offers);
            ListTag history = new ListTag();
            // Entries are copied, so later edits to the Manager's history do not change the
            // published record.
            manager.history.forEach(entry -> history.add(entry.copy()));
            data.put("History", history);
            data.putLong("StoredCash", manager.storedCash());
            data.putBoolean("CashPayout", manager.cashPayout);
            data.putLong("Manager", manager.getBlockPos().asLong());
        }
        RemoteShopData.get(server).publish(channel, data);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        tag.putUUID("Channel", channel);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // A tag without a Channel gets a new random one, so the sender never has a null channel.
        channel = tag.hasUUID("Channel") ? tag.getUUID("Channel") : UUID.randomUUID();
    }
}
