// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armour slots and the off hand (40).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class Inventory {
    public static final int SLOT_OFFHAND = 40;

    private final ItemStack[] slots = new ItemStack[41];
    public int selected;

    public Inventory() {
        // Each slot gets its own air stack, not Minecraft's shared ItemStack.EMPTY.
        Arrays.setAll(slots, i -> new ItemStack(Items.AIR, 0));
    }

    public int getContainerSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
    }
}
