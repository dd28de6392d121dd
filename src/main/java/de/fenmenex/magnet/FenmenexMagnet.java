/*
 * Moves dropped item entities near each player who has switched the feature on straight into that
 * player's inventory. Setup reads config.json and players.json from the data directory, then
 * registers the /gmagnet command and one ticking system. The command toggles the shared set of
 * enabled player UUIDs and rewrites players.json, while reload swaps in a fresh Config. Each tick
 * reads that set and the volatile config, limits each player to one scan per interval, queries the
 * item spatial index around the player and hands each hit to pull, which queues removals and
 * pickup effects on the command buffer.
 */
package de.fenmenex.magnet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hypixel.hytale.component.AddReason;
import com.hypixel.hytale.component.Archetype;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.RemoveReason;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.Order;
import com.hypixel.hytale.component.dependency.OrderPriority;
import com.hypixel.hytale.component.dependency.SystemDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.spatial.SpatialResource;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.DespawnComponent;
import com.hypixel.hytale.server.core.modules.entity.EntityModule;
import com.hypixel.hytale.server.core.modules.entity.component.Interactable;
import com.hypixel.hytale.server.core.modules.entity.component.PropComponent;
import com.hypixel.hytale.server.core.modules.entity.component.Spectating;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.DeathComponent;
import com.hypixel.hytale.server.core.modules.entity.item.ItemComponent;
import com.hypixel.hytale.server.core.modules.entity.item.PickupItemComponent;
import com.hypixel.hytale.server.core.modules.entity.item.PreventPickup;
import com.hypixel.hytale.server.core.modules.entity.player.PlayerItemEntityPickupSystem;
import com.hypixel.hytale.server.core.modules.entity.system.ItemSpatialSystem;
import com.hypixel.hytale.server.core.modules.time.TimeResource;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

import org.joml.Vector3d;

/**
 * Per-player item magnet. Picks up dropped item entities within the configured
 * radius directly into the player: the stack is added via Player.giveItem and the
 * entity is removed. No velocity is ever set on the items.
 *
 * One ticking system over all players handles every magnet. Config and the list of
 * enabled players live in the plugin's data directory.
 *
 *   /gmagnet        - toggle the magnet on/off for yourself (persists). If opOnly
 *                     is on in config, only OPs may use it; otherwise everyone can.
 *   /gmagnet reload - OP-only: reloads config.json live (opOnly changes need a restart).
 */
public class FenmenexMagnet extends JavaPlugin {

    /**
     * Pretty-printed output for both config.json and players.json; the same instance also parses
     * players.json.
     */
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set in the constructor; log and both commands reach the plugin through it, and log does
     * nothing while it is still null.
     */
    static FenmenexMagnet INSTANCE;

    /** config.json in the plugin data directory. */
    static class Config {
        /**
         * Half the side length of the box scanned around the player; loadConfig keeps it within
         * 0.5 to 64.
         */
        double radius = 5.0;
        boolean opOnly = false;
        /**
         * Minimum gap in milliseconds between two scans for the same player; loadConfig raises
         * anything below 33 to 33.
         */
        int intervalMs = 100;
    }

    /**
     * Volatile so ticking threads see the object assigned by a reload; loadConfig fills a new
     * Config and assigns it once, so the live object is never changed field by field.
     */
    volatile Config config = new Config();
    /** Players with the magnet enabled (persisted). */
    final Set<UUID> active = ConcurrentHashMap.newKeySet();

    /**
     * INSTANCE has to be set here, before setup, because the MagnetCommand constructor reads
     * INSTANCE.config.
     */
    public FenmenexMagnet(@Nonnull JavaPluginInit init) {
        super(init);
        INSTANCE = this;
    }

    @Override
    protected void setup() {
        super.setup();
        // Config must load before the command is built, since its constructor reads opOnly, and
        // players must load before the system starts ticking.
        loadConfig();
        loadPlayers();
        this.getCommandRegistry().registerCommand(new MagnetCommand());
        this.getEntityStoreRegistry().registerSystem(new MagnetSystem(this));
    }

    @Override
    protected void shutdown() {
        // Players are saved on every toggle; nothing to flush.
    }

    static void log(String msg) {
        if (INSTANCE == null) return;
        INSTANCE.getLogger().atInfo().log("[FenmenexMagnet] %s", msg);
    }

    // ---------- config ----------

