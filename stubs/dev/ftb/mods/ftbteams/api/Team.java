// Stand-in for the host's API: an FTB team (player, party or server team) with an owner and members.
package dev.ftb.mods.ftbteams.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public final class Team {
    public enum Type { PLAYER, PARTY, SERVER }

    private final TeamManager manager;
    private final UUID id;
    private final Type type;
    private final String name;
    private final UUID owner;
    final Set<UUID> members = new LinkedHashSet<>();

    Team(TeamManager manager, UUID id, Type type, String name, UUID owner) {
        this.manager = manager;
        this.id = id;
        this.type = type;
        this.name = name;
        this.owner = owner;
        if (type != Type.SERVER) members.add(owner);
    }

    public UUID getId() { return id; }
    public String getShortName() { return name; }
    /** The owning player; a server team has the nil UUID. */
    public UUID getOwner() { return owner; }
    public boolean isServerTeam() { return type == Type.SERVER; }
    public boolean isPartyTeam() { return type == Type.PARTY; }
    public boolean isPlayerTeam() { return type == Type.PLAYER; }
    public Set<UUID> getMembers() { return Collections.unmodifiableSet(members); }

    /** A player joins this party team, leaving the team they were in. */
    public void join(ServerPlayer player) {
        if (!isPartyTeam()) throw new IllegalStateException("Only party teams can be joined");
        manager.move(player.getUUID(), this);
    }

    @Override public String toString() { return type + " team " + name; }
}
