/*
 * Backs a post box screen with three sections: section 0 lets the owner take parcels out of their
 * PostData inbox, section 1 packs up to nine items into an empty package box, and section 2 sends
 * filled packages to a friend picked through owned friend post cards. On the server both
 * containers read and write the block entity's working list and the inbox directly; on the client
 * they fall back to plain SimpleContainer storage. Requests handled by action change state, then
 * push a snapshot tag through send, which broadcastChanges also repeats every fifth game tick.
 * Sending is two-phase: prepare records a token and a copy of the outgoing slots, and deliver
 * proceeds only if that token returns and nothing changed.
 */
package cz.fenverix.menu;

import cz.fenverix.FenveRix;
import cz.fenverix.block.PostBoxEntity;
import cz.fenverix.item.CardItem;
import cz.fenverix.item.FriendsPostCardItem;
import cz.fenverix.item.PackageBoxItem;
import cz.fenverix.net.Packets;
import cz.fenverix.post.PostData;
import cz.fenverix.sound.ModSounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.network.PacketDistributor;

public class PostBoxMenu extends AbstractContainerMenu {
    // Menu slot indices where each group of slots begins; the working container itself is indexed 0..24.
    public static final int PACK = 27;
    public static final int EMPTY_BOX = 36;
    public static final int OUT = 37;
    public static final int CARDS = 46;
    public static final int PLAYER = 52;
    public static final int END = 88;
    public final BlockPos pos;
    /**
     * section selects which slot group is active and clickable (0 inbox, 1 packing, 2 sending);
     * action clamps it to 0..2.
     */
    public int section; public CompoundTag view = new CompoundTag();
    private final Inventory inventory;
    private final UUID boxId;
    /**
     * message holds the translation key of the last result, sent in snapshots. The pending fields
     * exist only between prepare and deliver or cancel; pendingItems keeps nine entries, empties
     * included, aligned with working slots 10..18.
     */
    private String message = ""; private long lastAction = -100; private UUID pendingToken; private UUID pendingPlayer; private UUID pendingBox; private String pendingName = ""; private List<ItemStack> pendingItems = List.of();

