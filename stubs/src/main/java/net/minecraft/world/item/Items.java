// Stand-in for Minecraft's Items: the items the mod reads, plus air.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item TOTEM_OF_UNDYING = new Item("totem_of_undying");
    public static final Item ECHO_SHARD = new Item("echo_shard");

    private Items() {
    }
}
