// Stand-in for the host's API: JourneyMap registry events; the info slot registry keeps its slots.
package journeymap.api.v2.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class RegistryEvent {
    public static class InfoSlotRegistryEvent extends RegistryEvent {
        /** One registered info slot and its text supplier (label and refresh interval only steer drawing). */
        public record InfoSlot(String modId, Supplier<Component> supplier) { }

        private final List<InfoSlot> slots = new ArrayList<>();

        public void register(String modId, Component label, long updateTimeMs, Supplier<Component> supplier) {
            slots.add(new InfoSlot(modId, supplier));
        }

        public List<InfoSlot> getSlots() { return Collections.unmodifiableList(slots); }
    }
}
