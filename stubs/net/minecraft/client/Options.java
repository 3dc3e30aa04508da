// Stand-in for the game's key settings: the drop key on Q.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyDrop = new KeyMapping(GLFW.GLFW_KEY_Q);
}
