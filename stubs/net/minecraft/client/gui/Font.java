// Stand-in for the host's API: a font that measures text plainly (6 pixels per character, 9 per line).
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public class Font {
    public enum DisplayMode { NORMAL }

    public int width(String text) { return text == null ? 0 : 6 * text.codePointCount(0, text.length()); }

    /** The longest start of the text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth) / 6;
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** World text drawn through drawInBatch (by block entity renderers), in drawing order; the host or a test clears it. */
    public final java.util.List<String> worldText = new java.util.ArrayList<>();

    /** World text; nothing is drawn, the text is kept in worldText. Returns the end x like the real font. */
    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers,
                           DisplayMode mode, int background, int light) {
        worldText.add(text);
        return (int) x + width(text);
    }
}
