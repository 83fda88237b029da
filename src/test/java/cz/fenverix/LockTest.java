/*
 * Tests locker-key locks on shop storage, driving a test host as two players: the owner locks and
 * unlocks, another player is turned away at every kind of interaction, and explosions leave the
 * owned and locked blocks standing. A final check reads the mixin config and the mod manifest,
 * then matches each mixin handler against its target method by reflection. bobsShop stores the
 * built shop in the shared shop field. lockerKey and locked both read that field, so each test
 * calls bobsShop first.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import cz.fenverix.shop.CableNetwork;
import cz.fenverix.shop.ShopLocks;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import org.junit.jupiter.api.Test;

/** Locker key locks, ownership, explosions, and the two mixins. */
class LockTest extends ShopBase {
    /**
     * Null until bobsShop runs; lockerKey and locked both dereference it.
     */
    Shop shop;

    /**
     * Uses the key on the chest once, toggling the lock or drawing a refusal, then empties the
     * hand so that later use calls in the same test act bare-handed and do not toggle the lock
     * again.
     */
    void lockerKey(ServerPlayer p) {
        hold(p, new ItemStack(FenveRix.LOCKER_KEY.get()));
        use(p, shop.chest());
        hold(p, ItemStack.EMPTY);
    }

    /**
     * A lock exists exactly when ShopLocks.find returns a record for the chest's position in the
     * host level.
     */
    boolean locked() { return ShopLocks.find(host.level, shop.chest()) != null; }

    /**
     * Stocks 20 apples; the first test shows one purchase moving 2 of them, leaving 18 in the
     * chest.
     */
    void bobsShop() { shop = shop(bob, new BlockPos(0, 64, 0), new ItemStack(Items.APPLE, 20), "1", 2); }

    @Test
    void ownerLocksAndUnlocksAStorageThatStillSells() {
        bobsShop();
        lockerKey(bob);
        // The first key use by the owner on an unlocked chest locks it.
        assertEquals("Owner Locked", said(bob));
        // The cast is needed because setStackInSlot is declared only on the modifiable handler
        // interface.
        var handler = (IItemHandlerModifiable) CableNetwork.inventory(host.level, shop.chest());
        // While locked, the network inventory yields nothing on extraction and refuses direct slot
        // writes with an exception.
        assertTrue(handler.extractItem(0, 1, false).isEmpty());
        assertThrows(IllegalStateException.class, () -> handler.setStackInSlot(0, ItemStack.EMPTY));
        // The lock must not block sales: the panel purchase still takes 2 apples, so the chest
        // goes from 20 to 18.
        mint(alice, "5");
        use(alice, shop.panel()); host.tick(5);
        press("buy_cash");
        assertEquals(2, alice.getInventory().countItem(Items.APPLE));
        assertEquals(18, box(shop.chest()).getItem(0).getCount());
        // A second use by the owner unlocks the chest, and extraction returns one item again.
        lockerKey(bob);
        assertEquals("fenverix.unlocked", said(bob));
        assertEquals(1, CableNetwork.inventory(host.level, shop.chest()).extractItem(0, 1, false).getCount());
    }

    @Test
    void othersCanNeitherLockUnlockOpenNorBreak() {
        bobsShop();
        // A non-owner's key on an unlocked chest is refused and leaves it unlocked.
        lockerKey(alice);
        assertEquals("fenverix.not_owner", said(alice));
        assertFalse(locked());
        lockerKey(bob);
        // Once the owner has locked the chest, a non-owner's key only gets the locked message.
        lockerKey(alice);
        assertEquals("Owner Locked", said(alice));
        assertTrue(locked());
        // Left-click, use and break by a non-owner are each refused, and each repeats the locked
        // message.
        assertFalse(host.leftClickBlock(alice, shop.chest(), Direction.NORTH));
        assertEquals("Owner Locked", said(alice));
        use(alice, shop.chest());
        assertEquals("Owner Locked", said(alice));
        assertFalse(host.breakBlock(alice, shop.chest()));
        assertEquals("Owner Locked", said(alice));
        // The manager block is not locked, only owned, so the refusal is the ownership message and
        // no screen opens.
        use(alice, shop.manager());
        assertEquals("fenverix.not_owner", said(alice));
        assertNull(host.minecraft.screen);
        assertFalse(host.breakBlock(alice, shop.manager()));
        assertEquals("fenverix.not_owner", said(alice));
        assertFalse(host.breakBlock(alice, shop.panel()));
        assertSame(FenveRix.MANAGER.get(), host.level.getBlockState(shop.manager()).getBlock());
        assertSame(FenveRix.PANEL.get(), host.level.getBlockState(shop.panel()).getBlock());
    }

