// Stand-in for the host's API: the client's copy of a level (isClientSide true), filled by the host's block mirroring.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) { super(dimension, registryAccess, true); }

    public void setGameTime(long time) { gameTime = time; }

    /** The client's own player, while it is in this level. */
    @Override
    public List<? extends Player> players() {
        Minecraft mc = Minecraft.getInstance();
        // Unlike the real level, this lists only the local player, never other players.
        return mc != null && mc.player != null && mc.player.level() == this ? List.of(mc.player) : List.of();
    }
}
