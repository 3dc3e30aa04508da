// Stand-in for the game client: a GUI-scaled window of 427 x 240, a tick that runs the Fabric
// tick listeners, and render() that draws one frame of the open screen.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    public final int width = 427, height = 240;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final Options options = new Options();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public LocalPlayer player;

    public void tick() {
        // Only runs the end-tick listeners; the real tick also updates the game and the open
        // screen.
        ClientTickEvents.END_CLIENT_TICK.invoke(this);
    }

    public GuiGraphicsExtractor render(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(width, height, 2);
        if (gui.screen() != null) gui.screen().extractRenderState(g, mouseX, mouseY, 0f);
        return g;
    }
}
