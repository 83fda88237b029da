package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.client.TerminalScreen;
import cz.fenverix.menu.TerminalMenu;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/** Shops as players build them (manager, cable, chest, panel; wrench link; price), and pressing TerminalScreen widgets. */
abstract class ShopFixture extends HostTest {
    record Shop(BlockPos manager, BlockPos cable, BlockPos chest, BlockPos panel) {
        ChestBlockEntity box(HostTest t) { return (ChestBlockEntity) t.host.level.getBlockEntity(chest); }
    }

    /** Manager, cable east of it, chest east of the cable with the goods, panel on the cable; linked and priced by the owner. */
    Shop shop(ServerPlayer owner, BlockPos at, ItemStack goods, String price, int bundle) {
        var s = new Shop(place(owner, at, FenveRix.MANAGER.get()), place(owner, at.offset(1, 0, 0), FenveRix.CABLE.get()), at.offset(2, 0, 0),
                place(owner, at.offset(1, 1, 0), FenveRix.PANEL.get()));
        host.level.setBlock(s.chest, Blocks.CHEST.defaultBlockState(), 3);
        s.box(this).setItem(0, goods);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FenveRix.WRENCH.get()));
        use(owner, s.chest);
        near(owner, s.panel);
        assertTrue(!host.leftClickBlock(owner, s.panel, Direction.NORTH));
        owner.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        price(owner, s, price, bundle);
        return s;
    }

    /** The owner sets the price and bundle at the manager (the action its screen sends). */
    void price(ServerPlayer owner, Shop s, String price, int bundle) {
        use(owner, s.manager);
        var d = new CompoundTag(); d.putLong("Storage", s.chest.asLong()); d.putString("Amount", price); d.putInt("Bundle", bundle);
        menu(owner).action(owner, "price", d);
        owner.closeContainer();
    }

    TerminalMenu menu(ServerPlayer p) { return (TerminalMenu) p.containerMenu; }

    /** What the server last sent to Alice's client menu. */
    CompoundTag view() { return ((TerminalMenu) host.minecraft.player.containerMenu).view; }

    void mint(ServerPlayer p, String euros) { assertEquals(1, host.runCommand(null, 4, "fenverix mint " + p.getGameProfile().getName() + " " + euros)); }

    TerminalScreen screen() { return assertInstanceOf(TerminalScreen.class, host.minecraft.screen); }

    /** One frame of the open screen: the text it drew. */
    String frame() { return String.join("\n", host.minecraft.renderFrame(0, 0).drawnText); }

    /** Alice clicks the visible, active button showing this text (a fenverix.ui key or a literal), then the server ticks past the action spacing. */
    void press(String label) {
        frame();
        String text = Component.translatable("fenverix.ui." + label).getString();
        var button = screen().children().stream().filter(c -> c instanceof Button b && b.visible && b.active
                && (b.getMessage().getString().equals(text) || b.getMessage().getString().equals(label))).map(c -> (Button) c)
                .findFirst().orElseThrow(() -> new AssertionError("no active button " + label));
        click(button);
        host.tick(5);
    }

    void click(AbstractWidget w) { assertTrue(screen().mouseClicked(w.getX() + 1, w.getY() + 1, 0)); }

    /** Alice clicks into the n-th visible edit box, clears it and types the text. */
    void type(int n, String text) {
        var box = screen().children().stream().filter(c -> c instanceof EditBox e && e.visible).map(c -> (EditBox) c).skip(n).findFirst().orElseThrow();
        click(box);
        while (!box.getValue().isEmpty()) { box.keyPressed(269, 0, 0); box.keyPressed(259, 0, 0); }
        for (char c : text.toCharArray()) screen().charTyped(c, 0);
    }
}
