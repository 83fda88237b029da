// Stand-in for the host's API: JMI's events that wrap JourneyMap's.
package me.frankv.jmi.api.event;

import journeymap.api.v2.client.event.RegistryEvent;
import journeymap.api.v2.client.fullscreen.ThemeButtonDisplay;

public interface Event {
    record JMInfoSlotRegistryEvent(RegistryEvent.InfoSlotRegistryEvent infoSlotRegistryEvent) implements Event { }

    record AddButtonDisplay(ThemeButtonDisplay themeButtonDisplay) implements Event { }
}
