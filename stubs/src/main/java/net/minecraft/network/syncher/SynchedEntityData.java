// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: an entity's synched values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new TreeMap<>();
    private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** Allocates the next slot for the class, after every slot its superclasses hold. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // No upper bound on ids here, unlike Minecraft, which throws once an id would pass 254.
        int next = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            if (ID_COUNTS.containsKey(c)) {
                next = ID_COUNTS.get(c);
                break;
            }
        }
        ID_COUNTS.put(owner, next + 1);
        return new EntityDataAccessor<>(next, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + " in " + entity.getClass());
        values.put(accessor.id(), value);
        accessors.put(accessor.id(), accessor);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown data id " + accessor.id() + " in " + entity.getClass());
        return (T) values.get(accessor.id());
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        m_135370_(accessor); // an undefined slot is refused
        // Stores the value every time, whereas Minecraft stores only a changed value, marks it
        // dirty and calls the entity's onSyncedDataUpdated, which this stub never does.
        values.put(accessor.id(), value);
    }

    /** Writes every value through its serializer; the client copy reads them back with {@link #readAll}. */
    @SuppressWarnings("unchecked")
    public void writeAll(FriendlyByteBuf buf) {
        buf.m_130130_(values.size());
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            buf.m_130130_(e.getKey());
            ((EntityDataSerializer<Object>) accessors.get(e.getKey()).serializer()).write(buf, e.getValue());
        }
    }

    public void readAll(FriendlyByteBuf buf) {
        for (int n = buf.m_130242_(); n > 0; n--) {
            int id = buf.m_130242_();
            values.put(id, accessors.get(id).serializer().read(buf));
        }
    }
}
