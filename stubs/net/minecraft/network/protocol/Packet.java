// Stand-in for the host's API: a vanilla packet.
package net.minecraft.network.protocol;

public interface Packet<T> {}
