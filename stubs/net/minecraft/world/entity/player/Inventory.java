// Stand-in for the game's player inventory: 0..8 hotbar, 9..35 main, 36..39 armour, 40 offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] items = new ItemStack[41];
    /** The selected hotbar slot, the main hand. */
    public int selected;

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    public ItemStack getItem(int i) { return items[i]; }

    public void setItem(int i, ItemStack stack) { items[i] = stack; }
}
