/*
 * Lets the owner of a card item pick an online player as the card's recipient, and keeps the
 * client's view of the card current. The card is fixed at construction from an inventory slot, and
 * every server-side step first checks through stillValid that the same stack is still there and
 * owned. The client sends named actions into action, which updates the card and then pushes a
 * fresh snapshot. broadcastChanges also pushes snapshots on a timer, so the player list and box
 * state refresh without input.
 */
package cz.fenverix.menu;

import cz.fenverix.FenveRix;
import cz.fenverix.item.CardItem;
import cz.fenverix.item.FriendsPostCardItem;
import cz.fenverix.net.Packets;
import cz.fenverix.post.PostData;
import cz.fenverix.sound.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class FriendsCardMenu extends AbstractContainerMenu {
    private final Inventory inventory;
    private final int cardSlot;
    private final ItemStack card;
    private String message = "";
    /**
     * Starts far in the past so the very first action passes the throttle: at game time 0, 0 -
     * (-100) = 100, which is not below 4.
     */
    private long lastAction = -100L;
    public CompoundTag view = new CompoundTag();

    public FriendsCardMenu(int id, Inventory inv, RegistryFriendlyByteBuf b) {
        this(id, inv, b.readVarInt());
    }

    public FriendsCardMenu(int id, Inventory inv, int slot) {
        super(FenveRix.FRIENDS_CARD_MENU.get(), id);
        inventory = inv;
        cardSlot = slot;
        // An out-of-range slot leaves the card EMPTY instead of reading a missing slot.
        card = slot >= 0 && slot < inv.getContainerSize() ? inv.getItem(slot) : ItemStack.EMPTY;
    }

    /**
     * The client always answers true. The server compares stack identity, not equality, so moving
     * or replacing the card, even with an identical copy, invalidates the menu.
     */
    public boolean stillValid(Player p) {
        return p.level().isClientSide
                || inventory.getItem(cardSlot) == card && FriendsPostCardItem.owned(card, p);
    }

    public ItemStack quickMoveStack(Player p, int slot) {
        return ItemStack.EMPTY;
    }

    public void action(ServerPlayer p, String action, CompoundTag data) {
        // Allows at most one action per 4 game ticks. With an action at tick 100, one at 103 is
        // dropped (3 < 4) and one at 104 runs.
        if (!stillValid(p) || p.serverLevel().getGameTime() - lastAction < 4) return;
        lastAction = p.serverLevel().getGameTime();
        if (action.equals("friend_select") && data.hasUUID("Player")) {
            var target = p.getServer().getPlayerList().getPlayer(data.getUUID("Player"));
            // Only online players can be found by UUID, so an offline target gives the no-box
            // message, as a failed select does.
            boolean selected = target != null
                    && FriendsPostCardItem.select(card, p, target.getUUID(),
                            target.getGameProfile().getName());
            message = selected ? "fenverix.friend_selected" : "fenverix.friend_no_box";
            if (selected)
                p.connection.send(new ClientboundContainerSetSlotPacket(-2, 0, cardSlot, card));
        }
        // message keeps its last value, so an action other than friend_select reports the previous
        // result.
        ModSounds.actor(p, ModSounds.result(action, message, false));
        send(p);
    }

    public CompoundTag snapshot(ServerPlayer p) {
        var t = new CompoundTag();
        if (!stillValid(p)) return t;
        var list = new ListTag();
        var data = PostData.get(p.serverLevel());
        var players = new ArrayList<>(p.getServer().getPlayerList().getPlayers());
        // Sorting ignores case, so "alex" and "Bob" list in that order.
        players.sort(Comparator.comparing(
                candidate -> candidate.getGameProfile().getName(),
                String.CASE_INSENSITIVE_ORDER));
        for (var player : players) {
            var row = new CompoundTag();
            row.putUUID("Player", player.getUUID());
            row.putString("Name", player.getGameProfile().getName());
            // A player counts as available only when the post data yields a primary box for them.
            row.putBoolean("Available",
                    data.primary(p.getServer(), player.getUUID()) != null);
            list.add(row);
        }
        t.put("Players", list);
        var d = CardItem.data(card);
        if (d.hasUUID("Recipient")) {
            t.putUUID("Selected", d.getUUID("Recipient"));
            t.putString("Name", d.getString("RecipientName"));
            // If no box is found for the recipient, the id and name are still sent, without
            // dimension or position.
            var box = FriendsPostCardItem.recipient(card, p);
            if (box != null) {
                t.putString("Dimension", box.dimension);
                t.putLong("Pos", box.pos.asLong());
            }
        }
        t.putString("Message", message);
        return t;
    }

    public void send(ServerPlayer p) {
        if (stillValid(p))
            PacketDistributor.sendToPlayer(p, new Packets.View(containerId, snapshot(p)));
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Sends only on ticks that are multiples of 10, which is twice a second at 20 ticks per
        // second.
        if (inventory.player instanceof ServerPlayer p && p.level().getGameTime() % 10 == 0) send(p);
    }
}
