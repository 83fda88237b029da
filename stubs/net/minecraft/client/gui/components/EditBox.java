// Stand-in for the host's API: a one-line text field with filter, length limit and responder.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    /**
     * Only a cursor is kept, with no selection, unlike Minecraft's field, whose highlighted range
     * typing replaces.
     */
    private int maxLength = 32, cursorPos;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;
    private BiFunction<String, Integer, FormattedCharSequence> formatter = (text, pos) -> FormattedCharSequence.forward(text, Style.EMPTY);
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setFormatter(BiFunction<String, Integer, FormattedCharSequence> formatter) { this.formatter = formatter; }
    public void setHint(Component hint) { this.hint = hint; }
    public String getValue() { return value; }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursorPos = Math.min(cursorPos, length);
            onValueChange();
        }
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange();
    }

    /** Inserts at the cursor, dropping disallowed characters and what exceeds the length limit. */
    public void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        text.chars().filter(c -> allowedChar((char) c)).forEach(c -> allowed.append((char) c));
        String add = allowed.substring(0, Math.min(allowed.length(), Math.max(0, maxLength - value.length())));
        String next = value.substring(0, cursorPos) + add + value.substring(cursorPos);
        if (!filter.test(next)) return;
        value = next;
        cursorPos += add.length();
        onValueChange();
    }

    /**
     * Removes one character per keypress; Minecraft removes a whole word when Control is held.
     */
    private void deleteChars(int delta) {
        int from = Math.max(0, Math.min(cursorPos, cursorPos + delta)), to = Math.min(value.length(), Math.max(cursorPos, cursorPos + delta));
        if (from == to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = from;
        onValueChange();
    }

    private void onValueChange() { if (responder != null) responder.accept(value); }

    private static boolean allowedChar(char c) { return c != '\u00a7' && c >= ' ' && c != 127; }

    public boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || !allowedChar(c)) return false;
        if (active) insertText(Character.toString(c));
        return true;
    }

    /** Backspace, delete, arrows, home and end; other keys are not consumed. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Control shortcuts for select all, copy, cut and paste, and Shift selection, go unhandled
        // here, unlike Minecraft.
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case 263 -> cursorPos = Math.max(0, cursorPos - 1);
            case 268 -> cursorPos = 0;
            case 269 -> cursorPos = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override public void playDownSound(SoundManager soundManager) { }

    /** Draws the formatted value, or the hint while empty and unfocused. */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        StringBuilder shown = new StringBuilder();
        formatter.apply(value, 0).accept((index, style, codePoint) -> { shown.appendCodePoint(codePoint); return true; });
        if (shown.isEmpty() && hint != null && !isFocused()) shown.append(hint.getString());
        // The whole value is drawn from the left edge with no border, cursor or scrolling, unlike
        // Minecraft, which draws only the part that fits.
        if (!shown.isEmpty()) graphics.drawString(font, shown.toString(), getX() + 4, getY() + (height - 8) / 2, active ? 0xE0E0E0 : 0x707070);
    }
}
