// Stand-in for Epic Fight's basic attack event: a player patch started a basic attack.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class BasicAttackEvent {
    private final ServerPlayerPatch patch;

    public BasicAttackEvent(ServerPlayerPatch patch) {
        this.patch = patch;
    }

    public ServerPlayerPatch getPlayerPatch() {
        return patch;
    }
}
