// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: an NBT map of named tags.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    public byte getId() { return 10; }

    public Tag m_128365_(String k, Tag t) { return tags.put(k, t); }
    public boolean m_128441_(String k) { return tags.containsKey(k); }
    public void m_128473_(String k) { tags.remove(k); }

    public void m_128379_(String k, boolean v) { tags.put(k, new ByteTag((byte) (v ? 1 : 0))); }
    public void m_128405_(String k, int v) { tags.put(k, new IntTag(v)); }
    public void m_128356_(String k, long v) { tags.put(k, new LongTag(v)); }
    public void m_128350_(String k, float v) { tags.put(k, new FloatTag(v)); }
    public void m_128347_(String k, double v) { tags.put(k, new DoubleTag(v)); }

    private Number num(String k) { return tags.get(k) instanceof NumericTag n ? n.getAsNumber() : 0; }

    public boolean m_128471_(String k) { return num(k).byteValue() != 0; }
    public int m_128451_(String k) { return num(k).intValue(); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public float m_128457_(String k) { return num(k).floatValue(); }
    public double m_128459_(String k) { return num(k).doubleValue(); }

    public CompoundTag m_128469_(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under k when its elements have the given type id (or it is empty); else a new empty list. */
    public ListTag m_128437_(String k, int type) {
        return tags.get(k) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    /** UUIDs are stored as four ints, most significant first. */
    public void m_128362_(String k, UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        tags.put(k, new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public boolean m_128403_(String k) { return tags.get(k) instanceof IntArrayTag a && a.value().length == 4; }

    public UUID m_128342_(String k) {
        // Any int array gives its first four ints; fewer, or none, throw an index error, where
        // Minecraft throws IllegalArgumentException unless the length is four.
        int[] a = tags.get(k) instanceof IntArrayTag t ? t.value() : new int[0];
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /**
     * Java map text, not the SNBT form such as {key:1b} that Minecraft prints.
     */
    @Override
    public String toString() { return tags.toString(); }
}
