// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the built-in sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11668_ = of("block.anvil.land");
    public static final SoundEvent f_11669_ = of("block.anvil.place");
    public static final SoundEvent f_11736_ = of("block.beacon.activate");
    public static final SoundEvent f_11737_ = of("block.beacon.ambient");
    public static final SoundEvent f_11738_ = of("block.beacon.deactivate");
    public static final SoundEvent f_11739_ = of("block.beacon.power_select");
    public static final SoundEvent f_11862_ = of("entity.evoker.cast_spell");
    public static final SoundEvent f_11884_ = of("entity.elder_guardian.hurt");
    public static final SoundEvent f_12090_ = of("entity.lightning_bolt.thunder");
    public static final SoundEvent f_12346_ = of("item.shield.block");
    public static final SoundEvent f_12347_ = of("item.shield.break");
    public static final SoundEvent f_12410_ = of("entity.shulker_bullet.hit");
    public static final SoundEvent f_12516_ = of("item.trident.return");
    public static final SoundEvent f_12521_ = of("item.trident.thunder");
    public static final SoundEvent f_12600_ = of("entity.zombie.break_wooden_door");
    public static final SoundEvent f_144243_ = of("block.amethyst_block.chime");
    public static final SoundEvent f_215772_ = of("entity.warden.sonic_charge");
    public static final SoundEvent f_276532_ = of("block.amethyst_block.resonate");

    /**
     * Each event is only built here, whereas Minecraft's SoundEvents also registers every sound in
     * the built-in sound-event registry.
     */
    private static SoundEvent of(String path) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", path)); }
}
