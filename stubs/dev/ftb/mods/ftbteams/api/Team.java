// Stand-in for the host's API: an FTB team (player, party or server team) with an owner.
package dev.ftb.mods.ftbteams.api;

import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public final class Team {
    enum Type { PLAYER, PARTY, SERVER }

    private final TeamManager manager;
    private final Type type;
    private final UUID owner;

    Team(TeamManager manager, Type type, UUID owner) { this.manager = manager; this.type = type; this.owner = owner; }

    /** The owning player. */
    public UUID getOwner() { return owner; }
    public boolean isServerTeam() { return type == Type.SERVER; }
    public boolean isPartyTeam() { return type == Type.PARTY; }

    /** A player joins this party team, leaving the team they were in. */
    public void join(ServerPlayer player) {
        if (!isPartyTeam()) throw new IllegalStateException("Only party teams can be joined");
        manager.playerTeams.put(player.getUUID(), this);
    }
}
