// Stand-in for the host's API: serializer of a code-built crafting recipe; its codec builds the recipe (category MISC).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final MapCodec<T> codec;
    /**
     * Always MISC; Minecraft reads the category from the data.
     */
    public SimpleCraftingRecipeSerializer(Factory<T> factory) { codec = MapCodec.unit(() -> factory.create(CraftingBookCategory.MISC)); }
    public MapCodec<T> codec() { return codec; }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
