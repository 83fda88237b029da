/*
 * Defines seven custom payloads and the handlers that act on them, all under the "fenverix"
 * namespace. Each record pairs a Type id with a hand-written StreamCodec whose decode reads fields
 * in exactly the order encode writes them. register binds each type to one direction and a
 * handler. Client-bound handlers write into ClientSession's static fields or into the open menu's
 * view. Server-bound handlers pass actions to the sender's open menu, answer tax requests with a
 * TaxView, or record the sound preference.
 */
package cz.fenverix.net;

import cz.fenverix.compat.ClaimTaxCompat;
import cz.fenverix.economy.Amounts;
import cz.fenverix.economy.TaxData;
import cz.fenverix.menu.AppMenu;
import cz.fenverix.menu.FriendsCardMenu;
import cz.fenverix.menu.PostBoxMenu;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.menu.TrashMenu;
import cz.fenverix.menu.VaultMenu;
import cz.fenverix.sound.SoundTiming;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Custom payloads: client actions up, NBT views, mail notices and own balance down. */
public final class Packets {
    /**
     * A client request aimed at the menu whose container id is menu, naming a short action and
     * carrying its arguments as NBT.
     */
    public record Action(int menu, String action, CompoundTag data)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Action> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("fenverix", "action"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC =
                new StreamCodec<>() {
                    @Override
                    public Action decode(RegistryFriendlyByteBuf b) {
                        // readUtf(24) rejects strings longer than 24 characters, and readNbt can
                        // give null, which is why the server handler checks data before using it.
                        return new Action(b.readVarInt(), b.readUtf(24), b.readNbt());
                    }

                    @Override
                    public void encode(RegistryFriendlyByteBuf b, Action p) {
                        b.writeVarInt(p.menu);
                        // writeUtf with a limit of 24 throws on longer action names, so senders
                        // must keep names within that length.
                        b.writeUtf(p.action, 24);
                        b.writeNbt(p.data);
                    }
                };

        @Override
        public CustomPacketPayload.Type<Action> type() {
            return TYPE;
        }
    }

