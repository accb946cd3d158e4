// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a text component that can be extended.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text) { this.text = text; }

    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent m_130948_(Style s) {
        style = s;
        return this;
    }

    public Style getStyle() { return style; }
    public List<Component> getSiblings() { return siblings; }

    public String getString() {
        StringBuilder b = new StringBuilder(text);
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    /**
     * Gives the plain text here, whereas Minecraft's component prints a debug form with its
     * contents, style and siblings.
     */
    @Override
    public String toString() { return getString(); }
}
