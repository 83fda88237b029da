// Stand-in for the host's API: a custom model number (nothing here makes one; only the component type is named).
package net.minecraft.world.item.component;

public final class CustomModelData {}
