// Stand-in for the host's API: builds events whose invoker calls the listeners in order.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventFactory {
    private EventFactory() { }

    /** Calls every listener; returns nothing. */
    @SafeVarargs
    public static <T> Event<T> createLoop(T... typeGetter) { return create(typeGetter, false); }

    /** Calls listeners until one interrupts; returns that result, else CompoundEventResult.pass(). */
    @SafeVarargs
    public static <T> Event<T> createCompoundEventResult(T... typeGetter) { return create(typeGetter, true); }

    @SuppressWarnings("unchecked")
    private static <T> Event<T> create(T[] typeGetter, boolean compound) {
        // Elements passed in typeGetter are ignored here; Architectury throws when the array is
        // not empty.
        Class<T> type = (Class<T>) typeGetter.getClass().getComponentType();
        List<T> listeners = new CopyOnWriteArrayList<>();
        T invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            for (T listener : listeners) {
                Object result = call(method, listener, args);
                if (compound && ((CompoundEventResult<?>) result).interruptsFurtherEvaluation()) return result;
            }
            return compound ? CompoundEventResult.pass() : null;
        });
        return new Event<>() {
            public T invoker() { return invoker; }
            public void register(T listener) { listeners.add(listener); }
        };
    }

    private static Object call(Method method, Object listener, Object[] args) throws Throwable {
        try {
            method.setAccessible(true);
            return method.invoke(listener, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
