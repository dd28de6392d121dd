// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.modules.entity.item;

import com.hypixel.hytale.component.ComponentType;

public class PreventPickup {
    public static ComponentType<PreventPickup> getComponentType() { return new ComponentType<>(PreventPickup.class); }
}
