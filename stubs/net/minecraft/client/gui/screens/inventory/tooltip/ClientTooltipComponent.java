// Stand-in for the host's API: the client side of a tooltip image.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.gui.ClientTooltipComponentManager;

public interface ClientTooltipComponent {
    /** Turns a tooltip component into its client part with the factory registered for its class. */
    static ClientTooltipComponent create(TooltipComponent component) {
        return ClientTooltipComponentManager.createClientTooltipComponent(component);
    }

    int getHeight();
    int getWidth(Font font);
    default void renderImage(Font font, int x, int y, GuiGraphics graphics) { }
}
