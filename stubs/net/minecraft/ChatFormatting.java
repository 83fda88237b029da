// Stand-in for the host's API: chat colours.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA), DARK_GRAY(0x555555), GREEN(0x55FF55), RED(0xFF5555);

    private final int color;
    ChatFormatting(int color) { this.color = color; }

    public int getColor() { return color; }
}
