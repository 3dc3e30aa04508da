// Stand-in for the game's menu slot: one place in a container, drawn at (x, y) in the panel.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    private final ItemStack[] container;
    private final int index;
    public final int x, y;

    public Slot(ItemStack[] container, int index, int x, int y) {
        this.container = container;
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container[index]; }

    public void set(ItemStack stack) { container[index] = stack; }
}
