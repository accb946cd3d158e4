// Stand-in for Epic Fight's basic attack event: a player patch started a basic attack.
package yesman.epicfight.world.entity.eventlistener;

public class BasicAttackEvent {
}
