/*
 * Deduplicates view tags sent to one player, so a menu resends only when its content changes or a
 * resend is due.
 */
package cz.fenverix.net;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class MenuUpdates {
    private CompoundTag previous;
    private long sentAt = Long.MIN_VALUE;
    // Skips unchanged views (ignoring timestamp keys) unless 100 ticks have passed since the last send
    public boolean shouldSend(CompoundTag view, long gameTicks) {
        CompoundTag stable = view;
        // Timestamp keys are removed from a copy, so the caller's tag stays intact and a ticking
        // clock alone never counts as a change.
        if (view.contains("Updated") || view.contains("AgeTicks")) { stable = view.copy(); stable.remove("Updated"); stable.remove("AgeTicks"); }
        boolean changed = previous == null || !previous.equals(stable), urgent = gameTicks - sentAt >= 100;
        // A game time earlier than sentAt always sends.
        if (!changed && gameTicks >= sentAt && !urgent) return false;
        previous = stable.copy(); sentAt = gameTicks;
        return true;
    }
    public void send(ServerPlayer player, int menuId, CompoundTag view) {
        if (shouldSend(view, player.serverLevel().getGameTime())) PacketDistributor.sendToPlayer(player, new Packets.View(menuId, view));
    }
}
