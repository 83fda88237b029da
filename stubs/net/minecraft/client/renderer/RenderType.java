// Stand-in for the host's API: names a render state (no GPU state behind it).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/**
 * Names a render type, one cached per texture, and unlike Minecraft's holds no GPU state.
 */
public class RenderType {
    private static final RenderType LIGHTNING = new RenderType("lightning", null);
    private static final Map<ResourceLocation, RenderType> CUTOUT_NO_CULL = new ConcurrentHashMap<>();
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) { this.name = name; this.texture = texture; }

    public static RenderType lightning() { return LIGHTNING; }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return CUTOUT_NO_CULL.computeIfAbsent(texture, t -> new RenderType("entity_cutout_no_cull", t));
    }

    @Override public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
