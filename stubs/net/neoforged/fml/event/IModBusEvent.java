// Stand-in for the host's API: marks events that are posted on mod buses.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
