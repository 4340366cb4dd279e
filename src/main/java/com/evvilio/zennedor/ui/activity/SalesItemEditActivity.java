/*
 * Edits one line item of an existing sales order and submits the change. onCreate loads the page
 * parameter, the member card and the sub-shop, and picks the display unit. It then builds the
 * title, the suggestion grids and the form, in that order, because initViews uses views and
 * adapters found earlier. Text watchers keep the unit price, discount price and crate count in
 * step, and store the derived sale amount and discount amount in fields. On submit,
 * buildModifyParam turns the form into an update request that also restates order totals, balances
 * and an audit record; on success the prices are cached, data is synced and the screen closes.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.model.pp.SalesItemEditPP;
import com.evvilio.zennedor.ui.adapter.OrderGoodsPriceAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.common.DecimalInputFilter;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.IdUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Implements View.OnClickListener so onClick can route the back button and the submit layout.
 */
public class SalesItemEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page parameter passed through LocalIntent under key_page_param; it supplies the order
     * record, the item note, the goods item and an optional target unit.
     */
    private SalesItemEditPP pageParam;
    private OrderRecord orderRecord;
    /**
     * Display unit for every number in the form; it can differ from itemNote's own unit, so prices
     * are converted into it in initViews and back out of it in buildModifyParam.
     */
    private String unit;
    private ItemNote itemNote;
    private ActivityBrief activity;
    private SubShopInfo subShopInfo;

    /**
     * Written by recalcDiscount and sent as m_discount of the updated item; being an int, any
     * fraction of the computed product is dropped.
     */
    private int discountAmount = 0;  // 实际优惠金额
    /**
     * Written by recalcPrice after settlement rounding and sent as the updated item's price; when
     * the price box is empty recalcPrice returns early, and this keeps its previous value.
     */
    private int profitValue = 0;  // 售货金额

    /**
     * Set by recalcDiscount from net times rate; the local variable of the same name inside that
     * method is a separate double.
     */
    private int discountRate = 0; // 优惠率

    private View bottomBar;
    private View netLayout, zhiNumberLayout;
    private View discountLayout, crateLayout;
    private EditText netEdit, hsCodeEdit, specificationEdit, discountRateEdit, priceEdit, crateCountEdit, discountPriceEdit, zhiNumberEdit, noteEdit;
    private TextView netLabel, amountLabel, calculatedPriceText, discountAmountText, priceUnitLabel;
    private TextView headerText, zhiLabel;
    private TextView subtitleText;


    /**
     * Recomputes the discount amount from net, discount rate and the signed unit price, and shows
     * it; every watcher calls it, and those that also call recalcPrice call that first.
     */
    private void recalcDiscount() {
        // 计算优惠数额
        String netString = netEdit.getText().toString();
        String discountRateString = discountRateEdit.getText().toString();
        String discountPriceString = priceEdit.getText().toString();

        double net = ParseUtil.parseDoubleOrZero(netString);
        double discountRate = ParseUtil.parseDoubleOrZero(discountRateString);
        // Despite its name this value comes from priceEdit, the actual unit price; the box holds
        // an absolute value, so the sign of the stored uprice is multiplied back in.
        double discountPrice = MathUtils.multiply2(MathUtils.sign(itemNote.getUprice()), ParseUtil.parseDoubleOrZero(discountPriceString));

        // Assigns the field; the discountRate read on the next line is still the local parsed
        // rate, not this product.
        this.discountRate = (int) MathUtils.multiplyThree(net, discountRate, 100);

        // The amount is built from the net weight and the gap between unit price and rate; e.g. a
        // price of 5.5 and a rate of 0.5 give a difference of 5.0 passed to multiplyThree.
        double diff = discountPrice - discountRate;
        double result = MathUtils.multiplyThree(net, diff, 100); // 优惠额

        // The int cast truncates toward zero, so with a negative stored uprice the fraction is
        // dropped toward zero rather than rounded down.
        this.discountAmount = (int) result;
        discountAmountText.setText(NumberFormatUtils.formatGroupedPercent(this.discountAmount));

    }

    // 计算售货金额
    private void recalcPrice() {
        String netString = netEdit.getText().toString();
        String priceString = priceEdit.getText().toString();
        // An empty price clears the amount text and returns before profitValue is touched, so the
        // field keeps the last computed sale amount.
        if (TextUtils.isEmpty(priceString)) {
            calculatedPriceText.setText(null);
            return;
        }

        // Unlike the price, net has no emptiness check; it goes through parseDoubleOrZero, so an
        // empty net box does not stop the calculation.
        double net = ParseUtil.parseDoubleOrZero(netString);// 净重

        double price = MathUtils.multiply2(MathUtils.sign(itemNote.getUprice()), ParseUtil.parseDoubleOrZero(priceString));
        // Net, the signed price and 100 go through multiplyThree, then roundSettlementAmount with
        // the member card and the order's pid, and the result is truncated to int.
        profitValue = (int) ConsumptionKeyBuilder.roundSettlementAmount(activity, orderRecord.getPid(), MathUtils.multiplyThree(net, price, 100));

        calculatedPriceText.setText(NumberFormatUtils.formatGroupedPercent(profitValue));
    }
    /**
     * Finds the form views, fills them from itemNote in the display unit, loads suggested prices
     * and attaches the watchers last; it relies on initTitle having already set
     * discountAmountText, both layouts and both adapters.
     */
    private void initViews() {
        netLayout = findViewById(R.id.net_layout);
        headerText = findViewById(R.id.header_text);
        netEdit = findViewById(R.id.net_edit);
        zhiNumberLayout = findViewById(R.id.zhi_number_layout);
        zhiLabel = findViewById(R.id.zhi_label);
        zhiNumberEdit = findViewById(R.id.zhi_number_edit);
        netLabel = findViewById(R.id.net_label);
        priceUnitLabel = findViewById(R.id.price_unit_label);
        amountLabel = findViewById(R.id.amount_label);
        hsCodeEdit = findViewById(R.id.hs_code_edit);
        specificationEdit = findViewById(R.id.specification_edit);
        discountRateEdit = findViewById(R.id.discount_rate_edit);
        crateCountEdit = findViewById(R.id.crate_count_edit);
        discountPriceEdit = findViewById(R.id.discount_price_edit);
        priceEdit = findViewById(R.id.price_edit);
        calculatedPriceText = findViewById(R.id.calculated_price_text);
        noteEdit = findViewById(R.id.note_edit);

        // The unit price and discount price boxes share one decimal filter setup, while the crate
        // count is held to the 0 to 50 range by RangeInputFilter.
        discountPriceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(100000d, false, 2)}); // 优惠价格输入
        priceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(100000d, false, 2)});// 实单单价输入
        crateCountEdit.setFilters(new InputFilter[]{new RangeInputFilter(0d, 50d)}); // 筐数，最多50筐

        netLayout.setVisibility(View.GONE);
        // gid selects which stored price suggestions are loaded below.
        Integer gid = itemNote.gid;

        headerText.setText(getString(R.string.label_item_edit_title, this.unit));

        String aid = activity.getAid();
        String mchId = String.valueOf(subShopInfo.mch_id);
        // 读取建议价格
        // 系统内部的价格
        List<OrderGoodsPriceItem> list = DaoHelper.getInstance().findOrderGoodsPriceItems(aid, mchId, gid, 4);
        priceAdapter.setData(list);
        priceAdapter.notifyDataSetChanged();
        // 路线价格
        if (!TextUtils.isEmpty(orderRecord.getPid())) {
            List<OrderGoodsPriceItem> pidPrices = DaoHelper.getInstance().findOrderGoodsPricesByPid(aid, mchId, gid, orderRecord.getPid(), 4);
            pidPriceAdapter.setData(pidPrices);
            pidPriceAdapter.notifyDataSetChanged();
        }

        hsCodeEdit.setText(itemNote.hs_code);  // 海关编码
        specificationEdit.setText(itemNote.specification);   // 品名规格

        netLabel.setText(getString(R.string.label_net_number, this.unit)); // 净重 - 标签呈现
        priceUnitLabel.setText(getString(R.string.label_price_num, this.unit)); // 实单 - 标签呈现
        amountLabel.setText(getString(R.string.label_amount, this.unit)); // 售货金额 - 标签呈现

        noteEdit.setText(itemNote.note);  // 备注

        // When the goods are entire-zhi and the display unit is ZHI in one of the four listed
        // modes, the net box holds a whole count, so it takes digits only and the separate count
        // row is hidden.
        if ((activity.isPoultrySortMode() || activity.isStoreMode() || activity.isSupplyHkMode() || activity.isPorkWholesaleDistributionMode()) &&
                (pageParam.goodsItem.isEntireZhi() && GoodsItem.WeightUnit.ZHI.getValue().equals(unit))) { // 如果下单时是整只，且选中的计价方式是只的时候
            // 净重直接显示个整数就好了
            netEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            netEdit.setFilters(new InputFilter[]{new DecimalInputFilter(999999d, true, 0)});

            // net is optional; when it is null the box stays empty, and buildModifyParam refuses
            // to submit until it is filled.
            if (itemNote.net != null) {
                netEdit.setText(NumberFormatUtils.formatWhole(OrderDisplayHelper.roundWeightDown(this.unit, itemNote.net)));
            }

            zhiNumberLayout.setVisibility(View.GONE);

        } else { // 如果不存在整只的情况
            if (itemNote.net != null) {
                netEdit.setText(OrderDisplayHelper.formatGoodsNumber(this.unit, itemNote.net));
            }
            // 如果object是整只，则传入单位按整只走
            if ((activity.isPoultrySortMode() || activity.isStoreMode() || activity.isSupplyHkMode() || activity.isPorkWholesaleDistributionMode()) && pageParam.goodsItem.isEntireZhi()
                    && GoodsItem.NumberUnit.isNumberUnit(this.unit)) {
                Integer zhiNumber = itemNote.getZhiNumberInteger();
                zhiLabel.setText(getString(R.string.label_item_edit_title, GoodsItem.WeightUnit.ZHI.getValue()));
                zhiNumberEdit.setText(zhiNumber != null ? String.valueOf(zhiNumber) : null);
                zhiNumberLayout.setVisibility(View.VISIBLE);
            } else {
                zhiNumberLayout.setVisibility(View.GONE);
            }
        }

        // The stored discount and unit price are in itemNote's unit; convertUnit maps them to the
        // display unit, and buildModifyParam applies the reverse conversion on submit.
        double discountPrice = UnitUtils.convertUnit(itemNote.getUnit(),unit, itemNote.getPDiscountX());

        double upriceX = UnitUtils.convertUnit(itemNote.getUnit(),unit, itemNote.getUpriceX()); // 计算后的单价

        discountRateEdit.setText(NumberFormatUtils.formatPercent(discountPrice)); // 优惠费率
        // Only the magnitude is shown; recalcPrice, recalcDiscount and buildModifyParam reapply
        // the sign of the stored uprice.
        priceEdit.setText(NumberFormatUtils.formatPercent(Math.abs(upriceX))); // 实单售价

        // A null tbox counts as zero crates.
        int crateNumber = itemNote.tbox != null ? itemNote.tbox : 0;
        // Above 100 crates, neither the crate box nor the discount price is filled, so both stay
        // empty.
        if (crateNumber <= 100) {
            upriceX = MathUtils.divide2(upriceX, 100d);
            crateCountEdit.setText(String.valueOf(crateNumber));
            // No watcher is attached yet, so none needs removing; the discount price becomes the
            // scaled price divided by one plus crates over 100.
            setDiscountText(upriceX, crateNumber, false); // 设置【优惠价格】的默认值
        }
        // 输入后计算售货金额
        netEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) { // 这里执行重新显示
                // 净重改变后，售货金额的显示也要改变
                recalcPrice();
                recalcDiscount();
            }
        });

        // Crate count drives the unit price together with the discount price; setPriceText
        // rewrites the price with priceWatcher detached, so the price is not turned back into a
        // discount price.
        crateWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String discountPriceString = discountPriceEdit.getText().toString();
                Double discountPrice = !TextUtils.isEmpty(discountPriceString) ? Double.parseDouble(discountPriceString) : 0d;
                String crateCountString = editable.toString();
                Integer crateCount = !TextUtils.isEmpty(crateCountString) ? Integer.parseInt(crateCountString) : 0;

                // 这里需要计算实单售价的取值
                setPriceText(discountPrice, crateCount, true);

                // 输入后计算售货金额
                recalcPrice();
                recalcDiscount();
            }
        };

        // Editing the discount price recomputes the unit price the same way the crate watcher
        // does, again with priceWatcher detached during the write.
        discountWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String discountPriceString = editable.toString();
                Double discountPrice = !TextUtils.isEmpty(discountPriceString) ? Double.parseDouble(discountPriceString) : 0d;
                String crateCountString = crateCountEdit.getText().toString();
                Integer crateCount = !TextUtils.isEmpty(crateCountString) ? Integer.parseInt(crateCountString) : 0;

                // 这里需要计算实单售价的取值
                setPriceText(discountPrice, crateCount, true);

                // 输入后显示优惠额
                recalcPrice();
                recalcDiscount();
            }
        };

        // This is the reverse direction: the unit price drives the discount price, written with
        // discountWatcher detached so the two boxes do not keep updating each other.
        priceWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String priceString = editable.toString();
                Double price = !TextUtils.isEmpty(priceString) ? Double.parseDouble(priceString) : 0d;
                String crateCountString = crateCountEdit.getText().toString();
                Integer crateCount = !TextUtils.isEmpty(crateCountString) ? Integer.parseInt(crateCountString) : 0;

                //  【实单售价】改变【优惠价格】
                setDiscountText(price, crateCount, true);

                recalcPrice();
                recalcDiscount();
            }
        };

        crateCountEdit.addTextChangedListener(crateWatcher);
        discountPriceEdit.addTextChangedListener(discountWatcher);

        priceEdit.addTextChangedListener(priceWatcher);

        // The rate affects only the discount amount, so the sale amount is not recomputed here.
        discountRateEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                recalcDiscount();
            }
        });

        // In these four modes the discount price and crate rows are hidden, but their boxes keep
        // their values, which still feed the price watchers and tboxPrice in buildModifyParam.
        if (activity.isPoultrySortMode() || activity.isStoreMode() || activity.isSupplyHkMode() || activity.isPorkWholesaleDistributionMode()) {
            // 如果是档口的情况，则不显示优惠价格和筐费
            discountLayout.setVisibility(View.GONE);
            crateLayout.setVisibility(View.GONE);
        } else {
            discountLayout.setVisibility(View.VISIBLE);
            crateLayout.setVisibility(View.VISIBLE);
        }

        // Computes the opening sale amount and discount amount, which also sets profitValue and
        // discountAmount before any edit.
        recalcPrice();
        recalcDiscount();
    }

    /**
     * Builds two four-column suggestion grids, one for general prices and one for route (pid)
     * prices; tapping either sets the unit price box, which fires priceWatcher and so updates the
     * discount price and both amounts.
     */
    private void setupRecyclers() {
        priceRecycler = findViewById(R.id.remark_list_recycler);
        priceRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        priceAdapter = new OrderGoodsPriceAdapter(this);
        priceAdapter.setOnItemClickListener(item -> {
            priceEdit.setText(String.valueOf(NumberFormatUtils.roundPercentTwoDecimals(item.price)));
        });
        priceRecycler.setAdapter(priceAdapter);

        pidPriceRecycler = findViewById(R.id.pid_remark_list_recycler);
        pidPriceRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        pidPriceAdapter = new OrderGoodsPriceAdapter(this);
        pidPriceAdapter.setOnItemClickListener(item -> {
            priceEdit.setText(String.valueOf(NumberFormatUtils.roundPercentTwoDecimals(item.price)));
        });
        pidPriceRecycler.setAdapter(pidPriceAdapter);
    }
    /**
     * Finds the title-area views plus the ones that initViews and recalcDiscount need, then
     * creates the adapters; it must run before initViews.
     */
    private void initTitle() {
        // 设置商品名称

        TextView nameText = findViewById(R.id.title);
        bottomBar = findViewById(R.id.bottom_bar);

        subtitleText = findViewById(R.id.subtitle_text);
        discountAmountText = findViewById(R.id.discount_amount_text);
        discountLayout = findViewById(R.id.discount_layout);
        crateLayout = findViewById(R.id.crate_layout);

        nameText.setText(itemNote.getName());

        setupRecyclers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_sales_item_edit);

        // The key must match the one used by start.
        pageParam = (SalesItemEditPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Without a page parameter the error is shown and setup stops, so no other field is set.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activity = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = pageParam.orderRecord;
        itemNote = pageParam.itemNote;

        // The target unit replaces the item's unit only when the item is counted in a number unit
        // and a target is given; an item in any other unit keeps its own unit.
        if (GoodsItem.NumberUnit.isNumberUnit(itemNote.getUnit()) && !TextUtils.isEmpty(this.pageParam.targetUnit)) {
            unit = this.pageParam.targetUnit;
        } else {
            unit = itemNote.getUnit();
        }

        initTitle();
        initPlaceholder();

        // 设置各个组件对应的内容
        initViews();
    }

    /**
     * Launcher that passes the parameter through LocalIntent under the key that onCreate reads.
     */
    public static void start(BaseActivity from, SalesItemEditPP param) {
        LocalIntent intent = new LocalIntent(from, SalesItemEditActivity.class);
        intent.putLocal("key_page_param", param);
        from.startActivity(intent);
    }

    private void initPlaceholder() {
    }

    /**
     * These watcher fields let setDiscountText and setPriceText detach and reattach the opposite
     * watcher; they stay null until initViews creates them.
     */
    private SimpleTextWatcher crateWatcher;

    private SimpleTextWatcher discountWatcher;
    private SimpleTextWatcher priceWatcher;

    /**
     * Derives the discount price as price / (1 + crates / 100) and writes it; removeWatcher false
     * is used only from initViews, before discountWatcher is attached.
     */
    private void setDiscountText(Double price, Integer crates, boolean removeWatcher) {
        // 变成除法情况
        double discount = MathUtils.divide2(price, MathUtils.divide2(crates, 100d) + 1.0);

        if (removeWatcher) {
            discountPriceEdit.removeTextChangedListener(discountWatcher); // 移除效果
        }
        discountPriceEdit.setText(NumberFormatUtils.formatTwoDecimals(discount));
        if (removeWatcher) {
            discountPriceEdit.addTextChangedListener(discountWatcher); // 恢复效果
        }
    }

    /**
     * This is the inverse of setDiscountText: price = discount price × (1 + crates / 100), so 10
     * with 10 crates gives 11.00. priceWatcher is detached during the write, so it does not
     * recompute the discount price.
     */
    private void setPriceText(Double discountPrice, Integer crates, boolean removeWatcher) {
        double price = MathUtils.multiply2(discountPrice,  MathUtils.divide2(crates, 100d) + 1.0);

        if (removeWatcher) {
            priceEdit.removeTextChangedListener(priceWatcher); // 移除效果
        }
        priceEdit.setText(NumberFormatUtils.formatTwoDecimals(price));
        if (removeWatcher) {
            priceEdit.addTextChangedListener(priceWatcher); // 恢复效果
        }
    }

    /**
     * Validates the form and builds the modify request: one updated ItemNote, a rebuilt order
     * total, a ModifyItem of differences from the old note, restated ItemSend balances and an
     * audit record. It throws IllegalException for an empty net, an empty price or a non-positive
     * total, which submit shows as a toast.
     */
    private EOrderModifyMchMixParam buildModifyParam(ItemNote itemNote) throws IllegalException {
        Integer newZhi;
        // The ZHI count comes from the net box in the entire-zhi-per-ZHI case, or from the count
        // row when it is visible; otherwise it is null, and the crate list is copied unchanged.
        if ((activity.isPoultrySortMode() || activity.isStoreMode() || activity.isSupplyHkMode() || activity.isPorkWholesaleDistributionMode()) && (pageParam.goodsItem.isEntireZhi() && GoodsItem.WeightUnit.ZHI.getValue().equals(this.unit))) {
            // 整只按只计价时，只数即净重
            newZhi = ParseUtil.parseIntOrZero(netEdit.getText().toString());
        } else if (zhiNumberLayout.getVisibility() == View.VISIBLE) {
            newZhi = ParseUtil.parseIntOrZero(zhiNumberEdit.getText().toString());
        } else {
            newZhi = null;
        }

        String uid = PlatformPreference.INSTANCE.getUserId();

        // This local shadows the field: it is the item's stored unit, kept on the update, while
        // this.unit is the display unit used for conversion.
        String unit = itemNote.getUnit();

        String newNet = netEdit.getText().toString();
        String newNoteText = noteEdit.getText().toString();

        if (TextUtils.isEmpty(newNet)) {
            throw new IllegalException(getString(R.string.tip_form_unfinished, getString(R.string.label_net_weight)));
        }
        double newNetDouble = ParseUtil.parseDoubleOrZero(newNet);

        String newHSCodeName = hsCodeEdit.getText().toString();
        String newSpecification = specificationEdit.getText().toString();


        String newDiscountRate = discountRateEdit.getText().toString();
        String newPrice = priceEdit.getText().toString();
        if (TextUtils.isEmpty(newPrice)) { // 实单费率不能为空
            throw new IllegalException(getString(R.string.tip_form_unfinished, getString(R.string.label_price_rate)));
        }

        Integer crates = ParseUtil.parseIntOrZero(crateCountEdit.getText().toString());
        // The crate fee comes from net, discount price and crate count, truncated to int, and is
        // read from the boxes even when their rows are hidden.
        int tboxPrice = (int) MathUtils.multiplyThree(newNetDouble, Double.valueOf(ParseUtil.parseDoubleOrZero(discountPriceEdit.getText().toString())), crates);

        double newDiscountPriceDouble = ParseUtil.parseDoubleOrZero(newDiscountRate);
        double newPriceDouble = Double.parseDouble(newPrice);

        // Net is converted, using the display unit, to the integer form stored on notes.
        int newNetInt = OrderDisplayHelper.toUnitWeightInt(this.unit, newNetDouble); // 修改后的净重，以整数呈现

        // Rate and price are multiplied by 100 and then converted from the display unit back to
        // the item's unit, reversing the conversion in initViews.
        newDiscountPriceDouble = MathUtils.multiply2(newDiscountPriceDouble, 100);

        newPriceDouble = MathUtils.multiply2(newPriceDouble, 100);

        newDiscountPriceDouble = UnitUtils.convertUnit(this.unit, itemNote.getUnit(), newDiscountPriceDouble);
        newPriceDouble = UnitUtils.convertUnit(this.unit, itemNote.getUnit(), newPriceDouble);

        // The order's other notes, as returned by getOtherOrderNotes, are combined with the update
        // below to rebuild the order total.
        List<ItemNote> otherNotes = ConsumptionKeyBuilder.getOtherOrderNotes(orderRecord, itemNote);
        EOrderModifyMchMixParam modifyParam = new EOrderModifyMchMixParam(); // 商品修改

        ItemNote update = new ItemNote();

        modifyParam.itemNote = new ArrayList<>();

        update.name = itemNote.getName();
        update.p_discount = newDiscountPriceDouble;// 优惠率
        update.m_discount = (double) this.discountAmount; // 优惠额
        // count and net both take the integer net.
        update.count = newNetInt;
        update.net = newNetInt; // 净重
        update.wastage = 0;
        update.tbox = crates;
        update.tboxPrice = tboxPrice;
        update.tboxNote = itemNote.tboxNote;
        update.tboxWeight = 0;

        // The sale amount is the value recalcPrice last computed, not a value recomputed from the
        // boxes read here.
        update.price = (double) this.profitValue;

        update.specification = newSpecification; // 新的品名规格
        update.hs_code = newHSCodeName; // 新的海关商品编码
        // The converted magnitude gets the sign of the original uprice, so a negative line stays
        // negative.
        update.uprice = MathUtils.multiply2(MathUtils.sign(itemNote.getUprice()), newPriceDouble); // 正负不用改变

        update.unit = unit;
        update.type = itemNote.type;
        update.subMtbp = itemNote.subMtbp;
        update.gid = itemNote.gid;
        update.tboxList = itemNote.getTboxList();
        update.introduceNum = itemNote.introduceNum;
        update.note = newNoteText;
        update.sort = itemNote.sort;
        update.mid = itemNote.mid;

        if (newZhi != null) {
            // The count is carried in the price of the first crate entry. The existing itemNote
            // list is copied and its first entry replaced. Without a list, a single entry is
            // created with a time-based name.
            if (itemNote.tboxList != null && itemNote.tboxList.size() > 0) {
                CrateOption first = itemNote.tboxList.get(0).clone();
                first.price = newZhi;
                update.tboxList = new ArrayList<>(itemNote.tboxList);
                update.tboxList.set(0, first);
            } else {
                CrateOption option = new CrateOption();
                option.name = IdUtils.generateTimeId();
                option.price = newZhi;

                update.tboxList = new ArrayList<>();
                update.tboxList.add(option);
            }
        } else {
            update.tboxList = itemNote.getTboxList();
        }
        update.opType = GoodsItem.OP_TYPE_UPDATE; // 修改操作
        modifyParam.itemNote.add(update);

        // 价格计算时，将其他信息合并计算
        List<ItemNote> allNotes = new ArrayList<>();
        allNotes.addAll(otherNotes);
        allNotes.addAll(modifyParam.itemNote);

        // The total is the sum of getPriceX over all notes, then passed through calcSettledPsfFee
        // with the member card and pid.
        Stream<Double> priceDoubleStream = allNotes.stream().map(ItemNote::getPriceX);
        List<Double> pidDoubleList = priceDoubleStream.collect(Collectors.toList());

        double total = MathUtils.sumDoubles(pidDoubleList);
        total = ConsumptionKeyBuilder.calcSettledPsfFee(activity, orderRecord.getPid(), total);

        List<OrderModifyMchParam.ModifyItem> modifyItems = new ArrayList<>();
        OrderModifyMchParam.ModifyItem md = new OrderModifyMchParam.ModifyItem();
        md.name = update.name;
        md.p_discount = update.p_discount;
        md.tbox = update.tbox;
        md.specification = update.specification;
        md.hsCode = update.hs_code;
        md.uprice = update.uprice.intValue();
        md.unit = update.unit;
        md.gid = update.gid;
        // ModifyItem carries differences from the old note for price, net and, when a count
        // exists, the ZHI number; e.g. a new price of 12000 over an old 10000 records 2000.
        md.price = MathUtils.subtract2(update.price, itemNote.getPriceX());
        md.net = update.net.intValue() - itemNote.getNetX().intValue();
        if (newZhi != null) {
            md.wastage = update.getZhiNumber() - itemNote.getZhiNumber();
        }
        md.type = OrderModifyMchParam.ItemModifyType.ModifyGoods.getValue();
        modifyItems.add(md);
        int mm_sub = 0;

        int totalOrderSubSalePrice = 0;
        Double updatedDiscount = update.m_discount;
        Double originalDiscount = itemNote.m_discount;
        // This is the change in discount amount, with a null discount on either side counted as
        // zero; it is added to the stored gross margin below.
        mm_sub = (updatedDiscount != null ? updatedDiscount.intValue() : 0) - (originalDiscount != null ? originalDiscount.intValue() : 0);

        for (OrderModifyMchParam.ModifyItem item : modifyItems) {
            // Adding a double to an int with += narrows the sum back to int; the list holds only
            // the one item built above.
            totalOrderSubSalePrice += item.price != null ? item.price : 0d;
        }

        OrderRecord order = this.orderRecord;
        modifyParam.uid = order.uid;
        modifyParam.aid = order.aid;
        modifyParam.pid = order.pid;
        modifyParam.order_id = order.orderId;
        modifyParam.mch_id = order.mchId;
        modifyParam.calcTimeAndSign(this);
        modifyParam.cid = modifyParam.calCid(uid);

        modifyParam.price = total;
        // pidMoney is set to the negated price change only when that change is non-zero.
        if (totalOrderSubSalePrice != 0) {
            modifyParam.pidMoney = (float) (-totalOrderSubSalePrice);
        }

        // Rejects a rebuilt order total of zero or less.
        if (modifyParam.price <= 0) {
            // 计算后的售货金额为0元
            throw new IllegalException(getString(R.string.label_cannot_be_zero_price));
        }

        int debt = 0;
        int received = 0;
        Integer receivedNow = null;
        int deposit = 0;
        int benefit = 0;
        int debtBefore = 0;
        int tboxAmount = 0;
        int sub_m_discount_old = 0;

        // Picks the existing balances out of the order's ItemSend list by name; names that are
        // absent leave their value at zero, and receivedNow stays null.
        if (this.orderRecord.getItemSend() != null) {
            for (ItemSend e : this.orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(e.name)) {
                    int oldReceivables = e.price;
                } else if (ItemSend.debt.equals(e.name)) {
                    debt = e.price;
                } else if (ItemSend.received.equals(e.name)) {
                    received = e.price;
                } else if (ItemSend.receivedNow.equals(e.name)) {
                    receivedNow = e.price;
                } else if (ItemSend.deposit.equals(e.name)) {
                    deposit = e.price;
                } else if (ItemSend.benefit.equals(e.name)) {
                    benefit = e.price;
                } else if (ItemSend.creditUsed.equals(e.name)) {
                    debtBefore = e.price;
                } else if (ItemSend.tboxAmount.equals(e.name)) {
                    tboxAmount = e.price;
                } else if (ItemSend.grossMargin.equals(e.name)) {
                    sub_m_discount_old = e.price;
                }
            }
        }

        // Receivables become the new total, and debt is receivables minus what was already
        // received; e.g. a total of 12000 with 5000 received gives a debt of 7000.
        int newReceivables = (int) (total);
        int newDebt = newReceivables - received;

        modifyParam.itemSend = new ArrayList<>();

        modifyParam.itemSend.add(new ItemSend(ItemSend.receivables, newReceivables)); // 应收金额 = 修改后orderRecord的总金额
        modifyParam.itemSend.add(new ItemSend(ItemSend.debt, newDebt));// 欠款 = 修改后应收金额 - 已收
        modifyParam.itemSend.add(new ItemSend(ItemSend.received, received));
        if (receivedNow != null) {
            modifyParam.itemSend.add(new ItemSend(ItemSend.receivedNow, receivedNow.intValue()));
        }
        modifyParam.itemSend.add(new ItemSend(ItemSend.deposit, deposit)); // 预存款总量
        modifyParam.itemSend.add(new ItemSend(ItemSend.benefit, benefit));

        modifyParam.itemSend.add(new ItemSend(ItemSend.creditUsed, debtBefore)); // 已用预存款
        // Total debt adds the credit already used to the new debt and subtracts receivedNow when
        // it is present.
        modifyParam.itemSend.add(new ItemSend(ItemSend.debtTotal, debtBefore + newDebt - (receivedNow != null ? receivedNow.intValue() : 0)));

        modifyParam.itemSend.add(new ItemSend(ItemSend.tboxAmount, tboxAmount));

        modifyParam.itemSend.add(new ItemSend(ItemSend.grossMargin, sub_m_discount_old + mm_sub)); // 毛利

        modifyParam.record_data = new ArrayList<>();
        OrderRecordData modifyRecord = new OrderRecordData();
        modifyRecord.operator = Long.parseLong(uid);
        modifyRecord.type = OrderModifyMchParam.RecordModifyType.ModifyOrder.getValue();
        modifyRecord.time = String.valueOf(DateUtils.getCurrentTime());
        modifyRecord.op_type = OrderRecordData.OP_TYPE_ADD;
        // The audit amounts are the change in debt and the change in order price; e.g. with the
        // debt above and an old debt of 4000, amount is 3000.
        modifyRecord.amount = newDebt - debt;
        modifyRecord.amount1 = (int) (modifyParam.price - this.orderRecord.getPrice());

        String type = PlatformPreference.INSTANCE.getClerkType();
        AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
        // Shopkeepers are recorded with a fixed label and the user id, and clerks with their login
        // name and employee id when a login item exists; any other type leaves both notes unset.
        if (type.equals("shopkeeper")) {
            modifyRecord.note1 = getString(R.string.shop_manager_range);
            modifyRecord.note2 = PlatformPreference.INSTANCE.getUserId();
        } else if (type.equals("clerk")) {
            // 如果是普通员工，那么需要赋予员工的名字跟employeeId
            if (item != null) {
                modifyRecord.note1 = item.name;
                modifyRecord.note2 = item.employeeId;
            }
        }

        modifyRecord.list_modify = modifyItems;
        modifyParam.record_data.add(modifyRecord);
        return modifyParam;
    }
    /**
     * Disables the pressed view during the request and re-enables it on either outcome.
     * buildModifyParam runs inside ApiCompose.create, so its validation errors arrive in the error
     * handler in the same way as request errors.
     */
    private void submit(View v) {
        final String aid = activity.getAid();
        final Long mchId = subShopInfo.mch_id;
        v.setEnabled(false);
        showEmptyMessage((CharSequence) getString(R.string.tip_commit_data));
        addDisposable(ApiCompose.create(() -> buildModifyParam(itemNote))
                .flatMap(param -> IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param).compose(ApiCompose.handlePlatformCodeIgnoreData()).map(r -> {
                    // After a successful call, the submitted prices are stored through DaoHelper,
                    // the same helper initViews loads suggestions from.
                    List<OrderGoodsPriceItem> items = OrderDisplayHelper.buildOrderGoodsPriceItems(aid, String.valueOf(mchId), param.itemNote, orderRecord.getPid());
                    DaoHelper.getInstance().saveOrderGoodsPriceItems(items);
                    return r;
                }))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(r -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    // Starts a sync of order and card data tagged with the edit-success event id,
                    // then closes the screen.
                    new MessageSyncInterface(MessageSyncInterface.InterfaceType.SyncOrderAndCardData, new MSIParam(aid, mchId),
                            EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS).doSync(progress -> {
                    });
                    finish();
                }, t -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    // Validation and empty-result exceptions show only their message; any other
                    // error goes through showError.
                    if (t instanceof IllegalException || t instanceof EmptyException) {
                        ToastUtils.show(t.getMessage());
                    } else {
                        ToastUtils.showError(self(), t);
                    }
                }));
    }

    /**
     * The recycler and adapter fields are created in setupRecyclers and filled with data in
     * initViews.
     */
    private RecyclerView priceRecycler;
    private OrderGoodsPriceAdapter priceAdapter;
    private RecyclerView pidPriceRecycler;
    private OrderGoodsPriceAdapter pidPriceAdapter;

    @Override
    public void onClick(View v) {
        // Only the back button and the submit layout are handled; any other id falls through with
        // no action.
        switch (v.getId()) {
            case R.id.titlebar_left_back:
                finish();
                break;
            case R.id.layout_submit_data:
                submit(v);
                break;
        }
    }
}
