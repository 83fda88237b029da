// Stand-in for the host's API: keyboard and mouse key ids.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) { this.type = type; this.value = value; }

        public int getValue() { return value; }
        @Override public String toString() { return type + ":" + value; }
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        public Key getOrCreate(int keyCode) { return keys.computeIfAbsent(keyCode, c -> new Key(this, c)); }
    }
}
