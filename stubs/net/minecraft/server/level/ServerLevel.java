// Stand-in for the host's API: the server's level: players, data storage, ticking; changes are mirrored to the client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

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

    public Entity getEntity(UUID id) {
        for (Entity e : getEntities()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    @Override protected void blockChanged(BlockPos pos) { standin.Bridge.blockChanged(this, pos); }

    /** One tick: game and day time, block entity tickers, entities, then players. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        tickBlockEntities();
        tickEntities();
        for (ServerPlayer p : List.copyOf(players)) if (!p.isRemoved()) p.tick();
    }
}
