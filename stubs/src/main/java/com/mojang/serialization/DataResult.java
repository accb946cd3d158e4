// Stand-in for DataFixerUpper's DataResult: either a value or an error message, never both. The
// message is built lazily from the supplier the first time it is asked for.
package com.mojang.serialization;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        Objects.requireNonNull(message, "message");
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    /** The value of a success (empty for an error, or for a success holding null). */
    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    /** The message of an error; empty for a success. */
    public Optional<String> errorMessage() {
        return error == null ? Optional.empty() : Optional.of(String.valueOf(error.get()));
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return error == null ? success(function.apply(value)) : new DataResult<>(null, error);
    }

    /** Runs function on a success; a null result from it counts as an error. */
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<? extends T>> function) {
        if (error != null) {
            return new DataResult<>(null, error);
        }
        DataResult<? extends T> next = function.apply(value);
        if (next == null) {
            return error(() -> "Function returned no result for " + value);
        }
        return new DataResult<T>(next.value, next.error);
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.success[" + value + "]" : "DataResult.error[" + error.get() + "]";
    }
}
