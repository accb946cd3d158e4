// Stand-in for Minecraft's ExtraCodecs, holding only the codec the mod uses.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

import org.joml.Vector3f;

public final class ExtraCodecs {
    private ExtraCodecs() {
    }

    /** VECTOR3F: a Vector3f as the list [x, y, z]; a list of any other length is an error. */
    public static final Codec<Vector3f> f_252432_ = Codec.FLOAT.listOf().comapFlatMap(
            list -> list.size() == 3
                    ? DataResult.success(new Vector3f(list.get(0), list.get(1), list.get(2)))
                    : DataResult.error(() -> "Input is not a list of 3 elements"),
            v -> List.of(v.x(), v.y(), v.z()));
}
