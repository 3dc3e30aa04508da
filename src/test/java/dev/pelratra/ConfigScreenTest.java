/*
 * Opens ConfigScreen by itself with reset settings and sends a press and a release per click,
 * checking that the gravity stepper clamps and that the hue bar maps x to degrees.
 */
package dev.pelratra;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** In the 427 px wide stand-in window the rows start at x 133, y 36, 24 apart; the hue bar is at (133, 122). */
class ConfigScreenTest {
    Minecraft mc = new Minecraft();

    @BeforeEach
    void open() {
        ChaosConfig.reset();
        mc.gui.setScreen(new ConfigScreen(null));
    }

    void click(double x, double y, int button) {
        mc.gui.screen().mouseClicked(new MouseButtonEvent(x, y, button), false);
        mc.gui.screen().mouseReleased(new MouseButtonEvent(x, y, button));
    }

    @Test
    void steppersStopAtTheEndsOfTheirRange() {
        // Forty steps of 100 from 1100 would reach 5100, so 3000 shows the top clamp; forty down
        // from 3000 would pass below zero, so 100 shows the bottom one.
        for (int i = 0; i < 40; i++) click(275, 40, 0);
        assertEquals(3000, ChaosConfig.gravity);
        for (int i = 0; i < 40; i++) click(225, 40, 0);
        assertEquals(100, ChaosConfig.gravity);
    }

    @Test
    void theHueBarEndsGiveZeroAnd359EvenInTheMargin() {
        // Button 1 sets the hue: x 294 lies past the bar's end and x 131 before its start, yet
        // they still give 359 and 0.
        click(133 + 161, 125, 1);
        assertEquals(359, ChaosConfig.hue);
        click(131, 125, 1);
        assertEquals(0, ChaosConfig.hue);
        click(133 + 80, 125, 1);
        assertEquals(181, ChaosConfig.hue);
    }
}
