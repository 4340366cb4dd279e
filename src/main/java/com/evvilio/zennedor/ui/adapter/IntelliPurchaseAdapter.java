/*
 * Binds purchase statistics rows showing supplier, goods type and a delivery date, with a
 * selection checkbox, a sort-mode switch that shows an overlay, and a name and sn checkbox pair
 * that act as opposite options. Every control writes its new state straight into the bound item.
 * Only the selection checkbox reports to itemCheckListener, while the row and the detail button go
 * to clickListener with the item as their tag. Each control is bound with its listener detached,
 * so restoring state fires nothing, and the item and view holder are kept as tags so the handlers
 * can reach both the data and sibling views.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.IntelliPurchaseStaItem;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import app.util.DensityUtils;
import app.util.callback.ValueCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class IntelliPurchaseAdapter<T extends IntelliPurchaseStaItem> extends BaseItemDelegate<T>
        implements SwitchButton.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Month-and-day pattern used for every delivery date, whether or not a today or tomorrow word
     * is put in front.
     */
    private SimpleDateFormat dateFormat;

    private ValueCallback<IntelliPurchaseStaItem> itemCheckListener;
    private View.OnClickListener clickListener;

    public IntelliPurchaseAdapter(ValueCallback<IntelliPurchaseStaItem> itemCheckListener
            , View.OnClickListener clickListener) {
        // Runs the no-argument constructor first so the date format exists before any bind.
        this();
        this.itemCheckListener = itemCheckListener;
        this.clickListener = clickListener;
    }

    public IntelliPurchaseAdapter() {
        dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    }

    public void setItemCheckListener(ValueCallback<IntelliPurchaseStaItem> itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.intelli_purchase_adapter_03c4;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T intelliPurchaseStaItem) {
        View itemContentView = findView(viewHolder, R.id.itemContentView);
        View viewShowDetail = findView(viewHolder, R.id.btnMoreDetail);

        TextView txtSupplierName = findView(viewHolder, R.id.name);
        TextView txtGoodsType = findView(viewHolder, R.id.txtGoodsType);
        TextView txtDeliveryTime = findView(viewHolder, R.id.txtDeliveryTime);
        SwitchButton switchButton = findView(viewHolder, R.id.swSortMode);
        View overlay = findView(viewHolder, R.id.overlay);
        CheckBox nameChkBox = findView(viewHolder, R.id.nameChkBox);
        CheckBox snChkBox = findView(viewHolder, R.id.snChkBox);
        AppCompatCheckBox checkBox = findView(viewHolder, R.id.checkbox);

        txtSupplierName.setText(intelliPurchaseStaItem.supplierName);
        applyDeliveryTime(txtDeliveryTime, intelliPurchaseStaItem.deliveryTime);
        txtGoodsType.setText(intelliPurchaseStaItem.purchaseGoodsType);

        checkBox.setTag(intelliPurchaseStaItem);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(intelliPurchaseStaItem.isChecked());
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);

        overlay.setVisibility(intelliPurchaseStaItem.isSortedMode() ? View.VISIBLE : View.GONE);

        // The holder goes under tag_item and the item under the plain tag, the pair the switch
        // handler reads back.
        switchButton.setTag(R.id.tag_item, viewHolder);
        switchButton.setTag(intelliPurchaseStaItem);
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(intelliPurchaseStaItem.isSortedMode());
        switchButton.setOnCheckedChangeListener(this);

        itemContentView.setTag(intelliPurchaseStaItem);
        itemContentView.setOnClickListener(clickListener);

        viewShowDetail.setTag(intelliPurchaseStaItem);
        viewShowDetail.setOnClickListener(clickListener);

        nameChkBox.setTag(R.id.tag_item, viewHolder);
        nameChkBox.setTag(intelliPurchaseStaItem);
        snChkBox.setTag(R.id.tag_item, viewHolder);
        snChkBox.setTag(intelliPurchaseStaItem);

        // The name and sn checkboxes get their listener only through setCheckedSilently, so they
        // are restored from the item without firing.
        setCheckedSilently(intelliPurchaseStaItem.nameChecked, nameChkBox);
        setCheckedSilently(intelliPurchaseStaItem.snChecked, snChkBox);
    }

    /**
     * For a delivery time today or tomorrow, puts a localized word, two spaces, then the month-day
     * date, and styles only the word bold, 16dp and colored; any other time shows just the
     * month-day text.
     */
    private void applyDeliveryTime(TextView txtDeliveryTime, long deliveryTime) {
        Context context = txtDeliveryTime.getContext();
        String dateString = DateUtils.format(dateFormat, deliveryTime);
        if (DateUtils.inToday(deliveryTime)) {
            String todayString = context.getString(R.string.today_nm_11a1);
            SpannableStringBuilder builder = new SpannableStringBuilder(todayString
                    + "  " + dateString);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.set_text_color_0223));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(
                    DensityUtils.dpToPx(context, 16f));
            // Spans run from index 0 to the word's length, leaving the spaces and the date in the
            // normal style.
            builder.setSpan(foregroundColorSpan, 0, todayString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan, 0, todayString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(absoluteSizeSpan, 0, todayString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            txtDeliveryTime.setText(builder);
        } else if (DateUtils.inTomorrow(deliveryTime)) {
            // Tomorrow uses a different color from today but the same bold weight and size.
            String tomorrowString = context.getString(R.string.today_nm_11ba);
            SpannableStringBuilder builder = new SpannableStringBuilder(tomorrowString
                    + "  " + dateString);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.button_text_00ee));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(
                    DensityUtils.dpToPx(context, 16f));
            builder.setSpan(foregroundColorSpan, 0, tomorrowString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan, 0, tomorrowString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(absoluteSizeSpan, 0, tomorrowString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            txtDeliveryTime.setText(builder);
        } else {
            txtDeliveryTime.setText(dateString);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox:
                IntelliPurchaseStaItem purchaseStaItem = (IntelliPurchaseStaItem)
                        buttonView.getTag();
                // Only the selection checkbox notifies itemCheckListener; the name and sn toggles
                // change the item without a callback.
                purchaseStaItem.isChecked = isChecked;
                if (itemCheckListener != null) {
                    itemCheckListener.accept(purchaseStaItem);
                }
                break;
            case R.id.nameChkBox:
                IntelliPurchaseStaItem item = (IntelliPurchaseStaItem)
                        buttonView.getTag();
                item.nameChecked = isChecked;
                // The holder stored under tag_item gives access to the sibling checkbox; without
                // it only this box's flag changes.
                ItemViewHolder vh = (ItemViewHolder) buttonView.getTag(R.id.tag_item);
                if (vh == null) { break; }
                CheckBox chkBox;
                chkBox = findView(vh, R.id.snChkBox);
                if (chkBox != null) {
                    // Keeps the pair opposite: checking name clears sn and unchecking name checks
                    // sn. The silent update stops the sibling's change from calling back into this
                    // handler and flipping name again.
                    item.snChecked = !isChecked;
                    setCheckedSilently(item.snChecked, chkBox);
                }
                break;
            case R.id.snChkBox:
                IntelliPurchaseStaItem item2 = (IntelliPurchaseStaItem)
                        buttonView.getTag();
                item2.snChecked = isChecked;
                vh = (ItemViewHolder) buttonView.getTag(R.id.tag_item);
                if (vh == null) { break; }
                chkBox = findView(vh, R.id.nameChkBox);
                if (chkBox != null) {
                    item2.nameChecked = !isChecked;
                    setCheckedSilently(item2.nameChecked, chkBox);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes the listener around setChecked so the change fires no callback, then attaches this
     * adapter, which stays the box's listener afterwards.
     */
    private void setCheckedSilently(boolean checked, CheckBox chkBox) {
        chkBox.setOnCheckedChangeListener(null);
        chkBox.setChecked(checked);
        chkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.swSortMode:
                ItemViewHolder viewHolder = (ItemViewHolder) view.getTag(R.id.tag_item);
                IntelliPurchaseStaItem item = (IntelliPurchaseStaItem) view.getTag();
                // The overlay is updated straight through the holder, so the new mode shows
                // without a rebind.
                item.sortedMode = isChecked;
                if (viewHolder != null) {
                    View overlay = findView(viewHolder, R.id.overlay);
                    if (overlay != null) {
                        overlay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

}
