// Stand-in for the host's API: a player's network connection (in-process, so just its state).
package net.minecraft.network;

import net.minecraft.network.chat.Component;

public class Connection {
    private final Object channel = new Object();
    private boolean connected = true;

    /** The transport behind the connection; non-null for a live player's connection. */
    public Object channel() { return channel; }
    public boolean isConnected() { return connected; }
    public void disconnect(Component reason) { connected = false; }
}
