/*
 * One class binds two kinds of rows. SortNote rows show a name and an edit button. GoodsSort rows
 * are a detailed card with weight, counts, spec, tbox weight, status, finish time, optional
 * amounts and a nested table of tbox options. bindItem chooses by instanceof, and the constructor
 * picks the layout. That layout must contain the ids the matching bind method looks up. One click
 * listener is shared by the SortNote edit button and the card's check button, and each is tagged
 * with its row's item so the listener can find it.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SortNote;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import android.content.Context;
import android.text.TextUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.TextTreble;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.util.DateUtils;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import recycler.adapter.MultiTypeAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Delegate for sort note rows with an edit button, and for GoodsSort rows (the two-argument
 * constructor): showAmounts is fixed at construction and controls the price and amount section for
 * every row.
 */
public class SortNoteAdapter<T> extends BaseItemDelegate<T> {

    /**
     * Shared by all rows. setClickListener replaces it, but only for rows bound after the call.
     */
    private View.OnClickListener clickListener;
    /**
     * False when the one-argument constructor is used. Read on every GoodsSort bind and never
     * changed afterwards.
     */
    private boolean showAmounts;
    /**
     * Final, so each instance keeps the layout its constructor chose.
     */
    private final int layoutId;

    public SortNoteAdapter(View.OnClickListener listener) {
        this.clickListener = listener;
        this.layoutId = R.layout.layout_id_044a;
    }

    public SortNoteAdapter(View.OnClickListener listener, boolean showAmountsParam) {
        clickListener = listener;
        showAmounts = showAmountsParam;
        this.layoutId = R.layout.layout_id_04d9;
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        // Any item that is not a SortNote is cast to GoodsSort. Binding any other type with this
        // delegate therefore throws ClassCastException.
        if (item instanceof SortNote) {
            bindSortNote(holder, (SortNote) item);
        } else {
            bindGoodsSort(holder, (GoodsSort) item);
        }
    }

    private void bindSortNote(@NonNull ItemViewHolder holder, @NonNull SortNote sortNote) {
        View view_edit = findView(holder, R.id.btn_edit);
        TextView tv_name = findView(holder, R.id.tv_name);

        tv_name.setText(sortNote.getNote());
        // Tagging lets the shared listener find which note was clicked.
        view_edit.setTag(sortNote);
        view_edit.setOnClickListener(this.clickListener);
    }

    /*************************************************************************************
     * Private Methods
     ************************************************************************************/

    private void bindTboxList(ItemViewHolder viewHolder,
                              @NonNull GoodsSort sortNote) {
        // The nested table is shown only when tboxList has entries and the co type passes either
        // of the two GoodsSort.CoTypeField checks; otherwise it is hidden. Each tbox option
        // becomes one three-column row: weight, count with the ZHI unit, and weight per count when
        // the count is not zero.
        RecyclerView tboxRcv = findView(viewHolder, R.id.recycler_view_093d);

        //绑定内部的 tbox 表格, 仅整智或其他类型时才绑定
        boolean tboxListExist =
                (sortNote.tboxList != null && sortNote.tboxList.size() > 0);
        if (!tboxListExist ||
                !(GoodsSort.CoTypeField.isEntireZhiOrOther(sortNote.getCoType()) ||
                        GoodsSort.CoTypeField.isEntireZhi(sortNote.getCoType()))) {
            //可隐藏区域, 不显示时隐藏
            tboxRcv.setVisibility(View.GONE);
        } else {
            Context context = tboxRcv.getContext();

            // A new layout manager and adapter are created on every bind, so a recycled row keeps
            // nothing from its previous item's table.
            tboxRcv.setLayoutManager(new LinearLayoutManager(tboxRcv.getContext()));

            MultiTypeAdapter thisAdapter = new MultiTypeAdapter();
            //注册平分三列文本Adapter
            thisAdapter.register(TextTreble.class, new TrebleTextAdapter(null));

            String weightUnit = sortNote.unit;
            List<TextTreble> trebleList = new ArrayList<>();
            for (SortCrateOption tbox : sortNote.tboxList) {
                String weightText;
                String priceText;
                String deliveryMatchText = null;

                // specification is a string parsed to an int here. getPrice supplies the number
                // shown with the ZHI unit and the divisor for the third column.
                int ktInt = ParseUtil.parseIntOrZero(tbox.specification);
                int priceInt = tbox.getPrice();

                weightText = context.getString(R.string.count_start_05ef,
                        OrderDisplayHelper.formatGoodsNumber(weightUnit, ktInt)
                                + weightUnit);
                priceText = context.getString(R.string.count_stock_06ec,
                        priceInt + GoodsItem.WeightUnit.ZHI.getValue());
                //价格不为 0 时才显示第三列
                if (priceInt != 0) {
                    // Division happens only for a non-zero price. With specification 1200 and
                    // price 10, the third column shows the quotient 120 formatted for the unit.
                    // With price 0, that text stays null.
                    double actualLz = MathUtils.divide2((double) ktInt, priceInt);
                    deliveryMatchText =
                            context.getString(R.string.delivery_match_text_050f,
                                    OrderDisplayHelper.formatDecimal(weightUnit, actualLz)
                                            + weightUnit);
                }

                TextTreble thisTreble = new TextTreble();
                // The pattern highlights every integer or decimal number in the text, such as 12
                // or 3.5.
                thisTreble.text1 =
                        OrderDisplayHelper.buildHighlightedSpannable(context, weightText,
                                "\\d+(?:\\.\\d+)?",
                                R.color.highlight_matches_019a);
                thisTreble.text2 =
                        OrderDisplayHelper.buildHighlightedSpannable(context, priceText,
                                "\\d+(?:\\.\\d+)?",
                                R.color.highlight_matches_019a);
                thisTreble.text3 =
                        OrderDisplayHelper.buildHighlightedSpannable(context, deliveryMatchText,
                                "\\d+(?:\\.\\d+)?",
                                R.color.highlight_matches_019a);
                trebleList.add(thisTreble);
            }

            tboxRcv.setAdapter(thisAdapter);
            //往适配器里填充数据
            thisAdapter.setItems(trebleList);
            tboxRcv.setVisibility(View.VISIBLE);
        }
    }

