// Stand-in for Cobblemon's EventObservable: handlers called in order with each posted event.
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventObservable<T> {
    private final List<Consumer<T>> handlers = new CopyOnWriteArrayList<>();

    public void subscribe(Consumer<T> handler) { handlers.add(handler); }

    public T post(T event) {
        for (Consumer<T> h : handlers) h.accept(event);
        return event;
    }
}
