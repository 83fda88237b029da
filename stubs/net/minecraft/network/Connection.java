// Stand-in for the host's API: a player's network connection (in-process, so live while the player is).
package net.minecraft.network;

public class Connection {
    private final Object channel = new Object();

    /** The transport behind the connection; non-null for a live player's connection. */
    public Object channel() { return channel; }
    public boolean isConnected() { return true; }
}
