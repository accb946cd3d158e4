/*
 * Advancement criterion that fires unconditionally for a player. Deserialisation keeps only the
 * player predicate. `trigger` then awards every listening instance of that player. Both the
 * trigger and its instances report the same `ID`.
 */
package net.velvetro.tkvm_effects.advancement;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.NotNull;

public class ReflectedFiveHitsTrigger extends SimpleCriterionTrigger<ReflectedFiveHitsTrigger.TriggerInstance> {
    public static final ResourceLocation ID = new ResourceLocation("tkvm_effects", "reflected_five_hits");

    @NotNull
    @Override
    public ResourceLocation m_7295_() {
        return ID;
    }

    @Override
    @NotNull
    public TriggerInstance m_7214_(@NotNull JsonObject json, @NotNull ContextAwarePredicate player, @NotNull DeserializationContext conditions) {
        return new TriggerInstance(player);
    }

    public void trigger(ServerPlayer player) {
        // Accepting every instance means any criterion using this trigger completes as soon as it
        // is called for the player.
        this.m_66234_(player, (t) -> true);
    }

    public static class TriggerInstance extends AbstractCriterionTriggerInstance {
        public TriggerInstance(ContextAwarePredicate player) {
            super(ReflectedFiveHitsTrigger.ID, player);
        }
    }
}
