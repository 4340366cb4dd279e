/*
 * Compares doubles with a tolerance: equalsWithTolerance decides closeness, and compare turns that
 * into a three-way result. One epsilon serves as both the absolute and the relative threshold.
 */
package app.util;

/**
 * 比较器
 */
public class DoubleComparator {

    private double epsilon = 1e-6;

    public DoubleComparator() {

    }

    public DoubleComparator(double epsilon) {
        this.epsilon = epsilon;
    }

    public int compare(double val0, double val1) {
        // Values within tolerance count as equal, so a chain of near values can compare equal
        // pairwise while its ends do not.
        if (equalsWithTolerance(val0, val1))
            return 0;
        return val0 < val1 ? -1 : 1;
    }

    public boolean equalsWithTolerance(double val0, double val1) {
        // check NaN
        if (Double.isNaN(val0) && Double.isNaN(val1)) {
            return true;
        }
        if (Double.isNaN(val0) || Double.isNaN(val1)) {
            return false;
        }
        // check infinity
        if (Double.isInfinite(val0) && Double.isInfinite(val1)) {
            return val0 == val1;
        }
        // use delta comparison
        double delta = Math.abs(val0 - val1);
        // check below minimum delta threshold
        if (delta < epsilon) {
            return true;
        }
        // check relative delta
        double maxVal = Math.max(Math.abs(val0), Math.abs(val1));
        // With epsilon 1e-6, the values 1e6 and 1e6+0.5 differ by 0.5. That fails the absolute
        // check but is below roughly 1.0 (1e-6 times 1e6), so they are equal.
        return delta < epsilon * maxVal;
    }
}
