// Stand-in for the part of the game client that holds the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    /**
     * The real client keeps the screen in Minecraft itself.
     */
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    /** The old screen is told it is removed; the new one is laid out for the window. Null closes. */
    public void setScreen(Screen s) {
        if (screen != null) screen.removed();
        screen = s;
        if (s != null) s.init(minecraft, minecraft.width, minecraft.height);
    }
}
