// Stand-in for the game's player inventory menu: its 46 slots at the panel's coordinates and the
// stack carried on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu {
    public final int containerId = 0;
    public final List<Slot> slots = new ArrayList<>();
    /** 0 the crafting result, 1..4 the crafting grid. */
    private final ItemStack[] crafting = new ItemStack[5];
    private ItemStack carried = ItemStack.EMPTY;

    public InventoryMenu(Inventory inv) {
        Arrays.fill(crafting, ItemStack.EMPTY);
        slots.add(new Slot(crafting, 0, 154, 28));
        for (int i = 0; i < 4; i++) slots.add(new Slot(crafting, 1 + i, 98 + 18 * (i % 2), 18 + 18 * (i / 2)));
        for (int i = 0; i < 4; i++) slots.add(new Slot(inv.items, 39 - i, 8, 8 + 18 * i));
        for (int i = 0; i < 27; i++) slots.add(new Slot(inv.items, 9 + i, 8 + 18 * (i % 9), 84 + 18 * (i / 9)));
        for (int i = 0; i < 9; i++) slots.add(new Slot(inv.items, i, 8 + 18 * i, 142));
        slots.add(new Slot(inv.items, 40, 77, 62));
    }

    public Slot getSlot(int i) { return slots.get(i); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }
}
