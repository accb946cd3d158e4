// Stand-in for Minecraft's command dispatcher: runs the /particle command the mod's particle types are used with.
package net.minecraft.commands;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class Commands {
    private Commands() {
    }

    /** "[/][particle ]<type id> <args>": the args go through the type's deserializer; one particle is sent at `at`, no spread, speed 0. */
    public static ParticleOptions particle(ServerLevel level, String command, Vec3 at) throws CommandSyntaxException {
        StringReader reader = reader(command, "particle");
        ParticleOptions options = parse(lookup(ForgeRegistries.PARTICLE_TYPES, reader, "particle type"), reader);
        end(reader);
        level.m_8767_(options, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0, 0, 0, 0);
        return options;
    }

    private static <T extends ParticleOptions> T parse(ParticleType<T> type, StringReader reader) throws CommandSyntaxException {
        return type.getDeserializer().m_5739_(type, reader);
    }

    /** A reader past the optional "/" and command word. */
    private static StringReader reader(String command, String word) {
        StringReader reader = new StringReader(command);
        if (reader.canRead() && reader.peek() == '/') reader.skip();
        if (reader.getRemaining().startsWith(word + " ")) reader.setCursor(reader.getCursor() + word.length() + 1);
        return reader;
    }

    /** The id runs to the next space (StringReader's word readers stop at ':'); an unregistered one is an error. */
    private static <V> V lookup(IForgeRegistry<V> registry, StringReader reader, String kind) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String id = reader.getString().substring(start, reader.getCursor());
        V value = id.isEmpty() ? null : registry.getValue(new ResourceLocation(id));
        if (value == null) throw new CommandSyntaxException("Unknown " + kind + " '" + id + "'", reader.getString(), start);
        return value;
    }

    private static void end(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead()) throw new CommandSyntaxException("Unexpected text after the command", reader.getString(), reader.getCursor());
    }
}
