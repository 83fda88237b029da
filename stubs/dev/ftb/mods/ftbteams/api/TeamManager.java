// Stand-in for the host's API: which team each player is in.
package dev.ftb.mods.ftbteams.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public final class TeamManager {
    final Map<UUID, Team> playerTeams = new HashMap<>();

    /** An online player always has a team: their own player team is made when first seen (as at login). */
    public Optional<Team> getTeamForPlayer(ServerPlayer player) {
        return Optional.of(playerTeams.computeIfAbsent(player.getUUID(), id -> new Team(this, Team.Type.PLAYER, id)));
    }

    /** The name is only shown by FTB Teams' screens. */
    public Team createPartyTeam(ServerPlayer owner, String name) {
        if (getTeamForPlayer(owner).orElseThrow().isPartyTeam()) throw new IllegalStateException("Already in a party");
        Team team = new Team(this, Team.Type.PARTY, owner.getUUID());
        playerTeams.put(owner.getUUID(), team);
        return team;
    }
}
