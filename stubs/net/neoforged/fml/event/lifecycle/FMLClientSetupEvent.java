// Stand-in for the host's API: mod bus setup event.
package net.neoforged.fml.event.lifecycle;

/**
 * Unlike NeoForge's, not an IModBusEvent, so the game bus allows it.
 */
public class FMLClientSetupEvent extends net.neoforged.bus.api.Event {
}
