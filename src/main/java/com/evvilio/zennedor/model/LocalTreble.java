/*
 * Holds three typed values in final fields, with equals and hashCode based on all three. Static
 * sub helpers take two Integer triples and subtract them component by component, by default
 * clamping negative results to zero.
 */
package com.evvilio.zennedor.model;

public class LocalTreble<F, S, T> {
    /**
     * Clamping form: negative differences become 0.
     */
    public static LocalTreble<Integer, Integer, Integer> sub(LocalTreble<Integer, Integer, Integer> local2PlatformPreSale1, LocalTreble<Integer, Integer, Integer> local2PlatformPreSale2) {
        return sub(local2PlatformPreSale1, local2PlatformPreSale2, false);
    }

    /**
     * The flag name reads inversely: false clamps each negative difference to 0, while true keeps
     * it. Example: (5,2,1) minus (3,4,1) gives (2,0,0) with false and (2,-2,0) with true. A null
     * component fails when unboxed.
     */
    public static LocalTreble<Integer, Integer, Integer> sub(LocalTreble<Integer, Integer, Integer> local2PlatformPreSale1, LocalTreble<Integer, Integer, Integer> local2PlatformPreSale2, boolean ignoreNegative) {
        int f = local2PlatformPreSale1.first - local2PlatformPreSale2.first;
        int s = local2PlatformPreSale1.second - local2PlatformPreSale2.second;
        int t = local2PlatformPreSale1.third - local2PlatformPreSale2.third;
        if (!ignoreNegative) {
            if (f < 0) f = 0;
            if (s < 0) s = 0;
            if (t < 0) t = 0;
        }
        return new LocalTreble<>(f, s, t);
    }

    public final F first;

    public final S second;

    public final T third;

    public LocalTreble(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object obj) {
        // Two triples are equal when all three components are equal, comparing nulls safely; the
        // class's type arguments are not checked.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalTreble)) {
            return false;
        }
        LocalTreble other = (LocalTreble) obj;

        //比较成员变量
        boolean firstEquals = (this.first != null ? this.first.equals(other.first) : other.first == null);
        if (!firstEquals) return false;
        boolean secondEquals = (this.second != null ? this.second.equals(other.second) : other.second == null);
        if (!secondEquals) return false;
        boolean thirdEquals = (this.third != null ? this.third.equals(other.third) : other.third == null);
        if (!thirdEquals) return false;
        return true;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    public T getThird() {
        return third;
    }

    @Override
    public int hashCode() {
        // Combines the component hashes with factor 31, counting null as 0, so triples that are
        // equal hash the same.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }

}
