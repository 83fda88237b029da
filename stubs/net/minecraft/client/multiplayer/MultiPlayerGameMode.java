// Stand-in for the host's API: sends the client's slot clicks to the server player's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) { this.connection = connection; }

    /** What the server does with a container click packet: click its menu, then sync. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        ServerPlayer server = connection.serverPlayer();
        // The real method also applies the click to the client's own menu.
        if (server.containerMenu.containerId != containerId) return;
        server.containerMenu.clicked(slotId, button, type, server);
        server.containerMenu.broadcastChanges();
    }
}
