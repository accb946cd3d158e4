// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch: a server player's combat state.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class ServerPlayerPatch extends LivingEntityPatch<ServerPlayer> {
    private final PlayerEventListener eventListener = new PlayerEventListener();
    private boolean parrying;

    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }

    public PlayerEventListener getEventListener() {
        return eventListener;
    }

    /** Host side: while true the player guards with a parry, and incoming attacks are parried (no damage). */
    public void setParrying(boolean parrying) {
        this.parrying = parrying;
    }

    public boolean isParrying() {
        return parrying;
    }

    /** The swing, then BASIC_ATTACK_EVENT listeners. */
    @Override
    public boolean basicAttack() {
        if (!super.basicAttack()) return false;
        eventListener.triggerEvents(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent());
        return true;
    }
}
