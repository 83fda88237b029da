// Stand-in for the host's API: draws a player's face; a no-op here.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerFaceRenderer {
    public static void draw(GuiGraphics graphics, PlayerSkin skin, int x, int y, int size) { }
}
