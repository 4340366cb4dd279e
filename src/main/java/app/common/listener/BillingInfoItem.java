/*
 * Binds a goods billing detail card. It reads many text values from a GoodsDetail, passes each to
 * OrderDisplayHelper.setHighlightedText with a pattern and the primary colour, and wires nine
 * action views to one click listener. The data item is stored as each action view's tag, so the
 * listener can reach the detail from whichever one was tapped. Apart from the click listener, no
 * state is kept between binds.
 */
package app.common.listener;

import android.view.View;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.poultry.model.GoodsDetail;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingInfoItem<T extends GoodsDetail> extends BaseItemDelegate<T> {
    /**
     * A null listener leaves all nine action views unwired on bind.
     */
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public BillingInfoItem(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_goods_billing_info;
    }

    @Override
    public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T dataItem) {
        // All views are looked up on every bind; each text view below is rewritten each time, so a
        // recycled card never keeps text from its previous item.
        TextView barcodeView = findView(holder, R.id.text_barcode);
        TextView phoneView = findView(holder, R.id.text_phone);
        TextView netWeightTextView = findView(holder, R.id.weight_text);
        TextView zhiTextView = findView(holder, R.id.zhi_text);
        TextView jianTextView = findView(holder, R.id.jian_text);
        TextView unitView = findView(holder, R.id.text_unit);
        TextView brandView = findView(holder, R.id.text_brand);
        TextView originView = findView(holder, R.id.text_origin);
        TextView specView = findView(holder, R.id.text_spec);
        TextView inputPriceTextView = findView(holder, R.id.input_price_text);
        TextView gradeView = findView(holder, R.id.text_grade);
        TextView markView = findView(holder, R.id.text_mark);
        TextView colorView = findView(holder, R.id.text_color);
        TextView packingView = findView(holder, R.id.text_packing);
        TextView supplierView = findView(holder, R.id.text_supplier);
        TextView customerView = findView(holder, R.id.text_customer);
        TextView phoneView2 = findView(holder, R.id.text_phone2);
        TextView createTimeTextView = findView(holder, R.id.create_time_text);
        TextView amountTextView = findView(holder, R.id.amount_text);
        TextView payTextView = findView(holder, R.id.pay_text);
        TextView balanceTextView = findView(holder, R.id.balance_text);
        TextView statusView = findView(holder, R.id.text_status);
        TextView typeView = findView(holder, R.id.text_type);
        TextView creatorView = findView(holder, R.id.text_creator);
        TextView modifierView = findView(holder, R.id.text_modifier);
        TextView cashierView = findView(holder, R.id.text_cashier);

        // The update-row action is held as a TextView and the others as plain Views; only the tag
        // and click listener are used on each.
        TextView btnUpdateRow = findView(holder, R.id.btn_update_row);
        View btnAmount = findView(holder, R.id.btn_amount);
        View btnReorder = findView(holder, R.id.btn_reorder);
        View btnPrice = findView(holder, R.id.btn_price);
        // The view under R.id.empty_label is wired the same way as the buttons, so it is clickable
        // too.
        View btnEmpty = findView(holder, R.id.empty_label);
        View btnPacking = findView(holder, R.id.btn_packing);
        View btnSave = findView(holder, R.id.btn_save);
        View btnCopy = findView(holder, R.id.btn_copy);
        View btnDelete = findView(holder, R.id.btn_delete);

        barcodeView.getContext();
        // Every value is read into a local before any view is touched; the order of these reads
        // does not matter.
        String unit = dataItem.getUnit();
        String brand = dataItem.getBrand();
        String origin = dataItem.getOrigin();
        String spec = dataItem.getSpec();
        String grade = dataItem.getGrade();
        String color = dataItem.getColor();
        String packing = dataItem.getPacking();
        String remark = dataItem.getRemark();
        String subcontractor = dataItem.getSupplier();
        String customer = dataItem.getCustomer();
        String address = dataItem.getAddress();
        String tel = dataItem.getPhone();
        String netWeight = dataItem.getWeightText();
        String zhiText = dataItem.getZhiText();
        String jianText = dataItem.getJianText();
        String pieceText = dataItem.getPieceText();
        String createTime = dataItem.getDateText();
        String price = dataItem.getPriceText();
        String amountText =dataItem.getAmountText();
        String payText = dataItem.getPayText();
        String balanceText = dataItem.getBalanceText();
        String statusText = dataItem.getStatusText();
        String orderType = dataItem.getTypeText();
        String salesman = dataItem.getCreator();
        String cashier = dataItem.getModifier();

        // The barcode is read straight from the field and set as plain text, with no highlight.
        barcodeView.setText(dataItem.barcode);

        // ------------------------
        // Highlight numbers
        // ------------------------
        OrderDisplayHelper.setHighlightedText(phoneView, tel, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        // The pattern \d+(?:\.\d+)? matches an integer with an optional decimal part; in "net
        // 12.5" it matches "12.5", and in "30 pcs" it matches "30".
        OrderDisplayHelper.setHighlightedText(netWeightTextView, netWeight, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(zhiTextView, zhiText, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(jianTextView, jianText, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(unitView, unit, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(brandView, brand, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(originView, origin, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        // The spec pattern also accepts '-' and ',' inside the run, so "10-20" or "1,200" match as
        // one span instead of several.
        OrderDisplayHelper.setHighlightedText(specView, spec, "[-\\d,]+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(gradeView, grade, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(colorView, color, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(packingView, packing, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(markView, remark, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(supplierView, subcontractor, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        // The customer pattern accepts commas but not hyphens, so "1,200.50" matches whole.
        OrderDisplayHelper.setHighlightedText(customerView, customer, "[\\d,]+(?:\\.\\d+)?", true, R.color.colorPrimary);
        // The address text is shown in phoneView2.
        OrderDisplayHelper.setHighlightedText(phoneView2, address, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);
        // inputPriceTextView shows pieceText with the comma-accepting pattern.
        OrderDisplayHelper.setHighlightedText(inputPriceTextView, pieceText, "[\\d,]+(?:\\.\\d+)?", true, R.color.colorPrimary);
        // With '-' and ',' allowed, a run such as "12-05" is one match, not two numbers around a
        // hyphen.
        OrderDisplayHelper.setHighlightedText(createTimeTextView, createTime, "[-\\d,]+(?:\\.\\d+)?", true, R.color.colorPrimary);

        // For amount, pay, balance, status and type, the text itself is passed in the pattern
        // argument as well as the text argument.
        OrderDisplayHelper.setHighlightedText(amountTextView, amountText, amountText, true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(payTextView, payText, payText, true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(balanceTextView, balanceText, balanceText, true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(statusView, statusText, statusText, true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(typeView, orderType, orderType, true, R.color.colorPrimary);

        // getModifier feeds both modifierView and cashierView, each with its own pattern; the
        // creator uses the hyphen and comma pattern.
        OrderDisplayHelper.setHighlightedText(creatorView, salesman, "[-\\d,]+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(modifierView, cashier, "[-\\d,]+(?:\\.\\d+)?", true, R.color.colorPrimary);
        OrderDisplayHelper.setHighlightedText(cashierView, cashier, "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);

        if (clickListener != null) {
            // Each action view gets the same GoodsDetail as its tag; the listener tells them apart
            // by the view itself.
            btnUpdateRow.setTag(dataItem);
            btnUpdateRow.setOnClickListener(clickListener);

            btnAmount.setTag(dataItem);
            btnAmount.setOnClickListener(clickListener);

            btnReorder.setTag(dataItem);
            btnReorder.setOnClickListener(clickListener);

            btnPrice.setTag(dataItem);
            btnPrice.setOnClickListener(clickListener);

            btnEmpty.setTag(dataItem);
            btnEmpty.setOnClickListener(clickListener);

            btnPacking.setTag(dataItem);
            btnPacking.setOnClickListener(clickListener);

            btnSave.setTag(dataItem);
            btnSave.setOnClickListener(clickListener);

            btnCopy.setTag(dataItem);
            btnCopy.setOnClickListener(clickListener);

            btnDelete.setTag(dataItem);
            btnDelete.setOnClickListener(clickListener);
        }

    }
}
