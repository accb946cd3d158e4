// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a living entity a person controls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = EntityType.Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC)
            .m_20699_(0.6F, 1.8F).m_20712_("minecraft:player");
    /** Attributes other mods give every player (added before the first player is made). */
    public static final List<Supplier<Attribute>> EXTRA_ATTRIBUTES = new ArrayList<>();

    private final String name;
    private final List<Component> actionBar = new ArrayList<>();
    private final List<Component> chat = new ArrayList<>();

    protected Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
    }

    @Override
    protected Collection<Attribute> defaultAttributes() {
        Collection<Attribute> list = super.defaultAttributes();
        list.add(Attributes.f_22281_);
        list.add(Attributes.f_22283_);
        for (Supplier<Attribute> extra : EXTRA_ATTRIBUTES) list.add(extra.get());
        return list;
    }

    public String getName() {
        return name;
    }

    @Override
    public float m_20192_() {
        return 1.62F;
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    /** Action-bar messages go to one list in order, chat messages to another. */
    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? this.actionBar : this.chat).add(message);
    }

    public List<Component> getActionBarMessages() {
        return actionBar;
    }

    /** A dead player stays in the level until it respawns. */
    @Override
    protected void onDeath() {
    }
}
