/*
 * Holds the bin's five item stacks and an auto-clear flag, and saves both to and loads both from
 * the block's NBT. trash() wipes every slot, marks the entity changed and, on the server, plays
 * the trash sound. The server ticker calls trash() once every ten ticks while autoTrash is set.
 */
package cz.fenverix.block;

import cz.fenverix.FenveRix;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class TrashEntity extends OwnedEntity {
    public final NonNullList<ItemStack> contents = NonNullList.withSize(5, ItemStack.EMPTY);
    public boolean autoTrash;

    public TrashEntity(BlockPos pos, BlockState state) {
        super(FenveRix.TRASH_ENTITY.get(), pos, state);
    }

    public boolean empty() {
        return contents.stream().allMatch(ItemStack::isEmpty);
    }

    public void trash() {
        // Returning early on an already-empty bin avoids a needless setChanged and a sound that
        // would play every ten ticks.
        if (empty()) return;
        for (int i = 0; i < 5; i++) contents.set(i, ItemStack.EMPTY);
        setChanged();
        if (level != null && !level.isClientSide && cz.fenverix.sound.ModSounds.TRASH != null)
            level.playSound(null, worldPosition, cz.fenverix.sound.ModSounds.TRASH.get(),
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.55f, 1f);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, TrashEntity trash) {
        // Adding the packed position to game time staggers the bins so they clear on different
        // ticks. For example, game time 95 plus asLong 5 gives 100, and 100 % 10 == 0 clears the
        // bin.
        if (trash.autoTrash && (level.getGameTime() + pos.asLong()) % 10 == 0)
            trash.trash();
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, contents, registries);
        tag.putBoolean("AutoTrash", autoTrash);
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ContainerHelper.loadAllItems(tag, contents, registries);
        // A tag without the AutoTrash key loads as false, so the flag is off by default.
        autoTrash = tag.getBoolean("AutoTrash");
    }
}
