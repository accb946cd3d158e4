// Stand-in for DataFixerUpper's Codec, fixed to Gson trees: encodeStart turns a value into a
// JsonElement and parse reads one back. Failures, such as a wrong JSON type or a comapFlatMap
// rejection, come back as DataResult errors rather than exceptions.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<JsonElement> encodeStart(A value);

    DataResult<A> parse(JsonElement json);

    /** Numbers decode from any JSON number, narrowed the way Number.intValue() etc. narrow. */
    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);

    static <A> Codec<A> of(Function<? super A, DataResult<JsonElement>> encoder,
                           Function<? super JsonElement, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(A value) {
                return encoder.apply(value);
            }

            @Override
            public DataResult<A> parse(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    private static <N extends Number> Codec<N> number(Function<Number, N> narrow) {
        return of(
                n -> n == null
                        ? DataResult.error(() -> "Cannot encode a null number")
                        : DataResult.success(new JsonPrimitive(n)),
                json -> json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
                        ? DataResult.success(narrow.apply(json.getAsNumber()))
                        : DataResult.error(() -> "Not a number: " + json));
    }

    /** This value stored under name in a JSON object. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }

    /** A JSON array whose every element uses this codec; one bad element fails the whole list. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return of(
                list -> {
                    if (list == null) {
                        return DataResult.error(() -> "Cannot encode a null list");
                    }
                    JsonArray array = new JsonArray();
                    for (A item : list) {
                        DataResult<JsonElement> encoded = element.encodeStart(item);
                        if (encoded.isError()) {
                            return encoded;
                        }
                        array.add(encoded.result().orElse(null));
                    }
                    return DataResult.success(array);
                },
                json -> {
                    if (json == null || !json.isJsonArray()) {
                        return DataResult.error(() -> "Not a json array: " + json);
                    }
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (JsonElement item : json.getAsJsonArray()) {
                        DataResult<A> decoded = element.parse(item);
                        decoded.errorMessage().ifPresent(errors::add);
                        if (decoded.isSuccess()) {
                            out.add(decoded.result().orElse(null));
                        }
                    }
                    if (!errors.isEmpty()) {
                        return DataResult.error(() -> String.join("; ", errors));
                    }
                    return DataResult.success(Collections.unmodifiableList(out));
                });
    }

    /**
     * A codec for S stored the way this codec stores A: decoding reads an A and passes it to to,
     * whose error result becomes the decode error; encoding turns S into A with from.
     */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        Codec<A> base = this;
        return of(
                s -> base.encodeStart(from.apply(s)),
                json -> base.parse(json).flatMap(to));
    }
}
