// Stand-in for Minecraft's net.minecraft.world.item.BowItem: drawn for up to 72000 ticks, shoots on release.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem() {
        super("bow", UseAnim.BOW, 72000);
    }
}
