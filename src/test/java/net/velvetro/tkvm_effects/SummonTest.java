package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.Commands;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.velvetro.tkvm_effects.entity.IronWallShieldEntity;
import net.velvetro.tkvm_effects.entity.OverchargeBeamEntity;
import net.velvetro.tkvm_effects.entity.StormBoltEntity;
import org.junit.jupiter.api.Test;

/** Job 21, /summon: the summoned entities run on the server and end as their classes say. */
class SummonTest {
    private static final Vec3 AT = new Vec3(3, 64, -2);
    private final MinecraftServer server = new MinecraftServer(LoadingTest.load().getAdvancements());

    private Entity summon(String id) throws CommandSyntaxException {
        return Commands.summon(server.overworld(), "/summon tkvm_effects:" + id, AT);
    }

    /** Server ticks until the entity has left the level. */
    private int ticksUntilGone(Entity entity) {
        int ticks = 0;
        while (server.overworld().m_6815_(entity.m_19879_()) != null && ticks < 100) {
            server.tick();
            ticks++;
        }
        return ticks;
    }

    @Test
    void summonedBeamAndBoltEndAtTheirLifetimes() throws CommandSyntaxException {
        assertEquals(20, ticksUntilGone(assertInstanceOf(OverchargeBeamEntity.class, summon("overcharge_beam"))));
        assertEquals(StormBoltEntity.LIFETIME, ticksUntilGone(assertInstanceOf(StormBoltEntity.class, summon("storm_bolt"))));
    }

    /** With no owner the shield plays READY where it was summoned: the clang at tick 6, gone at 22. */
    @Test
    void summonedShieldPlaysReadyInPlaceAndEnds() throws CommandSyntaxException {
        IronWallShieldEntity shield = assertInstanceOf(IronWallShieldEntity.class, summon("iron_wall_shield"));
        for (int tick = 0; tick < 5; tick++) server.tick();
        assertTrue(server.overworld().sounds.isEmpty());
        server.tick();
        assertEquals(2, server.overworld().sounds.size());
        var spark = server.overworld().particles.get(0);
        assertEquals(ParticleTypes.f_175830_, spark.options());
        assertEquals(new Vec3(AT.f_82479_, AT.f_82480_ + 0.8, AT.f_82481_), new Vec3(spark.x(), spark.y(), spark.z()));
        assertEquals(16, ticksUntilGone(shield));
        assertEquals(2, server.overworld().sounds.size());
    }
}
