// Stand-in for Minecraft's net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance: one criterion's conditions.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractCriterionTriggerInstance {
    private final ResourceLocation criterion;

    /**
     * Minecraft keeps player; this stub drops it.
     */
    protected AbstractCriterionTriggerInstance(ResourceLocation criterion, ContextAwarePredicate player) {
        this.criterion = criterion;
    }

    public ResourceLocation getCriterion() {
        return criterion;
    }
}
