// Stand-in for the game's inventory screen: the 176 x 166 panel centred, its slots with their items,
// a tooltip over a filled slot, the carried stack at the cursor, and a click (button 0 or 1) on a
// slot sent to the game mode as PICKUP.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Draws slots and items on a flat grey fill, where the game's screen draws its background texture
 * and the player model.
 */
public class InventoryScreen extends Screen {
    protected final InventoryMenu menu;
    protected int imageWidth = 176, imageHeight = 166;
    protected int leftPos, topPos;

    public InventoryScreen(Player player) {
        super(Component.literal("Inventory"));
        menu = player.inventoryMenu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    private Slot slotAt(double mx, double my) {
        for (Slot s : menu.slots) {
            double x = leftPos + s.x, y = topPos + s.y;
            if (mx >= x - 1 && mx < x + 17 && my >= y - 1 && my < y + 17) return s;
        }
        return null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (Slot s : menu.slots) {
            int x = leftPos + s.x, y = topPos + s.y;
            g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
            g.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
            g.item(s.getItem(), x, y);
            g.itemDecorations(font, s.getItem(), x, y);
        }
        super.extractRenderState(g, mouseX, mouseY, delta);
        Slot hovered = slotAt(mouseX, mouseY);
        ItemStack carried = menu.getCarried();
        if (hovered != null && carried.isEmpty() && !hovered.getItem().isEmpty()) {
            g.text(font, hovered.getItem().getHoverName().getString(), mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
        }
        g.item(carried, mouseX - 8, mouseY - 8);
        g.itemDecorations(font, carried, mouseX - 8, mouseY - 8);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        Slot s = slotAt(event.x(), event.y());
        if (s == null || event.button() > 1) return false;
        // Only PICKUP is sent here, whereas the game's screen sends QUICK_MOVE for a shift-click.
        minecraft.gameMode.handleContainerInput(menu.containerId, menu.slots.indexOf(s), event.button(),
                ContainerInput.PICKUP, minecraft.player);
        return true;
    }
}
