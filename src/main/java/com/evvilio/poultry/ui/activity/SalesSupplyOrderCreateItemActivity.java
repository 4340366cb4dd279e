/*
 * Edits one sales-supply line for a goods item (quantity, optional piece count, prices, notes) and
 * returns the edited data to the caller as an activity result. onCreate reads the page parameter,
 * then initTitleAndViews builds the title, the unit button and both price-history adapters, which
 * initViews then fills while binding every input from salesData. Text watchers keep the original
 * price, percentage and sale price fields in step and call recalcPrice, which stores the signed
 * total in computedPrice. The save click copies the inputs and computedPrice back into salesData.
 * Picking a new unit rewrites salesData.unitLabel and reruns initViews to rebuild labels, filters
 * and lists.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.ui.adapter.OrderGoodsPriceAdapter;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.SalesSupplyItem;
import com.evvilio.poultry.model.params.SalesSupplyPP;

import app.common.DecimalInputFilter;
import app.util.callback.IndexedPredicate;
import app.ui.dialog.ListPickerDialog;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售供货订单明细
 */
public class SalesSupplyOrderCreateItemActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Passed in by start. Its data is edited in place and returned on save, remark supplies pid,
     * and checked decides whether the sign checkbox is shown.
     */
    private SalesSupplyPP pageParam;

    /**
     * Read from PlatformPreference at creation; it supplies aid for the price-history queries and
     * feeds the settlement rounding in recalcPrice.
     */
    private ActivityBrief memberCard;
    /**
     * Supplies mch_id, which is used as the tenant id in the price-history queries.
     */
    private SubShopInfo subShopInfo;
    private String pid;

    /**
     * The line being edited; its previous values prefill every input, and this same object is put
     * into the result on save.
     */
    private SalesSupplyItem.SalesSupplyData salesData;

    private TextView specText;
    private TextView weightUnitLabel;
    private TextView quantityLabel;
    private TextView priceLabel;
    private TextView totalAmountText;
    private EditText quantityInput;
    private EditText pieceInput;
    private EditText noteInput;
    private EditText extraNoteInput;
    private EditText originalPriceInput;
    private EditText salePriceInput;
    private EditText discountInput;
    private EditText memoInput;
    private View weightRow;
    private View footerView;
    private TextView subtitleText;
    private TextView changeUnitButton;
    private AppCompatCheckBox selectCheckBox;
    private RecyclerView priceListView;
    private RecyclerView specialPriceListView;
    private OrderGoodsPriceAdapter priceListAdapter;
    private OrderGoodsPriceAdapter specialPriceListAdapter;

    /**
     * Starts the editor with request code 34, which the caller's onActivityResult checks before
     * reading the returned line.
     */
    public static void start(BaseActivity context, SalesSupplyPP param) {
        LocalIntent intent = new LocalIntent(context, SalesSupplyOrderCreateItemActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivityForResult(intent, 34);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_supply_create_item);

        // A null parameter shows an error and stops setup, so no view is bound.
        pageParam = (SalesSupplyPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        pid = pageParam.remark;
        salesData = pageParam.data;

        // Order matters: initTitleAndViews creates the adapters that initViews fills, so initViews
        // must run after it.
        initTitleAndViews();
        initExtra();
        initViews();
    }

    /**
     * Kept as fields so that a rerun of initViews can detach them, and so updateOriginalPrice and
     * updateSalePrice can detach them around their own setText calls.
     */
    private SimpleTextWatcher originalPriceWatcher;
    private SimpleTextWatcher discountWatcher;
    private SimpleTextWatcher salePriceWatcher;

    private void initViews() {
        specText = findViewById(R.id.spec_text);
        quantityInput = findViewById(R.id.quantity_input);
        weightRow = findViewById(R.id.weight_row);
        weightUnitLabel = findViewById(R.id.weight_unit_label);
        pieceInput = findViewById(R.id.piece_input);
        selectCheckBox = findViewById(R.id.select_check_box);
        quantityLabel = findViewById(R.id.quantity_label);
        priceLabel = findViewById(R.id.price_label);
        noteInput = findViewById(R.id.note_input);
        extraNoteInput = findViewById(R.id.extra_note_input);
        discountInput = findViewById(R.id.discount_input);
        originalPriceInput = findViewById(R.id.original_price_input);
        salePriceInput = findViewById(R.id.sale_price_input);
        totalAmountText = findViewById(R.id.total_amount_text);
        memoInput = findViewById(R.id.memo_input);

        // Both price fields are limited to 100000 with two decimals; the percentage field is
        // bounded to the 0 to 50 range.
        originalPriceInput.setFilters(new InputFilter[]{new DecimalInputFilter(100000.0, false, 2)});
        salePriceInput.setFilters(new InputFilter[]{new DecimalInputFilter(100000.0, false, 2)});
        discountInput.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 50.0)});

        String unitText = salesData.getUnitLabel();
        Integer mid = salesData.goods.getMid();

        specText.setText(getString(R.string.text_unit_spec_placeholder, unitText));

        String aid = memberCard.getAid();
        String tenantId = String.valueOf(subShopInfo.mch_id);
        // Loads up to four earlier prices for this goods under the current aid and tenant; they
        // are shown as tappable chips that fill the sale price.
        List<OrderGoodsPriceItem> recordPriceList = DaoHelper.getInstance().findOrderGoodsPriceItems(aid, tenantId, mid, 4);
        priceListAdapter.setData(recordPriceList);
        priceListAdapter.notifyDataSetChanged();

        // The pid-specific price list is only loaded when pid is present; otherwise that list
        // keeps whatever data it already had.
        if (!TextUtils.isEmpty(pid)) {
            List<OrderGoodsPriceItem> specialPriceList = DaoHelper.getInstance().findOrderGoodsPricesByPid(aid, tenantId, mid, pid, 4);
            specialPriceListAdapter.setData(specialPriceList);
            specialPriceListAdapter.notifyDataSetChanged();
        }

        // The fields are crossed: noteInput shows extra and extraNoteInput shows note. The save
        // click writes them back the same way, so they round-trip unchanged.
        noteInput.setText(salesData.extra);
        extraNoteInput.setText(salesData.note);

        quantityLabel.setText(getString(R.string.text_unit_quantity_placeholder, unitText));
        priceLabel.setText(getString(R.string.text_unit_price_placeholder, unitText));

        memoInput.setText(salesData.remark);

        // When the goods is counted in whole zhi and the chosen unit is zhi, the quantity is
        // itself the piece count, so input is integer-only and the piece row is hidden. Otherwise
        // the quantity takes up to three decimals, and the piece row appears only for whole-zhi
        // goods.
        if (salesData.goods.isEntireZhi() && GoodsItem.WeightUnit.ZHI.getValue().equals(unitText)) {
            quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            quantityInput.setFilters(new InputFilter[]{new DecimalInputFilter(999999.0, true, 0)});
            Integer weight = salesData.weight;
            if(weight != null) {
                // The stored weight carries the checkbox sign, so only its magnitude is shown and
                // the checkbox restores the sign. For example, a stored weight of -5 with the box
                // checked displays as 5.
                quantityInput.setText(NumberFormatUtils.formatWhole(OrderDisplayHelper.roundWeightDown(unitText, Math.abs(weight))));
            }
            else {
                quantityInput.setText(null);
            }
            weightRow.setVisibility(View.GONE);
        }
        else {
            quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            quantityInput.setFilters(new InputFilter[]{new DecimalInputFilter(999999.999, true, 3)});
            Integer weight = salesData.weight;
            if(weight != null) {
                quantityInput.setText(OrderDisplayHelper.formatGoodsNumber(unitText, (long) Math.abs(weight)));
            }
            else {
                quantityInput.setText(null);
            }

            Integer zhiCount = salesData.zhiCount;
            if (zhiCount != null) {
                pieceInput.setText(String.valueOf(zhiCount));
            } else {
                pieceInput.setText(null);
            }
            if (salesData.goods.isEntireZhi()) {
                weightUnitLabel.setText(getString(R.string.text_unit_spec_placeholder, GoodsItem.WeightUnit.ZHI.getValue()));
                weightRow.setVisibility(View.VISIBLE);
            } else {
                weightRow.setVisibility(View.GONE);
            }
        }

        // The checkbox is offered only when the caller asks for it; when it is hidden,
        // isCheckBoxChecked is false and every total stays positive.
        selectCheckBox.setVisibility(pageParam.checked ? View.VISIBLE : View.GONE);
        if (pageParam.checked) {
            selectCheckBox.setChecked(salesData.checked);
            selectCheckBox.setOnCheckedChangeListener(this);
        }

        // position holds the sale price in hundredths, so 1200 is shown as 12.00.
        salePriceInput.setText(NumberFormatUtils.formatPercent(salesData.position));
        // With a stored percentage, the original price is worked backwards from the sale price:
        // position 1200 and pieces 20 give 12.00 / 1.20 = 10.00. Passing false leaves the watchers
        // attached; on the first run none exist yet.
        if(salesData.pieces != null && salesData.pieces <= 100) {
            double originalPrice = MathUtils.divide2(salesData.position, 100.0);
            discountInput.setText(String.valueOf(salesData.pieces));
            updateOriginalPrice(originalPrice, salesData.pieces, false);
        }

        // Any change to the quantity recomputes the total.
        quantityInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                recalcPrice();
            }
        });

        // 重新初始化时先移除旧的监听，避免互相触发
        if (discountWatcher != null) {
            discountInput.removeTextChangedListener(discountWatcher);
            originalPriceInput.removeTextChangedListener(originalPriceWatcher);
            salePriceInput.removeTextChangedListener(salePriceWatcher);
        }

        // A change to the original price or the percentage pushes a new sale price: original 10.00
        // with 20 gives 12.00. Both values must parse, so clearing either field leaves the sale
        // price as it was.
        discountWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double originalPrice = ParseUtil.parseDoubleOrNull(originalPriceInput.getText().toString());
                Integer discount = ParseUtil.parseIntOrNull(s.toString());
                if(originalPrice != null && discount != null) {
                    updateSalePrice(originalPrice, discount, true);
                    recalcPrice();
                }
            }
        };

        originalPriceWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double originalPrice = ParseUtil.parseDoubleOrNull(s.toString());
                Integer discount = ParseUtil.parseIntOrNull(discountInput.getText().toString());
                if(originalPrice != null && discount != null) {
                    updateSalePrice(originalPrice, discount, true);
                    recalcPrice();
                }
            }
        };

        // A change to the sale price works backwards to the original price when a percentage is
        // present. The total is recomputed either way, so a sale price without a percentage still
        // yields a total.
        salePriceWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double salePrice = ParseUtil.parseDoubleOrNull(s.toString());
                Integer discount = ParseUtil.parseIntOrNull(discountInput.getText().toString());
                if(salePrice != null && discount != null) {
                    updateOriginalPrice(salePrice, discount, true);
                }
                recalcPrice();
            }
        };

        discountInput.addTextChangedListener(discountWatcher);
        originalPriceInput.addTextChangedListener(originalPriceWatcher);
        salePriceInput.addTextChangedListener(salePriceWatcher);

        // Computes the total once, so the prefilled values show an amount before any edit.
        recalcPrice();
    }

    /**
     * Multiplies quantity × price × 100 with the checkbox sign, truncates to an int, and passes
     * the result through the settlement rounding for this member card and pid; the rounded value
     * is kept in computedPrice for the save click. For example, quantity 2.5 and price 12.00 give
     * 3000, or -3000 when the box is checked. An empty sale price clears the shown total and
     * leaves computedPrice unchanged.
     */
    private void recalcPrice() {
        String priceText = salePriceInput.getText().toString();
        if (TextUtils.isEmpty(priceText)) {
            totalAmountText.setText(null);
            return;
        }

        GoodsItem goods = salesData.goods;

        double price = ParseUtil.parseDoubleOrZero(priceText);
        double weight = ParseUtil.parseDoubleOrZero(quantityInput.getText().toString());

        double backupTotalAmount = (int) MathUtils.multiplyThree(MathUtils.multiply2(getSignFactor(), weight), price, 100.0);

        double totalAmount = ConsumptionKeyBuilder.salesSupplyRoundSettlementAmount(memberCard, pid, backupTotalAmount);
        computedPrice = (int)totalAmount;
        totalAmountText.setText(NumberFormatUtils.formatGroupedPercent(computedPrice));
    }

    // 是否选中
    private boolean isCheckBoxChecked() {
        // Visibility is required too, so a checked state left on a hidden box never flips the
        // sign.
        return selectCheckBox.getVisibility() == View.VISIBLE && selectCheckBox.isChecked();
    }

    private void initTitleAndViews() {
        TextView titleView = findViewById(org.angmarch.views.R.id.title);

        footerView = findViewById(R.id.footer_view);
        subtitleText = findViewById(R.id.subtitle_text);
        changeUnitButton = findViewById(R.id.change_unit_button);
        // The unit button shows only for weight-type goods when enabled is null or true, and it is
        // disabled once the line already has a weight.
        changeUnitButton.setVisibility(GoodsItem.MeasurementType.isWeight(salesData.goods.getType())
                && (pageParam.enabled == null || pageParam.enabled) ? View.VISIBLE : View.GONE);

        changeUnitButton.setEnabled(!salesData.hasWeight());

        titleView.setText(salesData.goods.getName());

        setDebouncedClickById(R.id.change_unit_button, this);

        initRecyclerViews();
    }

    /**
     * Both grids use four columns, matching the four records requested per list in initViews;
     * tapping any chip sets the sale price through setSalePrice.
     */
    private void initRecyclerViews() {
        int gridSize = 4;

        priceListView = findViewById(R.id.price_list_view);
        priceListView.setLayoutManager(new GridLayoutManager(this, gridSize));
        priceListAdapter = new OrderGoodsPriceAdapter(this);
        priceListAdapter.setOnItemClickListener(goodsItem -> {
            setSalePrice(goodsItem.price);
        });
        priceListView.setAdapter(priceListAdapter);

        specialPriceListView = findViewById(R.id.special_price_list_view);
        specialPriceListView.setLayoutManager(new GridLayoutManager(this, gridSize));
        specialPriceListAdapter = new OrderGoodsPriceAdapter(this);
        specialPriceListAdapter.setOnItemClickListener(goodsItem -> {
            setSalePrice(goodsItem.price);
        });
        specialPriceListView.setAdapter(specialPriceListAdapter);
    }

    /**
     * price is in hundredths, like position. Setting the text fires salePriceWatcher, which
     * updates the original price and the total.
     */
    private void setSalePrice(int price) {
        salePriceInput.setText(NumberFormatUtils.formatPercent(price));
    }

    /**
     * Signed total in hundredths from the latest recalcPrice call; the save click writes it to
     * salesData.amount.
     */
    private int computedPrice = 0;

    /**
     * Returns -1 when the visible checkbox is checked and 1 otherwise; it signs both the total and
     * the saved weight.
     */
    public int getSignFactor() {
        return isCheckBoxChecked() ? -1 : 1;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        if (viewId == R.id.select_check_box) {
            recalcPrice();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        //返回
        if (viewId == R.id.button_back) {
            this.finish();
        }
        //保存
        else if (viewId == R.id.save_button) {
            // An unparsable quantity counts as zero rather than blocking the save; only an empty
            // sale price is rejected.
            String quantityText = quantityInput.getText().toString();
            String memoText = memoInput.getText().toString();
            double quantity = ParseUtil.parseDoubleOrZero(quantityText);

            String extraText = noteInput.getText().toString();
            String noteText = extraNoteInput.getText().toString();

            String priceText = salePriceInput.getText().toString();
            if(TextUtils.isEmpty(priceText)) {
                ToastUtils.show("实际售价不能为空");
                return;
            }

            String discountText = discountInput.getText().toString();

            Integer discount = TextUtils.isEmpty(discountText) ? null : Integer.parseInt(discountText);

            double salePrice = ParseUtil.parseDoubleOrZero(priceText);

            // The weight is saved signed, in the unit's integer form, and the price is saved as
            // hundredths: a sale price of 12.00 becomes position 1200. The int cast drops any
            // fraction left by the multiplication.
            int calcWeight = OrderDisplayHelper.toUnitWeightInt(salesData.getUnitLabel(), MathUtils.multiply2(getSignFactor(), quantity));
            int position = (int)MathUtils.multiply2(salePrice, 100.0);

            salesData.extra = extraText;
            salesData.note = noteText;
            salesData.weight = calcWeight;
            salesData.position = position;
            salesData.pieces = discount;
            salesData.checked = isCheckBoxChecked();
            salesData.remark = memoText;
            salesData.amount = computedPrice;

            // For whole-zhi goods priced in zhi, the piece count is the quantity itself. Otherwise
            // it comes from the piece row only when that row is visible, and it stays null for
            // goods without one.
            Integer zhiCount = null;

            if (salesData.goods.isEntireZhi() && GoodsItem.WeightUnit.ZHI.getValue().equals(salesData.getUnitLabel())){
                zhiCount = ParseUtil.parseIntOrZero(quantityInput.getText().toString());
            }
            else if (weightRow.getVisibility() == View.VISIBLE) {
                String zhiText = pieceInput.getText().toString();
                zhiCount = ParseUtil.parseIntOrZero(zhiText);
            }
            salesData.zhiCount = zhiCount;

            // 设置一个排序键
            if(salesData.sortKey == 0L) {
                salesData.sortKey = DateUtils.getCurrentNanoTime();
            }

            // The line is returned under the key that the search screen reads with this class, and
            // the screen then closes.
            Intent localIntent = new LocalIntent().putLocalForActivity(this, "key_sales_supply_data", salesData);
            setResult(RESULT_OK, localIntent);

            this.finish();
        }
        //修改单位
        else if (viewId == R.id.change_unit_button) {
            // The picker edits salesData directly.
            showUnitPicker(salesData);

        }
    }

    /**
     * Reverses the percentage: salePrice / (1 + discount/100), so 12.00 with 20 gives 10.00. With
     * disableWatcher true, the original-price watcher is detached around setText; otherwise
     * writing that field would push a new sale price back, and the two watchers would keep
     * triggering each other.
     */
    private void updateOriginalPrice(double salePrice, int discount, boolean disableWatcher) {
        double originalPrice = MathUtils.divide2(salePrice, MathUtils.divide2(discount, 100.0) + 1.0);
        if(disableWatcher) {
            originalPriceInput.removeTextChangedListener(originalPriceWatcher);
        }
        originalPriceInput.setText(NumberFormatUtils.formatTwoDecimals(originalPrice));
        if(disableWatcher) {
            originalPriceInput.addTextChangedListener(originalPriceWatcher);
        }
    }

    /**
     * Applies the percentage: originalPrice × (1 + discount/100), so 10.00 with 20 gives 12.00.
     * With disableWatcher true, the sale-price watcher is detached while writing, so it does not
     * recompute the original price from the rounded result.
     */
    private void updateSalePrice(double originalPrice, int discount, boolean disableWatcher) {
        double salePrice = MathUtils.multiply2(originalPrice, MathUtils.divide2(discount, 100.0) + 1.0);
        if(disableWatcher) {
            salePriceInput.removeTextChangedListener(salePriceWatcher);
        }
        salePriceInput.setText(NumberFormatUtils.formatTwoDecimals(salePrice));
        if(disableWatcher) {
            salePriceInput.addTextChangedListener(salePriceWatcher);
        }
    }

    /**
     * Lists the units allowed for this goods and marks the current one. On selection it stores the
     * new unit on the line and, through ConsumptionKeyBuilder, under pid and mid. It then reruns
     * initViews so labels, input filters, price lists and the quantity format follow the new unit.
     */
    private void showUnitPicker(SalesSupplyItem.SalesSupplyData currentData) {
        ArrayList<BeautiTextItem> unitOptions = SortOrderUtil.weightUnitItems(currentData.goods.isEntireZhi());
        String pickerTitle = getString(R.string.text_picker_placeholder, getString(R.string.unit_price));
        String tag = ListPickerDialog.TAG;
        for (BeautiTextItem item : unitOptions) {
            item.setSelected(item.name.equals(currentData.unitLabel));
        }
        ListPickerDialog pickerDialog = ListPickerDialog.newInstance(pickerTitle, unitOptions, false);
        pickerDialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (pos, item) -> {
            String selectedUnit = currentData.unitLabel = item.name;
            Integer mid = currentData.goods.getMid();
            ConsumptionKeyBuilder.setQuotationUnit(pid, mid, selectedUnit);
            // NOTE 刷新字段
            initViews();
            return true;
        });
        pickerDialog.show(getSupportFragmentManager(), tag);
    }

    private void initExtra() {
    }
}
