// Stand-in for the host's API: loads sound files; there is no audio here, so streams never open.
package net.minecraft.client.sounds;

import java.io.FileNotFoundException;
import java.util.concurrent.CompletableFuture;
import net.minecraft.resources.ResourceLocation;

public class SoundBufferLibrary {
    public CompletableFuture<AudioStream> getStream(ResourceLocation path, boolean looping) {
        return CompletableFuture.failedFuture(new FileNotFoundException("no audio in the stand-in host: " + path));
    }
}
