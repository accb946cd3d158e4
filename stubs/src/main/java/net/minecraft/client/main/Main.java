// Stand-in for Minecraft's client entry point net.minecraft.client.main.Main: the example that loads the mod in the stand-in host.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class Main {
    public static void main(String[] args) throws ReflectiveOperationException, CommandSyntaxException {
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        ModLoader loader = ModLoader.load();
        String modId = loader.getModId();
        Minecraft mc = loader.getMinecraft();
        System.out.println("Loaded mod " + modId + " (" + loader.getMod().getClass().getName() + ")");
        print("Effects", ForgeRegistries.MOB_EFFECTS, modId, e -> e.getClass().getSimpleName());
        print("Particle types", ForgeRegistries.PARTICLE_TYPES, modId, t -> provider(mc.particleEngine.getProviders().get(t)));
        print("Entity types", ForgeRegistries.ENTITY_TYPES, modId, t -> renderer(mc.entityRenderers.get(t)));
        System.out.println("Criteria triggers:");
        for (ResourceLocation id : CriteriaTriggers.ids()) {
            if (id.getNamespace().equals(modId)) System.out.println("  " + id);
        }
        SimpleChannel channel = (SimpleChannel) Class.forName("net.velvetro.tkvm_effects.init.ModNetwork").getField("CHANNEL").get(null);
        System.out.println("Network channel " + channel.getName() + " (protocol \"" + channel.getVersion() + "\"):");
        for (SimpleChannel.Message<?> m : channel.messages().values()) {
            System.out.println("  #" + m.index() + " " + m.type().getSimpleName() + " " + m.direction());
        }
        bleedingDemo(new MinecraftServer(loader.getAdvancements()));
        commandsDemo(new MinecraftServer(loader.getAdvancements()), modId);
        swordBeamDemo(new MinecraftServer(loader.getAdvancements()));
        epicFightDemo(new MinecraftServer(loader.getAdvancements()), modId);
        beamDemo(new MinecraftServer(loader.getAdvancements()));
        arrowRainDemo(new MinecraftServer(loader.getAdvancements()));
    }

    /** Riposte II's counter hit, a skeleton's arrow parried back by deflection, and a charged sword beam swung at two zombies. */
    private static void epicFightDemo(MinecraftServer server, String modId) {
        ServerLevel level = server.overworld();
        ServerPlayer fencer = server.login("Fencer");
        ServerPlayerPatch fencerPatch = EpicFightCapabilities.getEntityPatch(fencer, ServerPlayerPatch.class);
        Zombie zombie = new Zombie(Zombie.TYPE, level);
        zombie.m_6034_(0, 0, 2);
        level.m_7967_(zombie);
        fencer.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(modId, "riposte")), 600, 1));
        fencerPatch.setParrying(true);
        boolean hurt = fencer.m_6469_(level.m_269111_().m_269333_(zombie), 4.0F);
        fencerPatch.setParrying(false);
        System.out.println("Riposte II: zombie's 4-damage hit parried (hurt " + hurt + "), attack speed " + fencer.m_21133_(Attributes.f_22283_));
        zombie.m_6469_(level.m_269111_().m_269075_(fencer), 6.0F);
        System.out.printf("  sword hit for 6 -> zombie health %.1f (x%.2f)%n", zombie.getHealth(), (20.0F - zombie.getHealth()) / 6.0F);
        zombie.m_146870_();

        ServerPlayer archer = server.login("Deflector");
        archer.m_6034_(20, 0, 0);
        archer.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(modId, "deflection")), 600, 0));
        EpicFightCapabilities.getEntityPatch(archer, ServerPlayerPatch.class).setParrying(true);
        Skeleton skeleton = new Skeleton(Skeleton.TYPE, level);
        skeleton.m_6034_(20, 0, 10);
        level.m_7967_(skeleton);
        skeleton.performRangedAttack(archer);
        int ticks = 0;
        while (skeleton.getHealth() == 20.0F && ticks < 40) {
            server.tick();
            ticks++;
        }
        System.out.println("Deflection: skeleton shoots the parrying player -> player health " + archer.getHealth() + ", skeleton health "
                + skeleton.getHealth() + " after " + ticks + " ticks");

        ServerPlayer knight = server.login("Knight");
        knight.m_6034_(40, 0, 0);
        knight.setItemInHand(InteractionHand.MAIN_HAND, Items.IRON_SWORD.m_7968_());
        knight.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(modId, "sword_beam")), 2000, 0));
        knight.setShiftKeyDown(true);
        knight.useItem(InteractionHand.MAIN_HAND);
        knight.setShiftKeyDown(false);
        for (int tick = 0; tick < 60; tick++) server.tick();
        List<Component> bar = knight.getActionBarMessages();
        System.out.println("Sword beam: sneaking right-click, 60 ticks -> \"" + bar.get(bar.size() - 1).getString() + "\"");
        for (int x = 36; x <= 44; x++) {
            for (int y = 0; y <= 3; y++) level.setBlock(new BlockPos(x, y, -4), Blocks.STONE.m_49966_());
        }
        Zombie ahead = new Zombie(Zombie.TYPE, level), walled = new Zombie(Zombie.TYPE, level);
        ahead.m_6034_(40, 0, 6);
        walled.m_6034_(40, 0, -6);
        level.m_7967_(ahead);
        level.m_7967_(walled);
        for (float yaw : new float[] {0.0F, 180.0F}) {
            knight.m_146922_(yaw);
            EpicFightCapabilities.getEntityPatch(knight, ServerPlayerPatch.class).basicAttack();
            for (int tick = 0; tick < 40; tick++) server.tick();
            System.out.println("  swing toward " + (yaw == 0.0F ? "the zombie 6 blocks ahead" : "the zombie 6 blocks behind a stone wall")
                    + " -> zombie ahead " + ahead.getHealth() + ", zombie behind the wall " + walled.getHealth());
        }
    }

    /** The client joins a server as a player, who fires an overcharge beam; each tick prints what the client shed and drew of it. */
    private static void beamDemo(MinecraftServer server) throws ReflectiveOperationException {
        ClientPacketListener connection = ClientPacketListener.connect(server, server.login("Alex"));
        Minecraft mc = Minecraft.m_91087_();
        Class.forName("net.velvetro.tkvm_effects.entity.OverchargeBeamEntity")
                .getMethod("fire", ServerLevel.class, Vec3.class, Vec3.class, float.class, int.class)
                .invoke(null, server.overworld(), new Vec3(0, 1, 2), new Vec3(0, 0.5, 1), 8.0F, 0);
        Entity beam = mc.f_91073_.getAllEntities().get(1);
        System.out.println("OverchargeBeamEntity.fire -> client copy " + beam.getClass().getSimpleName() + " #" + beam.m_19879_());
        Set<Particle> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int tick = 1; !beam.m_213877_(); tick++) {
            server.tick();
            long motes = mc.particleEngine.getParticles().stream().filter(seen::add).count();
            int drawn = beam.m_213877_() ? 0 : mc.renderFrame(0.5F).buffers().counts().values().stream().mapToInt(Integer::intValue).sum();
            System.out.println("  tick " + tick + ": " + (beam.m_213877_() ? "beam gone" : "beam drawn with " + drawn + " vertices") + ", " + motes + " motes shed");
        }
        connection.disconnect();
    }

    /**
     * Bows on a stone floor, one fresh player and zombie a shot: arrow rain drawn 45 ticks at the floor 10 blocks
     * ahead (with the client attached: its charge cues, trails and a second draw during the rain), volley shot
     * (amplifier 2) and a homing arrow shot 30 degrees off the zombie, with what each brought.
     */
    private static void arrowRainDemo(MinecraftServer server) {
        ServerLevel level = server.overworld();
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) level.setBlock(new BlockPos(x, -1, z), Blocks.STONE.m_49966_());
        }
        String[] names = {"arrow_rain", "volley_shot", "homing"};
        // for each effect: amplifier, yaw, pitch, draw ticks, zombie x and z
        double[][] shots = {{0, 0, 7.5, 45, 1.5, 10}, {2, 180, 7.5, 20, 0, -10}, {0, 30, 0, 12, 0, 10}};
        for (int i = 0; i < shots.length; i++) {
            String name = names[i];
            double[] shot = shots[i];
            ServerPlayer player = server.login(name + "_archer");
            player.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("tkvm_effects", name)), 2000, (int) shot[0]));
            player.m_146922_((float) shot[1]);
            player.m_146926_((float) shot[2]);
            Zombie zombie = new Zombie(Zombie.TYPE, level);
            zombie.m_6034_(shot[4], 0, shot[5]);
            level.m_7967_(zombie);
            ClientPacketListener connection = i == 0 ? ClientPacketListener.connect(server, player) : null;
            Set<Particle> seen = Collections.newSetFromMap(new IdentityHashMap<>());
            List<String> cues = new ArrayList<>();
            int charging = 0, trail = 0;
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
            player.startUsingItem(InteractionHand.MAIN_HAND);
            for (int tick = 0; tick < shot[3]; tick++) {
                server.tick();
                charging += newParticles(seen, "RainChargeParticle").size();
                listen(cues, "at tick " + tick + " of the draw");
            }
            List<Entity> before = level.getAllEntities();
            List<String> hits = new ArrayList<>();
            List<Long> ghosts = new ArrayList<>();
            long released = level.m_46467_();
            MinecraftForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
                if (e.getEntity() instanceof AbstractArrow a && a.m_19749_() == player && a.getClass().getSimpleName().equals("GhostRainArrow")) ghosts.add(level.m_46467_() - released);
            });
            MinecraftForge.EVENT_BUS.addListener((ProjectileImpactEvent e) -> {
                if (hits.isEmpty() && e.getProjectile().m_19749_() == player) hits.add("hits on tick " + (level.m_46467_() - released));
            });
            MinecraftForge.EVENT_BUS.addListener((LivingDamageEvent e) -> {
                if (e.getEntity() == zombie) hits.add("tick " + (level.m_46467_() - released) + ": zombie health " + (zombie.getHealth() - e.getAmount()));
            });
            player.releaseUsingItem();
            List<Entity> loosed = level.getAllEntities().stream().filter(e -> !before.contains(e)).toList();
            System.out.println(name + " (amplifier " + (int) shot[0] + "): drawn " + (int) shot[3] + " ticks, released on tick 0: " + loosed.size() + " arrows ("
                    + loosed.get(loosed.size() - 1).getClass().getSimpleName() + ")");
            String path = "";
            List<Double> dashes = new ArrayList<>();
            Entity ghost = null;
            for (int tick = 0; tick < 150; tick++) {
                if (tick == 1 && connection != null) player.startUsingItem(InteractionHand.MAIN_HAND);
                server.tick();
                Entity arrow = loosed.get(loosed.size() - 1);
                if (!arrow.m_213877_() && !arrow.m_20096_()) path += String.format(" (%.1f, %.1f)", arrow.m_20185_(), arrow.m_20189_());
                if (connection == null) continue;
                if (ghost == null) ghost = Minecraft.m_91087_().f_91073_.getAllEntities().stream().filter(e -> e.getClass().getSimpleName().equals("GhostRainArrow")).findFirst().orElse(null);
                for (Particle p : newParticles(seen, "TkvmDustParticle")) {
                    Vec3 at = new Vec3(p.m_107277_().minX + 0.1, p.m_107277_().minY, p.m_107277_().minZ + 0.1);
                    Vec3 from = ghost == null ? null : new Vec3(ghost.f_19854_, ghost.f_19855_, ghost.f_19856_);
                    if (ghosts.isEmpty()) trail++;
                    else if (at.m_82554_(from) + at.m_82554_(ghost.m_20182_()) - from.m_82554_(ghost.m_20182_()) < 1e-6) dashes.add(at.f_82480_);
                }
                listen(cues, "at tick " + (level.m_46467_() - released));
            }
            if (name.equals("homing")) System.out.println("  it flies through x, z" + path);
            System.out.println("  " + String.join("; ", hits));
            if (!ghosts.isEmpty()) System.out.println("  " + ghosts.size() + " ghost arrows fall from tick " + ghosts.get(0) + " to " + ghosts.get(ghosts.size() - 1));
            if (connection == null) continue;
            String runs = String.format("%.1f", dashes.get(0));
            for (int k = 1; k < dashes.size(); k++) {
                if (dashes.get(k - 1) - dashes.get(k) > 0.3) runs += String.format("..%.1f, %.1f", dashes.get(k - 1), dashes.get(k));
            }
            System.out.println("  client: " + charging + " charge particles over the draw; " + String.join(", ", cues)
                    + " (drawn again from tick 1: the charge counts from the rain's start at tick " + ghosts.get(0) + ", below ready through the rain window)");
            System.out.printf("  client: %d trail particles behind the charged arrow; the first ghost arrow's trail is dashed, at y %s..%.1f%n", trail, runs, dashes.get(dashes.size() - 1));
            connection.disconnect();
        }
        server.stop();
    }

    /** The client's particles of that class made since the last look. */
    private static List<Particle> newParticles(Set<Particle> seen, String type) {
        return Minecraft.m_91087_().particleEngine.getParticles().stream().filter(seen::add).filter(p -> p.getClass().getSimpleName().equals(type)).toList();
    }

    /** Notes the arrow rain cues the client heard since the last look: the ready sound and the ready cue. */
    private static void listen(List<String> cues, String when) {
        List<SoundInstance> played = Minecraft.m_91087_().m_91106_().getPlayed();
        for (SoundInstance sound : played) {
            if (sound.m_7904_().m_135815_().equals("item.trident.return")) cues.add("ready sound " + when);
            if (sound.m_7904_().m_135815_().equals("block.beacon.ambient")) cues.add("ready cue " + when);
        }
        played.clear();
    }

    /** /particle with good and bad text, then /summon of a beam, ticked until it is gone. */
    private static void commandsDemo(MinecraftServer server, String modId) throws CommandSyntaxException {
        Vec3 at = new Vec3(0, 64, 0);
        for (String command : new String[] {"/particle " + modId + ":dust 0.2 0.4 0.9 1.5", "/particle " + modId + ":dust 0.2 x"}) {
            try {
                System.out.println(command + " -> sent " + Commands.particle(server.overworld(), command, at).m_5942_());
            } catch (CommandSyntaxException e) {
                System.out.println(command + " -> " + e.getMessage());
            }
        }
        Entity beam = Commands.summon(server.overworld(), "/summon " + modId + ":overcharge_beam", at);
        int ticks = 0;
        for (; !beam.m_213877_(); ticks++) server.tick();
        System.out.println("/summon " + modId + ":overcharge_beam -> " + beam.getClass().getSimpleName() + ", gone after " + ticks + " ticks");
    }

    /** A stone floor, a player and a zombie; the zombie gets bleeding II for 100 ticks as /effect gives it. */
    private static void bleedingDemo(MinecraftServer server) {
        ServerLevel level = server.overworld();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) level.setBlock(new BlockPos(x, -1, z), Blocks.STONE.m_49966_());
        }
        server.login("Steve").m_6034_(0, 0, 0);
        Zombie zombie = new Zombie(Zombie.TYPE, level);
        zombie.m_6034_(3, 0, 0);
        level.m_7967_(zombie);
        MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("tkvm_effects:bleeding"));
        zombie.m_7292_(new MobEffectInstance(bleeding, 100, 1));
        System.out.println("/effect give zombie tkvm_effects:bleeding 5 1 -> zombie health " + zombie.getHealth());
        float health = zombie.getHealth();
        for (int tick = 1; tick <= 60; tick++) {
            server.tick();
            if (zombie.getHealth() != health) {
                System.out.println("  tick " + tick + ": zombie health " + zombie.getHealth() + " (-" + (health - zombie.getHealth()) + ")");
                health = zombie.getHealth();
            }
        }
    }

    /** Sword beam II: a sneaking right-click with a sword, a swing at tick 50, a right-click at tick 200; the action bar every 15 ticks when it changed. */
    private static void swordBeamDemo(MinecraftServer server) {
        ServerPlayer player = server.login("Alex");
        MobEffect beam = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("tkvm_effects:sword_beam"));
        player.m_7292_(new MobEffectInstance(beam, 1000, 1));
        player.setItemInHand(InteractionHand.MAIN_HAND, Items.IRON_SWORD.m_7968_());
        player.setShiftKeyDown(true);
        player.useItem(InteractionHand.MAIN_HAND);
        System.out.println("Sword beam II, sneaking right-click with an iron sword, swing at tick 50, right-click at tick 200:");
        List<Component> bar = player.getActionBarMessages();
        Component shown = null;
        for (int tick = 1; tick <= 330; tick++) {
            if (tick == 50) EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class).basicAttack();
            if (tick == 200) player.useItem(InteractionHand.MAIN_HAND);
            server.tick();
            if (tick % 15 != 0 || bar.get(bar.size() - 1) == shown) continue;
            shown = bar.get(bar.size() - 1);
            System.out.println("  tick " + tick + ": " + shown.getString());
        }
    }

    private static <T> void print(String title, IForgeRegistry<T> registry, String modId, java.util.function.Function<T, String> detail) {
        Map<ResourceLocation, T> mine = new java.util.LinkedHashMap<>();
        for (T value : registry.getValues()) {
            ResourceLocation id = registry.getKey(value);
            if (id.getNamespace().equals(modId)) mine.put(id, value);
        }
        System.out.println(title + " (" + mine.size() + "):");
        mine.forEach((id, value) -> System.out.println("  " + id + " -> " + detail.apply(value)));
    }

    private static String provider(ParticleProvider<?> provider) {
        return provider == null ? "NO PROVIDER" : "provider " + provider.getClass().getName().replaceAll(".*\\.", "");
    }

    private static String renderer(EntityRenderer<?> renderer) {
        return renderer == null ? "NO RENDERER" : "renderer " + renderer.getClass().getName().replaceAll(".*\\.", "");
    }
}
