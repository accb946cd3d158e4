// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items used here.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item("air", UseAnim.NONE, 0);
    public static final Item f_42412_ = new Item("arrow", UseAnim.NONE, 0);
    public static final Item BOW = new BowItem();
    public static final Item IRON_SWORD = new Item("iron_sword", UseAnim.NONE, 0);
    public static final Item BREAD = new Item("bread", UseAnim.EAT, 32);
}
