// Stand-in for the host's API: map colours of blocks.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0), STONE = new MapColor(11, 0x707070), WOOD = new MapColor(13, 0x8F7748),
            METAL = new MapColor(6, 0xA7A7A7), WATER = new MapColor(12, 0x4040FF), PLANT = new MapColor(7, 0x007C00), COLOR_GRAY = new MapColor(21, 0x4C4C4C);
    public final int id, col;
    /**
     * Vanilla's constructor is private and records the colour in a table by id. Here it only
     * stores the two fields.
     */
    public MapColor(int id, int col) { this.id = id; this.col = col; }
}
