// Stand-in for the host's API: the loaded mods; other mod ids count as loaded only when the host says so.
package net.neoforged.fml;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /** Ids of mods the host pretends are present (compat mods); empty by default. */
    public static final Set<String> PRESENT = ConcurrentHashMap.newKeySet();
    private final Map<String, ModContainer> containers = new ConcurrentHashMap<>();

    public static ModList get() { return INSTANCE; }

    public void add(ModContainer container) { containers.put(container.getModId(), container); }

    public boolean isLoaded(String modId) { return containers.containsKey(modId) || PRESENT.contains(modId); }

    public void forEachModContainer(BiConsumer<String, ModContainer> action) { containers.forEach(action); }

    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(containers.get(modId)); }
}
