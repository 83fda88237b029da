// Stand-in for the host's API: an int NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int value;
    private IntTag(int value) { this.value = value; }
    public static IntTag valueOf(int value) { return new IntTag(value); }
    @Override public long getAsLong() { return value; }
    @Override public byte getId() { return TAG_INT; }
    @Override public Tag copy() { return this; }
    @Override public int sizeInBytes() { return 12; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
}
