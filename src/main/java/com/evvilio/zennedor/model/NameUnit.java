/*
 * Value pair of a goods name and a unit with final fields; equals and hashCode both use name and
 * unit, and either may be null, so equal pairs always hash alike.
 */
package com.evvilio.zennedor.model;

import java.util.Objects;

/**
 * A goods name with its unit, as a map key.
 */
public class NameUnit {
    public final String name;
    public final String unit;

    public NameUnit(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // NameUnit.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NameUnit that = (NameUnit) o;
        return Objects.equals(name, that.name) && Objects.equals(unit, that.unit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, unit);
    }
}
