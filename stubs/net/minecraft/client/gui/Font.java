// Stand-in for the game's font: an 8 px AWT sans-serif face.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);

    public int width(String s) {
        return (int) Math.ceil(awt.getStringBounds(s, new FontRenderContext(null, true, true)).getWidth());
    }
}
