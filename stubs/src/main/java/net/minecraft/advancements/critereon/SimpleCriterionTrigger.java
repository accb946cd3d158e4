// Stand-in for Minecraft's net.minecraft.advancements.critereon.SimpleCriterionTrigger: grants criteria whose conditions pass.
package net.minecraft.advancements.critereon;

import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends AbstractCriterionTriggerInstance> implements CriterionTrigger<T> {
    protected abstract T m_7214_(JsonObject json, ContextAwarePredicate player, DeserializationContext context);

    /** Every criterion of the server's advancements that names this trigger and whose instance passes the test is granted. */
    protected void m_66234_(ServerPlayer player, Predicate<T> test) {
        // Minecraft checks the listeners added for this player and each one's player predicate;
        // this stub scans every advancement's criteria on each call and always uses ANY.
        for (Map.Entry<ResourceLocation, JsonObject> adv : player.getServer().getAdvancements().entrySet()) {
            JsonObject criteria = adv.getValue().getAsJsonObject("criteria");
            if (criteria == null) continue;
            for (Map.Entry<String, JsonElement> criterion : criteria.entrySet()) {
                JsonObject body = criterion.getValue().getAsJsonObject();
                if (!m_7295_().equals(new ResourceLocation(body.get("trigger").getAsString()))) continue;
                JsonObject conditions = body.has("conditions") ? body.getAsJsonObject("conditions") : new JsonObject();
                T instance = m_7214_(conditions, ContextAwarePredicate.ANY, new DeserializationContext(adv.getKey()));
                if (test.test(instance)) player.getEarnedCriteria().add(adv.getKey() + "/" + criterion.getKey());
            }
        }
    }
}
