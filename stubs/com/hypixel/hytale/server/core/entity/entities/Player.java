// Stand-in for the Hytale server: a player's inventory.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3d;

public class Player {
    public static final int MAX_STACK = 64;
    public final ItemStack[] inventory = new ItemStack[4];

    public static ComponentType<Player> getComponentType() { return new ComponentType<>(Player.class); }

    // Returns what did not fit: the same stack when nothing did.
    public static GiveResult giveItem(ItemStack stack, Ref<EntityStore> ref, CommandBuffer<EntityStore> commandBuffer) {
        ItemStack[] slots = commandBuffer.getComponent(ref, getComponentType()).inventory;
        int left = stack.quantity();
        for (int i = 0; i < slots.length && left > 0; i++) {
            if (slots[i] != null && !slots[i].itemId().equals(stack.itemId())) continue;
            int held = slots[i] == null ? 0 : slots[i].quantity();
            int put = Math.min(left, MAX_STACK - held);
            if (put > 0) slots[i] = stack.withQuantity(held + put);
            left -= put;
        }
        return new GiveResult(left == stack.quantity() ? stack : stack.withQuantity(left));
    }

    public static void notifyPickupItem(Ref<EntityStore> ref, ItemStack stack, Vector3d position,
                                        CommandBuffer<EntityStore> commandBuffer) {
        commandBuffer.getComponent(ref, PlayerRef.getComponentType()).sendMessage(
                Message.raw("picked up " + stack.quantity() + " " + stack.itemId()));
    }

    public record GiveResult(ItemStack remainder) {
        public ItemStack getRemainder() { return remainder; }
    }
}
