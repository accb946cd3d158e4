// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.EntityState: an entity's stage within an attack.
package yesman.epicfight.api.animation.types;

public class EntityState {
    private final int level;

    /** level: 1 before the phase's preDelay, 2 attacking (preDelay to contact), 3 after contact. */
    public EntityState(int level) {
        this.level = level;
    }

    public boolean attacking() {
        return level == 2;
    }

    public int getLevel() {
        return level;
    }
}
