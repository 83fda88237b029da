// Stand-in for the host's API: keyboard key ids.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    public static final class Key {
        private final int value;

        private Key(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public enum Type {
        KEYSYM;

        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        public Key getOrCreate(int keyCode) { return keys.computeIfAbsent(keyCode, Key::new); }
    }
}
