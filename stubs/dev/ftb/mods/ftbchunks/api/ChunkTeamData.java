// Stand-in for the host's API: one team's claims; claiming and unclaiming fire ClaimedChunkEvent.
package dev.ftb.mods.ftbchunks.api;

import dev.architectury.event.CompoundEventResult;
import dev.ftb.mods.ftbchunks.api.event.ClaimedChunkEvent;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;
import net.minecraft.commands.CommandSourceStack;

public final class ChunkTeamData {
    private final ClaimedChunkManager manager;
    private final Team team;

    ChunkTeamData(ClaimedChunkManager manager, Team team) { this.manager = manager; this.team = team; }

    public Team getTeam() { return team; }

    public ClaimResult claim(CommandSourceStack source, ChunkDimPos pos, boolean checkOnly) {
        // Only an existing claim or a BEFORE_CLAIM listener refuses a claim here; FTB Chunks also
        // checks the team's claim limit.
        if (manager.getChunk(pos) != null) return ClaimResult.StandardProblem.ALREADY_CLAIMED;
        ClaimedChunk chunk = new ClaimedChunk(this, pos);
        CompoundEventResult<ClaimResult> result = ClaimedChunkEvent.BEFORE_CLAIM.invoker().before(source, chunk);
        if (result.isFalse()) return result.object();
        if (checkOnly) return chunk;
        manager.claims.put(pos, chunk);
        ClaimedChunkEvent.AFTER_CLAIM.invoker().after(source, chunk);
        return chunk;
    }

    public ClaimResult unclaim(CommandSourceStack source, ChunkDimPos pos, boolean checkOnly) {
        ClaimedChunk chunk = manager.getChunk(pos);
        if (chunk == null) return ClaimResult.StandardProblem.NOT_CLAIMED;
        if (chunk.getTeamData() != this) return ClaimResult.StandardProblem.NOT_OWNER;
        if (checkOnly) return chunk;
        // No BEFORE_UNCLAIM event fires first, unlike FTB Chunks.
        manager.claims.remove(pos);
        ClaimedChunkEvent.AFTER_UNCLAIM.invoker().after(source, chunk);
        return chunk;
    }
}
