// Stand-in for the Hytale server.
package com.hypixel.hytale.component;

public class Archetype<E> {
    private final Holder<E> holder;

    Archetype(Holder<E> holder) { this.holder = holder; }

    public boolean contains(ComponentType<?> type) { return holder.components.containsKey(type); }
}
