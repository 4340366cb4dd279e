/*
 * A value pair of a delivery time and a client name, usable as a hash-map or set key. equals and
 * hashCode use the same two fields, and two null names count as equal.
 */
package com.evvilio.zennedor.model;

public class DeliveryTimeAndClientName {
    public long deliveryTime;
    public String clientName;
    public DeliveryTimeAndClientName(long deliveryTime, String clientName) {
        this.deliveryTime = deliveryTime;
        this.clientName = clientName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeliveryTimeAndClientName)) return false;
        DeliveryTimeAndClientName that = (DeliveryTimeAndClientName) o;
        if ((deliveryTime != that.deliveryTime)) return false;
        return clientName != null ? clientName.equals(that.clientName) : that.clientName == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into an int by XORing its high and low halves. For example, 1L <<
        // 32 gives 1.
        int result = (int) (deliveryTime ^ (deliveryTime >>> 32));
        result = 31 * result + (clientName != null ? clientName.hashCode() : 0);
        return result;
    }
}
