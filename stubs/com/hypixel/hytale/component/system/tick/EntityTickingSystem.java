// Stand-in for the Hytale server.
package com.hypixel.hytale.component.system.tick;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.query.Query;

import java.util.Set;

public abstract class EntityTickingSystem<E> {
    public abstract Query<E> getQuery();

    public abstract Set<Dependency<E>> getDependencies();

    public abstract boolean isParallel(int archetypeChunkSize, int taskCount);

    public abstract void tick(float dt, int index, ArchetypeChunk<E> chunk, Store<E> store, CommandBuffer<E> commandBuffer);
}
