/*
 * Edits the settings in ChaosConfig live: each stepper row reads and writes its value through
 * getter and setter lambdas, so a change applies as soon as a button is pressed. Pressing mouse
 * button 1 on the hue bar starts a drag that keeps mapping the cursor's x to a hue until release.
 * Each frame draws the labels, current values, hue bar, marker and a preview built from
 * ChaosConfig.borderColor() and boxColor(). Closing saves the config and reopens the parent
 * screen.
 */
package dev.pelratra;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Settings popup opened from the button. Physics steppers, a live hue bar for
 * the box color, and a preview panel. Everything is saved when it closes.
 */
public class ConfigScreen extends Screen {
    /**
     * Width of the hue bar in pixels; BAR_W - 1 is the divisor that maps the bar's pixel columns
     * onto hues 0..359.
     */
    private static final int BAR_W = 160;
    private static final int BAR_H = 14;

    private final Screen parent;
    private boolean draggingBar;

    /**
     * One stepper row: min and max bound the value, step is the amount each button press adds or
     * subtracts.
     */
    private record Row(String label, int min, int max, int step,
                       IntSupplier get, IntConsumer set) {}

    private final Row[] rows = {
            new Row("Gravity", 100, 3000, 100, () -> ChaosConfig.gravity, v -> ChaosConfig.gravity = v),
            new Row("Bounciness %", 0, 95, 5, () -> ChaosConfig.bouncePct, v -> ChaosConfig.bouncePct = v),
            new Row("Friction %", 0, 100, 5, () -> ChaosConfig.frictionPct, v -> ChaosConfig.frictionPct = v),
    };

    public ConfigScreen(Screen parent) {
        super(Component.literal("Chaos Box"));
        this.parent = parent;
    }

    /**
     * Left edge of a 160-pixel column centred on the screen (80 is half of BAR_W).
     */
    private int x0() { return width / 2 - 80; }
    /**
     * Rows are 24 pixels apart from y = 36: row 0 at 36, row 1 at 60, row 2 at 84.
     */
    private static int rowY(int i) { return 36 + i * 24; }
    /**
     * With the three rows, rowY(3) = 108, so the bar sits at y = 122.
     */
    private int barY() { return rowY(rows.length) + 14; }

    @Override
    protected void init() {
        int x = x0();
        for (int i = 0; i < rows.length; i++) {
            Row r = rows[i];
            int y = rowY(i);
            // The minus button clamps at min, so Gravity at 100 stays at 100.
            addRenderableWidget(Button.builder(Component.literal("-"),
                    b -> r.set().accept(Math.max(r.min(), r.get().getAsInt() - r.step())))
                    .bounds(x + 90, y, 20, 20).build());
            // The plus button clamps at max, so Bounciness at 95 stays at 95 rather than reaching
            // 100.
            addRenderableWidget(Button.builder(Component.literal("+"),
                    b -> r.set().accept(Math.min(r.max(), r.get().getAsInt() + r.step())))
                    .bounds(x + 140, y, 20, 20).build());
        }
        // With the bar at 122 this is 122 + 14 + 52 = 188, just under the preview, which spans 144
        // to 182.
        int by = barY() + BAR_H + 52; // below the live preview panel
        addRenderableWidget(Button.builder(Component.literal("Reset"), b -> ChaosConfig.reset())
                .bounds(width / 2 - 85, by, 80, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 + 5, by, 80, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);
        int x = x0();

        String title = "Chaos Box - Settings";
        g.text(font, title, width / 2 - font.width(title) / 2, 14, 0xFFFFFFFF, true);

        for (int i = 0; i < rows.length; i++) {
            int y = rowY(i) + 6;
            g.text(font, rows[i].label(), x - 20, y, 0xFFE0E0E0, true);
            String v = String.valueOf(rows[i].get().getAsInt());
            g.text(font, v, x + 125 - font.width(v) / 2, y, 0xFFFFFFFF, true);
        }

        int by = barY();
        g.text(font, "Box color", x, by - 12, 0xFFE0E0E0, true);
        g.fill(x - 1, by - 1, x + BAR_W + 1, by + BAR_H + 1, 0xFF000000);
        // One pixel column per hue step: column i gets hue i * 360 / 160, so column 80 is hue 180.
        for (int i = 0; i < BAR_W; i++) {
            g.fill(x + i, by, x + i + 1, by + BAR_H,
                    ChaosConfig.hsv(i * 360f / BAR_W, 0.6f, 0.8f));
        }
        // Marker position is the inverse of setHueFromMouse: hue 0 sits at x, hue 359 at x + 159.
        int mx = x + Math.round(ChaosConfig.hue * (BAR_W - 1) / 359f);
        g.fill(mx - 2, by - 3, mx + 3, by + BAR_H + 3, 0xFF000000);
        g.fill(mx - 1, by - 2, mx + 2, by + BAR_H + 2, 0xFFFFFFFF);

        // Live preview: the chosen border + box fill as they'd appear in play.
        int py = by + BAR_H + 8;
        g.fill(x, py, x + BAR_W, py + 38, ChaosConfig.borderColor());
        g.fill(x + 4, py + 4, x + BAR_W - 4, py + 34, ChaosConfig.boxColor());
        g.text(font, "Preview", x + 10, py + 15, 0xFFFFFFFF, true);
    }

    private void setHueFromMouse(double mx) {
        // The fraction is clamped to [0, 1] before scaling, so a drag past either end pins the hue
        // at 0 or 359.
        double t = (mx - x0()) / (BAR_W - 1);
        ChaosConfig.hue = (int) Math.round(Math.max(0, Math.min(1, t)) * 359);
    }

    /**
     * The hit area extends 3 pixels past the bar on every side, matching the drawn marker's
     * overhang.
     */
    private boolean overBar(double mx, double my) {
        return mx >= x0() - 3 && mx < x0() + BAR_W + 3
                && my >= barY() - 3 && my < barY() + BAR_H + 3;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 1 && overBar(event.x(), event.y())) {
            draggingBar = true;
            // The hue is set on the press itself, so a click without dragging still moves the
            // marker.
            setHueFromMouse(event.x());
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (draggingBar) {
            setHueFromMouse(event.x());
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (draggingBar) {
            draggingBar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void onClose() {
        // Saving happens before the screen switch, so closing through the Done button or otherwise
        // persists every change.
        ChaosConfig.save();
        minecraft.gui.setScreen(parent);
    }
}
