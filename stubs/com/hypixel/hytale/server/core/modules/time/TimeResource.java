// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.modules.time;

import com.hypixel.hytale.component.ResourceType;

public class TimeResource {
    private double now;

    public static ResourceType<TimeResource> getResourceType() { return new ResourceType<>(TimeResource.class); }
    public double getNow() { return now; }
    public void advance(float dt) { now += dt; }
}
