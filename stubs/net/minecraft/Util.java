// Stand-in for the host's API: small utilities.
package net.minecraft;

public final class Util {
    private Util() {}
    public static String makeDescriptionId(String type, net.minecraft.resources.ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface" : id.toLanguageKey(type);
    }
    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
}
