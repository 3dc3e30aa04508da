// Stand-in for the game's container click handling, applied at once to the player's menu.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput type, Player player) {
        InventoryMenu menu = player.inventoryMenu;
        if (containerId != menu.containerId) return;
        Slot slot = menu.getSlot(slotId);
        ItemStack stack = slot.getItem(), carried = menu.getCarried();
        switch (type) {
            case PICKUP -> {
                // The same item merges up to 64; anything else (taking, placing, two items) swaps.
                if (!stack.isEmpty() && !carried.isEmpty() && stack.getItem() == carried.getItem()) {
                    // Every item stacks to 64 here; the game uses each item's limit, 1 for swords.
                    int n = Math.min(carried.getCount(), 64 - stack.getCount());
                    stack.grow(n);
                    carried.shrink(n);
                } else {
                    slot.set(carried);
                    menu.setCarried(stack);
                }
            }
            // Button 0 throws one item, button 1 the whole stack; thrown items leave the inventory.
            case THROW -> {
                if (button == 0 && stack.getCount() > 1) stack.shrink(1);
                else slot.set(ItemStack.EMPTY);
            }
            case SWAP -> {
                slot.set(player.getInventory().getItem(button));
                player.getInventory().setItem(button, stack);
            }
        }
    }
}
