/*
 * Keeps each claim owner's chunk count in TaxData in step with FTB Chunks, refuses new claims for
 * owners whose tax state is blocked, and pushes tax views to players. Claim and unclaim events
 * change counts step by step. The first use on each server instead rebuilds them from every
 * claimed chunk, and initialized records which servers have been rebuilt. Players who just claimed
 * or unclaimed wait in pending for a view and a chat summary on the next 20-tick boundary; billing
 * and a broadcast to all players run every 1200 ticks.
 */
package cz.fenverix.compat;

import cz.fenverix.ServerConfig;
import cz.fenverix.economy.Amounts;
import cz.fenverix.economy.TaxData;
import cz.fenverix.net.Packets;

import dev.architectury.event.CompoundEventResult;
import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.event.ClaimedChunkEvent;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClaimTaxCompat {
    /**
     * Weak keys let a stopped server's entry be collected; the key's presence, not its value,
     * means the counts were rebuilt.
     */
    private static final Map<MinecraftServer, Boolean> initialized = new WeakHashMap<>();
    private static final Set<ServerPlayer> pending = Collections.newSetFromMap(new WeakHashMap<>());

    public static void init() {
        // Server teams are skipped, and every claim passes while taxes are off. Otherwise the
        // owner is settled before blocked is read, so the check sees the state after settlement.
        ClaimedChunkEvent.BEFORE_CLAIM.register((source, chunk) -> { Team team = chunk.getTeamData().getTeam(); if (team.isServerTeam() || !ServerConfig.TAXES.get()) return CompoundEventResult.pass(); reconcileIfNeeded(source.getServer()); TaxData tax = TaxData.get(source.getServer().overworld()); tax.settle(source.getServer().overworld(), team.getOwner()); return tax.blocked(team.getOwner()) ? CompoundEventResult.interruptFalse(ClaimResult.customProblem("fenverix.tax_claim_blocked")) : CompoundEventResult.pass(); });
        ClaimedChunkEvent.AFTER_CLAIM.register((source, chunk) -> changed(source.getServer(), source.getPlayer(), chunk, 1));
        ClaimedChunkEvent.AFTER_UNCLAIM.register((source, chunk) -> changed(source.getServer(), source.getPlayer(), chunk, -1));
    }
    /**
     * Before the first rebuild a full recount replaces the delta. After it, the stored count moves
     * by delta and is floored at 0, so an unclaim for an unknown owner gives max(0, 0 − 1) = 0.
     */
    private static void changed(MinecraftServer server, ServerPlayer player, ClaimedChunk chunk, int delta) { Team team = chunk.getTeamData().getTeam(); if (team.isServerTeam()) return; if (!initialized.containsKey(server)) reconcile(server); else { TaxData tax = TaxData.get(server.overworld()); TaxData.Property p = tax.property(team.getOwner()); tax.count(team.getOwner(), Math.max(0, (p == null ? 0 : p.chunks) + delta), System.currentTimeMillis()); } if (player != null) pending.add(player); }
    public static void reconcileIfNeeded(MinecraftServer server) { if (!initialized.containsKey(server)) reconcile(server); }
    /**
     * Owners known to TaxData who no longer hold any chunk are reset to 0, and every count is
     * written with the same timestamp.
     */
    public static void reconcile(MinecraftServer server) { HashMap<UUID, Integer> counts = new HashMap<>(); for (ClaimedChunk chunk : FTBChunksAPI.api().getManager().getAllClaimedChunks()) { Team team = chunk.getTeamData().getTeam(); if (!team.isServerTeam()) counts.merge(team.getOwner(), 1, Integer::sum); } TaxData tax = TaxData.get(server.overworld()); for (UUID owner : tax.owners()) counts.putIfAbsent(owner, 0); long now = System.currentTimeMillis(); counts.forEach((owner, total) -> tax.count(owner, total, now)); initialized.put(server, true); }
    /**
     * Pending players that were removed or belong to another server get nothing, and the set is
     * cleared either way. Since 24000 is a multiple of 1200, the full recount runs inside the
     * 1200-tick branch once every 24000 ticks.
     */
    public static void tick(MinecraftServer server) { if (server.getTickCount() % 20 == 0) { for (ServerPlayer p : List.copyOf(pending)) if (p.getServer() == server && !p.isRemoved()) { send(p); CompoundTag v = snapshot(p); p.displayClientMessage(Component.translatable("fenverix.tax_claim_info", Amounts.format(v.getLong("Daily")), v.getInt("FreeChunks"), v.getInt("GraceDays")), false); } pending.clear(); } if (server.getTickCount() % 1200 != 0) return; reconcileIfNeeded(server); if (server.getTickCount() % 24000 == 0) reconcile(server); TaxData.get(server.overworld()).bill(server.overworld(), System.currentTimeMillis()); for (ServerPlayer p : server.getPlayerList().getPlayers()) send(p); }
    /**
     * Team members see their team owner's account; a player without a team sees their own, and
     * TeamOwner records whether the viewer is that owner.
     */
    public static CompoundTag snapshot(ServerPlayer player) { reconcileIfNeeded(player.getServer()); UUID owner = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).map(Team::getOwner).orElse(player.getUUID()); CompoundTag tag = TaxData.get(player.serverLevel()).snapshot(owner, System.currentTimeMillis()); tag.putBoolean("TeamOwner", owner.equals(player.getUUID())); return tag; }
    /**
     * Skips fake players, players without a live network channel, and clients that have not
     * registered the TaxView payload.
     */
    public static void send(ServerPlayer player) { if (player instanceof FakePlayer || player.connection == null || player.connection.getConnection().channel() == null) return; if (NetworkRegistry.hasChannel(player.connection, Packets.TaxView.TYPE.id())) PacketDistributor.sendToPlayer(player, new Packets.TaxView(snapshot(player))); }
}
