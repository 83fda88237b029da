// Stand-in for the host's API: a float NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float value;
    private FloatTag(float value) { this.value = value; }
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
    @Override public long getAsLong() { return (long) Math.floor(value); }
    @Override public double getAsDouble() { return value; }
    @Override public byte getId() { return TAG_FLOAT; }
    @Override public Tag copy() { return this; }
    @Override public int sizeInBytes() { return 12; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }
    @Override public boolean equals(Object o) { return o instanceof FloatTag t && t.value == value; }
    /**
     * Hashes as a double here; the game hashes float bits.
     */
    @Override public int hashCode() { return Double.hashCode(value); }
    @Override public String toString() { return value + "f"; }
}
