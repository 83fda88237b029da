// Stand-in for the host's API: a player's skin (its texture id only; no textures are loaded).
package net.minecraft.client.resources;

public record PlayerSkin() {
}
