// Stand-in for the host's API: JourneyMap Integration's entry point and its event bus.
package me.frankv.jmi;

import me.frankv.jmi.api.event.JMIEventBus;

public final class JMI {
    private static final JMIEventBus BUS = new JMIEventBus();

    public static JMIEventBus getJmiEventBus() { return BUS; }
}
