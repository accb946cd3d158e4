// Stand-in for Minecraft's net.minecraft.world.level.Level: entities, blocks (full cubes), time and weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

public abstract class Level {
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockState> blocks;
    protected long gameTime;
    protected boolean thundering;
    private final DamageSources damageSources = new DamageSources();
    /** Every sound played here, in order, so a run can read them back. */
    public final List<PlayedSound> sounds = new ArrayList<>();

    protected Level(boolean clientSide, Map<BlockPos, BlockState> blocks) {
        this.f_46443_ = clientSide;
        this.blocks = blocks;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public boolean m_46470_() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    // ---- entities ----

    /** Posts EntityJoinLevelEvent; a cancelled entity is not added. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        onEntityAdded(entity);
        return true;
    }

    protected void onEntityAdded(Entity entity) {
    }

    /** Called by Entity.remove: the entity leaves the level and EntityLeaveLevelEvent is posted. */
    public void onEntityRemoved(Entity entity) {
        if (entities.remove(entity.m_19879_()) != null) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity));
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    public Entity getEntityByUUID(UUID uuid) {
        for (Entity e : entities.values()) if (e.m_20148_().equals(uuid)) return e;
        return null;
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    /** Each entity ticks in turn: previous position saved, tick count up, then its own tick. */
    protected void tickEntities() {
        for (Entity e : getAllEntities()) {
            if (e.m_213877_()) continue;
            e.setOldPosAndRot();
            e.f_19797_++;
            e.m_8119_();
        }
    }

    // ---- blocks ----

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
    }

    /** Open sky: no solid block anywhere above the position. */
    public boolean m_45527_(BlockPos pos) {
        // Any stored block straight above counts as cover here; Minecraft instead checks for full
        // sky light, so glass, for one, does not cover.
        for (BlockPos p : blocks.keySet()) {
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY()) return false;
        }
        return true;
    }

    /** The nearest solid block the segment enters, or a miss at the segment's end. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        AABB sweep = new AABB(from, to).m_82400_(1.0D);
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        // Each stored block is tested as a full cube and the clip's block and fluid modes are
        // ignored; a cube the segment starts inside gives no hit, where Minecraft reports an
        // inside hit.
        for (BlockPos p : blocks.keySet()) {
            AABB cube = new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1);
            if (!cube.m_82381_(sweep)) continue;
            Optional<Vec3> at = cube.m_82371_(from, to);
            if (at.isPresent() && from.m_82554_(at.get()) < bestDist) {
                bestDist = from.m_82554_(at.get());
                best = new BlockHitResult(at.get(), p, false);
            }
        }
        return best != null ? best : new BlockHitResult(to, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_), true);
    }

    // ---- explosions ----

    /** Posts ExplosionEvent.Start; unless cancelled, living entities within the radius are hurt. */
    public Explosion explode(Entity source, double x, double y, double z, float radius) {
        Explosion explosion = new Explosion(source);
        // Neither breaks blocks nor posts ExplosionEvent.Detonate, both of which Minecraft's
        // explosion does.
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(explosion))) return explosion;
        for (LivingEntity e : m_6443_(LivingEntity.class, new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius), e -> true)) {
            double dist = Math.sqrt(e.m_20275_(x, y, z));
            // Damage falls off linearly to the radius with no cover check, e.g. radius 4 at
            // distance 2 gives 0.5*28+1 = 15; Minecraft reaches twice the radius and scales by the
            // entity's exposure.
            if (dist < radius) e.m_6469_(damageSources.m_269264_(), (float) ((1.0D - dist / radius) * 2.0D * radius * 3.5D + 1.0D));
        }
        return explosion;
    }

    // ---- sounds, particles, sky ----

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    /** Client only: a sound heard by the local player alone. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    /** Client only: adds a particle to the particle engine. */
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }

    /** Client only: flashes the sky. */
    public void m_6580_(int ticks) {
    }

    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
