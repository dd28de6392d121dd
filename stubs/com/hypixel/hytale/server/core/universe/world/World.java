// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.spatial.SpatialResource;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.server.core.modules.entity.EntityModule;
import com.hypixel.hytale.server.core.modules.entity.player.PlayerItemEntityPickupSystem;
import com.hypixel.hytale.server.core.modules.entity.system.ItemSpatialSystem;
import com.hypixel.hytale.server.core.modules.time.TimeResource;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.List;

public class World {
    private final Store<EntityStore> store = new Store<>();
    private final List<EntityTickingSystem<EntityStore>> systems = new ArrayList<>();

    public World() {
        store.putResource(TimeResource.getResourceType(), new TimeResource());
        store.putResource(EntityModule.get().getItemSpatialResourceType(), new SpatialResource<>());
    }

    public Store<EntityStore> getStore() { return store; }
    public void addSystem(EntityTickingSystem<EntityStore> system) { systems.add(system); }

    /** The built-in systems run first, so the added ones run after them. */
    public void tick(float dt) {
        store.getResource(TimeResource.getResourceType()).advance(dt);
        PlayerItemEntityPickupSystem.run(store);
        ItemSpatialSystem.run(store);
        for (EntityTickingSystem<EntityStore> system : systems) store.tick(system, dt);
    }
}