    /**
     * Data for the client-side menu with the given container id; the client stores it as that
     * menu's view.
     */
    public record View(int menu, CompoundTag data) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<View> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("fenverix", "view"));
        public static final StreamCodec<RegistryFriendlyByteBuf, View> CODEC =
                new StreamCodec<>() {
                    @Override
                    public View decode(RegistryFriendlyByteBuf b) {
                        return new View(b.readVarInt(), b.readNbt());
                    }

                    @Override
                    public void encode(RegistryFriendlyByteBuf b, View p) {
                        b.writeVarInt(p.menu);
                        b.writeNbt(p.data);
                    }
                };

        @Override
        public CustomPacketPayload.Type<View> type() {
            return TYPE;
        }
    }

    /** New-mail count, added to the client's incoming counter. */
    public record Notice(int count) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Notice> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("fenverix", "mail_notice"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Notice> CODEC =
                new StreamCodec<>() {
                    @Override
                    public Notice decode(RegistryFriendlyByteBuf b) {
                        // count is a signed varint, so a negative value can arrive; the Notice
                        // handler treats it as zero.
                        return new Notice(b.readVarInt());
                    }

                    @Override
                    public void encode(RegistryFriendlyByteBuf b, Notice p) {
                        b.writeVarInt(p.count);
                    }
                };

        @Override
        public CustomPacketPayload.Type<Notice> type() {
            return TYPE;
        }
    }

    /** The player's own balance, sent when it changes while they carry their card. */
    public record OwnBalance(long balance) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OwnBalance> TYPE =
                new CustomPacketPayload.Type<>(
                        ResourceLocation.fromNamespaceAndPath("fenverix", "own_balance"));
        public static final StreamCodec<RegistryFriendlyByteBuf, OwnBalance> CODEC =
                new StreamCodec<>() {
                    @Override
                    public OwnBalance decode(RegistryFriendlyByteBuf b) {
                        // A full 8-byte long, so any balance value survives the trip; the handler
                        // clamps it on arrival.
                        return new OwnBalance(b.readLong());
                    }

                    @Override
                    public void encode(RegistryFriendlyByteBuf b, OwnBalance p) {
                        b.writeLong(p.balance);
                    }
                };

        @Override
        public CustomPacketPayload.Type<OwnBalance> type() {
            return TYPE;
        }
    }

    /** The player's property tax view, sent on request and when claims or bills change. */
    public record TaxView(CompoundTag data) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<TaxView> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("fenverix", "tax_view"));
        public static final StreamCodec<RegistryFriendlyByteBuf, TaxView> CODEC =
                new StreamCodec<>() {
                    @Override
                    public TaxView decode(RegistryFriendlyByteBuf b) {
                        return new TaxView(b.readNbt());
                    }

                    @Override
                    public void encode(RegistryFriendlyByteBuf b, TaxView p) {
                        b.writeNbt(p.data);
                    }
                };

        @Override
        public CustomPacketPayload.Type<TaxView> type() {
            return TYPE;
        }
    }

    /** Asks the server for the sender's tax view. */
    public record TaxRequest() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<TaxRequest> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("fenverix", "tax_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, TaxRequest> CODEC =
                new StreamCodec<>() {
                    @Override
                    public TaxRequest decode(RegistryFriendlyByteBuf b) {
                        // The type id alone is the request, so nothing is read and encode writes
                        // nothing.
                        return new TaxRequest();
                    }

                    @Override
                    public void encode(RegistryFriendlyByteBuf b, TaxRequest p) {
                    }
                };

        @Override
        public CustomPacketPayload.Type<TaxRequest> type() {
            return TYPE;
        }
    }

    /** Whether the client wants timed sound cues. */
    public record SoundPreference(boolean enabled) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SoundPreference> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("fenverix", "sound_preference"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SoundPreference> CODEC =
                new StreamCodec<>() {
                    @Override
                    public SoundPreference decode(RegistryFriendlyByteBuf b) {
                        return new SoundPreference(b.readBoolean());
                    }

                    @Override
                    public void encode(RegistryFriendlyByteBuf b, SoundPreference p) {
                        b.writeBoolean(p.enabled);
                    }
                };

        @Override
        public CustomPacketPayload.Type<SoundPreference> type() {
            return TYPE;
        }
    }

    /**
     * Registers every payload under the version string "8"; playToClient handlers run on the
     * receiving client and playToServer handlers on the server.
     */
    public static void register(RegisterPayloadHandlersEvent e) {
        PayloadRegistrar r = e.registrar("8");
        // The sum is done in long, so it cannot overflow int. Negative counts add nothing, and the
        // total is capped, e.g. 999_998 + 5 gives 1_000_003, clamped to 1_000_000.
        r.playToClient(
                Notice.TYPE,
                Notice.CODEC,
                (p, c) ->
                        ClientSession.incoming =
                                Math.clamp((long) ClientSession.incoming + Math.max(0, p.count),
                                        0, 1_000_000));
        r.playToClient(
                OwnBalance.TYPE,
                OwnBalance.CODEC,
                (p, c) -> {
                    // Ties the cached balance to the player who was local when it arrived.
                    ClientSession.player = c.player().getUUID();

                    // Keeps the shown balance within 0..Amounts.MAX, so a negative value shows as
                    // 0.
                    ClientSession.balance = Math.clamp(p.balance, 0L, Amounts.MAX);
                });
        // Each of the six blocks below applies the same test for one menu class. The packet acts
        // only if it has data and the sender is a server player. That player's open menu must be
        // of that class with the same container id, and still valid for them. An action sent for a
        // menu that was since closed or replaced is dropped.
        r.playToServer(Action.TYPE, Action.CODEC, (p, c) -> {
            if (p.data != null
                    && c.player() instanceof ServerPlayer s
                    && s.containerMenu instanceof TerminalMenu m
                    && m.containerId == p.menu
                    && m.stillValid(s)) {
                m.action(s, p.action, p.data);
            }
            if (p.data != null
                    && c.player() instanceof ServerPlayer s
                    && s.containerMenu instanceof VaultMenu m
                    && m.containerId == p.menu
                    && m.stillValid(s)) {
                m.action(s, p.action, p.data);
            }
            if (p.data != null
                    && c.player() instanceof ServerPlayer s
                    && s.containerMenu instanceof PostBoxMenu m
                    && m.containerId == p.menu
                    && m.stillValid(s)) {
                m.action(s, p.action, p.data);
            }
            if (p.data != null
                    && c.player() instanceof ServerPlayer s
                    && s.containerMenu instanceof FriendsCardMenu m
                    && m.containerId == p.menu
                    && m.stillValid(s)) {
                m.action(s, p.action, p.data);
            }
            if (p.data != null
                    && c.player() instanceof ServerPlayer s
                    && s.containerMenu instanceof AppMenu m
                    && m.containerId == p.menu
                    && m.stillValid(s)) {
                m.action(s, p.action, p.data);
            }
            if (p.data != null
                    && c.player() instanceof ServerPlayer s
                    && s.containerMenu instanceof TrashMenu m
                    && m.containerId == p.menu
                    && m.stillValid(s)) {
                m.action(s, p.action, p.data);
            }
        });
        // Runs on the client, where c.player() is the local player. A view is stored only if the
        // open menu has the matching class and container id, so a view arriving after that menu
        // closed is ignored.
        r.playToClient(View.TYPE, View.CODEC, (p, c) -> {
            if (p.data != null
                    && c.player().containerMenu instanceof TerminalMenu m
                    && m.containerId == p.menu) {
                m.view = p.data;
            }
            if (p.data != null
                    && c.player().containerMenu instanceof VaultMenu m
                    && m.containerId == p.menu) {
                m.view = p.data;
            }
            if (p.data != null
                    && c.player().containerMenu instanceof PostBoxMenu m
                    && m.containerId == p.menu) {
                m.view = p.data;
                // The post box also takes its section from the view; getInt gives 0 when "Section"
                // is missing or not numeric.
                m.section = p.data.getInt("Section");
            }
            if (p.data != null
                    && c.player().containerMenu instanceof FriendsCardMenu m
                    && m.containerId == p.menu) {
                m.view = p.data;
            }
            if (p.data != null
                    && c.player().containerMenu instanceof AppMenu m
                    && m.containerId == p.menu) {
                m.view = p.data;
            }
            if (p.data != null
                    && c.player().containerMenu instanceof TrashMenu m
                    && m.containerId == p.menu) {
                m.view = p.data;
            }
        });
        r.playToClient(TaxView.TYPE, TaxView.CODEC, (p, c) -> {
            // A null tag leaves the previous tax view in place.
            if (p.data != null) ClientSession.tax = p.data;
        });
        // Answered with the same view the phone's tax page shows.
        r.playToServer(TaxRequest.TYPE, TaxRequest.CODEC, (p, c) -> {
            // With the ftbchunks mod loaded, the view comes from ClaimTaxCompat. Otherwise it is
            // this level's TaxData snapshot for the sender, taken at the current wall-clock time
            // in milliseconds.
            if (c.player() instanceof ServerPlayer s)
                PacketDistributor.sendToPlayer(s, new TaxView(ModList.get().isLoaded("ftbchunks") ? ClaimTaxCompat.snapshot(s)
                        : TaxData.get(s.serverLevel()).snapshot(s.getUUID(), System.currentTimeMillis())));
        });
        r.playToServer(SoundPreference.TYPE, SoundPreference.CODEC, (p, c) -> {
            // Only a server player's preference is recorded; SoundTiming keeps it per player.
            if (c.player() instanceof ServerPlayer s) SoundTiming.preference(s, p.enabled);
        });
    }
}
