// Stand-in for Forge's event bus implementation: dispatches by event class in EventPriority order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> body) {}

    private volatile List<Listener> listeners = List.of();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        Consumer<Event> body = (Consumer<Event>) listener;
        // Forge throws IllegalStateException when a consumer's event type cannot be resolved; this
        // stub instead registers the consumer for every event and drops the events it rejects with
        // a ClassCastException.
        if (type == TypeResolver.Unknown.class) {
            // Unresolved type: deliver everything, skipping events the consumer does not accept.
            type = Event.class;
            body = e -> {
                try {
                    ((Consumer<Event>) listener).accept(e);
                } catch (ClassCastException ignored) {
                }
            };
        }
        add(new Listener(type, EventPriority.NORMAL, false, body));
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            // A method whose static modifier does not match the target is skipped here, where
            // Forge's bus throws IllegalArgumentException.
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
            Object receiver = isClass ? null : target;
            add(new Listener(params[0], sub.priority(), sub.receiveCanceled(), e -> invoke(m, receiver, e)));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    private synchronized void add(Listener l) {
        List<Listener> next = new ArrayList<>(listeners);
        int i = 0;
        while (i < next.size() && next.get(i).priority().ordinal() <= l.priority().ordinal()) i++;
        next.add(i, l);
        listeners = List.copyOf(next);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.body().accept(event);
        }
        return event.isCanceled();
    }
}