    public PostBoxMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) { this(id, inv, buf.readBlockPos()); }
    public PostBoxMenu(int id, Inventory inv, BlockPos pos) {
        // boxId is captured once at construction, so inbox() refuses access if a different box
        // later occupies this position.
        super(FenveRix.POST_BOX_MENU.get(), id); inventory = inv; this.pos = pos.immutable(); var entity = box(); boxId = entity == null ? null : entity.boxId;
        // On the server every read and write goes to the owner's inbox, and becomes a no-op or
        // EMPTY when inbox() is null. setItem silently drops anything that is not empty or a
        // package box. removeItemNoUpdate removes up to 64.
        var received = new SimpleContainer(PostData.SIZE) { public ItemStack getItem(int i) { if (inv.player.level().isClientSide) return super.getItem(i); var b = inbox(); return b == null ? ItemStack.EMPTY : b.items.get(i); } public ItemStack removeItem(int i, int count) { if (inv.player.level().isClientSide) return super.removeItem(i, count); var b = inbox(); if (b == null) return ItemStack.EMPTY; var s = ContainerHelper.removeItem(b.items, i, count); setChanged(); return s; } public ItemStack removeItemNoUpdate(int i) { return removeItem(i, 64); } public void setItem(int i, ItemStack s) { if (inv.player.level().isClientSide) { super.setItem(i, s); return; } var b = inbox(); if (b != null && (s.isEmpty() || s.getItem() instanceof PackageBoxItem)) { b.items.set(i, s); setChanged(); } } public void setChanged() { if (inv.player.level() instanceof ServerLevel level) PostData.get(level).setDirty(); } };
        var work = new SimpleContainer(25) { public ItemStack getItem(int i) { if (inv.player.level().isClientSide) return super.getItem(i); var b = box(); return b == null ? ItemStack.EMPTY : b.working.get(i); } public ItemStack removeItem(int i, int count) { if (inv.player.level().isClientSide) return super.removeItem(i, count); var b = box(); if (b == null) return ItemStack.EMPTY; var s = ContainerHelper.removeItem(b.working, i, count); setChanged(); return s; } public ItemStack removeItemNoUpdate(int i) { return removeItem(i, 64); } public void setItem(int i, ItemStack s) { if (inv.player.level().isClientSide) { super.setItem(i, s); return; } var b = box(); if (b != null) { b.working.set(i, s); setChanged(); } } public void setChanged() { var b = box(); if (b != null && !inv.player.level().isClientSide) b.setChanged(); } };
        // Inbox slots are take-only and usable only while section is 0.
        for (int r = 0; r < 3; ++r) for (int c = 0; c < 9; ++c) addSlot(new Slot(received, r * 9 + c, 79 + c * 18, 62 + r * 18) { public boolean isActive() { return section == 0; } public boolean mayPlace(ItemStack s) { return false; } public boolean mayPickup(Player p) { return section == 0 && stillValid(p); } });
        // Working slots 0..8 (goods) and 9 (empty box) belong to section 1; slots 10..24 below
        // belong to section 2, reusing the same screen positions.
        for (int r = 0; r < 3; ++r) for (int c = 0; c < 3; ++c) workingSlot(work, r * 3 + c, 180 + c * 18, 62 + r * 18, 1);
        workingSlot(work, 9, 260, 80, 1);
        for (int r = 0; r < 3; ++r) for (int c = 0; c < 3; ++c) workingSlot(work, 10 + r * 3 + c, 180 + c * 18, 62 + r * 18, 2);
        for (int i = 0; i < 6; ++i) workingSlot(work, 19 + i, 176 + i * 18, 128, 2);
        // Player main inventory rows start at inventory index 9; the hotbar (0..8) follows as the
        // last nine menu slots.
        for (int r = 0; r < 3; ++r) for (int c = 0; c < 9; ++c) addSlot(new Slot(inv, 9 + r * 9 + c, 79 + c * 18, 158 + r * 18));
        for (int c = 0; c < 9; ++c) addSlot(new Slot(inv, c, 79 + c * 18, 216));
    }

    /**
     * Placement depends on the working index: 0..8 accept items that can go inside containers, 9
     * only an unfilled package box, 10..18 only filled packages, 19..24 only friend cards owned by
     * this player. For example, an unfilled box offered to slot 12 is refused.
     */
    private void workingSlot(SimpleContainer contents, int i, int x, int y, int tab) { addSlot(new Slot(contents, i, x, y) { public boolean isActive() { return section == tab; } public boolean mayPickup(Player p) { return section == tab && stillValid(p); } public boolean mayPlace(ItemStack s) { return section == tab && (i < 9 ? s.getItem().canFitInsideContainerItems() : i == 9 ? s.getItem() instanceof PackageBoxItem && !PackageBoxItem.filled(s) : i < 19 ? PackageBoxItem.filled(s) : FriendsPostCardItem.owned(s, inventory.player)); } }); }
    /**
     * inbox() returns null unless the block entity exists, the player owns it and its id still
     * matches boxId; stillValid and the inbox container both rely on this.
     */
    private PostBoxEntity box() { return inventory.player.level().getBlockEntity(pos) instanceof PostBoxEntity e ? e : null; } private PostData.Box inbox() { var b = box(); return b != null && b.isOwner(inventory.player) && (boxId == null || boxId.equals(b.boxId)) ? b.inbox() : null; }
    /**
     * 64 is the squared distance, so the player must stay within 8 blocks of the block centre.
     */
    public boolean stillValid(Player p) { if (p.level().isClientSide) return true; return inbox() != null && p.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64; }
    /**
     * Clicks are ignored while a send awaits confirmation, so the snapshot taken by prepare cannot
     * be edited; negative indices such as outside-window clicks skip the active check.
     */
    public void clicked(int i, int button, ClickType type, Player p) { if (!stillValid(p) || pendingToken != null || (i >= 0 && i < PLAYER && !slots.get(i).isActive())) return; super.clicked(i, button, type, p); }
    /**
     * Menu slots move to the player inventory, filling from the end. From the player inventory,
     * section 1 routes package boxes to slot 36 and other items to 27..35; section 2 routes friend
     * cards to 46..51 and everything else to 37..45; section 0 moves nothing.
     */
    public ItemStack quickMoveStack(Player p, int i) { if (!stillValid(p) || pendingToken != null || i < 0 || i >= END) return ItemStack.EMPTY; var slot = slots.get(i); if (!slot.hasItem() || !slot.mayPickup(p)) return ItemStack.EMPTY; var s = slot.getItem(); var copy = s.copy(); boolean moved; if (i < PLAYER) moved = moveItemStackTo(s, PLAYER, END, true); else if (section == 1) moved = s.getItem() instanceof PackageBoxItem ? moveItemStackTo(s, EMPTY_BOX, OUT, false) : moveItemStackTo(s, PACK, EMPTY_BOX, false); else if (section == 2) moved = s.getItem() instanceof FriendsPostCardItem ? moveItemStackTo(s, CARDS, PLAYER, false) : moveItemStackTo(s, OUT, CARDS, false); else return ItemStack.EMPTY; if (!moved) return ItemStack.EMPTY; slot.setByPlayer(s.isEmpty() ? ItemStack.EMPTY : s.copy()); slot.onTake(p, s); return copy; }

    /**
     * Returns the first owned card in slots 19..24 whose Recipient matches the given player, or
     * EMPTY.
     */
    private ItemStack contact(ServerPlayer p, UUID player) { for (int i = 19; i < 25; ++i) { var s = box().working.get(i); var d = CardItem.data(s); if (FriendsPostCardItem.owned(s, p) && d.hasUUID("Recipient") && d.getUUID("Recipient").equals(player)) return s; } return ItemStack.EMPTY; }
    private void cancel() { pendingToken = null; pendingPlayer = null; pendingBox = null; pendingItems = List.of(); }
    /**
     * The checks run before anything is modified, so a failure returns its key with the working
     * slots untouched. Goods are copied into the container component, and the parcel is placed in
     * the first empty outgoing slot 10..18.
     */
    private String pack(ServerPlayer p) { var b = box(); var empty = b.working.get(9); if (!(empty.getItem() instanceof PackageBoxItem) || PackageBoxItem.filled(empty)) return "fenverix.post_empty_box"; var goods = new ArrayList<ItemStack>(); for (int i = 0; i < 9; ++i) { var s = b.working.get(i); if (!s.isEmpty()) { if (!s.getItem().canFitInsideContainerItems()) return "fenverix.post_nested"; goods.add(s.copy()); } } if (goods.isEmpty()) return "fenverix.post_no_goods"; int destination = -1; for (int i = 10; i < 19; ++i) if (b.working.get(i).isEmpty()) { destination = i; break; } if (destination < 0) return "fenverix.post_out_full"; var parcel = empty.copyWithCount(1); parcel.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(goods)); PackageBoxItem.seal(parcel); PackageBoxItem.sender(parcel, p); for (int i = 0; i < 9; ++i) b.working.set(i, ItemStack.EMPTY); b.working.set(9, ItemStack.EMPTY); b.working.set(destination, parcel); b.setChanged(); return "fenverix.post_packed"; }
    /**
     * Any unfilled package in slots 10..18 aborts, and at least one slot must hold a package.
     * Success returns an empty message; the client learns of the pending send through the Token in
     * the snapshot.
     */
    private String prepare(ServerPlayer p, UUID player) { cancel(); var card = contact(p, player); var target = FriendsPostCardItem.recipient(card, p); if (target == null) return "fenverix.friend_no_box"; var list = new ArrayList<ItemStack>(); boolean filled = false; for (int i = 10; i < 19; ++i) { var s = box().working.get(i); if (!s.isEmpty() && !PackageBoxItem.filled(s)) return "fenverix.post_no_goods"; list.add(s.copy()); filled |= !s.isEmpty(); } if (!filled) return "fenverix.post_no_goods"; pendingToken = UUID.randomUUID(); pendingPlayer = player; pendingBox = target.id; pendingName = CardItem.data(card).getString("RecipientName"); pendingItems = list; return ""; }
    /**
     * The recipient is resolved again and each outgoing slot compared with its prepared copy, so
     * removing the card, changing the target box or altering a slot cancels. Capacity is checked
     * before delivery: three parcels with two free inbox slots give post_full and nothing is
     * moved.
     */
    private String deliver(ServerPlayer p, UUID token) { if (pendingToken == null || !pendingToken.equals(token)) return "fenverix.post_confirm_first"; var target = FriendsPostCardItem.recipient(contact(p, pendingPlayer), p); if (target == null || !target.id.equals(pendingBox)) { cancel(); return "fenverix.post_order_changed"; } var b = box(); var parcels = new ArrayList<ItemStack>(); for (int i = 0; i < 9; ++i) { var current = b.working.get(10 + i); if (!ItemStack.matches(current, pendingItems.get(i))) { cancel(); return "fenverix.post_order_changed"; } if (!current.isEmpty()) { var copy = current.copy(); PackageBoxItem.seal(copy); PackageBoxItem.sender(copy, p); parcels.add(copy); } } if (target.free() < parcels.size()) { cancel(); return "fenverix.post_full"; } PostData.get(p.serverLevel()).deliver(target, parcels); for (int i = 10; i < 19; ++i) b.working.set(i, ItemStack.EMPTY); b.setChanged(); cancel(); return "fenverix.post_friend_sent"; }

    /**
     * Actions closer than 4 game ticks to the previous one are dropped with no reply; lastAction
     * starts at -100 so the first is accepted. Changing section always cancels a pending send, and
     * packing is refused while one is pending.
     */
    public void action(ServerPlayer p, String action, CompoundTag data) { if (!stillValid(p) || p.serverLevel().getGameTime() - lastAction < 4) return; lastAction = p.serverLevel().getGameTime(); switch (action) { case "post_section" -> { cancel(); section = Math.clamp(data.getInt("Section"), 0, 2); message = ""; } case "post_pack" -> { if (section == 1 && pendingToken == null) message = pack(p); } case "post_prepare" -> { if (section == 2 && data.hasUUID("Player")) message = prepare(p, data.getUUID("Player")); } case "post_cancel" -> { cancel(); message = ""; } case "post_send" -> { if (section == 2 && data.hasUUID("Token")) message = deliver(p, data.getUUID("Token")); } } broadcastChanges(); ModSounds.actor(p, ModSounds.result(action, message, false)); send(p); }
    /**
     * Returns an empty tag when the player is no longer valid. Contacts are deduplicated by
     * recipient UUID, so two cards for the same friend yield one row, and Packages counts only the
     * non-empty prepared slots.
     */
    public CompoundTag snapshot(ServerPlayer p) { var t = new CompoundTag(); if (!stillValid(p)) return t; t.putInt("Section", section); t.putString("Message", message); var contacts = new ListTag(); var seen = new HashSet<UUID>(); for (int i = 19; i < 25; ++i) { var s = box().working.get(i); var d = CardItem.data(s); if (FriendsPostCardItem.owned(s, p) && d.hasUUID("Recipient") && seen.add(d.getUUID("Recipient"))) { var row = new CompoundTag(); row.putUUID("Player", d.getUUID("Recipient")); row.putString("Name", d.getString("RecipientName")); row.putBoolean("Available", FriendsPostCardItem.recipient(s, p) != null); contacts.add(row); } } t.put("Contacts", contacts); if (pendingToken != null) { t.putUUID("Token", pendingToken); t.putString("RecipientName", pendingName); int count = 0; for (var s : pendingItems) if (!s.isEmpty()) ++count; t.putInt("Packages", count); } return t; }
    /**
     * The snapshot is tagged with containerId so the receiver can match it to this menu.
     */
    public void send(ServerPlayer p) { if (stillValid(p)) PacketDistributor.sendToPlayer(p, new Packets.View(containerId, snapshot(p))); }
    /**
     * Only server players receive the periodic snapshot; with the modulo, game time 100 sends and
     * 101..104 do not.
     */
    public void broadcastChanges() { super.broadcastChanges(); if (inventory.player instanceof ServerPlayer p && p.level().getGameTime() % 5 == 0) send(p); }
}
