// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap: the attributes an entity has.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public void add(Attribute attribute) {
        instances.putIfAbsent(attribute, new AttributeInstance(attribute));
    }

    public boolean m_22171_(Attribute attribute) {
        return instances.containsKey(attribute);
    }

    public AttributeInstance getInstance(Attribute attribute) {
        return instances.get(attribute);
    }

    public double getValue(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        // The message names the description id, where Minecraft names the registry key.
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getDescriptionId());
        return instance.getValue();
    }
}
