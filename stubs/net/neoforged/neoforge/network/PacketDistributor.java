// Stand-in for the host's API: sends payloads in-process through their codec to the registered handler.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import standin.Bridge;

public final class PacketDistributor {
    /** From the client to the server player behind it. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = Bridge.clientServerPlayer();
        if (sender == null) throw new IllegalStateException("No client is connected");
        deliver(payload, true, sender);
        for (CustomPacketPayload p : payloads) deliver(p, true, sender);
    }

    /** From the server to the player's client; players without a client in this process receive nothing. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player != Bridge.clientServerPlayer() || !NetworkRegistry.hasChannel(player.connection, payload.type().id())) return;
        Player local = Bridge.localPlayer();
        deliver(payload, false, local);
        for (CustomPacketPayload p : payloads) deliver(p, false, local);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver) {
        var entry = (NetworkRegistry.Payload<T>) NetworkRegistry.payload(payload.type().id());
        if (entry == null || (toServer ? !entry.toServer() : !entry.toClient()))
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for " + (toServer ? "the server" : "the client"));
        RegistryFriendlyByteBuf buf = Bridge.newBuffer();
        var codec = (StreamCodec<RegistryFriendlyByteBuf, T>) entry.codec();
        codec.encode(buf, payload);
        T copy = codec.decode(buf);
        // The handler runs inside the send call, on the sending thread, with a codec round-trip
        // copy; the real distributor sends over the connection, so the handler runs later on the
        // receiving side.
        entry.handler().handle(copy, new Context(receiver));
    }

    /**
     * Carries only the receiving player; the real context also offers work queuing, replies and
     * the connection.
     */
    private record Context(Player player) implements IPayloadContext { }
}
