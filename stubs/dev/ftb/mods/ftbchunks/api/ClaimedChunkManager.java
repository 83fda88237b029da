// Stand-in for the host's API: all claims by chunk, and each team's claim data.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;

public final class ClaimedChunkManager {
    final Map<ChunkDimPos, ClaimedChunk> claims = new LinkedHashMap<>();
    private final Map<Team, ChunkTeamData> teamData = new HashMap<>();

    public Collection<ClaimedChunk> getAllClaimedChunks() { return Collections.unmodifiableCollection(claims.values()); }
    public ClaimedChunk getChunk(ChunkDimPos pos) { return claims.get(pos); }
    public ChunkTeamData getOrCreateData(ServerPlayer player) {
        return teamData.computeIfAbsent(FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElseThrow(), t -> new ChunkTeamData(this, t));
    }
}
