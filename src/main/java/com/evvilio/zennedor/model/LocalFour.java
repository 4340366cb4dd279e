/*
 * An immutable tuple of four values that compares and hashes by all four. sub gives field-by-field
 * differences of two Integer tuples, clamping negative differences to zero unless asked to keep
 * them.
 */
package com.evvilio.zennedor.model;

public class LocalFour<F, S, T, F1> {
    public final F first;
    public final S second;
    public final T third;
    public final F1 fourth;

    public LocalFour(F first, S second, T third, F1 fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Uses the clamping form, so no component of the result is below zero.
     */
    public static LocalFour<Integer, Integer, Integer, Integer> sub(LocalFour<Integer, Integer, Integer, Integer> b1, LocalFour<Integer, Integer, Integer, Integer> b2) {
        return sub(b1, b2, false);
    }

    /**
     * For example, (5,2,7,0) minus (3,4,7,1) gives (2,0,0,0), or (2,-2,0,-1) when
     * isKeepNegativeNum is true. A null component in either tuple throws when unboxed, and int
     * subtraction wraps on overflow rather than failing.
     */
    public static LocalFour<Integer, Integer, Integer, Integer> sub(LocalFour<Integer, Integer, Integer, Integer> b1, LocalFour<Integer, Integer, Integer, Integer> b2, boolean isKeepNegativeNum) {
        int first = b1.first - b2.first;
        int second = b1.second - b2.second;
        int third = b1.third - b2.third;
        int fourth = b1.fourth - b2.fourth;
        if (isKeepNegativeNum) {
            return new LocalFour<>(first, second, third, fourth);
        } else {
            return new LocalFour<>(first < 0 ? 0 : first, second < 0 ? 0 : second, third < 0 ? 0 : third, fourth < 0 ? 0 : fourth);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so a subclass instance never equals a LocalFour.
        if (o == null || LocalFour.class != o.getClass()) return false;

        LocalFour<?, ?, ?, ?> that = (LocalFour<?, ?, ?, ?>) o;

        if (first != null ? !first.equals(that.first) : that.first != null) return false;
        if (second != null ? !second.equals(that.second) : that.second != null) return false;
        if (third != null ? !third.equals(that.third) : that.third != null) return false;
        return fourth != null ? fourth.equals(that.fourth) : that.fourth == null;
    }

    @Override
    public int hashCode() {
        // Combines the four hashes with factor 31, treating null as 0, so equal tuples get equal
        // hashes.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        result = 31 * result + (fourth != null ? fourth.hashCode() : 0);
        return result;
    }
}
