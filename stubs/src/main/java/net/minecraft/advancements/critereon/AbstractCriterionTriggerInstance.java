// Stand-in for Minecraft's net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance: one criterion's conditions.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractCriterionTriggerInstance {
    private final ResourceLocation criterion;
    private final ContextAwarePredicate player;

    protected AbstractCriterionTriggerInstance(ResourceLocation criterion, ContextAwarePredicate player) {
        this.criterion = criterion;
        this.player = player;
    }

    public ResourceLocation getCriterion() {
        return criterion;
    }

    protected ContextAwarePredicate getPlayerPredicate() {
        return player;
    }
}
