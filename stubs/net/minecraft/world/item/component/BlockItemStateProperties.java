// Stand-in for the host's API: block state properties an item places with (only carried here).
package net.minecraft.world.item.component;

import java.util.Map;

public record BlockItemStateProperties(Map<String, String> properties) {
    public BlockItemStateProperties { properties = Map.copyOf(properties); }
}
