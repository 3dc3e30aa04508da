/*
 * Checks that load falls back to every default when the settings file is absent, even after fields
 * were changed, and that hsv maps hue degrees to opaque primaries, with 360 wrapping to red.
 */
package dev.pelratra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ChaosConfigTest {
    @Test
    void aMissingFileGivesTheDefaults() throws Exception {
        ChaosConfig.gravity = 2500;
        ChaosConfig.hue = 10;
        ChaosConfig.btnDx = 30;
        // Deleting through JobsTest's path puts load in the missing-file case.
        Files.deleteIfExists(JobsTest.CONFIG);
        ChaosConfig.load();
        assertArrayEquals(new int[] {1100, 35, 45, 200, 0, 0}, new int[] {ChaosConfig.gravity,
                ChaosConfig.bouncePct, ChaosConfig.frictionPct, ChaosConfig.hue, ChaosConfig.btnDx, ChaosConfig.btnDy});
    }

    @Test
    void hsvGivesOpaqueColoursAroundTheCircle() {
        assertEquals(0xFFFF0000, ChaosConfig.hsv(0, 1, 1));
        assertEquals(0xFF00FF00, ChaosConfig.hsv(120, 1, 1));
        assertEquals(0xFF0000FF, ChaosConfig.hsv(240, 1, 1));
        assertEquals(0xFFFF0000, ChaosConfig.hsv(360, 1, 1));
    }
}
