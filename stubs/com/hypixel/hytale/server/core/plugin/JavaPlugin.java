// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.plugin;

import com.google.common.flogger.FluentLogger;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.file.Path;

public abstract class JavaPlugin {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    private final JavaPluginInit init;

    public JavaPlugin(JavaPluginInit init) { this.init = init; }

    protected void setup() { }
    protected void shutdown() { }

    public FluentLogger getLogger() { return LOGGER; }
    public Path getDataDirectory() { return init.dataDirectory(); }
    public CommandRegistry getCommandRegistry() { return command -> init.commands().put(command.getName(), command); }
    public EntityStoreRegistry getEntityStoreRegistry() { return init.world()::addSystem; }

    public interface CommandRegistry { void registerCommand(AbstractPlayerCommand command); }
    public interface EntityStoreRegistry { void registerSystem(EntityTickingSystem<EntityStore> system); }
}
