// Stand-in for Epic Fight's yesman.epicfight.world.entity.eventlistener.PlayerEventListener: a player patch's listeners by event type.
package yesman.epicfight.world.entity.eventlistener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class PlayerEventListener {
    private final Map<EventType<?>, Map<UUID, Consumer<?>>> listeners = new HashMap<>();

    /** A second listener with the same id replaces the first. */
    public <T> void addEventListener(EventType<T> type, UUID uuid, Consumer<T> listener) {
        listeners.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(uuid, listener);
    }

    /**
     * Returns nothing here; Epic Fight's version reports whether a listener cancelled the event.
     */
    @SuppressWarnings("unchecked")
    public <T> void triggerEvents(EventType<T> type, T event) {
        Map<UUID, Consumer<?>> map = listeners.get(type);
        if (map != null) for (Consumer<?> l : List.copyOf(map.values())) ((Consumer<T>) l).accept(event);
    }

    public static final class EventType<T> {
        public static final EventType<BasicAttackEvent> BASIC_ATTACK_EVENT = new EventType<>();
        public static final EventType<TakeDamageEvent> TAKE_DAMAGE_EVENT_ATTACK = new EventType<>();

        private EventType() {
        }
    }
}
