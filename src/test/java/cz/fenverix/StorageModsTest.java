/*
 * Checks that drawer and barrel blocks from three storage mods work as shop storage behind a
 * manager, cable and panel, and that they stop counting as storage when their mod is absent. The
 * static block marks all three mods as present for every test. shop() builds the layout and fills
 * the storage, and sells() drives a whole sale through it: linking the storage with the wrench,
 * reading its offer row on the manager screen, pricing it, Bob buying twice and Alice locking it
 * in between. The last test removes one mod at a time from the present list and restores it
 * afterwards.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import com.buuz135.functionalstorage.block.DrawerBlock;
import com.buuz135.functionalstorage.block.tile.DrawerTile;
import com.jaquadro.minecraft.storagedrawers.block.BlockDrawers;
import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import cz.fenverix.shop.CableNetwork;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.neoforged.fml.ModList;
import net.p3pp3rf1y.sophisticatedstorage.block.BarrelBlock;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;
import org.junit.jupiter.api.Test;

/** Blocks of Storage Drawers, Functional Storage and Sophisticated Storage as shop storage. */
class StorageModsTest extends ShopBase {
    static { ModList.PRESENT.addAll(java.util.List.of("storagedrawers", "functionalstorage", "sophisticatedstorage")); }

    /** Manager, cable east of it, the storage block east of the cable, panel on the cable; goods put in by fill. */
    private BlockPos shop(BlockPos at, Block storage, Consumer<BlockEntity> fill) {
        place(alice, at, FenveRix.MANAGER.get());
        place(alice, at.offset(1, 0, 0), FenveRix.CABLE.get());
        place(alice, at.offset(1, 1, 0), FenveRix.PANEL.get());
        BlockPos box = at.offset(2, 0, 0);
        // The storage block is put into the level directly rather than placed by a player, so it
        // gets the block's default state.
        host.level.setBlock(box, storage.defaultBlockState(), 3);
        // The fill callback receives whatever block entity the storage block created at that
        // position, and casts it to that mod's own type.
        fill.accept(host.level.getBlockEntity(box));
        return box;
    }

    /** The offer row the manager's screen gets for this storage (Alice opens the manager). */
    private CompoundTag managerRow(BlockPos manager, BlockPos box) {
        use(alice, manager);
        // Five ticks after opening the manager, the view carries the Offers list; its row for this
        // storage is matched through the packed BlockPos stored under "Storage".
        host.tick(5);
        return view().getList("Offers", Tag.TAG_COMPOUND).stream().map(t -> (CompoundTag) t)
                .filter(t -> t.getLong("Storage") == box.asLong()).findFirst().orElseThrow();
    }

    /** Sells one bundle of 16 diamonds from the storage to Bob; checks the row, the goods moved and the lock. */
    private void sells(BlockPos at, Block block, Consumer<BlockEntity> fill, long stock, long capacity, java.util.function.LongSupplier left) {
        BlockPos box = shop(at, block, fill), manager = at, panel = at.offset(1, 1, 0);
        // The wrench links the storage to the panel on the cable; the answer key says whether the
        // link succeeded.
        assertEquals("fenverix.connected", wrench(alice, box, panel));
        hold(alice, ItemStack.EMPTY);
        var row = managerRow(manager, box);
        assertEquals(stock, row.getLong("Stock"));
        assertEquals(capacity, row.getLong("Capacity"));
        assertFalse(row.getBoolean("Mixed"));
        // A bundle of 16 diamonds is priced at 5 €, so the 20 € minted for Bob covers both buys
        // below.
        price(alice, box, "5", 16);
        alice.closeContainer();

        mint(bob, "20");
        use(bob, panel);
        assertEquals("fenverix.purchased", act(bob, "buy", new CompoundTag()));
        assertEquals(16, bob.getInventory().countItem(Items.DIAMOND));
        // left reads the count back from the storage mod's own block entity, so the sale is
        // checked where the goods actually sit, not in the shop's view.
        assertEquals(stock - 16, left.getAsLong());
        bob.closeContainer();

        // Alice locks the storage with her locker key: a take from outside the shop gets nothing, the panel still sells.
        hold(alice, new ItemStack(FenveRix.LOCKER_KEY.get()));
        use(alice, box);
        var handler = CableNetwork.inventory(host.level, box);
        // After the lock, an extraction through the storage's item handler returns nothing from
        // any slot, even though extracts are real rather than simulated.
        for (int slot = 0; slot < handler.getSlots(); slot++) assertTrue(handler.extractItem(slot, 1, false).isEmpty());
        assertEquals(stock - 16, left.getAsLong());
        use(bob, panel);
        act(bob, "buy", new CompoundTag());
        assertEquals(32, bob.getInventory().countItem(Items.DIAMOND));
        // The panel still sells through the lock: Bob ends with 32 diamonds and the storage with
        // 32 fewer.
        assertEquals(stock - 32, left.getAsLong());
    }