    @Test
    void explosionsSpareOwnedAndLockedBlocksAndTheLockOwnerBreakingDropsTheLock() {
        bobsShop();
        lockerKey(bob);
        var stone = new BlockPos(5, 64, 5);
        host.level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        // explode returns the positions it actually destroyed. Of five candidates only the cable
        // and the stone go; the manager, the locked chest and the panel are kept.
        assertEquals(List.of(shop.cable(), stone), host.explode(List.of(shop.manager(), shop.cable(), shop.chest(), shop.panel(), stone)));
        assertSame(Blocks.CHEST, host.level.getBlockState(shop.chest()).getBlock());
        assertSame(FenveRix.MANAGER.get(), host.level.getBlockState(shop.manager()).getBlock());
        assertTrue(host.level.getBlockState(stone).isAir());
        near(bob, shop.chest());
        // The lock owner may break the locked chest.
        assertTrue(host.breakBlock(bob, shop.chest()));
        // A fresh chest at the same spot is unlocked, which shows that breaking the chest removed
        // the lock record.
        host.level.setBlock(shop.chest(), Blocks.CHEST.defaultBlockState(), 3);
        assertFalse(locked());
    }

    /** Woven only by the real loader: the configs name the mixins, and each handler fits a method of its stand-in target. */
    @Test
    void mixinsAreDeclaredAndFitTheirTargets() throws Exception {
        // Both resources come from the test classpath; try-with-resources closes them.
        try (var in = getClass().getResourceAsStream("/fenverix.mixins.json"); var toml = getClass().getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            var json = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
            assertEquals("cz.fenverix.mixin", json.get("package").getAsString());
            // Compared as a List, so both the names and their order must match.
            assertEquals(List.of("HopperMixin", "ItemCapabilityMixin"), json.getAsJsonArray("mixins").asList().stream().map(e -> e.getAsString()).toList());
            assertTrue(new String(toml.readAllBytes()).contains("config = \"fenverix.mixins.json\""));
        }
        // The hopper handler's target must also return boolean.
        Method hopper = fits(cz.fenverix.mixin.HopperMixin.class, net.minecraft.world.level.block.entity.HopperBlockEntity.class, "suckInItems");
        assertEquals(boolean.class, hopper.getReturnType());
        fits(cz.fenverix.mixin.ItemCapabilityMixin.class, net.neoforged.neoforge.capabilities.BlockCapability.class, "getCapability");
    }

    /** The target method taking the handler's parameters without its callback, static as the handler is. */
    Method fits(Class<?> mixin, Class<?> target, String name) throws Exception {
        // orElseThrow fails the test when the mixin declares no method of that name.
        Method handler = Arrays.stream(mixin.getDeclaredMethods()).filter(m -> m.getName().equals("fenverix$protect")).findFirst().orElseThrow();
        var params = handler.getParameterTypes();
        // The callback must be the last parameter; all parameters before it must match the
        // target's.
        assertEquals(org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable.class, params[params.length - 1]);
        // getDeclaredMethod throws unless the target declares a method with exactly these
        // parameter types, which fails the test.
        Method m = target.getDeclaredMethod(name, Arrays.copyOf(params, params.length - 1));
        // The handler must be static exactly when its target is.
        assertEquals(Modifier.isStatic(handler.getModifiers()), Modifier.isStatic(m.getModifiers()));
        return m;
    }
}
