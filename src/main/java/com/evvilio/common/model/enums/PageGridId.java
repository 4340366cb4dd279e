/*
 * Describes the tiles of a page grid. Each entry ties a numeric code to a string resource for its
 * caption, a view id, and a drawable for its icon. getPageGridId turns a stored code back into an
 * entry, and the getters pass the resource ids to view code. Codes run from 0 to 12 in declaration
 * order, but lookup goes by the value field, not by ordinal.
 */
package com.evvilio.common.model.enums;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import com.evvilio.zennedor.R;

public enum PageGridId {
    // value, string resource, view id, drawable resource
    IdIntelliBilling(0, R.string.id_intelli_billing_0884, R.id.id_intelli_billing_051e, R.drawable.id_intelli_billing_019e),
    IdVoiceBilling(1, R.string.id_voice_billing_1263, R.id.id_voice_billing_0595, R.drawable.id_voice_billing_0233),
    IdQuickBilling(2, R.string.id_quick_billing_0d94, R.id.id_quick_billing_0555, R.drawable.id_quick_billing_01f4),
    IdCentralizedBilling(3, R.string.id_centralized_billing_01f6, R.id.id_centralized_billing_04c3, R.drawable.id_centralized_billing_019a),
    IdIntelliPurchase(4, R.string.id_intelli_purchase_0885, R.id.id_intelli_purchase_051f, R.drawable.id_intelli_purchase_019f),
    IdConvenientQuotation(5, R.string.id_convenient_quotation_02aa, R.id.id_convenient_quotation_04cb, R.drawable.id_convenient_quotation_0156),
    IdIntelliSales(6, R.string.id_intelli_sales_088b, R.id.id_intelli_sales_0521, R.drawable.id_intelli_sales_01a1),
    IdPrintCenter(7, R.string.id_print_center_0cea, R.id.start_054b, R.drawable.id_print_center_01e4),
    IdLabelPrint(8, R.string.id_label_print_08e9, R.id.id_label_print_0529, R.drawable.id_label_print_01a9),
    IdBatchBilling(9, R.string.id_batch_billing_0154, R.id.id_batch_billing_04b4, R.drawable.id_batch_billing_0136),

    /**
     * This entry reuses IdBatchBilling's drawable, and IdSalesBilling1 reuses
     * IdCentralizedBilling's. Those pairs share an icon and differ only by caption and view id.
     */
    IdPoundSlipOrder(10, R.string.id_pound_slip_order_0cc1, R.id.id_pound_slip_order_0543, R.drawable.id_batch_billing_0136),

    IdSalesBilling1(11, R.string.id_sales_billing1_128d, R.id.id_sales_billing1_0563, R.drawable.id_centralized_billing_019a),
    IdAiQuotation(12, R.string.id_ai_quotation_00b0, R.id.start_04ab, R.drawable.id_ai_quotation_0129);
    private int value;
    /**
     * These resource-type annotations let Android lint check that only string, id and drawable
     * resource ids are stored here.
     */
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
     * Scans a fresh copy of values() and returns the first entry whose code matches. For example,
     * 9 gives IdBatchBilling, while 13 or a negative code gives null, which callers must handle.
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
