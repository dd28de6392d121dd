// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;

public class Spectating {
    public static ComponentType<Spectating> getComponentType() { return new ComponentType<>(Spectating.class); }
}
