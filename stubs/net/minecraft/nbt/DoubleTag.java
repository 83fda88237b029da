// Stand-in for the host's API: a double NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private final double value;
    private DoubleTag(double value) { this.value = value; }
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    @Override public long getAsLong() { return (long) Math.floor(value); }
    @Override public double getAsDouble() { return value; }
    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public Tag copy() { return this; }
    @Override public int sizeInBytes() { return 16; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
    @Override public boolean equals(Object o) { return o instanceof DoubleTag t && t.value == value; }
    @Override public int hashCode() { return Double.hashCode(value); }
    @Override public String toString() { return value + "d"; }
}
