// Stand-in for the host's API: mod-bus event that registers client tooltip factories (kept in ClientTooltipComponentManager).
package net.neoforged.neoforge.client.event;

import java.util.function.Function;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.ClientTooltipComponentManager;

/**
 * Unlike NeoForge's, not an IModBusEvent, so the game bus allows it.
 */
public class RegisterClientTooltipComponentFactoriesEvent extends Event {
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        ClientTooltipComponentManager.register(type, factory);
    }
}
