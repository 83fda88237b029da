// Stand-in for the host's API: the client's link to the server; in-process it holds the server player behind the client.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final Map<UUID, PlayerInfo> playerInfos = new HashMap<>();

    public ClientPacketListener(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    /** Host side: the server player this client plays as. */
    public ServerPlayer serverPlayer() { return serverPlayer; }

    public GameProfile getLocalGameProfile() { return serverPlayer.getGameProfile(); }

    /** The tab-list entry of a player on the server, or null when that player is not online. */
    public PlayerInfo getPlayerInfo(UUID id) {
        // Reads the server's player list directly, not a tab list filled by packets.
        for (var player : serverPlayer.getServer().getPlayerList().getPlayers()) {
            if (player.getUUID().equals(id)) return playerInfos.computeIfAbsent(id, key -> new PlayerInfo(player.getGameProfile()));
        }
        playerInfos.remove(id);
        return null;
    }
}
