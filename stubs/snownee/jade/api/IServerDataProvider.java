// Stand-in for the host's API: collects data on the server for the client tooltip.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface IServerDataProvider<T> {
    void appendServerData(CompoundTag data, T accessor);
}
