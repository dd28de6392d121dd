// Stand-in for the Hytale server.
package com.hypixel.hytale.component;

import java.util.HashMap;
import java.util.Map;

public class Holder<E> {
    final Map<ComponentType<?>, Object> components = new HashMap<>();

    public <T> Holder<E> addComponent(ComponentType<T> type, T component) {
        components.put(type, component);
        return this;
    }
}
