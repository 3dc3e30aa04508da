// Stand-in for the game's kinds of container click.
package net.minecraft.world.inventory;

public enum ContainerInput { PICKUP, THROW, SWAP }
