// Stand-in for the host's API: recipe book category of a crafting recipe.
package net.minecraft.world.item.crafting;

/**
 * Only MISC; Minecraft also has BUILDING, REDSTONE and EQUIPMENT.
 */
public enum CraftingBookCategory { MISC }
