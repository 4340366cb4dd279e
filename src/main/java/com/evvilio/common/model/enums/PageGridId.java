package com.evvilio.common.model.enums;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

/**
 * Text, id and imageId are Android resource IDs written as literal numbers. They resolve only
 * against the matching resource table, and the annotations below mark which kind each field holds.
 */
public enum PageGridId {
    // value, string resource, view id, drawable resource
    IdIntelliBilling(0, 2131757188, 2131297566, 2131231134),
    IdVoiceBilling(1, 2131759715, 2131297685, 2131231283),
    IdQuickBilling(2, 2131758484, 2131297621, 2131231220),
    IdCentralizedBilling(3, 2131755510, 2131297475, 2131231130),
    IdIntelliPurchase(4, 2131757189, 2131297567, 2131231135),
    IdConvenientQuotation(5, 2131755690, 2131297483, 2131231062),
    IdIntelliSales(6, 2131757195, 2131297569, 2131231137),
    IdPrintCenter(7, 2131758314, 2131297611, 2131231204),
    IdLabelPrint(8, 2131757289, 2131297577, 2131231145),
    IdBatchBilling(9, 2131755348, 2131297460, 2131231030),

    IdPoundSlipOrder(10, 2131758273, 2131297603, 2131231030),

    IdSalesBilling1(11, 2131759757, 2131297635, 2131231130),
    IdAiQuotation(12, 2131755184, 2131297451, 2131231017);
    private int value;
    @StringRes
    private int text;
    @IdRes
    private int id;
    @DrawableRes
    private int imageId;
    private long indexValue;

    PageGridId(int value, int text, int id, int imageId) {
        this.value = value;
        this.text = text;
        this.id = id;
        this.imageId = imageId;
    }

    PageGridId(int value, int text, int id, int imageId, long indexValue) {
        this.value = value;
        this.text = text;
        this.id = id;
        this.imageId = imageId;
        this.indexValue = indexValue;
    }

    /**
     * Linear scan by value that returns null when nothing matches. Values run 0 to 12 in
     * declaration order, so the value also equals the ordinal.
     */
    public static PageGridId getPageGridId(int value) {
        PageGridId[] values = values();
        for (int index = 0; index < values.length; index++) {
            if (values[index].value == value) {
                return values[index];
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public int getImageId() {
        return imageId;
    }

    public long getIndexValue() {
        return indexValue;
    }

    public int getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

}
