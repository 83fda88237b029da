// Stand-in for the host's API: chat text (literal or translatable, with style and siblings).
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** Plain text: literal text, or the translation (from Language) with its arguments, then the siblings. */
    String getString();
    Style getStyle();
    List<Component> getSiblings();
    MutableComponent copy();


    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args.clone()); }
    static MutableComponent empty() { return literal(""); }
}
