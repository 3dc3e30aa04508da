// Stand-in for the game's start, for trying the mod: a player with a few stacks, the loader's
// client start, the inventory opened as its key does, a tick, two seconds of frames at about 60 a
// second, the last frame written to target/run/frame.png, and what it shows printed.
package net.minecraft.client.main;

import java.io.File;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Main {
    /**
     * The arguments are ignored here; the game's own start parses them for its options.
     */
    public static void main(String[] args) throws Exception {
        Minecraft mc = new Minecraft();
        mc.player = new LocalPlayer();
        Inventory inv = mc.player.getInventory();
        inv.setItem(0, new ItemStack(new BlockItem("Stone"), 64));
        inv.setItem(1, new ItemStack(new Item("Bread"), 3));
        inv.setItem(9, new ItemStack(new Item("Diamond"), 5));
        inv.setItem(14, new ItemStack(new Item("Apple"), 12));
        inv.setItem(22, new ItemStack(new Item("Iron Sword")));
        inv.setItem(35, new ItemStack(new BlockItem("Dirt"), 40));

        FabricLoader.getInstance().initializeClient();
        mc.gui.setScreen(new InventoryScreen(mc.player));
        mc.tick();
        GuiGraphicsExtractor frame = null;
        for (int i = 0; i < 120; i++) {
            frame = mc.render(0, 0);
            Thread.sleep(16);
        }
        File png = new File("target/run/frame.png");
        png.getParentFile().mkdirs();
        ImageIO.write(frame.image, "png", png);

        System.out.println("Open screen: " + mc.gui.screen().getClass().getName());
        for (int s = 9; s <= 35; s++) {
            ItemStack st = inv.getItem(s);
            if (st.isEmpty()) continue;
            // The ball is the last drawing of the slot's stack, after the vanilla slot under the box.
            GuiGraphicsExtractor.Drawn ball = null;
            for (GuiGraphicsExtractor.Drawn d : frame.drawn) if (d.what() == st) ball = d;
            System.out.printf("slot %d: %s x%d, ball at (%.1f, %.1f)%n",
                    s, st.getHoverName().getString(), st.getCount(), ball.x(), ball.y());
        }
        System.out.println("Frame written to " + png);
    }
}
