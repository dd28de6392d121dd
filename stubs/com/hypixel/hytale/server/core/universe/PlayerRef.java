// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.Message;

import java.util.UUID;
import java.util.function.Consumer;

public record PlayerRef(UUID uuid, Consumer<String> chat) {
    public UUID getUuid() { return uuid; }
    public static ComponentType<PlayerRef> getComponentType() { return new ComponentType<>(PlayerRef.class); }
    public void sendMessage(Message message) { chat.accept(message.text()); }
}
