// Stand-in for the host's API: registered payloads, and which connections have the mod channels.
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    public record Payload<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
                                                         boolean toServer, boolean toClient) {}

    private static final Map<ResourceLocation, Payload<?>> PAYLOADS = new LinkedHashMap<>();
    /** Connections of clients without the mod (vanilla clients); every other connection has all channels. */
    private static final Set<ServerGamePacketListenerImpl> WITHOUT_MOD = Collections.newSetFromMap(new WeakHashMap<>());

    static <T extends CustomPacketPayload> void add(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                    IPayloadHandler<T> handler, boolean toServer, boolean toClient) {
        if (PAYLOADS.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " registered twice");
        PAYLOADS.put(type.id(), new Payload<>(codec, handler, toServer, toClient));
    }

    /**
     * Uses only the global registry and the host setting; the real registry checks the channels
     * negotiated with each connection.
     */
    public static boolean hasChannel(ServerGamePacketListenerImpl listener, ResourceLocation payloadId) {
        return listener != null && !WITHOUT_MOD.contains(listener) && PAYLOADS.containsKey(payloadId);
    }

    /** Host setting: whether the client behind this connection has the mod's channels (default true). */
    public static void setModded(ServerGamePacketListenerImpl listener, boolean modded) {
        if (modded) WITHOUT_MOD.remove(listener);
        else WITHOUT_MOD.add(listener);
    }

    public static Payload<?> payload(ResourceLocation id) { return PAYLOADS.get(id); }

    public static Map<ResourceLocation, Payload<?>> payloads() { return Collections.unmodifiableMap(PAYLOADS); }
}
