// Stand-in for the Hytale server: changes a system queues, applied after it ran.
package com.hypixel.hytale.component;

import java.util.ArrayList;
import java.util.List;

public class CommandBuffer<E> {
    private final Store<E> store;
    private final List<Runnable> queue = new ArrayList<>();

    CommandBuffer(Store<E> store) { this.store = store; }

    public <R> R getResource(ResourceType<R> type) { return store.getResource(type); }
    public <T> T getComponent(Ref<E> ref, ComponentType<T> type) { return store.getComponent(ref, type); }
    public <T> void putComponent(Ref<E> ref, ComponentType<T> type, T component) {
        queue.add(() -> store.putComponent(ref, type, component));
    }
    public void addEntity(Holder<E> holder, AddReason reason) { queue.add(() -> store.addEntity(holder)); }
    public void removeEntity(Ref<E> ref, RemoveReason reason) { queue.add(() -> store.removeEntity(ref)); }
    void apply() { queue.forEach(Runnable::run); }
}
