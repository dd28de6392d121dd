// Stand-in for the Hytale server.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store<E> {
    private final List<Ref<E>> refs = new ArrayList<>();
    private final Map<ResourceType<?>, Object> resources = new HashMap<>();

    public <R> void putResource(ResourceType<R> type, R resource) { resources.put(type, resource); }

    @SuppressWarnings("unchecked")
    public <R> R getResource(ResourceType<R> type) { return (R) resources.get(type); }

    public Ref<E> addEntity(Holder<E> holder) {
        Ref<E> ref = new Ref<>(holder);
        refs.add(ref);
        return ref;
    }

    public void removeEntity(Ref<E> ref) {
        ref.valid = false;
        refs.remove(ref);
    }

    public Archetype<E> getArchetype(Ref<E> ref) { return ref.isValid() ? new Archetype<>(ref.holder) : null; }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Ref<E> ref, ComponentType<T> type) {
        return ref.isValid() ? (T) ref.holder.components.get(type) : null;
    }

    public <T> void putComponent(Ref<E> ref, ComponentType<T> type, T component) { ref.holder.addComponent(type, component); }

    public List<Ref<E>> getRefs(Query<E> query) {
        return refs.stream().filter(ref -> query.test(getArchetype(ref))).toList();
    }

    public void tick(EntityTickingSystem<E> system, float dt) {
        ArchetypeChunk<E> chunk = new ArchetypeChunk<>(this, getRefs(system.getQuery()));
        CommandBuffer<E> buffer = new CommandBuffer<>(this);
        for (int i = 0; i < chunk.refs().size(); i++) system.tick(dt, i, chunk, this, buffer);
        buffer.apply();
    }
}
