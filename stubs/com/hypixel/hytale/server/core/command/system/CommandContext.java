// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;

public record CommandContext(PlayerRef sender) {
    public void sendMessage(Message message) { sender.sendMessage(message); }
}
