// Stand-in for the host's API: vanilla items the project names (plain items with ids), plus the dyes.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}
    /**
     * Every entry is a plain Item with default properties, unlike vanilla, where for example APPLE
     * and BREAD carry food properties, AIR is an AirItem and ACACIA_LOG or PUMPKIN are block
     * items; the dyes registered below get no fields here, while vanilla names each one as a
     * constant such as WHITE_DYE.
     */
    public static final Item AIR = register("air");
    public static final Item ACACIA_LOG = register("acacia_log");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item APPLE = register("apple");
    public static final Item BAMBOO = register("bamboo");
    public static final Item BEEF = register("beef");
    public static final Item BEETROOT = register("beetroot");
    public static final Item BIRCH_LOG = register("birch_log");
    public static final Item BONE = register("bone");
    public static final Item BREAD = register("bread");
    public static final Item CACTUS = register("cactus");
    public static final Item CARROT = register("carrot");
    public static final Item CHERRY_LOG = register("cherry_log");
    public static final Item CHICKEN = register("chicken");
    public static final Item CLAY_BALL = register("clay_ball");
    public static final Item COAL = register("coal");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item COD = register("cod");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item DARK_OAK_LOG = register("dark_oak_log");
    public static final Item DEEPSLATE = register("deepslate");
    public static final Item DIAMOND = register("diamond");
    public static final Item DIRT = register("dirt");
    public static final Item EMERALD = register("emerald");
    public static final Item FEATHER = register("feather");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item GRAVEL = register("gravel");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item JUNGLE_LOG = register("jungle_log");
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");
    public static final Item LEATHER = register("leather");
    public static final Item MANGROVE_LOG = register("mangrove_log");
    public static final Item MELON_SLICE = register("melon_slice");
    public static final Item NETHERRACK = register("netherrack");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item PORKCHOP = register("porkchop");
    public static final Item POTATO = register("potato");
    public static final Item PUMPKIN = register("pumpkin");
    public static final Item QUARTZ = register("quartz");
    public static final Item REDSTONE = register("redstone");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item SAND = register("sand");
    public static final Item SPRUCE_LOG = register("spruce_log");
    public static final Item STONE = register("stone");
    public static final Item STRING = register("string");
    public static final Item SUGAR_CANE = register("sugar_cane");
    public static final Item WHEAT = register("wheat");
    public static final Item WHITE_WOOL = register("white_wool");

    static {
        for (DyeColor color : DyeColor.values())
            BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(color.getName() + "_dye"), new DyeItem(color, new Item.Properties()));
    }

    /** Loads the class, so that the vanilla items are registered. */
    public static void bootstrap() {}

    private static Item register(String name) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
