// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect on an entity with its timer.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect getEffect() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean m_19572_() {
        return visible;
    }

    public boolean showIcon() {
        return showIcon;
    }

    /**
     * Takes a newer instance of the same effect: a higher amplifier, or a longer duration at the same amplifier, wins;
     * visible and icon follow it, ambient only when that changed something or the newer one is not ambient.
     */
    public boolean update(MobEffectInstance other) {
        boolean changed = other.amplifier > amplifier || other.amplifier == amplifier && other.duration > duration;
        if (changed) {
            amplifier = other.amplifier;
            duration = other.duration;
        }
        if (changed || ambient && !other.ambient) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible || other.showIcon != showIcon) {
            visible = other.visible;
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /** One tick: applies the effect when its tick is due and counts down; false once it has run out. */
    public boolean tick(LivingEntity entity) {
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            duration--;
        }
        return duration > 0;
    }
}
