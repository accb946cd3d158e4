// Stand-in for Minecraft's net.minecraft.world.item.Item: a kind of item and how it is used.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Item {
    private final String name;
    private final UseAnim useAnim;
    private final int useDuration;

    public Item(String name, UseAnim useAnim, int useDuration) {
        this.name = name;
        this.useAnim = useAnim;
        this.useDuration = useDuration;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return useAnim;
    }

    public int getUseDuration(ItemStack stack) {
        return useDuration;
    }

    /** Called when a living entity lets go of this item while using it. */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
    }

    @Override
    public String toString() {
        return name;
    }
}
