// Stand-in for the Hytale server.
package com.hypixel.hytale.component.query;

import com.hypixel.hytale.component.Archetype;
import com.hypixel.hytale.component.ComponentType;

import java.util.List;

public record Query<E>(List<ComponentType<?>> types) {
    public static <E> Query<E> and(ComponentType<?>... types) { return new Query<>(List.of(types)); }

    public boolean test(Archetype<E> archetype) { return types.stream().allMatch(archetype::contains); }
}
