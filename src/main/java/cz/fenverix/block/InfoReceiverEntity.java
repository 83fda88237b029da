package cz.fenverix.block;

import cz.fenverix.FenveRix;
import cz.fenverix.shop.RemoteShopData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Shows the shop that a linked sender publishes, live while the sender is loaded, else its last record. */
public class InfoReceiverEntity extends OwnedEntity {
    /** Set by the wrench link; null while unlinked. */
    public UUID channel;
    public BlockPos senderPos;
    public String senderDimension = "";

    public InfoReceiverEntity(BlockPos pos, BlockState state) {
        super(FenveRix.RECEIVER_ENTITY.get(), pos, state);
    }

    /**
     * The record published on the channel for the given owner, plus Live (the sender is loaded and
     * still on this channel) and AgeTicks (ticks since it was published); empty when there is none.
     */
    public CompoundTag snapshot(UUID owner) {
        // A client-side call or an unlinked receiver gets a new empty tag.
        if (!(level instanceof ServerLevel server) || channel == null) return new CompoundTag();
        CompoundTag data = RemoteShopData.get(server).read(channel, owner);
        if (data.isEmpty()) return data;
        // An unparsable or unknown dimension leaves senderLevel null, which makes Live false.
        ResourceLocation location = ResourceLocation.tryParse(senderDimension);
        ServerLevel senderLevel = location == null ? null : server.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, location));
        // hasChunkAt is checked before getBlockEntity, so an unloaded sender counts as not live
        // without its chunk being fetched. Live also needs the sender to still use this channel.
        data.putBoolean("Live", senderLevel != null && senderPos != null && senderLevel.hasChunkAt(senderPos)
                && senderLevel.getBlockEntity(senderPos) instanceof InfoSenderEntity sender && channel.equals(sender.channel));
        // Example: published at game time 1000 and read at 1060 gives AgeTicks 60.
        data.putLong("AgeTicks", server.getGameTime() - data.getLong("Updated"));
        return data;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        if (channel != null) tag.putUUID("Channel", channel);
        if (senderPos != null) tag.putLong("SenderPos", senderPos.asLong());
        // The dimension is always written, even while it is empty; the channel and position are
        // written only when set.
        tag.putString("SenderDimension", senderDimension);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        channel = tag.hasUUID("Channel") ? tag.getUUID("Channel") : null;
        // Absent keys load as null, so an unlinked receiver stays unlinked.
        senderPos = tag.contains("SenderPos") ? BlockPos.of(tag.getLong("SenderPos")) : null;
        senderDimension = tag.getString("SenderDimension");
    }
}
