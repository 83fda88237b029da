/*
 * Picks the skin to draw for the buyer recorded in an order tag. An online buyer's tab-list skin
 * is used directly; otherwise the order's encoded profile is decoded, looked up through the skin
 * manager and cached per buyer UUID. A profile without textures triggers an asynchronous profile
 * fetch, whose result replaces the cache entry later on the client thread. All cache reads and
 * writes go through the client thread.
 */
package cz.fenverix.client;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.entity.SkullBlockEntity;

final class HistorySkins {
    private record Cached(CompoundTag profile, Supplier<PlayerSkin> skin) {
    }

    /**
     * Access order is on, so each get or put moves the entry to the end and the iterator's first
     * key is always the least recently used one.
     */
    private static final Map<UUID, Cached> CACHE = new LinkedHashMap<>(64, 0.75F, true);

    static PlayerSkin skin(CompoundTag order) {
        Minecraft mc = Minecraft.getInstance();
        UUID id = order.getUUID("Buyer");
        PlayerInfo info = mc.getConnection() == null ? null : mc.getConnection().getPlayerInfo(id);
        if (info != null) return info.getSkin();
        CompoundTag encoded = order.getCompound("Profile");
        Cached cached = CACHE.get(id);
        // An entry is reused only while the order's stored profile tag is unchanged, so a new
        // profile for the same buyer replaces it.
        if (cached == null || !cached.profile().equals(encoded)) {
            GameProfile profile = ResolvableProfile.CODEC.parse(NbtOps.INSTANCE, encoded).result()
                    .map(ResolvableProfile::gameProfile)
                    .orElseGet(() -> new GameProfile(id, order.getString("Name")));
            // The tag is copied so later edits to the order tag cannot change what the equals
            // check compares against.
            cached = new Cached(encoded.copy(), mc.getSkinManager().lookupInsecure(profile));
            CACHE.put(id, cached);
            // Once the map reaches 129 entries, the least recently used one is evicted, which caps
            // it at 128.
            if (CACHE.size() > 128) CACHE.remove(CACHE.keySet().iterator().next());
            if (profile.getProperties().get("textures").isEmpty()) {
                Cached pending = cached;
                SkullBlockEntity.fetchGameProfile(id).thenAccept(found -> found.ifPresent(resolved -> mc.execute(() -> {
                    // The identity check drops the fetched profile if the entry was replaced or
                    // cleared while the fetch ran.
                    if (CACHE.get(id) == pending) {
                        CACHE.put(id, new Cached(encoded.copy(), mc.getSkinManager().lookupInsecure(resolved)));
                    }
                })));
            }
        }
        return cached.skin().get();
    }

    static void clear() {
        CACHE.clear();
    }
}
