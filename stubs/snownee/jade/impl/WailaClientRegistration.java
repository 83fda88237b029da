// Stand-in for the host's API: keeps the tooltip components plugins registered.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.Block;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IWailaClientRegistration;

public class WailaClientRegistration implements IWailaClientRegistration {
    public record Entry(IBlockComponentProvider provider, Class<? extends Block> target) { }

    private static final WailaClientRegistration INSTANCE = new WailaClientRegistration();
    public final List<Entry> blockComponentProviders = new ArrayList<>();

    public static WailaClientRegistration instance() { return INSTANCE; }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> target) {
        // Kept in registration order; Jade sorts components by priority.
        blockComponentProviders.add(new Entry(provider, target));
    }
}
