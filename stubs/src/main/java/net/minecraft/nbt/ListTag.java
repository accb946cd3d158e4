// Stand-in for Minecraft's net.minecraft.nbt.ListTag: an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public byte getId() { return 9; }

    /** Type id of the elements; 0 while empty. */
    public byte getElementType() { return list.isEmpty() ? 0 : type; }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    @Override
    public void add(int i, Tag t) {
        type = t.getId();
        list.add(i, t);
    }

    @Override
    public Tag set(int i, Tag t) { return list.set(i, t); }

    @Override
    public Tag remove(int i) { return list.remove(i); }

    public double m_128772_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag d ? d.value() : 0.0;
    }
}
