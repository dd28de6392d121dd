// Stand-in for the Hytale server.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.server.core.asset.type.item.config.Item;

public record ItemStack(String itemId, int quantity) {
    public static boolean isEmpty(ItemStack stack) { return stack == null || stack.quantity < 1; }
    public int getQuantity() { return quantity; }
    public Item getItem() { return Item.get(itemId); }
    public ItemStack withQuantity(int quantity) { return new ItemStack(itemId, quantity); }
}
