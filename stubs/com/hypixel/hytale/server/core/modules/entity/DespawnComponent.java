// Stand-in for the Hytale server: the game time at which an entity despawns.
package com.hypixel.hytale.server.core.modules.entity;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.modules.time.TimeResource;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class DespawnComponent {
    private double despawnTime;

    public DespawnComponent(double despawnTime) { this.despawnTime = despawnTime; }

    public static ComponentType<DespawnComponent> getComponentType() { return new ComponentType<>(DespawnComponent.class); }
    public double getDespawnTime() { return despawnTime; }

    public static void trySetDespawn(CommandBuffer<EntityStore> commandBuffer, TimeResource time, Ref<EntityStore> ref,
                                     DespawnComponent despawn, float lifetimeSeconds) {
        double at = time.getNow() + lifetimeSeconds;
        if (despawn != null) despawn.despawnTime = at;
        else commandBuffer.putComponent(ref, getComponentType(), new DespawnComponent(at));
    }
}
