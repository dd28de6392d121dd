// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.ComponentType;

public class DeathComponent {
    public static ComponentType<DeathComponent> getComponentType() { return new ComponentType<>(DeathComponent.class); }
}
