// Stand-in for the host's API: the receiving side of a payload.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/**
 * Only player() here; NeoForge's context also has enqueueWork and reply.
 */
public interface IPayloadContext {
    /** The receiving player: the ServerPlayer on the server, the LocalPlayer on the client. */
    Player player();
}
