// Stand-in for the Hytale server: values by position, refilled each tick.
package com.hypixel.hytale.component.spatial;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3d;

public class SpatialResource<T, E> {
    private final Structure<T> structure = new Structure<>();

    public Structure<T> getSpatialStructure() { return structure; }

    public static class Structure<T> {
        private final Map<T, Vector3d> positions = new LinkedHashMap<>();

        public void clear() { positions.clear(); }
        public void add(T value, Vector3d position) { positions.put(value, position); }

        public void collectBox(Vector3d min, Vector3d max, List<T> out) {
            positions.forEach((value, p) -> {
                if (p.x >= min.x && p.y >= min.y && p.z >= min.z && p.x <= max.x && p.y <= max.y && p.z <= max.z) out.add(value);
            });
        }
    }
}
