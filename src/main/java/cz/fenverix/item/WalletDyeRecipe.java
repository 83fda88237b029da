package cz.fenverix.item;

import cz.fenverix.FenveRix;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** A wallet and one dye with a coloured wallet give that wallet, with the contents kept. */
public class WalletDyeRecipe extends CustomRecipe {
    public WalletDyeRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // assemble never reads the registries, so passing null is fine here. A non-empty result
        // means the grid matches.
        return !assemble(input, null).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack wallet = ItemStack.EMPTY;
        DyeItem dye = null;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            // Empty slots are skipped, so the wallet and the dye can sit anywhere in the grid.
            if (stack.isEmpty()) continue;
            // Exactly one wallet and one dye; anything else in the grid fails the recipe.
            if (stack.getItem() instanceof WalletItem && wallet.isEmpty()) wallet = stack;
            else if (stack.getItem() instanceof DyeItem item && dye == null) dye = item;
            else return ItemStack.EMPTY;
        }
        // A dye colour with no coloured wallet registered fails the recipe.
        if (wallet.isEmpty() || dye == null || !FenveRix.COLORED_WALLETS.containsKey(dye.getDyeColor())) return ItemStack.EMPTY;
        // The copy keeps every component of the wallet, its contents among them.
        return wallet.transmuteCopy(FenveRix.COLORED_WALLETS.get(dye.getDyeColor()).get(), 1);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The grid needs at least two slots, one for the wallet and one for the dye, so a 2x1 grid
        // is enough.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return FenveRix.WALLET_DYE.get();
    }
}
