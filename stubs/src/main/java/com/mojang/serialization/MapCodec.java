// Stand-in for DataFixerUpper's MapCodec as made by Codec.fieldOf: one named field of a JSON
// object, read and written with the wrapped codec.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    /** Ties this field to the record component that getter reads. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** Reads the field from object; a missing or JSON-null field is an error. */
    public DataResult<A> decode(JsonObject object) {
        JsonElement element = object.get(name);
        if (element == null || element.isJsonNull()) {
            return DataResult.error(() -> "No key " + name + " in " + object);
        }
        return codec.parse(element);
    }

    /** Writes value into object under the field name and returns object. */
    public DataResult<JsonObject> encode(A value, JsonObject object) {
        if (value == null) {
            return DataResult.error(() -> "No value for field " + name);
        }
        return codec.encodeStart(value).map(json -> {
            object.add(name, json);
            return object;
        });
    }
}
