// Stand-in for the host's API: the vanilla blocks used here, registered with their ids, items and tags.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/**
 * Tags are bound in code at registration rather than loaded from data packs, and water, sand and
 * the logs are plain Blocks here, so they do not flow, fall or carry an axis property.
 */
public class Blocks {
    private static final TagKey<Block> C_ORES = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "ores"));

    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission().noLootTable().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5f, 6f).requiresCorrectToolForDrops()), BlockTags.BASE_STONE_OVERWORLD);
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of().strength(3f, 6f).requiresCorrectToolForDrops()), BlockTags.BASE_STONE_OVERWORLD);
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2f, 6f).requiresCorrectToolForDrops()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5f)));
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5f)));
    public static final Block NETHERRACK = register("netherrack", new Block(Properties.of().strength(0.4f).requiresCorrectToolForDrops()), BlockTags.BASE_STONE_NETHER);
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2f)), BlockTags.LOGS);
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(Properties.of().strength(2f)), BlockTags.LOGS);
    public static final Block BIRCH_LOG = register("birch_log", new Block(Properties.of().strength(2f)), BlockTags.LOGS);
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().strength(3f).requiresCorrectToolForDrops()), C_ORES);
    public static final Block WATER = register("water", new Block(Properties.of().noCollission().liquid().replaceable().noLootTable()));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of().noCollission().instabreak().randomTicks()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5f).noOcclusion()));
    public static final Block HOPPER = register("hopper", new HopperBlock(Properties.of().strength(3f, 4.8f).requiresCorrectToolForDrops().noOcclusion()));

    /** Registers the block, maps it to the vanilla item of that id (if one exists) and binds its tags. */
    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
        ResourceLocation item = ResourceLocation.withDefaultNamespace(id);
        if (!id.equals("air") && BuiltInRegistries.ITEM.containsKey(item)) Item.BY_BLOCK.putIfAbsent(block, BuiltInRegistries.ITEM.get(item));
        for (TagKey<Block> tag : tags) BuiltInRegistries.BLOCK.bindTag(tag, block);
        return block;
    }
}
