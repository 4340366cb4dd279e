/*
 * Pairs weight steps with a standard deviation value, and maps a SteadyWeightDelta to its matching
 * step.
 */
package com.evvilio.common.scale.model;

import com.evvilio.common.model.enums.SteadyWeightDelta;

public enum ScaleMaxSampleStdDev {
    Weight1000(800, 461.88),
    Weight500(500, 288.675),
    Weight300(300, 173.205),
    Weight200(200, 115.47),
    Weight110(110, 63.509),
    Weight100(100, 57.736),
    Weight30(30, 17.7),
    Weight20(20, 11.547),
    Weight10(10, 5.77),
    Weight5(5, 2.8868),
    Weight0(0, 0.57735);

    private int weight;
    private double stdDev;

    ScaleMaxSampleStdDev(int weight, double stdDev) {
        this.weight = weight;
        this.stdDev = stdDev;
    }

    /**
     * Scans the constants in declaration order and returns the first whose weight equals the
     * delta's value; a null delta or a value with no match gives null. Example: a delta value of
     * 200 yields Weight200, whose getStdDev is 115.47.
     */
    public static ScaleMaxSampleStdDev getEnum(SteadyWeightDelta delta) {
        if (delta == null) return null;

        ScaleMaxSampleStdDev group = null;

        for (ScaleMaxSampleStdDev item : ScaleMaxSampleStdDev.values()) {
            if (item.getWeight() == delta.getValue()) {
                group = item;
                break;
            }
        }
        return group;
    }

    public double getStdDev() {
        return stdDev;
    }

    public int getWeight() {
        return weight;
    }

}
