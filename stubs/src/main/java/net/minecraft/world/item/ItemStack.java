// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: a stack of one item kind.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    /**
     * Only a null item is empty here; Minecraft also treats an air stack or a zero count as empty.
     */
    public boolean isEmpty() {
        return item == null;
    }

    public Item m_41720_() {
        return item == null ? Items.AIR : item;
    }

    public int m_41779_() {
        return m_41720_().getUseDuration(this);
    }

    public UseAnim m_41780_() {
        return m_41720_().getUseAnimation(this);
    }

    @Override
    public String toString() {
        return "1 " + m_41720_();
    }
}
