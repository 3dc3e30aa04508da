// Stand-in for the Fabric loader's client entrypoint type, written for this mod's build and runs.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
