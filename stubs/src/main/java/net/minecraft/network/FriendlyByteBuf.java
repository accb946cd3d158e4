// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a Netty ByteBuf with game-specific codecs.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.joml.Vector3f;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public int readableBytes() { return buf.readableBytes(); }

    public FriendlyByteBuf writeByte(int v) { buf.writeByte(v); return this; }
    public FriendlyByteBuf writeInt(int v) { buf.writeInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { buf.writeLong(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { buf.writeFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { buf.writeDouble(v); return this; }
    public byte readByte() { return buf.readByte(); }
    public int readInt() { return buf.readInt(); }
    public long readLong() { return buf.readLong(); }
    public float readFloat() { return buf.readFloat(); }
    public double readDouble() { return buf.readDouble(); }

    /** Varint: 7 bits per byte, low bits first, high bit set while more bytes follow. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            buf.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
        return this;
    }

    /**
     * Unlike Minecraft, which throws once a varint runs past five bytes, this stub keeps reading
     * bytes with no limit.
     */
    public int m_130242_() {
        int v = 0, shift = 0;
        byte b;
        do {
            b = buf.readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return v;
    }

    public FriendlyByteBuf m_130077_(UUID u) {
        buf.writeLong(u.getMostSignificantBits());
        buf.writeLong(u.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() { return new UUID(buf.readLong(), buf.readLong()); }

    public void m_269582_(Vector3f v) {
        buf.writeFloat(v.x());
        buf.writeFloat(v.y());
        buf.writeFloat(v.z());
    }

    public Vector3f m_269394_() { return new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()); }

    /** UTF-8 string prefixed by its byte length as a varint. */
    public FriendlyByteBuf m_130070_(String s) {
        // No length check here, unlike Minecraft, which throws when the string is longer than the
        // allowed maximum.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        buf.writeBytes(b);
        return this;
    }
}
