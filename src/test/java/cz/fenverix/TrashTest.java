/*
 * Drives the trash can through the host harness: Alice places it before each test, opens it by
 * use, shift-clicks hotbar stacks into it and presses its buttons. The assertions read both the
 * block entity at pos and the client screen. The tests cover owner-only opening, the trash button
 * and its sound, the auto-trash toggle that empties the bin over later ticks, and the contents
 * dropping as item entities when the block is broken.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.block.TrashEntity;
import cz.fenverix.client.SmallContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The owner's five-slot trash can with its trash and auto-trash buttons. */
class TrashTest extends HostTest {
    BlockPos pos = new BlockPos(0, 64, 0);

    @BeforeEach
    void bin() { place(alice, pos, FenveRix.TRASH.get()); }

    /**
     * Looked up on every call, so it always reads whatever block entity the level holds at pos at
     * that moment.
     */
    TrashEntity entity() { return (TrashEntity) host.level.getBlockEntity(pos); }

    /**
     * Fails the test unless the client shows the small container screen, so every screen() call
     * also asserts that the view is open.
     */
    SmallContainerScreen<?> screen() { return assertInstanceOf(SmallContainerScreen.class, host.minecraft.screen); }

    /** Alice opens the bin and waits for its view. */
    void open() { use(alice, pos); host.tick(5); }

    /** Alice shift-clicks these stacks from her hotbar into the bin. */
    void fill(ItemStack... stacks) {
        for (int i = 0; i < stacks.length; i++) {
            alice.getInventory().setItem(i, stacks[i]);
            // Menu slot 32 is hotbar 0: the bin's five slots come first (0-4), then 27
            // main-inventory slots (5-31), so 32 + i is hotbar slot i.
            clickSlot(32 + i, 0, ClickType.QUICK_MOVE);
        }
    }

    @Test
    void ownerTrashesWhatIsInTheBin() {
        // Bob is not the owner, so his use only gets the owned message and he keeps his own
        // inventory menu.
        use(bob, pos);
        assertEquals("fenverix.owned", ((net.minecraft.network.chat.MutableComponent) bob.messages.getFirst()).getKey());
        assertSame(bob.inventoryMenu, bob.containerMenu);

        open();
        fill(new ItemStack(Items.DIRT, 10), new ItemStack(Items.COBBLESTONE, 5));
        assertEquals(10, entity().contents.get(0).getCount());
        assertEquals(5, entity().contents.get(1).getCount());
        assertTrue(frame().contains(ui("trash_hint")));
        var played = host.minecraft.getSoundManager().played();
        // Clearing the recorded sounds just before the press lets the assertion compare the whole
        // list, so only sounds caused by the trash button count.
        played.clear();
        press("trash");
        assertTrue(entity().empty());
        assertEquals(java.util.List.of("fenverix:trash_can_trashing"), played.stream().map(p -> p.location().toString()).toList(),
                "the trash cue, not the button click");
        // Both the client slot view and Alice's hotbar slot 0 are empty, so the dirt was destroyed
        // rather than handed back.
        assertTrue(screen().getMenu().getSlot(0).getItem().isEmpty());
        assertTrue(alice.getInventory().getItem(0).isEmpty());
    }

    @Test
    void autoTrashEmptiesTheBinByItself() {
        open();
        // The button id names the current state, so pressing auto_trash_off turns auto-trash on,
        // and the frame then shows auto_trash_on.
        press("auto_trash_off");
        assertTrue(entity().autoTrash);
        assertTrue(frame().contains(ui("auto_trash_on")));
        fill(new ItemStack(Items.DIRT, 3));
        assertFalse(entity().empty());
        // The bin still holds the dirt right after the fill and is empty within ten ticks, so
        // auto-trash empties it on later ticks rather than at insertion.
        host.tick(10);
        assertTrue(entity().empty());

        press("auto_trash_on");
        assertFalse(entity().autoTrash);
        fill(new ItemStack(Items.DIRT, 3));
        host.tick(20);
        assertEquals(3, entity().contents.getFirst().getCount(), "auto-trash off keeps the items");
    }

    @Test
    void breakingDropsTheContents() {
        open();
        fill(new ItemStack(Items.DIRT, 10), new ItemStack(Items.COBBLESTONE, 5));
        // 256 is the Escape key code, so this closes the screen before the block is broken.
        screen().keyPressed(256, 0, 0);
        assertTrue(host.breakBlock(alice, pos));
        // Drops are gathered from every item entity in the level and summed per item, so the
        // counts hold however the drops are split into stacks.
        var dropped = host.level.getEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        assertEquals(10, dropped.stream().filter(s -> s.is(Items.DIRT)).mapToInt(ItemStack::getCount).sum());
        assertEquals(5, dropped.stream().filter(s -> s.is(Items.COBBLESTONE)).mapToInt(ItemStack::getCount).sum());
    }
}
