// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;

public class Interactable {
    public static ComponentType<Interactable> getComponentType() { return new ComponentType<>(Interactable.class); }
}
