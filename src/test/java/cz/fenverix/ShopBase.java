package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.block.ManagerEntity;
import cz.fenverix.block.PanelEntity;
import cz.fenverix.menu.TerminalMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

/**
 * Shops and terminals as players use them. build: manager at M, cables east of it, a single chest CHEST and a double
 * chest (DOUBLE, DOUBLE2) on the cables, panels PANEL and PANEL2 under them, a personal ATM under the last cable.
 */
abstract class ShopBase extends HostTest {
    /**
     * The manager is at y 64, the cables at x 1–3 on the same row, the chests above at y 65, and
     * the panels and ATM below at y 63.
     */
    static final BlockPos M = new BlockPos(0, 64, 0), CHEST = new BlockPos(1, 65, 0), DOUBLE = new BlockPos(2, 65, 0), DOUBLE2 = new BlockPos(3, 65, 0),
            PANEL = new BlockPos(1, 63, 0), PANEL2 = new BlockPos(2, 63, 0), ATM = new BlockPos(3, 63, 0);

    record Shop(BlockPos manager, BlockPos cable, BlockPos chest, BlockPos panel) {}

    void build(ServerPlayer owner) {
        place(owner, M, FenveRix.MANAGER.get());
        for (int x = 1; x <= 3; x++) place(owner, new BlockPos(x, 64, 0), FenveRix.CABLE.get());
        place(owner, PANEL, FenveRix.PANEL.get());
        place(owner, PANEL2, FenveRix.PANEL.get());
        place(owner, ATM, FenveRix.PERSONAL_ATM.get());
        chest(CHEST, ChestType.SINGLE);
        chest(DOUBLE, ChestType.LEFT);
        // setBlock skips placement logic, so both halves of the double chest get their types set
        // explicitly.
        chest(DOUBLE2, ChestType.RIGHT);
    }

    /** Manager, cable east of it, chest east of the cable with the goods, panel on the cable; linked and priced by the owner. */
    Shop shop(ServerPlayer owner, BlockPos at, ItemStack goods, String price, int bundle) {
        // The chest at +2 is set, not placed, so it has no owner mark; the panel sits on top of
        // the cable.
        var s = new Shop(place(owner, at, FenveRix.MANAGER.get()), place(owner, at.offset(1, 0, 0), FenveRix.CABLE.get()), at.offset(2, 0, 0),
                place(owner, at.offset(1, 1, 0), FenveRix.PANEL.get()));
        chest(s.chest, ChestType.SINGLE).setItem(0, goods);
        wrench(owner, s.chest, s.panel);
        // An empty hand makes the use open the manager instead of acting as a wrench.
        hold(owner, ItemStack.EMPTY);
        use(owner, s.manager);
        price(owner, s.chest, price, bundle);
        owner.closeContainer();
        return s;
    }

    ChestBlockEntity chest(BlockPos pos, ChestType type) {
        host.level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, type), 3);
        return box(pos);
    }

    ChestBlockEntity box(BlockPos pos) { return (ChestBlockEntity) host.level.getBlockEntity(pos); }

    ManagerEntity manager() { return (ManagerEntity) host.level.getBlockEntity(M); }

    PanelEntity panel(BlockPos pos) { return (PanelEntity) host.level.getBlockEntity(pos); }

    int count(ChestBlockEntity box) { int n = 0; for (int i = 0; i < box.getContainerSize(); i++) n += box.getItem(i).getCount(); return n; }

    /** With a wrench: click the first block, then left-click the second; returns the last message key. */
    String wrench(ServerPlayer p, BlockPos from, BlockPos to) {
        if (p.getMainHandItem().getItem() != FenveRix.WRENCH.get()) hold(p, new ItemStack(FenveRix.WRENCH.get()));
        use(p, from);
        // With no second block, only the first click is done.
        if (to == null) return said(p);
        near(p, to);
        assertFalse(host.leftClickBlock(p, to, Direction.NORTH));
        return said(p);
    }

    /** A menu action as the player's client sends it (Bob has no client here); returns the view's message. */
    String act(ServerPlayer p, String action, CompoundTag data) {
        TerminalMenu menu = (TerminalMenu) p.containerMenu;
        menu.action(p, action, data);
        // Lets the action's effects settle before the message is read.
        host.tick(4);
        return menu.snapshot(p).getString("Message");
    }

    String price(ServerPlayer owner, BlockPos storage, String amount, int bundle) {
        // The storage is sent as a packed long and the price as text such as "25.50".
        return act(owner, "price", tag("Storage", storage.asLong(), "Amount", amount, "Bundle", bundle));
    }

    /** A card in Alice's hotbar, bound to her on the next tick. */
    ItemStack giveCard() {
        alice.getInventory().setItem(0, new ItemStack(FenveRix.CARD.get()));
        host.tick(1);
        // Returns a copy, so later changes to the live stack do not alter it.
        return alice.getInventory().getItem(0).copy();
    }

    /** Alice shift-clicks her payment card from her inventory into the terminal's card slot (menu slot 0). */
    void insertCard() {
        var slots = host.minecraft.player.containerMenu.slots;
        // Starts at 1 to skip the card slot itself, and stops at the first card found.
        for (int i = 1; i < slots.size(); i++) if (slots.get(i).getItem().is(FenveRix.CARD.get())) { clickSlot(i, true); host.tick(5); return; }
        fail("no card in the inventory");
    }

    String login(String pin) { type("pin", pin); return press("login"); }
}
