// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: an ordered id/value map.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    /**
     * Accepts entries at any time, while Forge's own registry rejects additions made after it is
     * locked.
     */
    @Override
    public void register(ResourceLocation id, V value) {
        if (values.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        values.put(id, value);
        keys.put(value, id);
    }

    @Override
    public V getValue(ResourceLocation id) {
        return values.get(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public ResourceLocation m_7981_(V value) {
        return keys.get(value);
    }

    @Override
    public Collection<V> getValues() {
        return values.values();
    }
}
