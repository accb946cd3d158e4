// Stand-in for Minecraft's net.minecraft.advancements.CriterionTrigger: something that can fulfil advancement criteria.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public interface CriterionTrigger<T> {
    ResourceLocation m_7295_();
}
