package cz.fenverix.block;

import cz.fenverix.FenveRix;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.sound.MachineLocations;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/** Public ATM: one user session at a time and the owner's withdrawal fee in cents. */
public class AtmEntity extends OwnedEntity {
    /** Current session; not saved, it ends with the menu. */
    private ServerPlayer user;
    private TerminalMenu session;
    /**
     * Withdrawal fee in cents; 0 until it is set or loaded.
     */
    private int fee;

    public AtmEntity(BlockPos pos, BlockState state) {
        super(FenveRix.ATM_ENTITY.get(), pos, state);
    }

    /** Busy for the given player while another player still has this ATM's session menu open. */
    public boolean occupied(Player player) {
        // The identity check on containerMenu frees the ATM as soon as the user closes or switches
        // menus, even if end was never called. The same player is never busy against themself.
        return user != null && user != player && user.containerMenu == session;
    }

    public void begin(ServerPlayer player, TerminalMenu menu) {
        user = player;
        session = menu;
    }

    /** Only the session's own menu ends it, so an older menu closing late leaves a newer session alone. */
    public void end(TerminalMenu menu) {
        if (session != menu) return;
        user = null;
        session = null;
    }

    /** The session's menu stays valid; any other menu only while nobody else holds the ATM. */
    public boolean allows(Player player, TerminalMenu menu) {
        return session == menu || !occupied(player);
    }

    public int fee() {
        return fee;
    }

    /** Takes a fee of 0 to 999 cents, what the three-digit field holds; the screen sends -1 for unreadable input. */
    public boolean setFee(int value) {
        if (value < 0 || value > 999) return false;
        fee = value;
        // Marks the entity dirty so the new fee is saved.
        setChanged();
        return true;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only the client keeps machine positions, for the hum.
        MachineLocations.add(level, worldPosition);
    }

    @Override
    public void setRemoved() {
        // The position is dropped before super so the hum list no longer holds a removed ATM.
        MachineLocations.remove(level, worldPosition);
        super.setRemoved();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        tag.putInt("Fee", fee);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // A tag without Fee loads as 0, which means no fee.
        fee = tag.getInt("Fee");
    }
}
