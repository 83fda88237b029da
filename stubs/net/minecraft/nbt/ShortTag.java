// Stand-in for the host's API: a short NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ShortTag extends NumericTag {
    private final short value;
    private ShortTag(short value) { this.value = value; }
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    @Override public long getAsLong() { return (long) value; }
    @Override public double getAsDouble() { return value; }
    public float getAsFloat() { return (float) value; }
    @Override public byte getId() { return TAG_SHORT; }
    @Override public Tag copy() { return this; }
    @Override public int sizeInBytes() { return 10; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(value); }
    @Override public boolean equals(Object o) { return o instanceof ShortTag t && t.value == value; }
    @Override public int hashCode() { return value; }
    @Override public String toString() { return value + "s"; }
}
