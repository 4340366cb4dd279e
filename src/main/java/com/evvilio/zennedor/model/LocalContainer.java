/*
 * A mutable holder for one value of type F. Two containers are equal when their values are equal
 * or both null.
 */
package com.evvilio.zennedor.model;

import androidx.annotation.NonNull;

public class LocalContainer<F> {
    public F data;

    public F getData() {
        return data;
    }

    public LocalContainer(F data) {
        this.data = data;
    }

    public LocalContainer() {
    }

    public void setData(F data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an instance of a subclass never equals a LocalContainer.
        if (o == null || LocalContainer.class != o.getClass()) return false;

        LocalContainer<?> that = (LocalContainer<?>) o;

        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, consistent with equals treating two null values as equal.
        return data != null ? data.hashCode() : 0;
    }

    @NonNull
    @Override
    public String toString() {
        // The text begins with the label LocalPair, followed by the value in braces.
        return "LocalPair{" +
                data +
                "}";
    }
}
