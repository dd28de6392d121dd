// Stand-in for the Hytale server: refills the item spatial resource.
package com.hypixel.hytale.server.core.modules.entity.system;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.spatial.SpatialResource;
import com.hypixel.hytale.server.core.modules.entity.EntityModule;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.item.ItemComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class ItemSpatialSystem {
    public static void run(Store<EntityStore> store) {
        SpatialResource.Structure<Ref<EntityStore>> items =
                store.getResource(EntityModule.get().getItemSpatialResourceType()).getSpatialStructure();
        items.clear();
        for (Ref<EntityStore> ref : store.getRefs(Query.and(ItemComponent.getComponentType(), TransformComponent.getComponentType()))) {
            items.add(ref, store.getComponent(ref, TransformComponent.getComponentType()).getPosition());
        }
    }
}
