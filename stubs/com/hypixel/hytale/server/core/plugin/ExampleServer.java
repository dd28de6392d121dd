// Stand-in for the Hytale server: the example server, loading the plugin through manifest.json.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.JsonParser;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.item.ItemComponent;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.joml.Vector3d;

public class ExampleServer {
    public final World world = new World();
    public final Map<String, Ref<EntityStore>> players = new HashMap<>();
    private final Map<String, AbstractPlayerCommand> commands = new HashMap<>();
    private final Consumer<String> out;
    private final JavaPlugin plugin;

    public ExampleServer(Path dataDirectory, Consumer<String> out) throws Exception {
        this.out = out;
        String main = JsonParser.parseReader(new InputStreamReader(ExampleServer.class.getResourceAsStream("/manifest.json")))
                .getAsJsonObject().get("Main").getAsString();
        plugin = (JavaPlugin) Class.forName(main).getConstructor(JavaPluginInit.class)
                .newInstance(new JavaPluginInit(dataDirectory, world, commands));
        plugin.setup();
    }

    public static void main(String[] args) throws Exception {
        ExampleServer server = new ExampleServer(Path.of(args[0]), System.out::println);
        // Lines are handed to the tick thread, so the world changes on that thread alone.
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(() -> server.world.tick(0.05f), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String typed = line;
            thread.execute(() -> server.handle(typed));
        }
        thread.submit(server.plugin::shutdown).get();
        thread.shutdown();
    }

    public void handle(String line) {
        String[] w = line.trim().split("\\s+");
        Holder<EntityStore> entity = new Holder<>();
        try {
            switch (w[0]) {
                case "join" -> players.put(w[1], world.getStore().addEntity(entity
                        .addComponent(Player.getComponentType(), new Player())
                        .addComponent(PlayerRef.getComponentType(), new PlayerRef(uuid(w[1]), t -> out.accept("[" + w[1] + "] " + t)))
                        .addComponent(TransformComponent.getComponentType(), new TransformComponent(position(w, 2)))));
                case "op" -> PermissionsModule.get().grant(uuid(w[1]), "*");
                case "drop" -> world.getStore().addEntity(entity
                        .addComponent(ItemComponent.getComponentType(), new ItemComponent(new ItemStack(w[1], Integer.parseInt(w[2])), true))
                        .addComponent(TransformComponent.getComponentType(), new TransformComponent(position(w, 3))));
                default -> {
                    Ref<EntityStore> ref = players.get(w[0]);
                    AbstractPlayerCommand command = w.length > 1 && w[1].startsWith("/") ? commands.get(w[1].substring(1)) : null;
                    if (ref == null || command == null) out.accept("No such player or command: " + line.trim());
                    else command.run(Arrays.asList(w).subList(2, w.length), ref,
                            world.getStore().getComponent(ref, PlayerRef.getComponentType()), world);
                }
            }
        } catch (RuntimeException e) {
            out.accept("Cannot read: " + line);
        }
    }

    // The same name gets the same UUID at every start.
    private static UUID uuid(String name) { return UUID.nameUUIDFromBytes(name.getBytes()); }

    private static Vector3d position(String[] w, int at) {
        return new Vector3d(Double.parseDouble(w[at]), Double.parseDouble(w[at + 1]), Double.parseDouble(w[at + 2]));
    }
}
