// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.modules.entity.item;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3d;

public class ItemComponent {
    private ItemStack itemStack;
    private final boolean canPickUp;
    private boolean removedByPlayerPickup;

    public ItemComponent(ItemStack itemStack, boolean canPickUp) {
        this.itemStack = itemStack;
        this.canPickUp = canPickUp;
    }

    public static ComponentType<ItemComponent> getComponentType() { return new ComponentType<>(ItemComponent.class); }
    public boolean canPickUp() { return canPickUp; }
    public boolean isRemovedByPlayerPickup() { return removedByPlayerPickup; }
    public void setRemovedByPlayerPickup(boolean removed) { removedByPlayerPickup = removed; }
    public ItemStack getItemStack() { return itemStack; }
    public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack; }
    public float computeLifetimeSeconds(CommandBuffer<EntityStore> commandBuffer) { return 300; }

    // The pickup animation, which no one picks up.
    public static Holder<EntityStore> generatePickedUpItem(Ref<EntityStore> item, CommandBuffer<EntityStore> commandBuffer,
                                                           Ref<EntityStore> player, Vector3d position) {
        ItemStack stack = commandBuffer.getComponent(item, getComponentType()).getItemStack();
        return new Holder<EntityStore>().addComponent(getComponentType(), new ItemComponent(stack, false))
                .addComponent(TransformComponent.getComponentType(), new TransformComponent(new Vector3d(position)))
                .addComponent(PickupItemComponent.getComponentType(), new PickupItemComponent());
    }
}
