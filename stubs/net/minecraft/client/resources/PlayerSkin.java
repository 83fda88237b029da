// Stand-in for the host's API: a player's skin (its texture id only; no textures are loaded).
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {
}
