/*
 * Keeps six integer settings in public static fields that any code can read or change, reads them
 * from and writes them to pelratra.properties, and turns the stored hue into opaque colours for
 * the box and its border. The static initializer runs reset, so the fields hold defaults before
 * any load.
 */
package dev.pelratra;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The settings of the box, read live by the physics and the screens, kept in a properties file
 * in the loader's config folder.
 */
public final class ChaosConfig {
    public static int gravity, bouncePct, frictionPct, hue, btnDx, btnDy;

    static {
        reset();
    }

    private ChaosConfig() {}

    public static void reset() {
        // Math.round matters because a fraction such as 0.35 times 100 can come out just under 35
        // in float and would otherwise truncate to 34.
        gravity = (int) PhysicsWorld.GRAVITY;
        bouncePct = Math.round(PhysicsWorld.RESTITUTION * 100);
        frictionPct = Math.round(PhysicsWorld.FRICTION * 100);
        hue = 200;
        btnDx = 0;
        btnDy = 0;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("pelratra.properties");
    }

    /** A missing or unreadable file leaves the defaults. */
    public static void load() {
        // Resetting before reading means a key absent from the file gets its default, not whatever
        // the field held before.
        reset();
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file())) {
            p.load(r);
        } catch (IOException e) {
            return;
        }
        gravity = get(p, "gravity", gravity);
        bouncePct = get(p, "bouncePct", bouncePct);
        frictionPct = get(p, "frictionPct", frictionPct);
        hue = get(p, "hue", hue);
        btnDx = get(p, "btnDx", btnDx);
        btnDy = get(p, "btnDy", btnDy);
    }

    private static int get(Properties p, String key, int def) {
        try {
            // A missing key gives the empty default, which parseInt rejects like any non-integer
            // text such as 1.5, so the caller's value stays.
            return Integer.parseInt(p.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void save() {
        Properties p = new Properties();
        p.setProperty("gravity", String.valueOf(gravity));
        p.setProperty("bouncePct", String.valueOf(bouncePct));
        p.setProperty("frictionPct", String.valueOf(frictionPct));
        p.setProperty("hue", String.valueOf(hue));
        p.setProperty("btnDx", String.valueOf(btnDx));
        p.setProperty("btnDy", String.valueOf(btnDy));
        try {
            // Failures are only printed, so the in-memory values stay in effect either way.
            Files.createDirectories(file().getParent());
            try (Writer w = Files.newBufferedWriter(file())) {
                p.store(w, "Chaos Box settings");
            }
        } catch (IOException e) {
            System.err.println("Could not save " + file() + ": " + e);
        }
    }

    /** Opaque ARGB for a hue in degrees (0..360) and saturation and value in 0..1. */
    public static int hsv(float hue, float s, float v) {
        // HSBtoRGB wants hue as a fraction of a turn, so 360 degrees maps to 1.0 and wraps to the
        // same red as 0.
        return 0xFF000000 | (java.awt.Color.HSBtoRGB(hue / 360f, s, v) & 0xFFFFFF);
    }

    public static int boxColor() {
        return hsv(hue, 0.6f, 0.8f);
    }

    public static int borderColor() {
        return hsv(hue, 0.6f, 0.4f);
    }
}
