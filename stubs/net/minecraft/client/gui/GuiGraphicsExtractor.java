// Stand-in for the game's GUI drawing: paints into a BufferedImage through the pose, an item as a
// 16 x 16 square in a colour of its own, and lists each item and text drawn with its screen
// position after the pose, so a run can tell what the frame shows.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** An ItemStack (at its centre) or a String (at its top-left corner) that was drawn. */
    public record Drawn(Object what, float x, float y) {}

    public final BufferedImage image;
    public final List<Drawn> drawn = new ArrayList<>();
    private final Graphics2D g;
    private final int scale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int width, int height, int scale) {
        this.scale = scale;
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public Matrix3x2fStack pose() { return pose; }

    private void use(int color) {
        g.setTransform(new AffineTransform(scale * pose.m00(), scale * pose.m01(), scale * pose.m10(),
                scale * pose.m11(), scale * pose.m20(), scale * pose.m21()));
        g.setColor(new Color(color, true));
    }

    private void list(Object what, float x, float y) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        drawn.add(new Drawn(what, p.x, p.y));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        use(color);
        g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    public void text(Font font, String s, int x, int y, int color, boolean shadow) {
        g.setFont(font.awt);
        if (shadow) {
            use(0xFF3F3F3F);
            g.drawString(s, x + 1, y + 8);
        }
        use(color);
        g.drawString(s, x, y + 7);
        list(s, x, y);
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        use(stack.getHoverName().getString().hashCode() | 0xFF404040);
        g.fillRect(x, y, 16, 16);
        list(stack, x + 8, y + 8);
    }

    /** The count, when above 1, at the bottom right. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Draws only the count; the game also draws the durability bar and cooldown.
        if (stack.getCount() <= 1) return;
        String n = String.valueOf(stack.getCount());
        text(font, n, x + 17 - font.width(n), y + 9, 0xFFFFFFFF, true);
    }
}
