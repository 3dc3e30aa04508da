/*
 * Loads the saved config once at client start, then checks the open screen at the end of each
 * client tick and replaces the standard inventory screen with ChaosScreen.
 */
package dev.pelratra;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

public class PelraTraClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ChaosConfig.load();

        // Swap the vanilla inventory screen for the physics one as soon as it opens.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.player == null) return;
            Screen s = client.gui.screen();
            // Comparing the exact class keeps ChaosScreen, a subclass of InventoryScreen, from
            // being replaced again on every tick.
            if (s != null && s.getClass() == InventoryScreen.class) {
                client.gui.setScreen(new ChaosScreen(client.player));
            }
        });
    }
}
