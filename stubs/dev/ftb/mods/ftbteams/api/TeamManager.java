// Stand-in for the host's API: all teams and which team each player is in.
package dev.ftb.mods.ftbteams.api;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public final class TeamManager {
    private static final UUID NIL = new UUID(0, 0);
    private final Map<UUID, Team> teams = new LinkedHashMap<>();
    private final Map<UUID, Team> playerTeams = new HashMap<>();
    private final Map<UUID, Team> personalTeams = new HashMap<>();

    public Collection<Team> getTeams() { return Collections.unmodifiableCollection(teams.values()); }
    public Optional<Team> getTeamByID(UUID id) { return Optional.ofNullable(teams.get(id)); }

    /** An online player always has a team: their own player team is made when first seen (as at login). */
    public Optional<Team> getTeamForPlayer(ServerPlayer player) {
        return Optional.of(playerTeams.computeIfAbsent(player.getUUID(), id -> personal(id, player.getGameProfile().getName())));
    }

    public Optional<Team> getTeamForPlayerID(UUID id) { return Optional.ofNullable(playerTeams.get(id)); }

    public Team createPartyTeam(ServerPlayer owner, String name) {
        if (getTeamForPlayer(owner).orElseThrow().isPartyTeam()) throw new IllegalStateException("Already in a party");
        Team team = add(new Team(this, UUID.randomUUID(), Team.Type.PARTY, name, owner.getUUID()));
        playerTeams.put(owner.getUUID(), team);
        return team;
    }

    public Team createServerTeam(String name) { return add(new Team(this, UUID.randomUUID(), Team.Type.SERVER, name, NIL)); }

    private Team personal(UUID id, String name) { return personalTeams.computeIfAbsent(id, i -> add(new Team(this, i, Team.Type.PLAYER, name, i))); }
    private Team add(Team team) { teams.put(team.getId(), team); return team; }

    void move(UUID player, Team to) {
        Team from = playerTeams.get(player);
        if (from != null && from != personalTeams.get(player)) from.members.remove(player);
        to.members.add(player);
        playerTeams.put(player, to);
    }
}
