// Stand-in for the host's API: a dye item of one colour.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

public class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> BY_COLOR = new EnumMap<>(DyeColor.class);
    private final DyeColor color;

    public DyeItem(DyeColor color, Properties properties) {
        super(properties);
        this.color = color;
        BY_COLOR.put(color, this);
    }

    public DyeColor getDyeColor() { return color; }
    public static DyeItem byColor(DyeColor color) { Items.bootstrap(); return BY_COLOR.get(color); }
}
