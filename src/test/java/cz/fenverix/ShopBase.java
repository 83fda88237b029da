package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.block.ManagerEntity;
import cz.fenverix.block.PanelEntity;
import cz.fenverix.client.TerminalScreen;
import cz.fenverix.economy.Cash;
import cz.fenverix.menu.TerminalMenu;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

/**
 * A shop as its owner builds it: manager at M, cables east of it, a single chest CHEST and a double chest
 * (DOUBLE, DOUBLE2) on the cables, panels PANEL and PANEL2 under them, a personal ATM under the last cable.
 */
abstract class ShopBase extends HostTest {
    static final BlockPos M = new BlockPos(0, 64, 0), CHEST = new BlockPos(1, 65, 0), DOUBLE = new BlockPos(2, 65, 0), DOUBLE2 = new BlockPos(3, 65, 0),
            PANEL = new BlockPos(1, 63, 0), PANEL2 = new BlockPos(2, 63, 0), ATM = new BlockPos(3, 63, 0);

    void build(ServerPlayer owner) {
        place(owner, M, FenveRix.MANAGER.get());
        for (int x = 1; x <= 3; x++) place(owner, new BlockPos(x, 64, 0), FenveRix.CABLE.get());
        place(owner, PANEL, FenveRix.PANEL.get());
        place(owner, PANEL2, FenveRix.PANEL.get());
        place(owner, ATM, FenveRix.PERSONAL_ATM.get());
        chest(CHEST, ChestType.SINGLE);
        chest(DOUBLE, ChestType.LEFT);
        chest(DOUBLE2, ChestType.RIGHT);
    }

    ChestBlockEntity chest(BlockPos pos, ChestType type) {
        host.level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, type), 3);
        return box(pos);
    }

    ChestBlockEntity box(BlockPos pos) { return (ChestBlockEntity) host.level.getBlockEntity(pos); }

    ManagerEntity manager() { return (ManagerEntity) host.level.getBlockEntity(M); }

    PanelEntity panel(BlockPos pos) { return (PanelEntity) host.level.getBlockEntity(pos); }

    int count(ChestBlockEntity box) { int n = 0; for (int i = 0; i < box.getContainerSize(); i++) n += box.getItem(i).getCount(); return n; }

    long cash(ServerPlayer p) { return Cash.total(p.getInventory()); }

    void give(ServerPlayer p, int cents, int n) { p.getInventory().add(new ItemStack(FenveRix.MONEY.get(cents).get(), n)); }

    void hold(ServerPlayer p, ItemStack stack) { p.setItemInHand(InteractionHand.MAIN_HAND, stack); }

    /** With a wrench: click the first block, then left-click the second; returns the last message key. */
    String wrench(ServerPlayer p, BlockPos from, BlockPos to) {
        if (!(p.getMainHandItem().getItem() == FenveRix.WRENCH.get())) hold(p, new ItemStack(FenveRix.WRENCH.get()));
        use(p, from);
        if (to == null) return said(p);
        near(p, to);
        assertFalse(host.leftClickBlock(p, to, Direction.NORTH));
        return said(p);
    }

    String said(ServerPlayer p) { return ((MutableComponent) p.messages.getLast()).getKey(); }

    /** A menu action as the player's client sends it (Bob has no client here); returns the view's message. */
    String act(ServerPlayer p, String action, CompoundTag data) {
        TerminalMenu menu = (TerminalMenu) p.containerMenu;
        menu.action(p, action, data);
        host.tick(4);
        return menu.snapshot(p).getString("Message");
    }

    String price(ServerPlayer owner, BlockPos storage, String amount, int bundle) {
        var d = new CompoundTag();
        d.putLong("Storage", storage.asLong()); d.putString("Amount", amount); d.putInt("Bundle", bundle);
        return act(owner, "price", d);
    }

    // --- Alice's client screen ---

    TerminalScreen screen() { return assertInstanceOf(TerminalScreen.class, host.minecraft.screen); }

    CompoundTag view() { return screen().getMenu().view; }

    String frame() { return String.join("\n", host.minecraft.renderFrame(0, 0).drawnText); }

    Button button(String key) {
        frame();
        String text = Component.translatable("fenverix.ui." + key).getString();
        return screen().children().stream().filter(c -> c instanceof Button b && b.visible && b.getMessage().getString().equals(text))
                .map(c -> (Button) c).findFirst().orElseThrow(() -> new AssertionError("no button " + key));
    }

    /** Alice presses the button, the server ticks past the action spacing; returns the view's message. */
    String press(String key) {
        Button b = button(key);
        assertTrue(b.active, key + " is inactive");
        click(b);
        host.tick(5);
        return view().getString("Message");
    }

    void click(AbstractWidget w) { click(w.getX() + 1, w.getY() + 1); }

    void click(double x, double y) { assertTrue(screen().mouseClicked(x, y, 0)); }

    /** Alice clicks into the n-th visible edit box, clears it and types the text. */
    void type(int n, String text) {
        var box = screen().children().stream().filter(c -> c instanceof EditBox e && e.visible).map(c -> (EditBox) c).skip(n).findFirst().orElseThrow();
        click(box);
        while (!box.getValue().isEmpty()) { screen().keyPressed(269, 0, 0); screen().keyPressed(259, 0, 0); }
        for (char c : text.toCharArray()) screen().charTyped(c, 0);
    }
}
