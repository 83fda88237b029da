/*
 * Covers the wallet menu, opened by using a wallet from either hand, and the dye recipe that
 * recolours a wallet. The menu tests move stacks with the clicks a client sends. They check that
 * notes and the post card go in while dirt is refused, that the wallet's own slot can be neither
 * picked up nor swapped away, and what the wallet item holds once the screen closes. The recipe
 * test resolves the recipe type from its data file, then checks assembly, order within the grid,
 * the carried contents, and grids that must not match.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import cz.fenverix.client.WalletScreen;
import cz.fenverix.economy.Cash;
import cz.fenverix.item.WalletDyeRecipe;
import cz.fenverix.menu.WalletMenu;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import org.junit.jupiter.api.Test;

/** The wallet menu opened by using a wallet, and the wallet dye recipe. */
class WalletTest extends HostTest {
    void click(int slot) { clickSlot(slot, false); }

    /** What the client sends for a number-key (0-8) or offhand (40) swap over a slot. */
    void swap(int slot, int button) { clickSlot(slot, button, ClickType.SWAP); }

    /**
     * Using the item opens both the client screen and the server menu; the returned menu is the
     * one Alice now has open.
     */
    WalletMenu open(InteractionHand hand) {
        host.useItem(alice, hand);
        assertInstanceOf(WalletScreen.class, host.minecraft.screen);
        return assertInstanceOf(WalletMenu.class, alice.containerMenu);
    }

    @Test
    void walletKeepsCashAndCardsAndLocksItsSlot() {
        var inv = alice.getInventory();
        inv.setItem(0, new ItemStack(FenveRix.WALLET.get()));
        inv.setItem(9, money(500, 3));
        inv.setItem(10, new ItemStack(FenveRix.POST_CARD.get()));
        inv.setItem(11, new ItemStack(Items.DIRT));
        inv.setItem(12, money(500, 2));
        WalletMenu menu = open(InteractionHand.MAIN_HAND);
        // The wallet's slots come first, then every player inventory slot. Since menu 18 is
        // inventory slot 9, the wallet takes menu 0-17, main inventory slots 9-35 sit at 18-44 and
        // hotbar 0-8 at 45-53.
        assertEquals(Cash.WALLET_SIZE + Inventory.INVENTORY_SIZE, menu.slots.size());
        click(18); click(0);  // menu 18 = inventory slot 9
        // Inventory slot 10, the post card, goes into wallet slot 1.
        click(19); click(1);
        clickSlot(21, true);  // shift-click merges onto the notes in wallet slot 0
        click(20); click(2);  // dirt is refused and stays on the cursor
        assertTrue(menu.getSlot(2).getItem().isEmpty());
        assertEquals(Items.DIRT, menu.getCarried().getItem());
        // The carried dirt is put back into inventory slot 11 before a shift-click is tried on it.
        click(20);
        clickSlot(20, true);  // shift-click does not move it in either
        assertEquals(Items.DIRT, inv.getItem(11).getItem());
        click(45);            // the wallet's own slot (hotbar 0) cannot be picked up
        swap(21, 0);          // nor swapped away by number key 1
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(FenveRix.WALLET.get(), inv.getItem(0).getItem());
        // Five notes of 500 make a total of 2500, and the screen shows it in hundredths as 25.00
        // EUR.
        assertTrue(frame().contains("25.00 EUR"));
        host.minecraft.screen.onClose();
        assertSame(alice.inventoryMenu, alice.containerMenu);
        // After closing, the wallet item itself holds the five merged notes in slot 0 and the card
        // in slot 1, and Cash.total still counts the notes inside it as 2500.
        var contents = Cash.contents(inv.getItem(0));
        assertTrue(ItemStack.matches(money(500, 5), contents.get(0)));
        assertEquals(FenveRix.POST_CARD.get(), contents.get(1).getItem());
        assertEquals(2500, Cash.total(inv));
        assertTrue(inv.getItem(9).isEmpty() && inv.getItem(10).isEmpty() && inv.getItem(12).isEmpty());
    }

    @Test
    void offhandWalletCannotBeSwappedOut() {
        var inv = alice.getInventory();
        inv.setItem(Inventory.SLOT_OFFHAND, new ItemStack(FenveRix.COLORED_WALLETS.get(DyeColor.RED).get()));
        inv.setItem(9, money(100, 1));
        WalletMenu menu = open(InteractionHand.OFF_HAND);
        // The menu records the offhand as the slot holding the wallet it was opened from.
        assertEquals(Inventory.SLOT_OFFHAND, menu.walletSlot);
        swap(18, Inventory.SLOT_OFFHAND);         // the offhand key over a slot would swap the wallet out
        assertEquals(FenveRix.COLORED_WALLETS.get(DyeColor.RED).get(), inv.getItem(Inventory.SLOT_OFFHAND).getItem());
        assertEquals(100, Cash.total(inv));
        swap(0, Inventory.SLOT_OFFHAND);          // over a wallet slot it would put the wallet inside itself
        assertTrue(menu.getSlot(0).getItem().isEmpty());
    }

    @Test
    void dyeRecipeColoursAWalletWithItsContents() throws Exception {
        var json = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/data/fenverix/recipe/wallet_dye.json"))).getAsJsonObject();
        // The type named in the recipe file must resolve in the registry to the same serializer
        // the mod registers.
        assertSame(FenveRix.WALLET_DYE.get(), BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString())));
        WalletDyeRecipe recipe = FenveRix.WALLET_DYE.get().codec().create();
        ItemStack wallet = MintTest.wallet(2), red = new ItemStack(DyeItem.byColor(DyeColor.RED));
        var out = recipe.assemble(grid(wallet, red), host.server.registryAccess());
        // Assembly uses the order wallet then dye and matching uses dye then wallet, so the order
        // within the grid does not matter.
        assertTrue(recipe.matches(grid(red, wallet), host.level));
        assertEquals(FenveRix.COLORED_WALLETS.get(DyeColor.RED).get(), out.getItem());
        // The dyed result carries a container component equal to the original wallet's contents.
        assertEquals(wallet.get(DataComponents.CONTAINER), out.get(DataComponents.CONTAINER));
        ItemStack blueWallet = new ItemStack(FenveRix.COLORED_WALLETS.get(DyeColor.BLUE).get());
        // An already dyed wallet can be dyed again, and here assembly works with null registries.
        assertEquals(FenveRix.COLORED_WALLETS.get(DyeColor.GREEN).get(),
                recipe.assemble(grid(blueWallet, new ItemStack(DyeItem.byColor(DyeColor.GREEN))), null).getItem());
        // Refused grids: either item alone, two wallets, two dyes, an extra dirt, and white dye.
        for (var bad : List.of(grid(wallet), grid(red), grid(wallet, wallet, red), grid(wallet, red, red),
                grid(wallet, red, new ItemStack(Items.DIRT)), grid(wallet, new ItemStack(DyeItem.byColor(DyeColor.WHITE)))))
            assertFalse(recipe.matches(bad, host.level));
    }

    static CraftingInput grid(ItemStack... stacks) {
        var items = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        // Puts each stack in every other cell (0, 2, 4, 6, 8) of a 3×3 grid, so at most five
        // stacks fit; three stacks fill cells 0, 2 and 4 and leave gaps between them.
        for (int i = 0; i < stacks.length; i++) items.set(i * 2, stacks[i]);
        return CraftingInput.of(3, 3, items);
    }
}
