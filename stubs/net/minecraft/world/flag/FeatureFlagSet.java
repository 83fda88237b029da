// Stand-in for the host's API: set of enabled feature flags (always the default set here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    public static FeatureFlagSet of() { return new FeatureFlagSet(); }
}
