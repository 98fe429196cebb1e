// Stand-in for Forge's EventBus: listeners kept with their event type, found for a lambda or method
// reference through TypeTools as Forge's bus does.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        // Only classes are accepted, whereas Forge's bus also subscribes the instance methods of
        // an object.
        if (!(target instanceof Class<?> type)) {
            throw new IllegalArgumentException("Only classes with static @SubscribeEvent methods are registered here");
        }
        for (Method method : type.getDeclaredMethods()) {
            // A @SubscribeEvent method with the wrong parameters is skipped silently here, where
            // Forge throws.
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                this.listeners.add(new Listener(method.getParameterTypes()[0], type, event -> invoke(method, event)));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> eventType = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (eventType == TypeResolver.Unknown.class) {
            throw new IllegalStateException("Could not find the event type of " + listener);
        }
        this.listeners.add(new Listener(eventType, null, event -> ((Consumer<Event>) listener).accept(event)));
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in the order they were added and still get an event after it is cancelled,
        // whereas Forge orders them by priority and skips cancelled events unless a listener asks
        // for them.
        for (Listener listener : new ArrayList<>(this.listeners)) {
            if (listener.eventType.isInstance(event)) {
                listener.handler.accept(event);
            }
        }
        return event.isCanceled();
    }

    /** Forgets every listener, as a fresh game start does. */
    public void clear() {
        this.listeners.clear();
    }

    /** The event types of the handlers that register(Class) subscribed from that class. */
    public List<Class<?>> eventTypesOf(Class<?> owner) {
        return this.listeners.stream().filter(listener -> listener.owner == owner).<Class<?>>map(Listener::eventType).toList();
    }

    private static void invoke(Method method, Event event) {
        try {
            method.invoke(null, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException(e.getCause());
        }
    }

    private record Listener(Class<?> eventType, Class<?> owner, Consumer<Event> handler) {
    }
}
