// Stand-in for the host's API: claim events, fired by ChunkTeamData.claim/unclaim.
package dev.ftb.mods.ftbchunks.api.event;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import net.minecraft.commands.CommandSourceStack;

/**
 * There are only three events here; FTB Chunks also has before-unclaim, load and unload ones.
 */
public interface ClaimedChunkEvent {
    Event<Before> BEFORE_CLAIM = EventFactory.createCompoundEventResult();
    Event<After> AFTER_CLAIM = EventFactory.createLoop();
    Event<After> AFTER_UNCLAIM = EventFactory.createLoop();

    @FunctionalInterface
    interface Before { CompoundEventResult<ClaimResult> before(CommandSourceStack source, ClaimedChunk chunk); }

    @FunctionalInterface
    interface After { void after(CommandSourceStack source, ClaimedChunk chunk); }
}
