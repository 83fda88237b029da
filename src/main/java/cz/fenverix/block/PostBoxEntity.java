/*
 * Holds a post box's id, which addresses its parcels in PostData, and 25 working slots saved with
 * the block. The box registers with PostData when loaded on a server and when its owner is set.
 */
package cz.fenverix.block;

import cz.fenverix.FenveRix;
import cz.fenverix.post.PostData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Personal inbox: the parcels live in {@link PostData}; this stores the address. */
public class PostBoxEntity extends OwnedEntity {
    /**
     * Each new entity gets a fresh random id; loading replaces it with the saved one.
     */
    public UUID boxId = UUID.randomUUID();
    /** Working space for transfers. */
    public final NonNullList<ItemStack> working = NonNullList.withSize(25, ItemStack.EMPTY);

    public PostBoxEntity(BlockPos pos, BlockState state) {
        super(FenveRix.POST_BOX_ENTITY.get(), pos, state);
    }

    /** Registers this box with the server's post data and returns its inbox; null off the server. */
    public PostData.Box inbox() {
        return level instanceof ServerLevel server
                ? PostData.get(server).register(this) : null;
    }

    @Override
    public void setOwner(Player player) {
        super.setOwner(player);
        // Registers again once the owner is set, on the server only.
        if (level instanceof ServerLevel) inbox();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level instanceof ServerLevel) inbox();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        tag.putUUID("BoxId", boxId);
        CompoundTag worktag = new CompoundTag();
        ContainerHelper.saveAllItems(worktag, working, reg);
        // The working slots sit in their own compound, so their item list shares no key with other
        // data in the tag.
        tag.put("Working", worktag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // A tag without BoxId gets a new random id, so it addresses a PostData box different from
        // any earlier one.
        boxId = tag.hasUUID("BoxId") ? tag.getUUID("BoxId") : UUID.randomUUID();
        // Cleared first so slots absent from the tag end up empty.
        working.clear();
        ContainerHelper.loadAllItems(tag.getCompound("Working"), working, reg);
    }
}
