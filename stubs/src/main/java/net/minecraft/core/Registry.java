// Stand-in for Minecraft's net.minecraft.core.Registry: ids to values and back.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceLocation m_7981_(T value);
}