    /*************************************************************************************
     * Use Methods
     ************************************************************************************/

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Fills the GoodsSort card. Each text is a string resource filled with a value formatted for
     * the item's unit, with its numbers highlighted. The method ends by toggling the amounts block
     * and binding the nested tbox table.
     */
    private void bindGoodsSort(@NonNull ItemViewHolder viewHolder,
                                 @NonNull GoodsSort sortNote) {
        View checkBoxBtn = findView(viewHolder, R.id.get_tag_05fc);

        TextView shortcutNameTxv = findView(viewHolder, R.id.tv_title_06fe);
        TextView netxTxv = findView(viewHolder, R.id.tv_count_start_0748);
        TextView actualSpecTxv = findView(viewHolder, R.id.actual_spec_txv_0106);
        TextView tboxWeightTxv = findView(viewHolder, R.id.tbox_weight_txv_0154);
        TextView boxNumberTxv = findView(viewHolder, R.id.tv_count_complete_0611);
        TextView zhiNumberTxv = findView(viewHolder, R.id.tv_count_stock_0cfb);
        TextView colorBlockTxv = findView(viewHolder, R.id.note_view_0734);
        TextView progressTxv = findView(viewHolder, R.id.progress_txv_020d);
        TextView activeStatusTxv = findView(viewHolder, R.id.active_status_txv_0afb);
        TextView cancelStatusTxv = findView(viewHolder, R.id.cancel_status_txv_00bc);
        TextView finishTimeTxv = findView(viewHolder, R.id.time);
        View amountsInfoLayout = findView(viewHolder, R.id.amounts_info_layout_0883);
        TextView unitPriceTxv = findView(viewHolder, R.id.unit_price_txv_0c4b);
        TextView amountTxv = findView(viewHolder, R.id.amount_txv_00c4);
        TextView contentTxv = findView(viewHolder, R.id.content_txv_013b);
        TextView remarkTxv = findView(viewHolder, R.id.remark_txv_0791);

        Context context = shortcutNameTxv.getContext();

        //渲染组合的出货口名称
        String wrapText;
        // The title joins note1 and the name with "/", so "A" and "B" give "A/B".
        List<String> nameList = new ArrayList<>();
        nameList.add(sortNote.getNote1());
        nameList.add(sortNote.getName());
        wrapText = TextUtils.join("/", nameList);
        shortcutNameTxv.setText(wrapText);

        checkBoxBtn.setTag(sortNote);
        // The check button carries the GoodsSort and uses the same listener as the SortNote edit
        // button.
        checkBoxBtn.setOnClickListener(clickListener);

        //渲染实际净重
        String weightUnit = sortNote.unit;
        String actualWeightText;
        // The net weight is formatted for its unit, and the unit is appended directly after the
        // number.
        actualWeightText = context.getString(R.string.count_start_05ef,
                OrderDisplayHelper.formatGoodsNumber(weightUnit,
                        sortNote.getActualNetX()) + weightUnit);
        //数字高亮
        OrderDisplayHelper.setHighlightedText(netxTxv, actualWeightText,
                "\\d+(?:\\.\\d+)?",
                true, R.color.highlight_matches_019a);

        //渲染实际领取箱数
        String actualBoxNumberText;
        actualBoxNumberText = context.getString(R.string.count_complete_05bd,
                sortNote.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue());
        //数字高亮
        OrderDisplayHelper.setHighlightedText(boxNumberTxv, actualBoxNumberText,
                "\\d+(?:\\.\\d+)?",
                true, R.color.highlight_matches_019a);

        //渲染实际领取智数
        String actualZhiNumberText;
        actualZhiNumberText = context.getString(R.string.count_stock_06ec,
                sortNote.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue());
        //数字高亮
        OrderDisplayHelper.setHighlightedText(zhiNumberTxv, actualZhiNumberText,
                "\\d+(?:\\.\\d+)?",
                true, R.color.highlight_matches_019a);

        //渲染实际领取规格
        Double actualSpecLz = null;
        // The spec is the net weight divided by the count, computed only when the count is not
        // zero. A net weight of 600 with a count of 4 gives 150 per unit. With a count of 0, the
        // resource gets an empty string, so there is no number to highlight.
        if (sortNote.getZhiNumber() != 0) {
            actualSpecLz =
                    MathUtils.divide2((double) sortNote.getActualNetX(),
                            sortNote.getZhiNumber());
        }
        String actualSpecText = null;
        if (actualSpecLz != null) {
            actualSpecText = OrderDisplayHelper.formatDecimal(weightUnit, actualSpecLz.doubleValue()) + weightUnit;
        }
        actualSpecText = context.getString(R.string.delivery_match_text_050f,
                actualSpecText != null ? actualSpecText : "");
        //数字高亮
        OrderDisplayHelper.setHighlightedText(actualSpecTxv, actualSpecText,
                "\\d+(?:\\.\\d+)?",
                true, R.color.highlight_matches_019a);

        //渲染 tbox
        String weightStr = "";
        // A box weight of 0 leaves the value empty rather than showing 0.
        if (sortNote.getBoxWeight() != 0) {
            weightStr =
                    OrderDisplayHelper.formatGoodsNumber(weightUnit,
                            sortNote.getBoxWeight()) + weightUnit;
        }
        String tboxWeightText = context.getString(R.string.tbox_weight_text_051c, weightStr);
        //数字高亮
        OrderDisplayHelper.setHighlightedText(tboxWeightTxv, tboxWeightText,
                "\\d+(?:\\.\\d+)?",
                true, R.color.highlight_matches_019a);

        //渲染色块
        String numberUnit = sortNote.getNumberUnitAndNote().second;
        String numberUnitText;
        numberUnitText = context.getString(R.string.number_unit_text_05ec,
                numberUnit != null ? numberUnit : "");
        colorBlockTxv.setText(numberUnitText);

        //渲染出货单号
        String progressText;
        progressText = context.getString(R.string.progress_text_0534,
                sortNote.getOrderNoPrintText());
        progressTxv.setText(progressText);

        //渲染出货单激活 状态
        String activeStatusText = null;
        String statusDescription = GoodsSort.SortStatus.getDescribe(sortNote.getStatus());

        // A status with no description leaves the text null, which clears any status a recycled
        // row still shows.
        if (!TextUtils.isEmpty(statusDescription)) {
            activeStatusText =
                    context.getString(R.string.active_status_text_0697, statusDescription);
        }
        activeStatusTxv.setText(activeStatusText);

        // The cancel mark is shown only when getCancelStatusX is true and is removed from the
        // layout otherwise.
        int visibility1 = sortNote.getCancelStatusX() ? View.VISIBLE : View.GONE;
        cancelStatusTxv.setVisibility(visibility1);

        //渲染完成时间
        String finishTime = "";
        // Only a positive finish time is formatted as "yyyy-MM-dd HH:mm". Otherwise the field is
        // set empty, which clears a recycled row.
        if (sortNote.getFinishTimeX() > 0) {
            finishTime = DateUtils.format("yyyy-MM-dd HH:mm", sortNote.getFinishTimeX());
        }
        finishTimeTxv.setText(finishTime);

        //有金额的时候扩展显示
        if (showAmounts) {
            // The amount uses the weight after roundWeightDown for the unit, not the raw net
            // weight, multiplied by the real unit price. The unit price and the amount both go
            // through formatPercent and get a 元 suffix. The unit price text also adds "/" and the
            // weight unit.
            double amount =
                    MathUtils.multiply2(OrderDisplayHelper.roundWeightDown(weightUnit,
                            sortNote.getActualNetX()), sortNote.getRealUnitPriceX());
            String unitPrice = NumberFormatUtils.formatPercent(sortNote.getRealUnitPriceX());
            String amountPrice = NumberFormatUtils.formatPercent(amount);
            String unitPriceText;
            unitPriceText = context.getString(R.string.unit_price_text_06d7,
                    String.format(Locale.CHINA, "%s元/%s", unitPrice, weightUnit));
            String amountText = context.getString(R.string.set_highlighted_text_0501,
                    String.format(Locale.CHINA, "%s元", amountPrice));
            // When showAmounts is false these texts are never set, and the block is hidden below
            // instead.
            unitPriceTxv.setText(unitPriceText);
            amountTxv.setText(amountText);
        }

        //渲染分拣出货备注
        String sortNoteContent = sortNote.content != null ? sortNote.content : "";
        String opNote = sortNote.opName != null ? sortNote.opName : "";
        String opNameText = context.getString(R.string.op_name_text_0690,
                opNote);
        String contentText = context.getString(R.string.content_text_051a,
                sortNoteContent);
        contentTxv.setText(contentText);
        remarkTxv.setText(opNameText);

        // The visibility comes from the flag fixed at construction, so every GoodsSort row of one
        // instance shows or hides the amounts block alike.
        amountsInfoLayout.setVisibility(showAmounts ? View.VISIBLE : View.GONE);
        // The nested table is bound last, after all of the card's own texts.
        bindTboxList(viewHolder, sortNote);
    }
}
