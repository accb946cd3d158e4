// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: a named registry of values.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation id, V value);

    V getValue(ResourceLocation id);

    ResourceLocation getKey(V value);

    Collection<V> getValues();
}
