// Stand-in for Epic Fight's yesman.epicfight.api.collider.Collider: a box in a joint's space.
package yesman.epicfight.api.collider;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

public class Collider {
    private final Vec3 center, size;

    /** size: half extents along the joint's axes. */
    public Collider(Vec3 center, Vec3 size) {
        this.center = center;
        this.size = size;
    }

    /** Writes "center" and "size" as lists of three doubles. */
    public CompoundTag serialize(CompoundTag tag) {
        tag.m_128365_("center", list(center));
        tag.m_128365_("size", list(size));
        return tag;
    }

    private static ListTag list(Vec3 v) {
        ListTag list = new ListTag();
        list.add(new DoubleTag(v.f_82479_));
        list.add(new DoubleTag(v.f_82480_));
        list.add(new DoubleTag(v.f_82481_));
        return list;
    }
}
