// Stand-in for the host's API: decoded audio data (never produced: no audio output).
package net.minecraft.client.sounds;

import java.io.Closeable;

public interface AudioStream extends Closeable {
}
