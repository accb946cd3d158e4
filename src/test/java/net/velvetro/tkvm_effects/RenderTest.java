/*
 * Checks that the mod's renderers draw their entities on the attached client. Entities are spawned
 * on the server, which ticks so that the client level receives them. One frame is then rendered,
 * and vertex counts are read per render type from that frame's buffers. The first test compares
 * those counts for each kind of entity. The second fires a beam and follows its vertex count tick
 * by tick as it dissolves.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.velvetro.tkvm_effects.entity.ChargedRainArrow;
import net.velvetro.tkvm_effects.entity.GhostRainArrow;
import net.velvetro.tkvm_effects.entity.IronWallShieldEntity;
import net.velvetro.tkvm_effects.entity.OverchargeBeamEntity;
import net.velvetro.tkvm_effects.entity.StormBoltEntity;
import net.velvetro.tkvm_effects.init.ModEntities;

/** Job 22: each of the five renderers draws its entity's client copy into the frame's buffers. */
class RenderTest extends AttachedClient {
    /**
     * Both arrow kinds are expected to draw into this one render type. Map equality on the result
     * means they must draw exactly 16 vertices here and nothing into any other type.
     */
    static final RenderType GHOST_ARROW = RenderType.m_110473_(new ResourceLocation("tkvm_effects", "textures/entity/projectile/ghost_rain_arrow.png"));
    /** The entity joins the server, the client ticks once, and one frame is drawn; the entity then goes. */
    Map<RenderType, Integer> drawn(Entity entity) {
        // This is the same spot (0, 1, 3) that the beam is fired from later in the first test.
        entity.m_6034_(0, 1, 3);
        level.m_7967_(entity);
        // One server tick is what carries the new entity over to the client level before the frame
        // is drawn.
        server.tick();
        Map<RenderType, Integer> counts = mc.renderFrame(0.5F).buffers().counts();
        // Discarding the entity after its frame keeps it out of later frames, so each returned map
        // counts one entity only.
        entity.m_146870_();
        return counts;
    }

    @Test
    void eachRendererDrawsItsEntity() {
        assertEquals(Map.of(GHOST_ARROW, 16), drawn(new GhostRainArrow(level, player, new Vec3(0, -10, 3))));
        assertEquals(Map.of(GHOST_ARROW, 16), drawn(new ChargedRainArrow(ModEntities.CHARGED_RAIN_ARROW.get(), level)));
        // For the storm bolt only the set of render types is compared, not how many vertices it
        // drew.
        assertEquals(Set.of(RenderType.m_110502_()), drawn(new StormBoltEntity(ModEntities.STORM_BOLT.get(), level)).keySet());
        // The shield and the beam are started through their own static entry points rather than
        // drawn(). Their checks only require that some vertices land in the expected render type.
        IronWallShieldEntity.playReady(player);
        assertTrue(mc.renderFrame(0.5F).buffers().vertexCount(RenderType.m_110473_(new ResourceLocation("tkvm_effects", "textures/entity/iron_wall_shield.png"))) > 0);
        OverchargeBeamEntity.fire(level, new Vec3(0, 1, 3), new Vec3(0, 1, 0), 4.0F, 1);
        assertTrue(mc.renderFrame(0.5F).buffers().vertexCount(RenderType.m_110473_(BeaconRenderer.f_112102_)) > 0);
    }

    /** Once the beam dissolves, only the chunks whose threshold is still at or above the dissolve are drawn; none at the end of its life. */
    @Test
    void beamDrawsOnlyItsUndissolvedChunks() {
        RenderType beamType = RenderType.m_110473_(BeaconRenderer.f_112102_);
        OverchargeBeamEntity.fire(level, new Vec3(0, 1, 3), new Vec3(0, 1, 0), 6.0F, 0);
        server.tick();
        OverchargeBeamEntity beam = (OverchargeBeamEntity) mc.f_91073_.getAllEntities().get(1);
        // The count from the first frame at partial tick 0 is the reference for every later tick
        // of the loop.
        int whole = mc.renderFrame(0.0F).buffers().vertexCount(beamType);
        for (int tick = 2; tick < 20; tick++) {
            server.tick();
            int kept = 0;
            // The dissolve is sampled at tick + 0.5 to match the 0.5 partial tick of the frame
            // drawn just below. Each chunk whose threshold is at or above it counts as kept.
            for (int k = 0; k < beam.chunkCount(); k++) if (beam.chunkThreshold(k) >= beam.dissolve(tick + 0.5F)) kept++;
            int vertices = mc.renderFrame(0.5F).buffers().vertexCount(beamType);
            // Before the dissolve turns positive the count must equal the first frame's. After
            // that, for example with 3 kept chunks, it must be 3 × whole.
            assertEquals(beam.dissolve(tick + 0.5F) > 0 ? whole * kept : whole, vertices, "tick " + tick);
        }
        // At partial tick 1.0 after the loop's last tick the beam is at age 20 of 20, and no
        // vertex may be drawn.
        assertEquals(0, mc.renderFrame(1.0F).buffers().vertexCount(beamType), "age 20 of 20: nothing drawn");
    }
}
