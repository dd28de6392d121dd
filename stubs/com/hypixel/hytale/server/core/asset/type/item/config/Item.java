// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.protocol.InteractionType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public record Item(Map<InteractionType, String> interactions) {
    private static final Map<String, Item> DEFINED = new ConcurrentHashMap<>();

    public static void define(String id, Item item) { DEFINED.put(id, item); }
    public Map<InteractionType, String> getInteractions() { return interactions; }
    public static Item get(String id) { return DEFINED.getOrDefault(id, new Item(Map.of())); }
}
