// Stand-in for Forge's IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Subscribes the static @SubscribeEvent methods of a class, typed by their one parameter. */
    void register(Object target);

    /** Subscribes a listener for the event type its lambda or method reference takes. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Delivers the event to the listeners of its class or a supertype; true when it was cancelled. */
    boolean post(Event event);
}
