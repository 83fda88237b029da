// Stand-in for the host's API: the server end of a player's connection; sent packets are kept in order.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final Connection connection;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) { this.connection = connection; this.player = player; }

    /**
     * Unlike the game, send never writes to the connection.
     */
    public void send(Packet<?> packet) { standin.Bridge.packetSent(player, packet); }
    public Connection getConnection() { return connection; }
}
