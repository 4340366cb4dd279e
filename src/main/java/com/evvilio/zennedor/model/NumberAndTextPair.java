/*
 * A value pair of a nullable Long number and a nullable text. Equality and hash code use both
 * fields, so pairs with equal contents match as map keys or set elements.
 */
package com.evvilio.zennedor.model;

public class NumberAndTextPair {
    public Long number;
    public String text;

    /**
     * The Integer is widened to Long, and a null Integer leaves number null. An Integer 5 and a
     * Long 5 therefore build equal pairs.
     */
    public NumberAndTextPair(Integer number, String text) {
        if (number != null) this.number = number.longValue();
        this.text = text;
    }

    public NumberAndTextPair(Long number, String text) {
        this.number = number;
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || NumberAndTextPair.class != o.getClass()) return false;

        NumberAndTextPair that = (NumberAndTextPair) o;

        // The comparison handles null: two null numbers count as equal, and a null against a
        // non-null number does not.
        if (number != null ? !number.equals(that.number) : that.number != null) return false;
        return text != null ? text.equals(that.text) : that.text == null;

    }

    @Override
    public int hashCode() {
        int result = number != null ? number.hashCode() : 0;
        // Combines both field hashes with the usual multiplier 31, and a null field adds 0. This
        // keeps equal pairs at equal hashes.
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }
}
