package com.evvilio.zennedor.model;

import android.content.Context;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * A crate option row of the crate dialog: the option, its label (name and weight) and whether it
 * is the selected one.
 */
public class ItemCrateOption {
    /** Crate weights are kept in grams and shown in 斤 (500 g). */
    private static final double GRAMS_PER_JIN = 500.0;

    public CrateOption crateOption;
    public String nameAndWeight;
    public boolean selected;

    public static ItemCrateOption getItemCrateOption(Context context, CrateOption crateOption) {
        ItemCrateOption item = new ItemCrateOption();
        item.crateOption = crateOption;
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        item.nameAndWeight = (crateOption.name == null ? "" : crateOption.name)
                + "(" + df.format(crateOption.weight / GRAMS_PER_JIN) + "斤)";
        return item;
    }
}
