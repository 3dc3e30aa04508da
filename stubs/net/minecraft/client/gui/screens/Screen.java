// Stand-in for the game's screen base: widgets, button-0 presses, Escape closing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class Screen {
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<Button> widgets = new ArrayList<>();

    /** The title is not drawn by the stand-in. */
    protected Screen(Component title) {}

    /** Called by Gui.setScreen: lays the screen out anew for the window. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}

    protected void addRenderableWidget(Button button) { widgets.add(button); }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        for (Button b : widgets) b.extractRenderState(g, font);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0) return false;
        for (Button b : widgets) {
            if (b.isMouseOver(event.x(), event.y())) {
                b.onPress();
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return false; }

    public boolean mouseReleased(MouseButtonEvent event) { return false; }

    /**
     * The game's Screen also checks shouldCloseOnEsc() first and passes other keys to its focused
     * widget; this stub closes on any Escape.
     */
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != GLFW.GLFW_KEY_ESCAPE) return false;
        onClose();
        return true;
    }

    public void onClose() { minecraft.gui.setScreen(null); }

    public void removed() {}
}
