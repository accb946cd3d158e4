// Stand-in for Minecraft's net.minecraft.network.chat.TextColor: an RGB text colour.
package net.minecraft.network.chat;

public class TextColor {
    private final int value;

    private TextColor(int value) { this.value = value; }

    public static TextColor m_131266_(int rgb) { return new TextColor(rgb & 0xFFFFFF); }

    public int getValue() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }

    @Override
    public int hashCode() { return value; }

    /**
     * Always hex here, while Minecraft prints a named colour by its name.
     */
    @Override
    public String toString() { return String.format("#%06X", value); }
}
