// Stand-in for the host's API: the drawers of one drawer block.
package com.jaquadro.minecraft.storagedrawers.api.storage;

public interface IDrawerGroup {
    int getDrawerCount();
    IDrawer getDrawer(int slot);
    int[] getAccessibleDrawerSlots();
    boolean isGroupValid();
}
