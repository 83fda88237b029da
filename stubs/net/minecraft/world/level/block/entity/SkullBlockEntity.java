// Stand-in for the host's API: skull profile lookup (no network: profiles are never fetched).
package net.minecraft.world.level.block.entity;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class SkullBlockEntity {
    public static CompletableFuture<Optional<GameProfile>> fetchGameProfile(UUID id) { return CompletableFuture.completedFuture(Optional.empty()); }
    public static CompletableFuture<Optional<GameProfile>> fetchGameProfile(String name) { return CompletableFuture.completedFuture(Optional.empty()); }
}
