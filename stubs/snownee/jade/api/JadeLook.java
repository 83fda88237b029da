// Stand-in for the host's API: loads @WailaPlugin classes and looks at a block the way Jade does.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.impl.WailaClientRegistration;
import snownee.jade.impl.WailaCommonRegistration;

public final class JadeLook {
    private static final IPluginConfig CONFIG = new IPluginConfig() { };

    private JadeLook() { }

    /** Instantiates each class annotated @WailaPlugin and runs register, then registerClient when a client runs. */
    public static void loadPlugins(Iterable<Class<?>> classes, boolean client) {
        for (Class<?> c : classes) {
            if (!c.isAnnotationPresent(WailaPlugin.class) || !IWailaPlugin.class.isAssignableFrom(c)) continue;
            try {
                IWailaPlugin plugin = (IWailaPlugin) c.getDeclaredConstructor().newInstance();
                plugin.register(WailaCommonRegistration.instance());
                if (client) plugin.registerClient(WailaClientRegistration.instance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load Jade plugin " + c.getName(), e);
            }
        }
    }

    private record Access(Level getLevel, BlockPos getPosition, CompoundTag getServerData) implements BlockAccessor { }

    /**
     * Server side first: the data providers matching the server block entity fill one tag; then, on the
     * client side, the components matching the block add lines reading that tag. Returns the lines.
     */
    public static List<Component> look(Player serverPlayer, Player clientPlayer, BlockPos pos) {
        // Jade sends this tag to the client in a packet; here the client components read the same
        // object.
        CompoundTag data = new CompoundTag();
        Level server = serverPlayer.level();
        BlockEntity serverEntity = server.getBlockEntity(pos);
        if (serverEntity != null) {
            Access access = new Access(server, pos, data);
            for (var e : WailaCommonRegistration.instance().blockDataProviders)
                if (e.target().isInstance(serverEntity)) e.provider().appendServerData(data, access);
        }
        Level client = clientPlayer.level();
        var block = client.getBlockState(pos).getBlock();
        Access access = new Access(client, pos, data);
        List<Component> lines = new ArrayList<>();
        ITooltip tooltip = lines::add;
        for (var e : WailaClientRegistration.instance().blockComponentProviders)
            if (e.target().isInstance(block)) e.provider().appendTooltip(tooltip, access, CONFIG);
        return lines;
    }
}
