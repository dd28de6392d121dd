// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.universe.world.storage;

public class EntityStore {
}
