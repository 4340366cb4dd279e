/*
 * A mutable pair of two values with value equality on both. create builds one with inferred type
 * arguments, and toString prints both values separated by a space.
 */
package com.evvilio.zennedor.model;

import androidx.annotation.NonNull;

public class LocalPair<F, S> {
    public F first;
    public S second;

    public F getFirst() {
        return first;
    }

    @NonNull
    public static <A, B> LocalPair<A, B> create(A a, B b) {
        return new LocalPair<>(a, b);
    }

    public LocalPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can equal a plain LocalPair with the same
        // values, unlike LocalContainer and LocalFour, which compare exact classes.
        if (!(o instanceof LocalPair)) return false;

        LocalPair<?, ?> that = (LocalPair<?, ?>) o;

        if (first != null ? !first.equals(that.first) : that.first != null) return false;
        return second != null ? second.equals(that.second) : that.second == null;
    }

    @Override
    public int hashCode() {
        // Hash of first and second combined with factor 31, with null counted as 0, consistent
        // with equals.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    public S getSecond() {
        return second;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, a pair of 1 and null prints as LocalPair{1 null}.
        return "LocalPair{" +
                first + " " + second +
                "}";
    }
}
