// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;

public class PropComponent {
    public static ComponentType<PropComponent> getComponentType() { return new ComponentType<>(PropComponent.class); }
}
