// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerInteractEvent: posted when a player uses a hand.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final ItemStack stack;

    public PlayerInteractEvent(Player player, InteractionHand hand, ItemStack stack) {
        super(player);
        this.hand = hand;
        this.stack = stack;
    }

    public InteractionHand getHand() {
        return hand;
    }

    /**
     * Returns the stack given at construction, whereas Forge reads the player's item in that hand
     * on each call.
     */
    public ItemStack getItemStack() {
        return stack;
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand, ItemStack stack) {
            super(player, hand, stack);
        }
    }
}
