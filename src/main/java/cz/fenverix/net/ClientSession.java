package cz.fenverix.net;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** Client-only session state (incoming notice, own balance), touched by the handlers. */
public final class ClientSession {
    /** Local player the cached balance belongs to, null until a balance arrives. */
    public static UUID player;

    /**
     * Own balance last pushed by the server, kept within 0 to one trillion; null until one
     * arrives.
     */
    public static Long balance;

    /** Count of incoming mail notices received so far. */
    public static int incoming;

    /** Last property tax view from the server; empty until one arrives. */
    public static CompoundTag tax = new CompoundTag();

    public static void reset() {
        player = null;
        balance = null;
        incoming = 0;
        tax = new CompoundTag();
    }
}
