// Stand-in for the game's item stack: an item and a count; a count of 0 or less is empty.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(new Item("Air"), 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return item; }

    public int getCount() { return count; }

    public boolean isEmpty() { return count <= 0; }

    public void grow(int n) { count += n; }

    public void shrink(int n) { count -= n; }

    public Component getHoverName() { return Component.literal(item.toString()); }
}
