// Stand-in for the Fabric API's client tick event: Minecraft.tick() runs the listeners.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public interface EndTick {
        void onEndTick(Minecraft client);
    }

    public static final class Event {
        private final List<EndTick> listeners = new ArrayList<>();

        public void register(EndTick listener) { listeners.add(listener); }

        /**
         * Fabric's Event exposes invoker() instead; here Minecraft.tick() calls this.
         */
        public void invoke(Minecraft client) {
            for (EndTick l : listeners) l.onEndTick(client);
        }
    }

    public static final Event END_CLIENT_TICK = new Event();
}
