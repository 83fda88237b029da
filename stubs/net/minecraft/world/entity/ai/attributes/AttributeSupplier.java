// Stand-in for the host's API: default attribute values of an entity type (base values by attribute id).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<String, Double> baseValues;

    AttributeSupplier(Map<String, Double> baseValues) { this.baseValues = Map.copyOf(baseValues); }


    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<String, Double> values = new LinkedHashMap<>();
        public Builder add(String attribute, double base) { values.put(attribute, base); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
