// Stand-in for the host's API: a crafting recipe built in code.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    /**
     * The category is dropped; Minecraft keeps it for category().
     */
    public CustomRecipe(CraftingBookCategory category) {}
}
