/*
 * Edits one weighed goods-in line: piece count, per-box weight in jin, gross and net weight, unit
 * price, pricing unit (by weight or by piece) and subtotal. On commit it writes the checked values
 * back onto the passed GoodsInGoodsItem and finishes with RESULT_OK. Text watchers chain the
 * fields: piece count, box weight and gross weight recompute net as gross minus pieces times box
 * weight, and a net change recomputes the subtotal when pricing by weight. Price, unit and (in
 * per-piece mode) piece changes recompute the subtotal for the selected unit. Two grids of
 * remembered prices fill the price and pick the unit when tapped. Saved values are written into
 * the fields before any watcher is attached, so restoring them triggers no recalculation.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsInGoodsItem;
import com.evvilio.zennedor.ui.adapter.OrderGoodsPriceAdapter;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.common.DecimalInputFilter;
import app.util.callback.ValueAction;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 编辑称重商品信息
 *
 */

public class GoodsInBillingEditWeightActivity extends BaseActivity implements View.OnClickListener {
    private EditText pieceCountInput;
    private EditText boxWeightInput;
    /**
     * Its text is passed to toUnitWeightInt for the box weight, so box weight is always converted
     * as jin, while gross and net use the labels that carry the goods' own unit.
     */
    private TextView jinUnitLabel;
    private EditText grossWeightInput;
    private TextView grossUnitLabel;
    private EditText netWeightInput;
    private TextView netUnitLabel;
    private EditText priceInput;
    /**
     * The pricing unit is recorded only in the selected state of these two toggles;
     * selectWeightUnit and selectCountUnit set one and clear the other.
     */
    private TextView weightUnitOption;
    private TextView countUnitOption;
    private EditText subtotalInput;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private String pid;
    /**
     * Item being edited, read from the LocalIntent; commit writes the new values directly onto
     * this object.
     */
    private GoodsInGoodsItem goodsItem;
    private DecimalFormat decimalFormat;

    private View headerView;
    private TextView subtitleView;
    private RecyclerView primaryPriceList;
    private RecyclerView secondaryPriceList;
    private OrderGoodsPriceAdapter primaryPriceAdapter;
    private OrderGoodsPriceAdapter secondaryPriceAdapter;

    private SimpleTextWatcher pieceCountWatcher;
    private SimpleTextWatcher boxWeightWatcher;
    private SimpleTextWatcher grossWeightWatcher;
    private SimpleTextWatcher netWeightWatcher;
    private SimpleTextWatcher priceWatcher;

    public static final String KEY_PID = "key_pid";
    public static final String KEY_GOODS_ITEM = "key_goods_item";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.btn_unit_weight:
                selectWeightUnit();
                refreshSubtotal();
                break;
            case R.id.btn_unit_number:
                selectCountUnit();
                refreshSubtotal();
                break;
            case R.id.commit:

