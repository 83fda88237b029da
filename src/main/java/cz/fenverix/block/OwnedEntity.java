package cz.fenverix.block;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Block entity with an owner: the placing or claiming player, saved with the entity. */
public abstract class OwnedEntity extends BlockEntity {
    /** Null until a player places, claims or links the block. */
    public UUID owner;
    /** Owner's name when the owner was set, for labels without a profile lookup. */
    public String ownerName = "";

    protected OwnedEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static OwnedEntity at(Level level, BlockPos pos) {
        // Returns null when there is no block entity or it has no owner.
        return level.getBlockEntity(pos) instanceof OwnedEntity owned ? owned : null;
    }

    public void setOwner(Player player) {
        owner = player.getUUID();
        // The name is taken once, when the owner is set; it is not refreshed later.
        ownerName = player.getGameProfile().getName();
        // Marks the entity dirty so the new owner is saved.
        setChanged();
    }

    /** An ownerless entity has no owner to match, so nobody is its owner. */
    public boolean isOwner(Player player) {
        return owner != null && owner.equals(player.getUUID());
    }

    /** The saved name, else the owner's id, else "-" for an ownerless entity. */
    public String ownerLabel() {
        // Example: a saved name of "Steve" gives "Steve". With no name but an owner id, the id
        // string is shown.
        return !ownerName.isEmpty() ? ownerName : owner != null ? owner.toString() : "-";
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        // An ownerless entity writes no Owner key; the name is always written, possibly empty.
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putString("OwnerName", ownerName);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // A missing Owner key loads as null, so the entity stays ownerless.
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        ownerName = tag.getString("OwnerName");
    }
}
