// Stand-in for the Hytale server.
package com.hypixel.hytale.component;

public record ResourceType<R>(Class<?> type) {
}
