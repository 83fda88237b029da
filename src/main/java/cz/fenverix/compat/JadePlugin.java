/*
 * Jade plugin that shows ownership and storage lock details when a player looks at a block. The
 * server side writes flags and names into the block's server data tag, and the client side reads
 * the same keys back into tooltip lines, so both methods must agree on the key names. The provider
 * is registered for every block entity and every block, and it adds lines only when a flag is set.
 */
package cz.fenverix.compat;

import cz.fenverix.block.OwnedEntity;
import cz.fenverix.shop.ShopLocks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin
public class JadePlugin implements IWailaPlugin {
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(LockProvider.INSTANCE, BlockEntity.class);
    }

    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(LockProvider.INSTANCE, Block.class);
    }

    public enum LockProvider implements IServerDataProvider<BlockAccessor>, IBlockComponentProvider {
        INSTANCE;

        public ResourceLocation getUid() {
            return ResourceLocation.fromNamespaceAndPath("fenverix", "storage_lock");
        }

        public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
            // Owner and lock lookups need a server level; on any other level nothing is written.
            if (!(accessor.getLevel() instanceof ServerLevel level)) return;
            OwnedEntity owned = OwnedEntity.at(level, accessor.getPosition());
            if (owned != null) {
                tag.putBoolean("FenveRixOwned", true);
                tag.putString("FenveRixOwner", owned.ownerLabel());
            }
            ShopLocks.Lock lock = ShopLocks.find(level, accessor.getPosition());
            if (lock != null) {
                tag.putBoolean("FenveRixLocked", true);
                // The lock name is kept apart, so an owned and locked block shows both names.
                tag.putString("FenveRixLockOwner", lock.name());
            }
        }

        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag tag = accessor.getServerData();
            // Missing keys read as false, so blocks without data add no lines.
            if (tag.getBoolean("FenveRixOwned")) tooltip.add(Component.translatable("fenverix.owned", tag.getString("FenveRixOwner")));
            if (tag.getBoolean("FenveRixLocked")) {
                // A locked block shows the lock text, followed by the lock's name through the card
                // owner translation.
                tooltip.add(Component.literal("Owner Locked"));
                tooltip.add(Component.translatable("fenverix.card.owner", tag.getString("FenveRixLockOwner")));
            }
        }
    }
}
