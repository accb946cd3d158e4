// Stand-in for Minecraft's net.minecraft.network.chat.Style: text formatting (here only the colour).
package net.minecraft.network.chat;

public class Style {
    public static final Style f_131099_ = new Style(null);
    private final TextColor color;

    private Style(TextColor color) { this.color = color; }

    public Style m_131148_(TextColor c) { return new Style(c); }

    /** The colour, or null when none is set. */
    public TextColor getColor() { return color; }
}
