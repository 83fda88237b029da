// Stand-in for the host's API: opens resource files by id.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    InputStream open(ResourceLocation id) throws IOException;
}