    @Test
    void drawerSellsFromItsBulkStock() {
        var block = new BlockDrawers(1, 8, Properties.of());
        // The drawer holds 100 diamonds in its first drawer, and its row must report a capacity of
        // 512.
        sells(new BlockPos(0, 64, 0), block, be -> ((BlockEntityDrawers) be).getGroup().getDrawer(0)
                .setStoredItem(new ItemStack(Items.DIAMOND)).setStoredItemCount(100), 100, 512,
                () -> ((BlockEntityDrawers) host.level.getBlockEntity(new BlockPos(2, 64, 0))).getGroup().getDrawer(0).getStoredItemCount());
    }

    @Test
    void functionalDrawerSellsFromItsBulkStock() {
        var block = new DrawerBlock(1, Properties.of());
        sells(new BlockPos(0, 64, 0), block, be -> ((DrawerTile) be).getHandler().insertItem(0, new ItemStack(Items.DIAMOND, 100), false),
                100, 2048, () -> ((DrawerTile) host.level.getBlockEntity(new BlockPos(2, 64, 0))).getHandler().getStoredStacks().getFirst().getAmount());
    }

    @Test
    void sophisticatedBarrelSellsFromItsUpgradedSlots() {
        // The barrel gets 100 diamonds in slot 0; its row must report a capacity of 256.
        var block = new BarrelBlock(2, 128, Properties.of());
        sells(new BlockPos(0, 64, 0), block, be -> ((StorageBlockEntity) be).getStorageWrapper().getInventoryHandler().insertItem(0, new ItemStack(Items.DIAMOND, 100), false),
                100, 256, () -> ((StorageBlockEntity) host.level.getBlockEntity(new BlockPos(2, 64, 0))).getStorageWrapper().getInventoryHandler().getStackInSlot(0).getCount());
    }

    @Test
    void withoutItsModTheBlockIsNoStorage() {
        var blocks = java.util.Map.of("storagedrawers", new BlockDrawers(1, 8, Properties.of()),
                "functionalstorage", new DrawerBlock(1, Properties.of()), "sophisticatedstorage", new BarrelBlock(2, 128, Properties.of()));
        int x = 0;
        for (var e : blocks.entrySet()) {
            // x grows by 10 for each entry, putting the three shops at x = 10, 20 and 30, so their
            // cables and storage never touch.
            BlockPos box = shop(new BlockPos(x += 10, 64, 0), e.getValue(), be -> {});
            ModList.PRESENT.remove(e.getKey());
            try {
                // While the mod is marked absent, its block yields no inventory and the wrench
                // asks for a storage instead of linking it.
                assertNull(CableNetwork.inventory(host.level, box), e.getKey());
                assertEquals("fenverix.select_storage", wrench(alice, box, null));
            } finally { ModList.PRESENT.add(e.getKey()); }
            // Once the mod is back, the same block is an inventory again; whether the mod is
            // present is checked on every lookup.
            assertNotNull(CableNetwork.inventory(host.level, box), e.getKey());
        }
    }
}
