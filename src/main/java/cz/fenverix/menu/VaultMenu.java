/*
 * Runs a menu for a PIN-protected vault block with four cash-only storage slots above the player's
 * inventory. On the server, the storage container reads and writes the block entity's contents
 * directly and hides or refuses them unless unlocked() holds. On the client it keeps its own copy,
 * and unlocked() reads the "Unlocked" flag from the view tag the server sends. action handles PIN
 * setup, login and mode toggling, then pushes a snapshot packet. A login lasts while epoch and
 * grantedRevision still match the vault's current salt and access revision.
 */
package cz.fenverix.menu;

import cz.fenverix.FenveRix;
import cz.fenverix.block.VaultEntity;
import cz.fenverix.item.CashItem;
import cz.fenverix.net.Packets;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class VaultMenu extends AbstractContainerMenu {
    /**
     * On the client, unlocked() reads this tag; it starts empty, so a missing "Unlocked" key reads
     * as false and the menu stays locked until a snapshot arrives.
     */
    public final BlockPos pos; public CompoundTag view = new CompoundTag();
    private final Inventory inventory; private String epoch = ""; private String message = "";
    /**
     * last starts far in the past so the first action passes the 4-tick throttle; a
     * grantedRevision of -1 marks no login granted.
     */
    private long last = -100L; private long grantedRevision = -1L;
    public VaultMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) { this(id, inv, buf.readBlockPos()); }
    public VaultMenu(int id, Inventory inv, BlockPos pos) {
        super(FenveRix.VAULT_MENU.get(), id); this.pos = pos.immutable(); inventory = inv;
        SimpleContainer storage = new SimpleContainer(4) {
            // While locked, the server reports every slot as empty, so slot syncing never shows
            // locked contents to the client.
            @Override public ItemStack getItem(int i) { if (inv.player.level().isClientSide) return super.getItem(i); VaultEntity v = vault(); return unlocked() && v != null ? v.contents.get(i) : ItemStack.EMPTY; }
            // Removal works on the entity's own list and marks it changed so the change is saved.
            @Override public ItemStack removeItem(int i, int count) { if (inv.player.level().isClientSide) return super.removeItem(i, count); if (!unlocked()) return ItemStack.EMPTY; VaultEntity v = vault(); ItemStack s = ContainerHelper.removeItem(v.contents, i, count); v.setChanged(); return s; }
            // Delegates with a count of 64, which takes a whole normal stack.
            @Override public ItemStack removeItemNoUpdate(int i) { return removeItem(i, 64); }
            // Only empty or cash stacks are written, and only while unlocked; any other write is
            // silently dropped.
            @Override public void setItem(int i, ItemStack s) { if (inv.player.level().isClientSide) { super.setItem(i, s); return; } VaultEntity v = vault(); if (unlocked() && (s.isEmpty() || s.getItem() instanceof CashItem)) { v.contents.set(i, s); v.setChanged(); } }
            @Override public void setChanged() { VaultEntity v = vault(); if (v != null) v.setChanged(); }
        };
        // These become menu slots 0-3, which gate both placing and taking on the same unlock
        // check.
        for (int i = 0; i < 4; i++) addSlot(new Slot(storage, i, 124 + i * 18, 89) { @Override public boolean mayPlace(ItemStack s) { return unlocked() && s.getItem() instanceof CashItem; } @Override public boolean mayPickup(Player p) { return unlocked(); } });
        // Main inventory indices 9-35 become menu slots 4-30; the hotbar below becomes slots
        // 31-39.
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(inv, 9 + r * 9 + c, 79 + c * 18, 121 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inv, c, 79 + c * 18, 179));
    }
    private VaultEntity vault() { return inventory.player.level().getBlockEntity(pos) instanceof VaultEntity v ? v : null; }
    /**
     * Because && binds tighter than ||, the server requires owner and a set PIN, then either open
     * mode or a session whose salt and revision still match. Changing the salt or bumping
     * accessRevision ends every other menu's session.
     */
    public boolean unlocked() { if (inventory.player.level().isClientSide) return view.getBoolean("Unlocked"); VaultEntity v = vault(); return v != null && v.isOwner(inventory.player) && v.pin.hasPin() && (v.isOpen() || epoch.equals(v.pin.salt) && grantedRevision == v.accessRevision); }
    /**
     * 64 is eight blocks squared, measured from the block's centre.
     */
    @Override public boolean stillValid(Player p) { if (p.level().isClientSide) return true; VaultEntity v = vault(); return v != null && v.isOwner(p) && p.distanceToSqr(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5) <= 64; }
    public void action(ServerPlayer p, String action, CompoundTag tag) {
        if (!stillValid(p)) return;
        // Actions closer than 4 game ticks are ignored: with last at 100, tick 103 is dropped and
        // tick 104 is handled.
        long tick = p.getServer().overworld().getGameTime(); if (tick - last < 4) return; last = tick;
        // wrong_pin stays as the reply when no branch below matches, such as a "pin" action on a
        // locked vault that already has a PIN.
        VaultEntity v = vault(); String pin = tag.getString("Pin"); message = "fenverix.wrong_pin";
        // Toggling clears the session, so after switching out of open mode the owner must log in
        // again.
        if (action.equals("mode")) { if (unlocked()) { v.setOpen(!v.isOpen()); epoch = ""; grantedRevision = -1; message = "fenverix.vault_mode_saved"; } else message = "fenverix.login_first"; broadcastChanges(); send(p); return; }
        // Accepts 4 to 6 digits only: "12345" passes, "123" or "12a4" do not.
        if (!pin.matches("[0-9]{4,6}")) { message = "fenverix.vault_pin_invalid"; send(p); return; }
        // A new PIN bumps accessRevision and then adopts the new salt and revision, which keeps
        // this menu unlocked while other sessions end; a failed login also clears this menu's
        // session.
        if (action.equals("pin") && (!v.pin.hasPin() || unlocked())) { v.pin.setPin(pin); v.accessRevision++; epoch = v.pin.salt; grantedRevision = v.accessRevision; message = "fenverix.pin_saved"; }
        else if (action.equals("login")) { if (v.pin.verify(pin, tick)) { epoch = v.pin.salt; grantedRevision = v.accessRevision; message = "fenverix.authenticated"; } else { epoch = ""; grantedRevision = -1; message = tick < v.pin.lockedUntil ? "fenverix.pin_locked" : "fenverix.wrong_pin"; } }
        // Marks the entity changed so PIN and revision updates persist, then syncs slots and sends
        // the reply.
        v.setChanged(); broadcastChanges(); send(p);
    }
    /**
     * Reports locked-out defaults (false) when the block entity is gone.
     */
    public CompoundTag snapshot() { CompoundTag t = new CompoundTag(); VaultEntity v = vault(); t.putBoolean("Unlocked", unlocked()); t.putBoolean("HasPin", v != null && v.pin.hasPin()); t.putBoolean("Open", v != null && v.isOpen()); t.putString("Message", message); return t; }
    public void send(ServerPlayer p) { if (stillValid(p)) PacketDistributor.sendToPlayer(p, new Packets.View(containerId, snapshot())); }
    /**
     * Besides replies to actions, the view is resent on game ticks divisible by 5.
     */
    @Override public void broadcastChanges() { super.broadcastChanges(); if (inventory.player instanceof ServerPlayer p && p.level().getGameTime() % 5 == 0) send(p); }
    /**
     * Vault slots 0-3 go to player slots 4-39, filled from the end; player slots send only cash
     * into 0-3. The return is a copy of the stack before the move.
     */
    @Override public ItemStack quickMoveStack(Player p, int i) { if (!unlocked() || i < 0 || i >= slots.size()) return ItemStack.EMPTY; Slot slot = slots.get(i); if (!slot.hasItem()) return ItemStack.EMPTY; ItemStack s = slot.getItem(), before = s.copy(); if (i >= 4 && !(s.getItem() instanceof CashItem)) return ItemStack.EMPTY; if (!moveItemStackTo(s, i < 4 ? 4 : 0, i < 4 ? 40 : 4, i < 4)) return ItemStack.EMPTY; if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged(); slot.onTake(p, s); return before; }
}
