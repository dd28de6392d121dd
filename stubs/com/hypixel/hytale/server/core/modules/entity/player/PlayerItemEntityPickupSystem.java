// Stand-in for the Hytale server: removes the pickup animations of the last tick.
package com.hypixel.hytale.server.core.modules.entity.player;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.server.core.modules.entity.item.PickupItemComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class PlayerItemEntityPickupSystem {
    public static void run(Store<EntityStore> store) {
        store.getRefs(Query.and(PickupItemComponent.getComponentType())).forEach(store::removeEntity);
    }
}
