// Stand-in for the host's API: skin lookup; every profile gets the default skin (no downloads).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    private static final PlayerSkin DEFAULT = new PlayerSkin();

    public Supplier<PlayerSkin> lookupInsecure(GameProfile profile) { return () -> DEFAULT; }
}
