// Stand-in for the host's API: a numeric NBT tag.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();
    public int getAsInt() { return (int) getAsLong(); }
    public byte getAsByte() { return (byte) getAsLong(); }
    public double getAsDouble() { return getAsLong(); }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsLong() == getAsLong(); }
    @Override public int hashCode() { return Long.hashCode(getAsLong()) * 31 + getId(); }
    @Override public String toString() { return String.valueOf(getAsLong()); }
}
