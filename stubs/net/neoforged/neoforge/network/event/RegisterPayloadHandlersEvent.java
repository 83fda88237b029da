// Stand-in for the host's API: mod bus event where mods declare their payloads and handlers.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    /**
     * The version is ignored here; NeoForge checks it against the client's.
     */
    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(); }
}
