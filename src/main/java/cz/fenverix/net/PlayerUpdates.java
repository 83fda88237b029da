/*
 * Runs after each player's tick, every fifth game tick, for clients that registered the Notice
 * channel. It first has PostData push pending mail notices, then checks whether the player holds a
 * card they own. The card may be in the inventory or in an open terminal's card slot. If so, it
 * sends OwnBalance whenever the bank balance differs from the last value sent to that player.
 */
package cz.fenverix.net;

import cz.fenverix.economy.BankData;
import cz.fenverix.item.CardItem;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.post.PostData;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Server tick that pushes mail notices and own-balance changes to modded clients carrying a card. */
@EventBusSubscriber(modid = "fenverix")
public final class PlayerUpdates {
    /**
     * Last balance sent to each player. Keys are weak, so a new ServerPlayer object (after respawn
     * or relog) has no entry and gets its balance sent again.
     */
    private static final Map<ServerPlayer, Long> LAST_BALANCE = new WeakHashMap<>();

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        // Every 5 ticks, only for clients that have the mod's channel.
        if (!(event.getEntity() instanceof ServerPlayer p)
                || p.serverLevel().getGameTime() % 5 != 0
                || !NetworkRegistry.hasChannel(p.connection, Packets.Notice.TYPE.id())) {
            return;
        }
        // Notices are pushed before the card check, so they reach every modded client whether or
        // not it holds a card.
        PostData.get(p.serverLevel()).notifyPending(p);
        boolean ownCard = false;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (CardItem.owned(p.getInventory().getItem(i), p.getUUID())) {
                ownCard = true;
                break;
            }
        }
        // A card placed in an open terminal's card slot still counts as carried.
        if (!ownCard && p.containerMenu instanceof TerminalMenu m) {
            ownCard = CardItem.owned(m.cardSlot.getItem(0), p.getUUID());
        }
        if (!ownCard) {
            return;
        }
        long balance = BankData.get(p.serverLevel()).account(p.getUUID()).balance;
        // On the first check get returns null, which never equals the boxed balance, so the first
        // value is always sent.
        if (!Objects.equals(LAST_BALANCE.get(p), balance)) {
            PacketDistributor.sendToPlayer(p, new Packets.OwnBalance(balance));
            LAST_BALANCE.put(p, balance);
        }
    }
}
