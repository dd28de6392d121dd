// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPlayerCommand {
    private final String name;
    private final Map<String, AbstractPlayerCommand> subCommands = new HashMap<>();
    private String permission;

    public AbstractPlayerCommand(String name, String description) {
        this.name = name;
        this.permission = "command." + name;
    }

    public String getName() { return name; }
    public void addSubCommand(AbstractPlayerCommand command) { subCommands.put(command.name, command); }
    public void requireNoPermission() { permission = null; }

    protected abstract void execute(CommandContext context, Store<EntityStore> store, Ref<EntityStore> ref,
                                    PlayerRef playerRef, World world);

    public void run(List<String> words, Ref<EntityStore> ref, PlayerRef playerRef, World world) {
        CommandContext context = new CommandContext(playerRef);
        AbstractPlayerCommand sub = words.isEmpty() ? this : subCommands.get(words.get(0));
        if (sub != this) {
            if (sub == null) context.sendMessage(Message.raw("Unknown sub-command: " + words.get(0)));
            else sub.run(words.subList(1, words.size()), ref, playerRef, world);
        } else if (permission != null && !PermissionsModule.get().hasPermission(playerRef.getUuid(), permission)) {
            context.sendMessage(Message.raw("You do not have permission to use /" + name + "."));
        } else {
            execute(context, world.getStore(), ref, playerRef, world);
        }
    }
}
