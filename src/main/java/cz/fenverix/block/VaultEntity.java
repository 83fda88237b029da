/*
 * A vault block entity holds four item slots, a PIN record (hash, salt, failure count and lock
 * time) and an access revision counter. The open or closed flag lives in the block state's OPEN
 * property, not in the entity. setOpen writes that state and bumps the revision, and resetPin
 * wipes the PIN with a new random salt and closes the vault. All entity fields are saved to and
 * loaded from NBT.
 */
package cz.fenverix.block;

import cz.fenverix.FenveRix;
import cz.fenverix.economy.BankData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class VaultEntity extends OwnedEntity {
    /**
     * The list has a fixed size of four, and loading fills it by slot index.
     */
    public final NonNullList<ItemStack> contents = NonNullList.withSize(4, ItemStack.EMPTY);
    public final BankData.Account pin = new BankData.Account();
    /**
     * It increments on every setOpen call, even when the value is unchanged.
     */
    public long accessRevision;

    public VaultEntity(BlockPos pos, BlockState state) {
        super(FenveRix.VAULT_ENTITY.get(), pos, state);
    }

    public boolean isOpen() {
        return getBlockState().getValue(VaultBlock.OPEN);
    }

    public void setOpen(boolean value) {
        // Flag 3 updates neighbours and sends the change to clients. With no level the state is
        // untouched, but the revision still increments.
        if (level != null) level.setBlock(worldPosition, getBlockState().setValue(VaultBlock.OPEN, value), 3);
        accessRevision++;
        setChanged();
    }

    public void resetPin() {
        // A fresh random UUID salt replaces the old one.
        pin.pinHash = ""; pin.failures = 0; pin.lockedUntil = 0; pin.salt = UUID.randomUUID().toString();
        setOpen(false);
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, contents, registries);
        tag.putString("PinHash", pin.pinHash);
        tag.putString("Salt", pin.salt);
        tag.putInt("Failures", pin.failures);
        tag.putLong("LockedUntil", pin.lockedUntil);
        tag.putLong("AccessRevision", accessRevision);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // The list is cleared first because loadAllItems sets only the slots present in the tag,
        // and stale stacks would otherwise remain.
        super.loadAdditional(tag, registries); contents.clear(); ContainerHelper.loadAllItems(tag, contents, registries);
        // Missing keys read back as an empty string or zero.
        pin.pinHash = tag.getString("PinHash"); pin.salt = tag.getString("Salt");
        pin.failures = tag.getInt("Failures"); pin.lockedUntil = tag.getLong("LockedUntil"); accessRevision = tag.getLong("AccessRevision");
    }
}
