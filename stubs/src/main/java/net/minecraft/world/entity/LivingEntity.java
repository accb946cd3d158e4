// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: an entity with health, effects, attributes and hands.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.network.NetworkHooks;

public abstract class LivingEntity extends Entity {
    public float f_20885_;
    public float f_20886_;

    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health;
    private float lastHurt;
    private boolean dead;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute attribute : defaultAttributes()) attributes.add(attribute);
        this.health = (float) attributes.getValue(Attributes.MAX_HEALTH);
    }

    /** The attributes every entity of this class has. */
    protected Collection<Attribute> defaultAttributes() {
        ArrayList<Attribute> list = new ArrayList<>();
        list.add(Attributes.MAX_HEALTH);
        return list;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /** LivingTickEvent first (a cancelled one skips the tick), then effects, hurt cooldown and item use. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        f_20886_ = f_20885_;
        if (!m_9236_().m_5776_()) tickEffects();
        if (f_19802_ > 0) f_19802_--;
        if (m_6117_()) updateUsingItem();
    }

    protected void tickEffects() {
        for (MobEffect effect : new ArrayList<>(effects.keySet())) {
            MobEffectInstance instance = effects.get(effect);
            // An expired effect is dropped without taking off its attribute modifiers, unlike
            // Minecraft, whose removal on expiry does that.
            if (instance != null && !instance.tick(this)) effects.remove(effect);
        }
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    /** A new effect is added and set up; one the entity already has is updated in place. */
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        MobEffect effect = instance.getEffect();
        MobEffectInstance existing = effects.get(effect);
        if (existing == null) {
            // A copy is stored, unlike Minecraft, which keeps the passed instance itself.
            MobEffectInstance added = new MobEffectInstance(effect, instance.m_19557_(), instance.m_19564_(),
                    instance.isAmbient(), instance.m_19572_(), instance.showIcon());
            effects.put(effect, added);
            effect.m_6385_(this, attributes, added.m_19564_());
            return true;
        }
        if (existing.update(instance)) effect.m_6385_(this, attributes, existing.m_19564_());
        // Returns true even when the update changes nothing; Minecraft returns false then.
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    // ---- attributes ----

    public AttributeMap m_21204_() {
        return attributes;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.getInstance(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.getValue(attribute);
    }

    // ---- health and damage ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) attributes.getValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !isDeadOrDying();
    }

    /**
     * LivingAttackEvent first (Epic Fight parries there; cancelled, the hit is refused); refused on the client or when dead;
     * while the hurt cooldown is above 10 a hit no bigger than the last is refused and a bigger one deals the difference,
     * otherwise the cooldown starts; then LivingHurtEvent and LivingDamageEvent may change or cancel it and health falls.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_9236_().m_5776_() || isDeadOrDying()) return false;
        float dealt = amount;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            f_19802_ = 20;
        }
        lastHurt = amount;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, dealt);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        // Unlike Minecraft, no armor, enchantment or absorption reduction comes between the hurt
        // and damage events.
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        float taken = Math.max(0.0F, damage.getAmount());
        if (taken > 0.0F) setHealth(health - taken);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** LivingDeathEvent; a cancelled death leaves the entity alive. */
    protected void die(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) {
            // Health is raised to 1 on a cancelled death, unlike Minecraft, whose death step
            // leaves health alone.
            if (isDeadOrDying()) health = 1.0F;
            return;
        }
        dead = true;
        onDeath();
    }

    /** After death: a plain living entity leaves the level. */
    protected void onDeath() {
        // Removal is immediate, unlike Minecraft, where a dead living entity stays 20 ticks before
        // removal.
        m_142687_(RemovalReason.KILLED);
    }

    // ---- hands and item use ----

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || m_6117_()) return;
        useItem = stack;
        useItemRemaining = stack.m_41779_();
    }

    public boolean m_6117_() {
        return !useItem.isEmpty();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int m_21252_() {
        return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0;
    }

    /** LivingEntityUseItemEvent.Tick each tick of use; the item finishes when its time runs out or it leaves the hands. */
    protected void updateUsingItem() {
        if (getItemInHand(InteractionHand.MAIN_HAND) != useItem && getItemInHand(InteractionHand.OFF_HAND) != useItem) {
            stopUsingItem();
            return;
        }
        LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            stopUsingItem();
            return;
        }
        useItemRemaining = event.getDuration();
        // Running out only stops the use; unlike Minecraft, the item's finishing step and the
        // Finish event never run.
        if (--useItemRemaining <= 0) stopUsingItem();
    }

    /** Lets go of the item in use; the item reacts to the release (a bow shoots). */
    public void releaseUsingItem() {
        if (!m_6117_()) return;
        ItemStack stack = useItem;
        int remaining = useItemRemaining;
        stopUsingItem();
        // Unlike Forge, no LivingEntityUseItemEvent.Stop is posted that could skip releaseUsing.
        stack.m_41720_().releaseUsing(stack, m_9236_(), this, remaining);
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffectsMap() {
        return effects;
    }
}
