// Stand-in for Minecraft's net.minecraft.network.chat.Component: a chat text with style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    /** Plain text of this component followed by its siblings. */
    String getString();
    Style getStyle();
    List<Component> getSiblings();
}
