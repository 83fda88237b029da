// Stand-in for the host's API: an Architectury event keeping its listeners.
package dev.architectury.event;

public interface Event<T> {
    T invoker();
    void register(T listener);
}