    void loadConfig() {
        // Each key is optional and missing keys keep their defaults; if reading or parsing throws
        // partway, keys read before the failure keep their values and the rest stay at defaults.
        Path path = this.getDataDirectory().resolve("config.json");
        Config c = new Config();
        try {
            if (Files.exists(path)) {
                JsonObject o = JsonParser.parseString(
                        new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
                if (o.has("radius")) c.radius = o.get("radius").getAsDouble();
                if (o.has("opOnly")) c.opOnly = o.get("opOnly").getAsBoolean();
                if (o.has("intervalMs")) c.intervalMs = o.get("intervalMs").getAsInt();
            }
        } catch (Exception e) {
            log("config.json unreadable, using defaults: " + e);
        }
        // Clamp to sane values.
        if (c.radius < 0.5) c.radius = 0.5;
        if (c.radius > 64) c.radius = 64; // no infinite reach
        if (c.intervalMs < 33) c.intervalMs = 33;
        this.config = c;
        // Runs on every load, so clamped values replace what was in the file, and an unreadable
        // file is overwritten with defaults.
        writeAtomic(path, GSON.toJson(c)); // first run: materialize defaults; missing keys back-fill
    }

    // ---------- player persistence ----------

    void loadPlayers() {
        // A missing file or a JSON null leaves the set as it is; entries are added to the existing
        // set rather than replacing it, and strings that are not valid UUIDs are skipped one by
        // one.
        Path path = this.getDataDirectory().resolve("players.json");
        try {
            if (!Files.exists(path)) return;
            List<String> ids = GSON.fromJson(
                    new String(Files.readAllBytes(path), StandardCharsets.UTF_8),
                    new TypeToken<List<String>>() {}.getType());
            if (ids == null) return;
            for (String s : ids) {
                try { active.add(UUID.fromString(s)); } catch (Exception ignore) {}
            }
        } catch (Exception e) {
            log("players.json unreadable: " + e);
        }
    }

    /**
     * Snapshot of the concurrent set at call time, with no particular order; called after every
     * toggle.
     */
    void savePlayers() {
        List<String> ids = new ArrayList<>();
        for (UUID u : active) ids.add(u.toString());
        writeAtomic(this.getDataDirectory().resolve("players.json"), GSON.toJson(ids));
    }

    /**
     * Writes to a sibling .tmp file and then moves it over the target, so the target is never half
     * written; any failure, including a filesystem that cannot move atomically, is only logged and
     * the in-memory state stays as it is.
     */
    void writeAtomic(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.write(tmp, text.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            log("write failed " + file.getFileName() + ": " + e);
        }
    }

    // ---------- permissions ----------

    static boolean isOp(PlayerRef ref) {
        try {
            // Counts a player as OP when they hold the wildcard permission; a null ref or any
            // exception from the permissions module gives false.
            return ref != null && PermissionsModule.get().hasPermission(ref.getUuid(), "*");
        } catch (Exception e) {
            return false;
        }
    }

    // =====================================================================
    //  /gmagnet
    // =====================================================================

    public static class MagnetCommand extends AbstractPlayerCommand {
        /**
         * Reads INSTANCE.config at construction, so it only works after loadConfig has run.
         */
        public MagnetCommand() {
            super("gmagnet", "Toggle your item magnet (pulls dropped items to you)");
            this.addSubCommand(new ReloadCmd());
            // Open up to all players unless restricted to ops in config.
            // (opOnly is only read here, so changing it needs a restart.)
            if (!FenmenexMagnet.INSTANCE.config.opOnly) this.requireNoPermission();
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                               @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world) {
            FenmenexMagnet p = FenmenexMagnet.INSTANCE;
            UUID id = playerRef.getUuid();
            // remove returns true when the player was enabled, so a single call both tests and
            // turns the magnet off; otherwise the player is added.
            if (p.active.remove(id)) {
                context.sendMessage(Message.raw("Item magnet OFF."));
            } else {
                p.active.add(id);
                context.sendMessage(Message.raw("Item magnet ON - dropped items within "
                        + fmt(p.config.radius) + " blocks fly to you. /gmagnet again to turn it off."));
            }
            // Runs on both branches, so the file follows every toggle.
            p.savePlayers();
        }
    }

    /**
     * The permission requirement is dropped so every player reaches execute, where the OP test is
     * done by hand.
     */
    public static class ReloadCmd extends AbstractPlayerCommand {
        public ReloadCmd() {
            super("reload", "Reload config.json (OP)");
            this.requireNoPermission(); // OP is checked in execute
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                               @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world) {
            if (!FenmenexMagnet.isOp(playerRef)) {
                context.sendMessage(Message.raw("This command is OP-only."));
                return;
            }
            // The new radius and interval apply from the next tick, because the system reads
            // config each time; opOnly only takes effect once MagnetCommand is rebuilt.
            FenmenexMagnet.INSTANCE.loadConfig();
            context.sendMessage(Message.raw("FenmenexMagnet config reloaded: radius "
                    + fmt(FenmenexMagnet.INSTANCE.config.radius) + ", interval "
                    + FenmenexMagnet.INSTANCE.config.intervalMs + " ms. (opOnly needs a restart.)"));
        }
    }

    /** Formats whole numbers without a decimal part. */
    static String fmt(double v) {
        // Whole values print without decimals, for example 5.0 gives "5" while 2.5 stays "2.5".
        return (v == Math.rint(v)) ? String.valueOf((long) v) : String.valueOf(v);
    }

    // =====================================================================
    //  The tick: pick up all in-range item entities for each player, directly.
    // =====================================================================

    static class MagnetSystem extends EntityTickingSystem<EntityStore> {

        private final FenmenexMagnet plugin;
        /**
         * tick is called once for each entity that has both Player and Transform components.
         */
        private final Query<EntityStore> query = Query.and(Player.getComponentType(),
                TransformComponent.getComponentType());
        // Run after the native item pickup and item spatial systems.
        private final Set<Dependency<EntityStore>> deps = Set.of(
                new SystemDependency<>(Order.AFTER, PlayerItemEntityPickupSystem.class, OrderPriority.CLOSEST),
                new SystemDependency<>(Order.AFTER, ItemSpatialSystem.class, OrderPriority.CLOSEST));
        /**
         * Wall-clock time of the last scan per player UUID, used to throttle scans to intervalMs.
         */
        private final ConcurrentHashMap<UUID, Long> lastScan = new ConcurrentHashMap<>();

        MagnetSystem(FenmenexMagnet plugin) { this.plugin = plugin; }

        @Nonnull @Override public Query<EntityStore> getQuery() { return query; }
        @Nonnull @Override public Set<Dependency<EntityStore>> getDependencies() { return deps; }
        /**
         * Ticks run one after another, so lastScan updates and the removed-by-pickup flag set in
         * pull are seen in order from one player to the next.
         */
        @Override public boolean isParallel(int archetypeChunkSize, int taskCount) { return false; }

        @Override
        public void tick(float dt, int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                         @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer) {
            try {
                // Cheap exit for every player when nobody has the magnet on.
                if (plugin.active.isEmpty()) return;

                PlayerRef playerRef = chunk.getComponent(index, PlayerRef.getComponentType());
                if (playerRef == null || playerRef.getUuid() == null) return;
                if (!plugin.active.contains(playerRef.getUuid())) return;

                long now = System.currentTimeMillis();
                Long prev = lastScan.get(playerRef.getUuid());
                // With intervalMs 100 and a previous scan at 1000, a tick at 1050 returns (50 <
                // 100) and one at 1100 scans; the timestamp is stored before the death and
                // spectator checks, so those ticks still use up the slot.
                if (prev != null && now - prev < plugin.config.intervalMs) return;
                lastScan.put(playerRef.getUuid(), now);

                // Dead or spectating players never collect items.
                if (chunk.getComponent(index, DeathComponent.getComponentType()) != null) return;
                if (chunk.getComponent(index, Spectating.getComponentType()) != null) return;

                TransformComponent playerT = chunk.getComponent(index, TransformComponent.getComponentType());
                if (playerT == null) return;

                Ref<EntityStore> playerEntityRef = chunk.getReferenceTo(index);

                SpatialResource<Ref<EntityStore>, EntityStore> spatial =
                        store.getResource(EntityModule.get().getItemSpatialResourceType());
                if (spatial == null) return;

                Vector3d pp = playerT.getPosition();
                double r = plugin.config.radius;
                List<Ref<EntityStore>> nearby = new ArrayList<>();
                // An axis-aligned cube of side 2r with no further distance check, so corners reach
                // r times the square root of 3, about 8.66 blocks for r = 5.
                spatial.getSpatialStructure().collectBox(
                        new Vector3d(pp.x - r, pp.y - r, pp.z - r),
                        new Vector3d(pp.x + r, pp.y + r, pp.z + r),
                        nearby);
                if (nearby.isEmpty()) return;

                // Fetched once per scan and used only when a partial pickup reschedules an item's
                // despawn.
                TimeResource timeResource = commandBuffer.getResource(TimeResource.getResourceType());

                // Each item has its own try so one failure does not skip the rest; the outer catch
                // covers everything else in the tick.
                for (Ref<EntityStore> item : nearby) {
                    try {
                        pull(item, playerEntityRef, store, commandBuffer, timeResource);
                    } catch (Exception ignore) {
                        // one bad item must never break the tick or the whole sweep
                    }
                }
            } catch (Exception ignore) {
                // never let a magnet tick break the server
            }
        }

        /** Pick up one in-range item into the player. */
        private void pull(Ref<EntityStore> item, Ref<EntityStore> playerEntityRef,
                          Store<EntityStore> store, CommandBuffer<EntityStore> commandBuffer,
                          TimeResource timeResource) {
            // Refs from the spatial index can already be invalid, for example items removed
            // earlier in the same tick.
            if (item == null || !item.isValid()) return;
            Archetype<EntityStore> a = store.getArchetype(item);
            if (a == null) return;
            // Items that carry Interactable, PickupItemComponent, PreventPickup or PropComponent
            // are left alone.
            if (a.contains(Interactable.getComponentType())
                    || a.contains(PickupItemComponent.getComponentType())
                    || a.contains(PreventPickup.getComponentType())
                    || a.contains(PropComponent.getComponentType())) return;

            ItemComponent ic = store.getComponent(item, ItemComponent.getComponentType());
            if (ic == null || !ic.canPickUp() || ic.isRemovedByPlayerPickup()) return;
            ItemStack stack = ic.getItemStack();
            if (ItemStack.isEmpty(stack)) return;
            Item itemDef = stack.getItem();
            if (itemDef == null) return;
            // Items whose definition has a Pickup interaction are also skipped.
            if (itemDef.getInteractions() != null
                    && itemDef.getInteractions().get(InteractionType.Pickup) != null) return;

            TransformComponent t = store.getComponent(item, TransformComponent.getComponentType());
            if (t == null) return;
            // Copied before giveItem because the position is still needed for the notification and
            // animation after removal is queued.
            Vector3d spawnLocation = new Vector3d(t.getPosition());

            // The remainder is the part of the stack that did not fit; the three outcomes below
            // are full pickup, nothing taken, or partial pickup.
            ItemStack remainder = Player.giveItem(stack, playerEntityRef, commandBuffer).getRemainder();

            if (ItemStack.isEmpty(remainder)) {
                // The removal below is only queued, so the item stays valid for the rest of this
                // tick; setting this flag first makes the check above skip it for any other
                // magnet player, so one stack is never given twice.
                ic.setRemovedByPlayerPickup(true);
                commandBuffer.removeEntity(item, RemoveReason.REMOVE);
                Player.notifyPickupItem(playerEntityRef, stack, spawnLocation, commandBuffer);
                Holder<EntityStore> animation = ItemComponent.generatePickedUpItem(
                        item, commandBuffer, playerEntityRef, spawnLocation);
                if (animation != null) commandBuffer.addEntity(animation, AddReason.SPAWN);
                return;
            }
            // Nothing fit, for example a full inventory; the item is left as it is and tried again
            // on the next scan.
            if (remainder.equals(stack)) return;

            // A stack of 64 with a remainder of 20 gives 44 picked up, and the entity shrinks to
            // 20.
            int pickedUp = stack.getQuantity() - remainder.getQuantity();
            ic.setItemStack(remainder);
            // Reschedules the shrunken item's despawn using the lifetime the item component
            // computes.
            DespawnComponent.trySetDespawn(commandBuffer, timeResource, item,
                    store.getComponent(item, DespawnComponent.getComponentType()),
                    ic.computeLifetimeSeconds(commandBuffer));

            Holder<EntityStore> animation = ItemComponent.generatePickedUpItem(
                    item, commandBuffer, playerEntityRef, spawnLocation);
            if (animation != null) commandBuffer.addEntity(animation, AddReason.SPAWN);
            // The notification reports only the amount taken, so in the example above the player
            // sees 44, not 64.
            if (pickedUp > 0) {
                Player.notifyPickupItem(playerEntityRef, stack.withQuantity(pickedUp),
                        spawnLocation, commandBuffer);
            }
        }
    }
}
