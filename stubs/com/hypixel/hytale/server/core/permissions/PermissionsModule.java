// Stand-in for the Hytale server: the permissions each player holds; "*" holds them all.
package com.hypixel.hytale.server.core.permissions;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PermissionsModule {
    private static final PermissionsModule INSTANCE = new PermissionsModule();
    private final Set<String> granted = new HashSet<>(); // "uuid permission" pairs

    public static PermissionsModule get() { return INSTANCE; }
    public void grant(UUID player, String permission) { granted.add(player + " " + permission); }

    public boolean hasPermission(UUID player, String permission) {
        return granted.contains(player + " " + permission) || granted.contains(player + " *");
    }
}
