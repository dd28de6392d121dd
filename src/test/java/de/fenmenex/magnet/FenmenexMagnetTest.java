/*
 * Runs the FenmenexMagnet plugin end to end on the stub ExampleServer. Each test writes
 * config.json or players.json into a temp directory and starts a server there. It then types
 * console lines (join, drop, op and player commands), ticks the world, and checks the chat lines,
 * the JSON files and the entity store. start must run before run, tick, items or last, since they
 * use the server and store it sets. A restart reuses the same directory, so files carry over.
 */
package de.fenmenex.magnet;

import com.google.gson.JsonParser;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.DespawnComponent;
import com.hypixel.hytale.server.core.modules.entity.component.Spectating;
import com.hypixel.hytale.server.core.modules.entity.damage.DeathComponent;
import com.hypixel.hytale.server.core.modules.entity.item.ItemComponent;
import com.hypixel.hytale.server.core.modules.entity.item.PreventPickup;
import com.hypixel.hytale.server.core.plugin.ExampleServer;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class FenmenexMagnetTest {
    /**
     * Built the same way as ExampleServer.uuid builds a name's UUID, so players.json entries
     * written here match the player who joins as "alice".
     */
    static final UUID ALICE = UUID.nameUUIDFromBytes("alice".getBytes());
    /**
     * The keys are unquoted, which the lenient Gson parser accepts; assertFile compares parsed
     * trees, so spacing and key order don't matter.
     */
    static final String DEFAULTS = "{radius:5.0,opOnly:false,intervalMs:100}";
    /**
     * Fresh for each test and used as the plugin's data directory, so config.json and players.json
     * are absent unless write creates them.
     */
    @TempDir Path dir;
    /**
     * Collects every line the server prints; player messages come prefixed with "[name] ".
     */
    final List<String> said = new ArrayList<>();
    ExampleServer server;
    Store<EntityStore> store;

    /**
     * The previous server is just replaced and its plugin's shutdown never runs. Anything checked
     * after a restart must already be on disk from the earlier command.
     */
    void start(String... lines) throws Exception {
        server = new ExampleServer(dir, said::add);
        store = server.world.getStore();
        run(lines);
    }
    void run(String... lines) { for (String line : lines) server.handle(line); }
    void tick() { server.world.tick(0.05f); }
    void write(String file, String text) throws Exception { Files.writeString(dir.resolve(file), text); }
    void assertFile(String file, String json) throws Exception {
        assertEquals(JsonParser.parseString(json), JsonParser.parseString(Files.readString(dir.resolve(file))));
    }
    String last() { return said.get(said.size() - 1); }
    /**
     * The stub store keeps entities in a list, so the index into this result follows drop order.
     */
    List<Ref<EntityStore>> items() { return store.getRefs(Query.and(ItemComponent.getComponentType())); }

    @Test
    void startWritesDefaultsThenClampsAndRecoversTheConfig() throws Exception {
        write("players.json", "[\"" + ALICE + "\", \"not-a-uuid\"]");
        start();
        assertFile("config.json", DEFAULTS);
        // The malformed "not-a-uuid" entry is dropped without failing the start.
        assertEquals(Set.of(ALICE), FenmenexMagnet.INSTANCE.active);
        write("config.json", "{radius:100,intervalMs:5}");
        start();
        // radius 100 is clamped to 64.0, intervalMs 5 is raised to 33, and the missing opOnly is
        // filled in as false.
        assertFile("config.json", "{radius:64.0,opOnly:false,intervalMs:33}");
        // Cut off mid-object, so it cannot be parsed; start must still succeed and write the
        // defaults back.
        write("config.json", "{radius:");
        start();
        assertFile("config.json", DEFAULTS);
    }

    @Test
    void toggleAnswersAndIsSavedAcrossRestarts() throws Exception {
        start("join alice 0 64 0", "alice /gmagnet");
        assertTrue(last().startsWith("[alice] Item magnet ON - dropped items within 5 blocks"));
        // The file is written at toggle time, not at shutdown, which the restart below depends on.
        assertFile("players.json", "[\"" + ALICE + "\"]");
        run("alice /gmagnet");
        assertEquals("[alice] Item magnet OFF.", last());
        assertFile("players.json", "[]");
        run("alice /gmagnet");
        // No one joins after this restart, so alice can only come from players.json.
        start();
        assertEquals(Set.of(ALICE), FenmenexMagnet.INSTANCE.active);
    }

    @Test
    void opOnlyAndReloadNeedAnOp() throws Exception {
        write("config.json", "{opOnly:true}");
        start("join alice 0 64 0", "alice /gmagnet");
        // Matches the text the stub command base sends when the command keeps a permission the
        // player lacks.
        assertEquals("[alice] You do not have permission to use /gmagnet.", last());
        // Changed on disk before the refused reload, so radius must stay 5.0 until an op reloads.
        write("config.json", "{radius:7.5,intervalMs:200}");
        run("alice /gmagnet reload");
        // The stub dispatches "reload" to its sub-command before any parent permission check, so
        // this different text comes from the sub-command's own check.
        assertEquals("[alice] This command is OP-only.", last());
        assertEquals(5.0, FenmenexMagnet.INSTANCE.config.radius);
        // op grants "*", which hasPermission accepts for every permission.
        run("op alice", "alice /gmagnet");
        assertTrue(last().startsWith("[alice] Item magnet ON"));
        run("alice /gmagnet reload");
        assertEquals("[alice] FenmenexMagnet config reloaded: radius 7.5, interval 200 ms. (opOnly needs a restart.)", last());
    }

    @Test
    void oneOfTwoMagnetsTakesAStackInTheCubeOnceAnInterval() throws Exception {
        // A 60 s interval makes sure no second pickup can fall inside this test.
        write("config.json", "{intervalMs:60000}");
        // The rock is 4 blocks off on each axis, about 6.9 blocks away in a straight line, yet
        // still inside radius 5. The area searched is a cube, not a sphere.
        start("join alice 0 64 0", "join bob 0 64 0", "alice /gmagnet", "bob /gmagnet", "drop Rock 10 4 68 -4");
        Ref<EntityStore> rock = items().get(0);
        said.clear();
        tick();
        // Only one of the two magnets takes the stack and reports it.
        assertEquals(List.of("[alice] picked up 10 Rock"), said);
        assertFalse(rock.isValid());
        assertEquals(new ItemStack("Rock", 10), store.getComponent(server.players.get("alice"), Player.getComponentType()).inventory[0]);
        // This rock sits right at the players, but the interval has not passed, so nothing more is
        // said.
        run("drop Rock 5 0 64 0");
        tick();
        assertEquals(1, said.size());
    }

    @Test
    void magnetTakesWhatFitsAndLeavesTheRest() throws Exception {
        // Four slots of MAX_STACK 64 hold 256, so 44 of the 300 should remain on the ground.
        start("join alice 0 64 0", "alice /gmagnet", "drop Rock 300 1 64 1");
        ItemComponent rock = store.getComponent(items().get(0), ItemComponent.getComponentType());
        tick();
        // Reports the amount given, 256, not the 300 that was dropped.
        assertEquals("[alice] picked up 256 Rock", last());
        DespawnComponent despawn = store.getComponent(items().get(0), DespawnComponent.getComponentType());
        // One tick moves game time to 0.05, and the lifetime is 300 s, giving 300.05.
        assertEquals(300.05, despawn.getDespawnTime(), 1e-6);
        // The sleep moves only wall-clock time, not game time, so the test expects the interval to
        // be measured in real time.
        Thread.sleep(150); // past intervalMs
        tick();
        // The inventory is full, so the same component still holds the 44 left after the first
        // pickup.
        assertEquals(new ItemStack("Rock", 44), rock.getItemStack());
        // Nothing was taken, so the despawn time is not reset to 0.10 + 300.
        assertEquals(300.05, despawn.getDespawnTime(), 1e-6);
    }

    @Test
    void magnetLeavesProtectedItemsAndIdlePlayersAlone() throws Exception {
        // An item with a Pickup interaction must be left for that interaction, not pulled in by
        // the magnet.
        Item.define("Bomb", new Item(Map.of(InteractionType.Pickup, "Bomb_Pickup")));
        // Each other player stands 100 blocks apart with one rock, so every cube holds only its
        // own case. The rock at x 20 is outside alice's radius; idle never turns the magnet on.
        start("join alice 0 64 0", "alice /gmagnet", "drop Rock 1 20 64 0", "drop Bomb 1 0 64 1", "drop Rock 1 1 64 1",
                "join dead 100 64 0", "dead /gmagnet", "drop Rock 1 100 64 0", "join ghost 200 64 0", "ghost /gmagnet",
                "drop Rock 1 200 64 0", "join idle 300 64 0", "drop Rock 1 300 64 0");
        // Index 2 is the third drop, the rock at 1 64 1, which would otherwise be in alice's
        // reach.
        store.putComponent(items().get(2), PreventPickup.getComponentType(), new PreventPickup());
        store.putComponent(server.players.get("dead"), DeathComponent.getComponentType(), new DeathComponent());
        store.putComponent(server.players.get("ghost"), Spectating.getComponentType(), new Spectating());
        tick();
        // All six dropped items remain.
        assertEquals(6, items().size());
        assertTrue(said.stream().noneMatch(line -> line.contains("picked up")));
    }
}
