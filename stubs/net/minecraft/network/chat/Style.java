// Stand-in for the host's API: text style (its colour).
package net.minecraft.network.chat;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);
}
