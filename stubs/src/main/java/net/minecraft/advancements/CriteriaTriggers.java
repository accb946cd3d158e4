// Stand-in for Minecraft's net.minecraft.advancements.CriteriaTriggers: the registered criterion triggers by id.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class CriteriaTriggers {
    /**
     * Keeps registration order for ids(), unlike Minecraft's hash map, whose order is unspecified.
     */
    private static final Map<ResourceLocation, CriterionTrigger<?>> CRITERIA = new LinkedHashMap<>();

    public static <T extends CriterionTrigger<?>> T m_10595_(T trigger) {
        if (CRITERIA.containsKey(trigger.m_7295_())) throw new IllegalArgumentException("Duplicate criterion id " + trigger.m_7295_());
        CRITERIA.put(trigger.m_7295_(), trigger);
        return trigger;
    }

    public static CriterionTrigger<?> getCriterion(ResourceLocation id) {
        return CRITERIA.get(id);
    }

    public static Iterable<ResourceLocation> ids() {
        return CRITERIA.keySet();
    }
}
