// Stand-in for Forge's net.minecraftforge.eventbus.EventBus (host class, not the mod's).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    // eventType is null for addListener consumers: a lambda does not expose the T of its Consumer<T>,
    // so each event class is offered once and the lambda's own cast on entry tells whether it takes it
    private record Listener(Class<?> eventType, Consumer<Event> handler, Map<Class<?>, Boolean> takes) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = ConcurrentHashMap.newKeySet();

    @Override
    public void register(Object target) {
        if (!registered.add(target)) {
            return;
        }
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        Object instance = isClass ? null : target;
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but does not take"
                        + " a single argument that is a subtype of Event");
            }
            listeners.add(new Listener(params[0], event -> invoke(method, instance, event), null));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge resolves the listener's event type when it is added; here it is learned per event
        // class on the first post, through acceptUntyped.
        listeners.add(new Listener(null, (Consumer<Event>) consumer, new ConcurrentHashMap<>()));
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in registration order and the loop stops at the first cancel; Forge orders
        // them by EventPriority and still calls those marked receiveCanceled.
        for (Listener listener : listeners) {
            if (event.isCanceled()) {
                break;
            }
            if (listener.eventType() == null) {
                acceptUntyped(listener, event);
            } else if (listener.eventType().isInstance(event)) {
                listener.handler().accept(event);
            }
        }
        return event.isCanceled();
    }

    private void acceptUntyped(Listener listener, Event event) {
        Boolean takes = listener.takes().get(event.getClass());
        if (takes == Boolean.FALSE) {
            return;
        }
        try {
            listener.handler().accept(event);
        } catch (ClassCastException e) {
            if (takes == null && castOnEntry(e)) {
                listener.takes().put(event.getClass(), false);
                return;
            }
            throw e;
        }
        listener.takes().put(event.getClass(), true);
    }

    // True when the cast failed in the lambda's own entry code, before any of the listener's code ran:
    // above acceptUntyped there is nothing but the (hidden) lambda class frame
    private static boolean castOnEntry(ClassCastException e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().contains("$$Lambda")) {
                continue;
            }
            return frame.getClassName().equals(EventBus.class.getName()) && frame.getMethodName().equals("acceptUntyped");
        }
        return false;
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call event handler " + method, e);
        }
    }
}
