// Stand-in for the host's API: reads a recipe kind from data.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {}
