// Stand-in for the host's API: a baked block model (no geometry in the stand-in).
package net.minecraft.client.resources.model;

public interface BakedModel {
}
