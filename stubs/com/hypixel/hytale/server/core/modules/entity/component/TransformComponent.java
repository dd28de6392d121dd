// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;

import org.joml.Vector3d;

public record TransformComponent(Vector3d position) {
    public Vector3d getPosition() { return position; }
    public static ComponentType<TransformComponent> getComponentType() {
        return new ComponentType<>(TransformComponent.class);
    }
}
