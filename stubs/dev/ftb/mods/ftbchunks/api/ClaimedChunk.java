// Stand-in for the host's API: a chunk claimed by a team; a successful claim is its own result.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

public final class ClaimedChunk implements ClaimResult {
    private final ChunkTeamData teamData;
    private final ChunkDimPos pos;

    ClaimedChunk(ChunkTeamData teamData, ChunkDimPos pos) { this.teamData = teamData; this.pos = pos; }

    public ChunkTeamData getTeamData() { return teamData; }
    public ChunkDimPos getPos() { return pos; }

    @Override public String getResultId() { return "ok"; }
    @Override public boolean isSuccess() { return true; }
}
