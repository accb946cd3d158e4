// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: registers listeners and posts events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    void register(Object target);

    boolean post(Event event);
}
