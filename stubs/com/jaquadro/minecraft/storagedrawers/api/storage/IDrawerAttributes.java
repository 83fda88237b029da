// Stand-in for the host's API: drawer flags set by upgrades and keys (none in the stand-in).
package com.jaquadro.minecraft.storagedrawers.api.storage;

public interface IDrawerAttributes {
    default boolean isSuspended() { return false; }
}
