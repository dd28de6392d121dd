// Stand-in for the Hytale server.
package com.hypixel.hytale.component;

public record ComponentType<T>(Class<?> type) {
}