                {
                    // An empty piece field leaves 0 here, which the boundary check below then
                    // rejects.
                    Integer pieceNumber = 0;
                    String sPieceNumber = pieceCountInput.getText().toString();
                    if (!TextUtils.isEmpty(sPieceNumber)) {
                        pieceNumber = Integer.parseInt(sPieceNumber);
                    }
                    // Each weight is parsed as a decimal (empty gives 0) and turned into the
                    // integer form stored on the item, using the unit label next to its field; box
                    // weight is not range-checked below, so 0 is accepted.
                    Double sNetWeight = ParseUtil.parseDoubleOrZero(boxWeightInput.getText().toString());
                    Integer netWeight = OrderDisplayHelper.toUnitWeightInt(jinUnitLabel.getText().toString(), sNetWeight);
                    Double sGrossWeight = ParseUtil.parseDoubleOrZero(grossWeightInput.getText().toString());
                    Integer grossWeight = OrderDisplayHelper.toUnitWeightInt(grossUnitLabel.getText().toString(), sGrossWeight);
                    Double sNet = ParseUtil.parseDoubleOrZero(netWeightInput.getText().toString());
                    Integer net = OrderDisplayHelper.toUnitWeightInt(netUnitLabel.getText().toString(), sNet);
                    Double sPrice = ParseUtil.parseDoubleOrZero(priceInput.getText().toString());
                    Double sSubtotal = ParseUtil.parseDoubleOrZero(subtotalInput.getText().toString());

                    //验证边界
                    if (pieceNumber <= 0) {
                        // Each failed check shows the same min-limit message filled with that
                        // field's name and returns, so the item stays untouched until all checked
                        // fields pass.
                        ToastUtils.show(getString(R.string.goods_in_billing_alert_min_limit, getString(R.string.goods_in_billing_property_piece_count)));
                        return;
                    }

                    if (grossWeight <= 0) {
                        ToastUtils.show(getString(R.string.goods_in_billing_alert_min_limit, getString(R.string.goods_in_billing_property_gross_weight)));
                        return;
                    }

                    if (net <= 0) {
                        ToastUtils.show(getString(R.string.goods_in_billing_alert_min_limit, getString(R.string.goods_in_billing_property_net_weight)));
                        return;
                    }

                    if (sPrice <= 0) {
                        ToastUtils.show(getString(R.string.goods_in_billing_alert_min_limit, getString(R.string.goods_in_billing_property_price)));
                        return;
                    }

                    if (sSubtotal <= 0) {
                        ToastUtils.show(getString(R.string.goods_in_billing_alert_min_limit, getString(R.string.goods_in_billing_property_subtotal)));
                        return;
                    }

                    //赋值
                    goodsItem.goodsInPieceNumber = pieceNumber;
                    goodsItem.netpbox = netWeight;
                    goodsItem.grossWeight = grossWeight;
                    goodsItem.net = net;
                    // Price is stored as an int count of hundredths; the cast drops any fraction
                    // left after scaling by 100.
                    goodsItem.goodsInPrice = (int) MathUtils.multiply2(sPrice, 100.0);
                    //记录输入单位和价格
                    if (weightUnitOption.isSelected()) {
                        //按重量称
                        goodsItem.goodsInUnit = weightUnitOption.getText().toString();
                        // Pricing by weight: the local price is the same as the stored unit price.
                        goodsItem.goodsInPriceInLocal = goodsItem.goodsInPrice;
                    } else if (countUnitOption.isSelected()) {
                        //按件称
                        goodsItem.goodsInUnit = countUnitOption.getText().toString();
                        // Pricing by piece: the local price is the subtotal in hundredths divided
                        // by the displayed net weight, e.g. subtotal 50.00 over net 10 gives 500.
                        goodsItem.goodsInPriceInLocal = (int) MathUtils.divide2(MathUtils.multiply2(sSubtotal, 100.0), sNet);
                    }

                    goodsItem.subtotalAmount = (int) MathUtils.multiply2(sSubtotal, 100.0);
                    // Set only on the first commit, so later edits keep the original billing time.
                    if (goodsItem.billingTime == null) {
                        goodsItem.billingTime = System.currentTimeMillis();
                    }

                    //返回结果
                    Intent intent = new Intent();
                    // The result intent carries no extras; the edited values travel on goodsItem.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_in_billing_edit_weight);
        // The account's aid and the shop's mch_id read here scope the price-history queries in
        // initViews.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        LocalIntent localIntent = new LocalIntent(getIntent());
        pid = (String) localIntent.getLocal(KEY_PID);
        goodsItem = (GoodsInGoodsItem) localIntent.getLocal(KEY_GOODS_ITEM);
        // Money is shown with at most two decimals and truncated downward, e.g. 12.349 shows as
        // 12.34 and 5.0 as 5.
        decimalFormat = new DecimalFormat("####.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // initHeader builds the price grids whose handlers use the unit toggles; those are found
        // later in initViews, which is enough because the handlers only run on a tap.
        initHeader();
        initExtras();
        initViews();
    }

    private void initHeader() {
        TextView toolbar = findViewById(R.id.title);
        headerView = findViewById(R.id._Header);
        subtitleView = findViewById(R.id.content);
        toolbar.setText(goodsItem.getName());
        initPriceLists();
    }

    private void initExtras() {
    }


    private void initPriceLists() {
        primaryPriceList = findViewById(R.id.price_list);
        // Remembered prices for this goods item shown four per row.
        primaryPriceList.setLayoutManager(new GridLayoutManager(this, 4));
        primaryPriceAdapter = new OrderGoodsPriceAdapter(this);
        // A tapped price selects the toggle whose label equals the price's unit and shows the
        // stored hundredths as a decimal, e.g. 1250 shows 12.5. The unit is selected before the
        // text is set because setting the price fires priceWatcher, which recomputes the subtotal
        // for the selected unit. A price with no unit, or a unit matching neither toggle, is
        // ignored.
        primaryPriceAdapter.setOnItemClickListener(new ValueAction<OrderGoodsPriceItem>() {
            @Override
            public void accept(OrderGoodsPriceItem orderGoodsPriceItem) {
                if (!TextUtils.isEmpty(orderGoodsPriceItem.unit)) {
                    if (orderGoodsPriceItem.unit.equals(weightUnitOption.getText().toString())) {
                        selectWeightUnit();
                        priceInput.setText(decimalFormat.format(MathUtils.divide2(orderGoodsPriceItem.price, 100.0)));
                    } else if (orderGoodsPriceItem.unit.equals(countUnitOption.getText().toString())) {
                        selectCountUnit();
                        priceInput.setText(decimalFormat.format(MathUtils.divide2(orderGoodsPriceItem.price, 100.0)));
                    }
                }
            }
        });
        primaryPriceList.setAdapter(primaryPriceAdapter);
        secondaryPriceList = findViewById(R.id.goods_use_price_list);
        secondaryPriceList.setLayoutManager(new GridLayoutManager(this, 4));
        secondaryPriceAdapter = new OrderGoodsPriceAdapter(this);
        // Same handling as the primary grid, for the list that is loaded only when a pid was
        // passed.
        secondaryPriceAdapter.setOnItemClickListener(new ValueAction<OrderGoodsPriceItem>() {
            @Override
            public void accept(OrderGoodsPriceItem orderGoodsPriceItem) {
                if (!TextUtils.isEmpty(orderGoodsPriceItem.unit)) {
                    if (orderGoodsPriceItem.unit.equals(weightUnitOption.getText().toString())) {
                        selectWeightUnit();
                        priceInput.setText(decimalFormat.format(MathUtils.divide2(orderGoodsPriceItem.price, 100.0)));
                    } else if (orderGoodsPriceItem.unit.equals(countUnitOption.getText().toString())) {
                        selectCountUnit();
                        priceInput.setText(decimalFormat.format(MathUtils.divide2(orderGoodsPriceItem.price, 100.0)));
                    }
                }
            }
        });
        secondaryPriceList.setAdapter(secondaryPriceAdapter);
    }

    /**
     * Changes selection only; callers recompute the subtotal themselves when needed.
     */
    private void selectWeightUnit() {
        weightUnitOption.setSelected(true);
        countUnitOption.setSelected(false);
    }

    private void selectCountUnit() {
        weightUnitOption.setSelected(false);
        countUnitOption.setSelected(true);
    }

    private void initViews() {
        pieceCountInput = findViewById(R.id.goods_count);
        boxWeightInput = findViewById(R.id.netp_box);
        jinUnitLabel = findViewById(R.id.tv_netp_box_unit);
        grossWeightInput = findViewById(R.id.gross_weight);
        grossUnitLabel = findViewById(R.id.tv_gross_weight_unit);
        netWeightInput = findViewById(R.id.net_weight);
        netUnitLabel = findViewById(R.id.tv_net_weight_unit);
        priceInput = findViewById(R.id.price);
        weightUnitOption = findViewById(R.id.btn_unit_weight);
        countUnitOption = findViewById(R.id.btn_unit_number);
        subtotalInput = findViewById(R.id.subtotal);

        // Saved values are written before any watcher is attached; null values leave their field
        // empty.
        if (goodsItem.goodsInPieceNumber != null) {
            pieceCountInput.setText(String.valueOf(goodsItem.goodsInPieceNumber));
        }
        if (goodsItem.netpbox != null){
            // Box weight is formatted as jin whatever the goods' own unit is.
            boxWeightInput.setText(OrderDisplayHelper.formatGoodsNumber(GoodsItem.WeightUnit.JIN.getValue(), goodsItem.netpbox));
        }

        if (goodsItem.grossWeight != null) {
            grossWeightInput.setText(OrderDisplayHelper.formatGoodsNumber(goodsItem.getUnit(), goodsItem.grossWeight));
        }

        if (goodsItem.net != null) {

            netWeightInput.setText(OrderDisplayHelper.formatGoodsNumber(goodsItem.getUnit(), goodsItem.net));
        }

        if (goodsItem.goodsInPrice != null) {
            // Stored hundredths shown as a decimal, e.g. 1299 becomes 12.99.
            priceInput.setText(decimalFormat.format(goodsItem.goodsInPrice / 100.0));
        }

        if (goodsItem.subtotalAmount != null) {
            subtotalInput.setText(decimalFormat.format(goodsItem.subtotalAmount / 100.0));
        }

        // Commit and the watchers read these labels to choose each field's conversion unit, so
        // they must hold the goods' unit before any input is parsed.
        jinUnitLabel.setText(GoodsItem.WeightUnit.JIN.getValue());
        grossUnitLabel.setText(goodsItem.getUnit());
        netUnitLabel.setText(goodsItem.getUnit());
        weightUnitOption.setText(goodsItem.getUnit());
        countUnitOption.setText(GoodsItem.WeightUnit.JIAN.getValue());

        // A saved unit equal to the piece label restores per-piece pricing; any other value,
        // including null, falls back to per-weight pricing.
        if (countUnitOption.getText().toString().equals(goodsItem.goodsInUnit)) {
            selectCountUnit();
        } else {
            selectWeightUnit();
        }
        // A piece change recomputes net weight and, in per-piece mode, the subtotal as pieces
        // times price; in per-weight mode the subtotal follows through netWeightWatcher if the net
        // text changes.
        pieceCountWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                //根据件数变动更新净重
                Double sNetWeight = ParseUtil.parseDoubleOrZero(boxWeightInput.getText().toString());
                Integer netWeight = OrderDisplayHelper.toUnitWeightInt(jinUnitLabel.getText().toString(), sNetWeight);
                Integer pieceNumber = 0;
                String sPieceNumber = s.toString();
                if (!TextUtils.isEmpty(sPieceNumber)) {
                    pieceNumber = Integer.parseInt(sPieceNumber);
                }
                Double sGrossWeight = ParseUtil.parseDoubleOrZero(grossWeightInput.getText().toString());
                Integer grossWeight = OrderDisplayHelper.toUnitWeightInt(grossUnitLabel.getText().toString(), sGrossWeight);
                updateNetWeight(grossWeight, pieceNumber, netWeight);
                if (countUnitOption.isSelected()) {
                    Double sPrice = ParseUtil.parseDoubleOrZero(priceInput.getText().toString());
                    updateSubtotalByCount(sPrice, pieceNumber);
                }
            }
        };
        // A box-weight change recomputes only net weight; the subtotal then follows through
        // netWeightWatcher when pricing by weight.
        boxWeightWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double sNetWeight = ParseUtil.parseDoubleOrZero(s.toString());
                Integer netWeight = OrderDisplayHelper.toUnitWeightInt(jinUnitLabel.getText().toString(), sNetWeight);
                Integer pieceNummber = 0;
                String sPieceNumber = pieceCountInput.getText().toString();
                if (!TextUtils.isEmpty(sPieceNumber)) {
                    pieceNummber = Integer.parseInt(sPieceNumber);
                }
                Double sGrossWeight = ParseUtil.parseDoubleOrZero(grossWeightInput.getText().toString());
                Integer grossWeight = OrderDisplayHelper.toUnitWeightInt(grossUnitLabel.getText().toString(), sGrossWeight);
                updateNetWeight(grossWeight, pieceNummber, netWeight);
            }
        };
        // Gross weight works like box weight: only net is recomputed here.
        grossWeightWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                //根据毛重变动更新净重
                Double sNetWeight = ParseUtil.parseDoubleOrZero(boxWeightInput.getText().toString());
                Integer netWeight = OrderDisplayHelper.toUnitWeightInt(jinUnitLabel.getText().toString(), sNetWeight);
                Integer pieceNumber = 0;
                String sPieceNummber = pieceCountInput.getText().toString();
                if (!TextUtils.isEmpty(sPieceNummber)) {
                    pieceNumber = Integer.parseInt(sPieceNummber);
                }
                Double sGrossWeight = ParseUtil.parseDoubleOrZero(s.toString());
                Integer grossWeight = OrderDisplayHelper.toUnitWeightInt(grossUnitLabel.getText().toString(), sGrossWeight);
                updateNetWeight(grossWeight, pieceNumber, netWeight);
            }
        };

        // Piece count is limited to 0–99999 and weights to 99999.999 with three decimals; price
        // and subtotal below allow two decimals.
        pieceCountInput.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 99999.0)});
        boxWeightInput.setFilters(new InputFilter[]{new DecimalInputFilter(99999.999, true, 3)});
        grossWeightInput.setFilters(new InputFilter[]{new DecimalInputFilter(99999.999, true, 3)});
        pieceCountInput.addTextChangedListener(pieceCountWatcher);
        boxWeightInput.addTextChangedListener(boxWeightWatcher);
        grossWeightInput.addTextChangedListener(grossWeightWatcher);

        // Net weight, typed or written by updateNetWeight, drives the subtotal only when pricing
        // by weight; in per-piece mode a net change leaves the subtotal as it is.
        netWeightWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                //根据净重变动更新小计
                if (weightUnitOption.isSelected()) {
                    //按重量称
                    Double sNetWeight = ParseUtil.parseDoubleOrZero(s.toString());
                    Double sPrice = ParseUtil.parseDoubleOrZero(priceInput.getText().toString());
                    updateSubtotalByWeight(sPrice, sNetWeight);
                }
            }
        };
        priceWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshSubtotal();
            }
        };
        // Subtotal has no watcher, so a typed subtotal is kept as entered until the next
        // recalculation overwrites it.
        netWeightInput.setFilters(new InputFilter[]{new DecimalInputFilter(99999.999, true, 3)});
        priceInput.setFilters(new InputFilter[]{new DecimalInputFilter(99999.99, true, 2)});
        subtotalInput.setFilters(new InputFilter[]{new DecimalInputFilter(9999999.99, true, 2)});
        netWeightInput.addTextChangedListener(netWeightWatcher);
        priceInput.addTextChangedListener(priceWatcher);

        String aid = activityBrief.getAid();
        String mchId = String.valueOf(subShopInfo.mch_id);
        List<OrderGoodsPriceItem> primaryPriceItems = DaoHelper.getInstance().queryOrderGoodsPriceItems(aid, mchId, goodsItem.mid, 4);
        primaryPriceAdapter.setData(primaryPriceItems);
        primaryPriceAdapter.notifyDataSetChanged();

        // The second grid is filled only when a pid was passed; otherwise it stays empty.
        if (!TextUtils.isEmpty(pid)) {
            List<OrderGoodsPriceItem> useOrderGoodsPriceItems = DaoHelper.getInstance().findGoodsPriceItems(aid, mchId, goodsItem.mid, pid, 4);
            secondaryPriceAdapter.setData(useOrderGoodsPriceItems);
            secondaryPriceAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Net is gross minus pieces times box weight in the integer form from toUnitWeightInt, e.g.
     * gross 1000, 10 pieces and box 50 give 500. A negative result leaves the net field unchanged.
     * Setting the text fires netWeightWatcher, which may update the subtotal.
     */
    private void updateNetWeight(Integer sGross, Integer nPiece, Integer sPerBox) {
        int net = sGross - nPiece * sPerBox;
        if (net >= 0) {
            netWeightInput.setText(OrderDisplayHelper.formatGoodsNumber(netUnitLabel.getText().toString(), net));
        }
    }

    /**
     * Subtotal is net times price, floored to two decimals by decimalFormat, e.g. 3.5 × 2.99 =
     * 10.465 shows 10.46.
     */
    private void updateSubtotalByWeight(Double sPrice, Double sNet) {
        double subtotal = MathUtils.multiply2(sNet, sPrice);
        subtotalInput.setText(decimalFormat.format(subtotal));
    }

    /**
     * Subtotal is pieces times price, e.g. 4 × 12.5 shows 50.
     */
    private void updateSubtotalByCount(Double sPrice, Integer nPice) {
        double subtotal = MathUtils.multiply2(nPice, sPrice);
        subtotalInput.setText(decimalFormat.format(subtotal));
    }

    /**
     * Recomputes the subtotal from the current fields for whichever unit is selected; an empty
     * price or quantity counts as 0, giving 0.
     */
    private void refreshSubtotal() {
        Double sPrice = ParseUtil.parseDoubleOrZero(priceInput.getText().toString());
        if (weightUnitOption.isSelected()) {
            Double sNet = ParseUtil.parseDoubleOrZero(netWeightInput.getText().toString());
            updateSubtotalByWeight(sPrice, sNet);

        } else if (countUnitOption.isSelected()) {
            Integer nPiece = 0;
            String sp = pieceCountInput.getText().toString();
            if (!TextUtils.isEmpty(sp)) {
                nPiece = Integer.parseInt(sp);
            }
            updateSubtotalByCount(sPrice, nPiece);
        }
    }


    /**
     * Passes pid and item through LocalIntent and starts this screen for a result with request
     * code 16.
     */
    public static void startEditWeight(BaseActivity baseActivity, String pid, GoodsInGoodsItem goodsItem) {
        LocalIntent localIntent = new LocalIntent(baseActivity, GoodsInBillingEditWeightActivity.class);
        localIntent.putLocal(KEY_PID, pid);
        localIntent.putLocal(KEY_GOODS_ITEM, goodsItem);
        baseActivity.startActivityForResult(localIntent, 16);
    }
}
