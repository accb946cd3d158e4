/*
 * Round-trips five particle option records through three encodings: the byte buffer written by the
 * options and read back by the type's deserializer, the command text given to Commands.particle,
 * and the JSON form of the type's codec. The first test requires each round trip to give back an
 * equal record. The second cuts the last word off the command text, or replaces it with x, and
 * expects a syntax error. The third removes each JSON field in turn and lengthens or shortens each
 * array field. type() recovers a typed ParticleType from an options object, so the same helpers
 * serve all five records.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.Unpooled;
import net.minecraft.commands.Commands;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.velvetro.tkvm_effects.particle.OverchargeFxOptions;
import net.velvetro.tkvm_effects.particle.OverchargeRingOptions;
import net.velvetro.tkvm_effects.particle.StormCloudParticleOptions;
import net.velvetro.tkvm_effects.particle.SwordBeamParticleOptions;
import net.velvetro.tkvm_effects.particle.TkvmDustOptions;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Job 19: the five options records survive their network, command text and codec forms, and refuse bad input. */
class ParticleOptionsTest {
    private static final Vec3 AT = new Vec3(3, 64, -2);
    // Distinct field values, exact in float and in the printed decimals; the long and the varint lifetime need more than 4 and 1 bytes.
    private static final List<ParticleOptions> SAMPLES = List.of(
            new TkvmDustOptions(new Vector3f(0.2f, 0.4f, 0.9f), 1.5f),
            new StormCloudParticleOptions(5_000_000_000L, 1.25f),
            new SwordBeamParticleOptions(new Vec3(0.5, 0, -1), new Vec3(0, 1, 0.25), 300, 2.5f, 0.75f),
            new OverchargeFxOptions(OverchargeFxOptions.IMPACT, 3, new Vec3(0, -0.5, 1), 12.5f, 0.25f),
            new OverchargeRingOptions(new Vec3(1, 0, -0.25), 1.5f, 2));

    private static ServerLevel level() {
        // A new server for each call, so the two tests that parse commands each get their own
        // level.
        return new MinecraftServer(LoadingTest.load().getAdvancements()).overworld();
    }

    @SuppressWarnings("unchecked")
    private static <T extends ParticleOptions> ParticleType<T> type(T options) {
        // The unchecked cast holds because each options object reports its own type, so T matches.
        return (ParticleType<T>) options.m_6012_();
    }

    private static <T extends ParticleOptions> T network(T options) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        options.m_7711_(buf);
        T read = type(options).getDeserializer().m_6507_(type(options), buf);
        // A reader that consumes fewer bytes than were written could still build an equal record,
        // so leftover bytes fail the test as well.
        assertEquals(0, buf.readableBytes(), "reader leaves bytes unread: " + options);
        return read;
    }

    @Test
    void everyFormGivesBackAnEqualRecord() throws CommandSyntaxException {
        ServerLevel level = level();
        for (ParticleOptions options : SAMPLES) {
            assertEquals(options, network(options));
            // This form keeps the leading slash while the malformed cases leave it out, so both
            // spellings are parsed.
            assertEquals(options, Commands.particle(level, "/particle " + options.m_5942_(), AT));
            JsonElement json = type(options).m_7652_().encodeStart(options).result().orElseThrow();
            // orElse(null) turns a failed parse into an inequality, with the JSON text as the
            // message.
            assertEquals(options, type(options).m_7652_().parse(json).result().orElse(null), json.toString());
        }
    }

    @Test
    void malformedTextIsASyntaxError() {
        ServerLevel level = level();
        for (ParticleOptions options : SAMPLES) {
            // For the dust text tkvm_effects:dust 0.2 0.4 0.9 1.5 the head ends at 0.9 and lacks
            // the scale, and head plus x puts a non-number where the scale belongs.
            String text = options.m_5942_(), head = text.substring(0, text.lastIndexOf(' '));
            for (String bad : List.of(head, head + " x")) {
                assertThrows(CommandSyntaxException.class, () -> Commands.particle(level, "particle " + bad, AT), bad);
            }
        }
    }

    /** Every field is required, and every vector (ExtraCodecs' colour, the mod's own Vec3 codecs) must be 3 long. */
    @Test
    void codecRefusesMissingFieldsAndVectorsNotThreeLong() {
        // Only the loader is run here, with no server, since codec parsing needs no level.
        LoadingTest.load();
        for (ParticleOptions options : SAMPLES) {
            JsonObject json = type(options).m_7652_().encodeStart(options).result().orElseThrow().getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : json.entrySet()) {
                JsonObject missing = json.deepCopy();
                missing.remove(field.getKey());
                List<JsonObject> bad = new ArrayList<>(List.of(missing));
                if (field.getValue() instanceof JsonArray list) {
                    JsonArray shorter = list.deepCopy(), longer = list.deepCopy();
                    // remove(2) drops the third element and add(0.0) appends a fourth, giving a
                    // two-long and a four-long copy of a three-long vector.
                    shorter.remove(2);
                    longer.add(0.0);
                    for (JsonArray wrong : List.of(shorter, longer)) {
                        JsonObject copy = json.deepCopy();
                        copy.add(field.getKey(), wrong);
                        bad.add(copy);
                    }
                }
                // Every broken copy, whether missing a field or holding a wrongly sized array,
                // must make the parse report an error message.
                for (JsonObject wrong : bad) assertTrue(type(options).m_7652_().parse(wrong).errorMessage().isPresent(), wrong.toString());
            }
        }
    }
}
