// Stand-in for the host's API: drawer flags set by upgrades and keys.
package com.jaquadro.minecraft.storagedrawers.api.storage;

public interface IDrawerAttributes {
    default boolean isSuspended() { return false; }
}
