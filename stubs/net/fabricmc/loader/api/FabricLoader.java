// Stand-in for the Fabric loader: the game folder is target/run, and initializeClient() starts the
// client entrypoints that fabric.mod.json names, as the loader does at launch.
package net.fabricmc.loader.api;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return Path.of("target", "run", "config"); }

    public void initializeClient() throws Exception {
        String json;
        try (var in = FabricLoader.class.getResourceAsStream("/fabric.mod.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher list = Pattern.compile("\"client\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
        if (!list.find()) throw new IllegalStateException("fabric.mod.json names no client entrypoint");
        // Only plain string entries are read; the real loader also accepts object entries.
        Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(list.group(1));
        while (name.find()) {
            ((ClientModInitializer) Class.forName(name.group(1)).getDeclaredConstructor().newInstance())
                    .onInitializeClient();
        }
    }
}
