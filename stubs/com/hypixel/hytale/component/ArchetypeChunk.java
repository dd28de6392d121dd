// Stand-in for the Hytale server.
package com.hypixel.hytale.component;

import java.util.List;

public record ArchetypeChunk<E>(Store<E> store, List<Ref<E>> refs) {
    public <T> T getComponent(int index, ComponentType<T> type) { return store.getComponent(refs.get(index), type); }
    public Ref<E> getReferenceTo(int index) { return refs.get(index); }
}
