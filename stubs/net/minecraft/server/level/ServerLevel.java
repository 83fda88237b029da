// Stand-in for the host's API: the server's level: players, data storage, ticking; changes are mirrored to the client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Keeps this level's players and its data storage, and hands block changes and per-player sounds
 * to standin.Bridge.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public List<ServerPlayer> players() { return players; }
    @Override public GameRules getGameRules() { return server.getGameRules(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public void setGameTime(long time) { gameTime = time; }

    public void addNewPlayer(ServerPlayer player) {
        player.setLevel(this);
        if (!players.contains(player)) players.add(player);
    }
    public void removePlayerImmediately(ServerPlayer player) { players.remove(player); }

    @Override protected void blockChanged(BlockPos pos) { standin.Bridge.blockChanged(this, pos); }

    @Override public void playSound(net.minecraft.world.entity.player.Player except, BlockPos pos, net.minecraft.sounds.SoundEvent sound,
                                    net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** The sound goes to every player in range (16 blocks, farther when louder) but the excepted one, as the sound packet does. */
    @Override public void playSound(net.minecraft.world.entity.player.Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound,
                                    net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        double range = 16 * Math.max(1F, volume);
        for (ServerPlayer p : List.copyOf(players))
            if (p != except && p.distanceToSqr(x, y, z) < range * range) standin.Bridge.soundSent(p, sound, source, volume, pitch, x, y, z);
    }

    /** One tick: game time, block entity tickers, entities, then players. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Only these steps run in this stub and hasTimeLeft is ignored, unlike Minecraft's level,
        // whose tick also runs weather, day time, chunks and raids and passes hasTimeLeft to chunk
        // ticking.
        gameTime++;
        tickBlockEntities();
        tickEntities();
        for (ServerPlayer p : List.copyOf(players)) if (!p.isRemoved()) p.tick();
    }
}
