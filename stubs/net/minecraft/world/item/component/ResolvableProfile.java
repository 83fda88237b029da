// Stand-in for the host's API: a player profile stored on an item (e.g. a head), with its codec.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.mojang.serialization.Codec;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * The game profile is built at once from name, id and properties, and there is no resolve step,
 * whereas vanilla can look up a missing name or id and the skin properties of a partial profile.
 */
public record ResolvableProfile(Optional<String> name, Optional<UUID> id, PropertyMap properties, GameProfile gameProfile) {
    private static final UUID NIL = new UUID(0, 0);
    public static final Codec<ResolvableProfile> CODEC = Codec.nbt(ResolvableProfile::write, ResolvableProfile::read);

    public ResolvableProfile(GameProfile profile) { this(Optional.of(profile.getName()), Optional.of(profile.getId()), profile.getProperties(), profile); }
    public ResolvableProfile(Optional<String> name, Optional<UUID> id, PropertyMap properties) { this(name, id, properties, profile(name, id, properties)); }

    private static GameProfile profile(Optional<String> name, Optional<UUID> id, PropertyMap properties) {
        GameProfile p = new GameProfile(id.orElse(NIL), name.orElse(""));
        p.getProperties().putAll(properties);
        return p;
    }

    private static Tag write(ResolvableProfile p) {
        CompoundTag tag = new CompoundTag();
        p.name.ifPresent(n -> tag.putString("name", n));
        p.id.ifPresent(i -> tag.putUUID("id", i));
        ListTag list = new ListTag();
        for (Property property : p.properties.values()) {
            CompoundTag row = new CompoundTag();
            row.putString("name", property.name());
            row.putString("value", property.value());
            if (property.signature() != null) row.putString("signature", property.signature());
            list.add(row);
        }
        if (!list.isEmpty()) tag.put("properties", list);
        return tag;
    }
    private static ResolvableProfile read(Tag raw) {
        if (!(raw instanceof CompoundTag tag)) throw new IllegalArgumentException("Not a profile: " + raw);
        Optional<String> name = tag.contains("name", Tag.TAG_STRING) ? Optional.of(tag.getString("name")) : Optional.empty();
        Optional<UUID> id = tag.hasUUID("id") ? Optional.of(tag.getUUID("id")) : Optional.empty();
        // Only the length is checked here, while vanilla's player-name codec also rejects names
        // with characters outside the allowed set.
        if (name.isPresent() && name.get().length() > 16) throw new IllegalArgumentException("Name too long: " + name.get());
        PropertyMap properties = new PropertyMap();
        for (Tag t : tag.getList("properties", Tag.TAG_COMPOUND)) {
            CompoundTag row = (CompoundTag) t;
            properties.put(row.getString("name"), new Property(row.getString("name"), row.getString("value"),
                    row.contains("signature", Tag.TAG_STRING) ? row.getString("signature") : null));
        }
        return new ResolvableProfile(name, id, properties);
    }
}
