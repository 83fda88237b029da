/*
 * Boots the mod and checks registration as a whole. Every item appears in the first creative tab,
 * every block has a block item, and each block with an entity gets one when placed. The entity,
 * menu, config, payload, sound and command registrations are present, and the host recorded no
 * failures.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.EntityBlock;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The mod loads with everything registered. */
class LoadTest extends HostTest {
    @Test
    void everythingIsRegistered() {
        // Only the first tab is built, with operator items allowed, so every item must be listed
        // there.
        var tab = FenveRix.TABS.getEntries().iterator().next().get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, true, host.server.registryAccess()));
        var listed = tab.getDisplayItems().stream().map(s -> s.getItem()).toList();
        FenveRix.ITEMS.getEntries().forEach(item -> assertTrue(listed.contains(item.get()), item.getId().toString()));

        // Entity blocks are placed three blocks apart along x, starting at 3, so each placement
        // gets its own spot.
        int x = 0;
        for (var block : FenveRix.BLOCKS.getEntries()) {
            var item = block.get().asItem();
            assertInstanceOf(BlockItem.class, item, block.getId().toString());
            if (block.get() instanceof EntityBlock) {
                var pos = place(alice, new BlockPos(x += 3, 64, 0), item);
                assertNotNull(host.level.getBlockEntity(pos), block.getId().toString());
            }
        }
        assertEquals(10, FenveRix.ENTITIES.getEntries().size());
        assertEquals(9, FenveRix.MENUS.getEntries().size());
        assertNotNull(BuiltInRegistries.ENTITY_TYPE.get(FenveRix.TRADER.getId()));
        assertTrue(BuiltInRegistries.SOUND_EVENT.keySet().stream().anyMatch(id -> id.getNamespace().equals(FenveRix.ID)));
        // Compared as sets, so only client and server configs may be registered, in any number,
        // and both kinds must be present.
        assertEquals(java.util.Set.of(ModConfig.Type.CLIENT, ModConfig.Type.SERVER),
                java.util.Set.copyOf(host.container.getConfigs().stream().map(ModConfig::getType).toList()));
        assertTrue(NetworkRegistry.payloads().keySet().stream().anyMatch(id -> id.getPath().equals("action")));
        assertNotNull(host.server.getCommands().getDispatcher().getRoot().getChild("fenverix"));
        // Checked last, so any failure the host logged during boot or the placements above fails
        // the test and shows the list.
        assertTrue(host.failures.isEmpty(), host.failures.toString());
    }
}
