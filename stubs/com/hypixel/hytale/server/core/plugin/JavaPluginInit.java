// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.world.World;

import java.nio.file.Path;
import java.util.Map;

public record JavaPluginInit(Path dataDirectory, World world, Map<String, AbstractPlayerCommand> commands) {
}
