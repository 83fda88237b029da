// Stand-in for the host's API: the server end of a player's connection; sent packets are kept in order.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Connection connection;
    /** Packets sent to this player's client. */
    public final List<Packet<?>> sent = new ArrayList<>();

    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) { this.server = server; this.connection = connection; this.player = player; }

    public void send(Packet<?> packet) { sent.add(packet); standin.Bridge.packetSent(player, packet); }
    public Connection getConnection() { return connection; }
    public ServerPlayer getPlayer() { return player; }
    public boolean isAcceptingMessages() { return connection.isConnected(); }
}
