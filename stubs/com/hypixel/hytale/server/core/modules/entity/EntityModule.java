// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.modules.entity;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.ResourceType;
import com.hypixel.hytale.component.spatial.SpatialResource;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class EntityModule {
    public static EntityModule get() { return new EntityModule(); }

    public ResourceType<SpatialResource<Ref<EntityStore>, EntityStore>> getItemSpatialResourceType() {
        return new ResourceType<>(SpatialResource.class);
    }
}
