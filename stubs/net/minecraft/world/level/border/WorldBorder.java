// Stand-in for the host's API: the world border (a fixed square).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double size = 5.9999968E7, centerX, centerZ;

    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX(), pos.getZ()); }
    public boolean isWithinBounds(double x, double z) {
        return x + 1 > centerX - size / 2 && x < centerX + size / 2 && z + 1 > centerZ - size / 2 && z < centerZ + size / 2;
    }
    public void setSize(double size) { this.size = size; }
}
