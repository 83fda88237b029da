// Stand-in for the host's API: keeps the server data providers plugins registered.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.entity.BlockEntity;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaCommonRegistration;

public class WailaCommonRegistration implements IWailaCommonRegistration {
    public record Entry(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> target) { }

    private static final WailaCommonRegistration INSTANCE = new WailaCommonRegistration();
    public final List<Entry> blockDataProviders = new ArrayList<>();

    public static WailaCommonRegistration instance() { return INSTANCE; }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> target) {
        // Kept in registration order, unsorted; Jade orders providers by priority.
        blockDataProviders.add(new Entry(provider, target));
    }
}
