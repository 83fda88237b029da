// Stand-in for the host's API: a config spec registered by a mod for one config type.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final ModConfigSpec spec;

    public ModConfig(Type type, ModConfigSpec spec) { this.type = type; this.spec = spec; }

    public Type getType() { return type; }
    public ModConfigSpec getSpec() { return spec; }
}
