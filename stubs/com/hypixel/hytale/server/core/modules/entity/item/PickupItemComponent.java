// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.modules.entity.item;

import com.hypixel.hytale.component.ComponentType;

public class PickupItemComponent {
    public static ComponentType<PickupItemComponent> getComponentType() { return new ComponentType<>(PickupItemComponent.class); }
}
