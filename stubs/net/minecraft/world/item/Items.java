// Stand-in for the game's item registry: the one item this mod names.
package net.minecraft.world.item;

public final class Items {
    public static final Item OAK_PLANKS = new BlockItem("Oak Planks");
}
