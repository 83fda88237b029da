// Stand-in for the host's API: a component that can take style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    /** The literal text, or null for a translatable component. */
    public String getText() { return text; }
    /** The translation key, or null for a literal component. */
    public String getKey() { return key; }
    public Object[] getArgs() { return args.clone(); }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent setStyle(Style style) { this.style = style; return this; }
    public MutableComponent withStyle(ChatFormatting format) { return setStyle(new Style(format.getColor())); }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args.clone());
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(text != null ? text : translated());
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    private static String arg(Object o) { return o instanceof Component c ? c.getString() : String.valueOf(o); }

    private String translated() {
        Language lang = Language.getInstance();
        if (!lang.has(key)) return args.length == 0 ? key : key + " " + String.join(" ", Arrays.stream(args).map(MutableComponent::arg).toList());
        String format = lang.getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) { out.append(c); continue; }
            char d = format.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; continue; }
            if (d == 's') { out.append(next < args.length ? arg(args[next]) : ""); next++; i++; continue; }
            int j = i + 1;
            while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
            if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                int n = Integer.parseInt(format.substring(i + 1, j)) - 1;
                out.append(n >= 0 && n < args.length ? arg(args[n]) : "");
                i = j + 1;
            } else out.append(c);
        }
        return out.toString();
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }
    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }
    @Override public String toString() { return text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
