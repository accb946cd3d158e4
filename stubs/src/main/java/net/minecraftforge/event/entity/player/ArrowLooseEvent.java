// Stand-in for Forge's net.minecraftforge.event.entity.player.ArrowLooseEvent: posted when a player releases a drawn bow.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ArrowLooseEvent extends PlayerEvent {
    private final int charge;

    public ArrowLooseEvent(Player player, int charge) {
        super(player);
        this.charge = charge;
    }

    public int getCharge() {
        return charge;
    }
}
