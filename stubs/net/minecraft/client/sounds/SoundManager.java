// Stand-in for the host's API: sound events from assets/<ns>/sounds.json and the engine that "plays" them.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's manager, which loads sounds.json during resource reload, this stub reads a
 * namespace's sounds.json from the classpath on its first lookup, ignoring weights and event
 * references, and answers any minecraft id with one sound of the same name. A parse error is
 * printed and that namespace is not retried.
 */
public class SoundManager {
    public static final Sound EMPTY_SOUND = new Sound(ResourceLocation.fromNamespaceAndPath("minecraft", "empty"));
    private final Map<ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();
    private final Set<String> loadedNamespaces = new HashSet<>();
    private final SoundEngine soundEngine = new SoundEngine(this);

    /** Vanilla assets are not shipped, so minecraft ids always resolve; other namespaces read their sounds.json. */
    public WeighedSoundEvents getSoundEvent(ResourceLocation id) {
        if (id.getNamespace().equals("minecraft")) return registry.computeIfAbsent(id, l -> single(l, l));
        if (loadedNamespaces.add(id.getNamespace())) load(id.getNamespace());
        return registry.get(id);
    }

    private static WeighedSoundEvents single(ResourceLocation id, ResourceLocation file) {
        WeighedSoundEvents events = new WeighedSoundEvents();
        events.addSound(new Sound(file));
        return events;
    }

    private void load(String namespace) {
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("assets/" + namespace + "/sounds.json")) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (var entry : json.entrySet()) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, entry.getKey());
                WeighedSoundEvents events = new WeighedSoundEvents();
                JsonElement sounds = entry.getValue().getAsJsonObject().get("sounds");
                if (sounds != null) for (JsonElement s : sounds.getAsJsonArray()) {
                    String name = s.isJsonObject() ? s.getAsJsonObject().get("name").getAsString() : s.getAsString();
                    events.addSound(new Sound(name.contains(":") ? ResourceLocation.parse(name) : ResourceLocation.fromNamespaceAndPath(namespace, name)));
                }
                registry.put(id, events);
            }
        } catch (Exception e) {
            System.err.println("[stand-in] bad sounds.json of " + namespace + ": " + e);
        }
    }

    public void play(SoundInstance sound) { soundEngine.play(sound); }
    public void stop(SoundInstance sound) { soundEngine.stop(sound); }
    public void tick(boolean paused) { soundEngine.tick(paused); }
    public void reload() { soundEngine.reload(); }

    /** Stand-in: every sound that reached the speakers, in order. */
    public List<SoundEngine.Played> played() { return soundEngine.played(); }
    /** Stand-in: sounds still playing (looping or ticked ones until stopped). */
    public List<SoundInstance> active() { return soundEngine.active(); }
}
