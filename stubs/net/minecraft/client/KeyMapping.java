// Stand-in for the host's API: a key binding.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final InputConstants.Key key;

    public KeyMapping(String name, int keyCode, String category) { this.key = InputConstants.Type.KEYSYM.getOrCreate(keyCode); }

    public InputConstants.Key getKey() { return key; }
    /**
     * The scancode is ignored here; Minecraft compares it when the keysym is unknown.
     */
    public boolean matches(int keysym, int scancode) { return key.getValue() == keysym; }
}
