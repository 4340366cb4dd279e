/*
 * Screen for recording one bird goods item going into or out of stock, with the direction taken
 * from the page parameter's action. onCreate reads the parameter and builds the header and price
 * grid before the form, so the adapter exists when initViews fills it. Text watchers keep the
 * total and the submit button's enabled state in step with the inputs. On confirmed submit,
 * collectStockData writes the form back into the shared stock data, buildCreateOrderParam turns it
 * into an order request, and submitStock sends it, then posts a success event and closes the
 * screen.
 */
package com.evvilio.poultry.ui.activity;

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

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.OrderGoodsPriceAdapter;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.model.enums.StockAction;
import com.evvilio.common.order.HairyBirdStockParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.GoodsAddMinusParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.HairyBirdStockData;

import app.order.print.SortOrderUtil;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SerialNumberDialog;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HairyBirdInStockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the direction and the stock data passed in by start; every other method reads it, so
     * it must be non-null before any view is set up.
     */
    private HairyBirdStockParam pageParam;
    private TextView rightTextView;
    private View headerView;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Same object as pageParam.stockData, so collectStockData's writes are also visible to whoever
     * built the page parameter.
     */
    private HairyBirdStockData stockData;
    private TextView submitButton;
    /**
     * Chosen stock type from the type picker; starts null here and is not restored from the stock
     * data, so submit stays disabled until a type is picked.
     */
    private Integer stockTypeId;

    private OrderGoodsPriceAdapter goodsAdapter;

    private TextView unitTitleView;
    private EditText quantityInput;
    private View pieceRow;
    private TextView weightLabel;
    private EditText pieceInput;
    private View weightRow;
    private TextView amountLabel;
    private EditText pieceCountInput;
    private View noteRow;
    private TextView noteView;
    private TextView unitLabel;
    private EditText priceInput;
    private EditText amountInput;
    private EditText totalInput;
    private EditText noteInput;
    private TextView typeTitleView;
    private TextView typeView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hairy_bird_in_stock);

        // The key must match the one used in start, otherwise the parameter reads back as null.
        pageParam = (HairyBirdStockParam) new LocalIntent(getIntent()).getLocal("key_page_param");
        if(pageParam == null){
            // Returning before setting up the screen leaves all view fields null, so nothing below
            // may run in that case.
            showNullParamError();
            return;
        }

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        stockData = pageParam.stockData;

        // initHeader must run before initViews: it creates goodsAdapter through initGoodsList, and
        // initViews calls setData on it.
        initHeader();
        initEmpty();
        initViews();

    }

    /**
     * Passes the parameter through LocalIntent instead of Bundle extras, so onCreate has to read
     * it back with the same key.
     */
    public static void start(BaseActivity activity, HairyBirdStockParam pageParam) {
        LocalIntent intent = new LocalIntent(activity, HairyBirdInStockActivity.class);
        intent.putLocal("key_page_param", pageParam);

        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_in_stock:
                // The prompt text follows the direction; the form is read only after the user
                // confirms, so edits made while the dialog is open are included.
                ConfirmDialog dialog = ConfirmDialog.newInstance(
                        getString(isInStock() ? R.string.txt_hairy_bird_in_stock_option_confirm : R.string.txt_hairy_bird_out_stock_option_confirm));
                dialog.setResultCallback(confirmed -> {
                    if (confirmed) {
                        // The clicked button is passed on so submitStock can disable it while the
                        // request runs and enable it again on either result.
                        submitStock(collectStockData(), v);
                    }
                });
                dialog.showInActivity(this);
                break;
            case R.id.in_stock_view:
                if (isInStock()) {
                    final List<String> inStockList = InStockType.getList(PageName.HairyBirdInStock);
                    requestPermissionsText(getString(R.string.txt_pls_select_stock_type_message, getString(R.string.txt_in_stock_hairy_bird_type)),
                            new ArrayList<String>(inStockList), (index, value) -> {
                                // The picked label is mapped back to its numeric type id, which
                                // later becomes the order's paytype; returning true accepts the
                                // choice.
                                stockTypeId = InStockType.getValue(value);
                                typeView.setText(value);
                                updateSubmitEnabled();
                                return true;
                            });
                } else {
                    final List<String> outStockList = OutStockType.getList(PageName.HairyBirdOutStock);
                    requestPermissionsText(getString(R.string.txt_pls_select_stock_type_message, getString(R.string.txt_out_stock_hairy_bird_type)),
                            new ArrayList<String>(outStockList), (index, value) -> {
                                stockTypeId = OutStockType.getValue(value);
                                typeView.setText(value);
                                updateSubmitEnabled();
                                return true;
                            });
                }
                break;
            case R.id.container_remark:
                String content = noteView.getText().toString();
                // An empty remark is passed as null so the dialog opens with no preset value
                // instead of an empty one.
                if (TextUtils.isEmpty(content)) {
                    content = null;
                }

                String tag = SerialNumberDialog.TAG;
                SerialNumberDialog codeDialog = SerialNumberDialog.newInstance(content);
                codeDialog.setConfirmCallback(value -> noteView.setText(value));
                codeDialog.show(getSupportFragmentManager(), tag);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the order type from the direction; both its description (order name) and value
     * (orderType) end up in the request.
     */
    private CreateOrderMinusMchParam.OrderType getOrderType() {
        return isInStock() ?
                CreateOrderMinusMchParam.OrderType.HairyBirdInStockOrder :
                CreateOrderMinusMchParam.OrderType.HairyBirdOutStockOrder;
    }

    private void initHeader() {
        TextView titleView = findViewById(org.angmarch.views.R.id.title);
        headerView = findViewById(R.id.cons_header);
        rightTextView = findViewById(R.id.menuTxt);


        /**初始化*/
        titleView.setText(stockData.goodsItem.getName());

        initGoodsList();
    }

    /**
     * Shows saved price entries for this goods item in a four-column grid; tapping one copies its
     * price into the unit price field, and that field's watcher then recalculates the total.
     */
    private void initGoodsList() {
        RecyclerView recyclerView = findViewById(R.id.recyclerViewLeft);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        goodsAdapter = new OrderGoodsPriceAdapter(this);
        goodsAdapter.setOnItemClickListener(item -> {
            // priceInput is only assigned in initViews; this works because the listener runs on a
            // tap, which comes after onCreate has finished.
            priceInput.setText(NumberFormatUtils.formatPercent(item.price));
        });
        recyclerView.setAdapter(goodsAdapter);
    }

    private void initEmpty() {

    }

    /**
     * Binds the form, sets titles for the direction, loads the price grid, pre-fills fields from
     * stockData and attaches watchers last. Because the watchers are attached after pre-filling, a
     * restored total is kept as saved rather than recalculated.
     */
    private void initViews() {
        unitTitleView = findViewById(R.id.txt_instock_unit);
        quantityInput = findViewById(R.id.edt_in_stock_number);
        pieceRow = findViewById(R.id.container_zhi);
        weightLabel = findViewById(R.id.txt_zhi_weight);
        pieceInput = findViewById(R.id.edt_zhi_number);
        weightRow = findViewById(R.id.container_amount);
        amountLabel = findViewById(R.id.txt_amount_weight);
        pieceCountInput = findViewById(R.id.edt_amount_number);
        noteRow = findViewById(R.id.container_remark);
        noteView = findViewById(R.id.txt_remark);
        unitLabel = findViewById(R.id.txt_unit);
        priceInput = findViewById(R.id.edt_price);
        amountInput = findViewById(R.id.edt_amount);
        totalInput = findViewById(R.id.edt_total_price);
        noteInput = findViewById(R.id.edt_stock_note);
        typeTitleView = findViewById(R.id.txt_stock_type_title);
        typeView = findViewById(R.id.txt_in_stock_type);
        submitButton = findViewById(R.id.btn_in_stock);

        setDebouncedClickById(R.id.btn_in_stock, this);
        setDebouncedClickById(R.id.in_stock_view, this);

        String goodsUnit = stockData.goodsItem.getUnit();
        Integer mid = stockData.goodsItem.getMid();
        unitTitleView.setText(getString(isInStock() ? R.string.txt_unit_format_inStock_hairy_bird : R.string.txt_unit_format_outStock_hairy_bird, goodsUnit));
        typeTitleView.setText(getString(isInStock() ? R.string.txt_in_stock_hairy_bird_type : R.string.txt_out_stock_hairy_bird_type));

        /**价格*/
        String aid = memberCard.getAid();
        String mch_id = String.valueOf(subShopInfo.mch_id);
        // Looks up price entries by account id, shop id and goods id; the result replaces the
        // adapter's data and the grid is redrawn at once.
        List<OrderGoodsPriceItem> orderGoodsPriceItems = DaoHelper.getInstance().findOrderGoodsPriceItems(
                aid, mch_id, mid, 4);
        goodsAdapter.setData(orderGoodsPriceItems);
        goodsAdapter.notifyDataSetChanged();

        /**更新UI*/
        unitLabel.setText(getString(R.string.txt_unit_center_format_huo, goodsUnit));
        noteInput.setText(stockData.code);
        weightLabel.setText(getString(isInStock() ? R.string.txt_unit_format_inStock_hairy_bird : R.string.txt_unit_format_outStock_hairy_bird, GoodsItem.WeightUnit.ZHI.getValue()));
        amountLabel.setText(getString(R.string.txt_unit_format_in_stock_amount, GoodsItem.WeightUnit.ZHI.getValue()));

        if (stockData.amount != null) {
            quantityInput.setText(OrderDisplayHelper.formatGoodsNumber(goodsUnit, stockData.amount));
        }

        // Range filters keep manual entry within each field's bounds; quantityInput is pre-filled
        // above, before its filter is set.
        quantityInput.setFilters(new InputFilter[]{new RangeInputFilter(0, 99999.99)});
        amountInput.setFilters(new InputFilter[]{new RangeInputFilter(0, 999999.99)});
        totalInput.setFilters(new InputFilter[]{new RangeInputFilter(0, 9999999.99)});

        if (stockData.zhiCount != null) {
            pieceInput.setText(String.valueOf(stockData.zhiCount));
        }

        if (stockData.jianCount != null) {
            pieceCountInput.setText(String.valueOf(stockData.jianCount));
        }

        if (stockData.remark != null) {
            noteView.setText(stockData.remark);
        }

        // The stored weight, unit price and total are integers in hundredths (see
        // collectStockData); formatPercent turns them back into display text for the form.
        if (stockData.pendingQuantity != null) {
            amountInput.setText(NumberFormatUtils.formatPercent(stockData.pendingQuantity));
        }
        if (stockData.reservedQuantity != null) {
            priceInput.setText(NumberFormatUtils.formatPercent(stockData.reservedQuantity));
        }
        if (stockData.totalPrice != null) {
            totalInput.setText(NumberFormatUtils.formatPercent(stockData.totalPrice));
        }

        quantityInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalcTotal();
            }
        });
        priceInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalcTotal();
            }
        });
        amountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalcTotal();
            }
        });

        // Editing the total only re-checks the submit button and does not feed back into
        // recalcTotal, so a hand-entered total stays until quantity, price or weight changes
        // again.
        totalInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });

        // One watcher is shared by both count fields because the submit rule depends on both of
        // them together.
        SimpleTextWatcher countWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        };
        pieceInput.addTextChangedListener(countWatcher);
        pieceCountInput.addTextChangedListener(countWatcher);

        // Sets the button state once for the pre-filled values; with stockTypeId still null this
        // always disables it.
        updateSubmitEnabled();
    }

    /**
     * Computes the total in hundredths as (quantity × unit price + weight field) × 100, using 0
     * for any empty or unparsable field. Example: quantity 10, price 2.5, weight 3 gives (25 + 3)
     * × 100 = 2800. Casting to int drops any fraction, so 28.005 becomes 2800.
     */
    private void recalcTotal() {
        double unit = ParseUtil.parseDoubleOrZero(amountInput.getText().toString());
        double number = ParseUtil.parseDoubleOrZero(quantityInput.getText().toString());
        double price = ParseUtil.parseDoubleOrZero(priceInput.getText().toString());
        double total = MathUtils.multiply2(MathUtils.add2(MathUtils.multiply2(number, price), unit), 100);
        // Writing the total fires totalInput's watcher, so each recalculation also re-checks the
        // submit button.
        totalInput.setText(NumberFormatUtils.formatPercent((int) total));
    }

    /**
     * Submit is allowed only when the piece count is above zero, the second count does not exceed
     * it, and a stock type has been chosen. Example: 10 and 3 with a type enables it; 0 and 0, or
     * 3 and 10, disable it. Empty fields count as 0.
     */
    private void updateSubmitEnabled() {
        int zhi = ParseUtil.parseIntOrZero(pieceInput.getText().toString());
        int jian = ParseUtil.parseIntOrZero(pieceCountInput.getText().toString());
        boolean enable = jian <= zhi && zhi > 0 && stockTypeId != null;
        submitButton.setEnabled(enable);
    }

    private boolean isInStock() {
        return pageParam.action == StockAction.InStock;
    }

    /**
     * 收集库存数据
     */
    private HairyBirdStockData collectStockData() {
        // Empty or unparsable decimal fields become null here, so the matching stored value is
        // cleared rather than set to zero.
        Double weight = ParseUtil.parseDoubleOrNull(amountInput.getText().toString());
        Double totalPrice = ParseUtil.parseDoubleOrNull(totalInput.getText().toString());
        Double amount = ParseUtil.parseDoubleOrNull(quantityInput.getText().toString());
        Double price = ParseUtil.parseDoubleOrNull(priceInput.getText().toString());
        String remark = noteView.getText().toString();
        String note = noteInput.getText().toString();

        final Integer inAmount = amount != null ?
                OrderDisplayHelper.toUnitWeightInt(stockData.goodsItem.getUnit(), amount) :
                null;
        // Price, total and weight are stored as whole hundredths; the cast drops the rest, so
        // 2.567 becomes 256.
        final Integer inPrice = price != null ?
                ((int) MathUtils.multiply2(price, 100)) :
                null;
        final Integer inTotalPrice = totalPrice != null ?
                ((int) MathUtils.multiply2(totalPrice, 100)) :
                null;
        final Integer inWeight = weight != null ?
                ((int) MathUtils.multiply2(weight, 100)) :
                null;

        // Writes into the shared object instead of a copy, so a failed submit still leaves the
        // form values in stockData.
        final HairyBirdStockData stockData = this.stockData;
        stockData.remark = remark;
        stockData.amount = inAmount;
        stockData.reservedQuantity = inPrice;
        stockData.pendingQuantity = inWeight;
        stockData.code = note;
        stockData.totalPrice = inTotalPrice;
        // The stock type id is kept in spareCount, and buildCreateOrderParam sends it as the
        // order's paytype.
        stockData.spareCount = stockTypeId;
        // Unlike the decimal fields, the two counts become 0 when empty, never null.
        stockData.zhiCount = ParseUtil.parseIntOrZero(pieceInput.getText().toString());
        stockData.jianCount = ParseUtil.parseIntOrZero(pieceCountInput.getText().toString());

        // The key is set only the first time, so collecting the same data again keeps its
        // identity.
        if (stockData.uniqueKey == 0) {
            stockData.uniqueKey = DateUtils.getCurrentNanoTime();
        }

        return stockData;
    }

    /**
     * Builds a single-item order: one ItemNote carrying the counts, weight and money values, plus
     * a matching goods stock change whose sign follows the direction.
     */
    private CreateOrderMchMixParam buildCreateOrderParam(HairyBirdStockData stockData) {
        final long currentTime = DateUtils.getCurrentTime();
        final String createUserId = PlatformPreference.INSTANCE.getUserId();

        CreateOrderMchMixParam param = new CreateOrderMchMixParam();

        /*备注1：用户id*/
        param.note1 = createUserId;
        param.note2 = SortOrderUtil.getOperatorLabel();
        param.name = getOrderType().getDescribe();
        param.uid = createUserId;
        param.aid = memberCard.getAid();
        param.calcTimeAndSign(this);
        param.paytype = stockData.spareCount;

        /* step 1: 填充 ItemNote */
        param.itemNote = new ArrayList<>();

        final long sort = System.currentTimeMillis();
        final GoodsItem goodsItem = stockData.goodsItem;

        // A missing stock total is treated as 0, so the projected stock can go negative on an
        // out-stock.
        final int currentStock = goodsItem.getNumTotal() != null ? goodsItem.getNumTotal().intValue() : 0;
        final int quantity = stockData.zhiCount != null ? stockData.zhiCount : 0;
        final int net = stockData.amount != null ? stockData.amount : 0;
        ItemNote itemNote = new ItemNote();
        itemNote.name = stockData.getGoodsName();
        itemNote.type = goodsItem.type;
        itemNote.count = quantity;
        if (stockData.jianCount != null) {
            itemNote.wastage = stockData.jianCount;
        }
        itemNote.net = net;
        itemNote.price = stockData.totalPrice != null ? stockData.totalPrice : 0.0;
        itemNote.uprice = stockData.reservedQuantity != null ? stockData.reservedQuantity : 0.0;
        itemNote.tboxPrice = stockData.pendingQuantity != null ? stockData.pendingQuantity.intValue() : 0;
        itemNote.gid = goodsItem.getMid();
        itemNote.tboxNote = stockData.remark;
        itemNote.unit = goodsItem.unit;
        itemNote.note = stockData.code;
        itemNote.sort = sort;
        // Projected stock after this order. Example: stock 50 and 10 pieces gives 60 for in-stock
        // and 40 for out-stock.
        itemNote.introduceNum = isInStock() ? (currentStock + quantity) : (currentStock - quantity);
        param.itemNote.add(itemNote);

        /* step 2: 填充 goodsStocked（商品数量记录），由 itemNote 生成 MidNumParam */
        param.goodsStocked = new ArrayList<>();
        // There is only one ItemNote, so this adds one stock change: +count for in-stock, -count
        // for out-stock.
        for (ItemNote note : param.itemNote) {
            GoodsAddMinusParam.MidNumParam x = new GoodsAddMinusParam.MidNumParam();
            x.mid = note.gid;
            x.name = note.name;
            x.num = (int) (isInStock() ? note.count : -note.count);
            param.goodsStocked.add(x);
        }

        param.mchId = subShopInfo.mch_id;
        param.orderType = getOrderType().getValue();
        param.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        param.content = DataSources.MANUAL.getValue();

        param.finishTime = currentTime;

        return param;
    }

    /**
     * Sends the order, saves the order's goods locally once the platform code check passes, and
     * closes the screen on success. On failure the screen stays open with the form intact and the
     * error is shown.
     */
    private void submitStock(final HairyBirdStockData stockData, final View view) {
        final CreateOrderMchMixParam param = buildCreateOrderParam(stockData);
        view.setEnabled(false);
        Disposable disposable = IApi.getPlatformService().cCreateOrderAMchMix(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleOriginPlatformCode())
                .map(response -> {
                    // Runs inside the chain only after handleOriginPlatformCode has let the
                    // response through, so a rejected order is never saved locally.
                    OrderDisplayHelper.saveMinusOrderGoods(param);
                    return response;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    view.setEnabled(true);
                    // The event id follows the direction, so listeners for in-stock and out-stock
                    // refresh separately.
                    RxBus.getInstance().postEmpty(isInStock() ? EventId.MSG_ID_HAIRY_BIRD_IN_STOCK_SUCCESS :
                            EventId.MSG_ID_HAIRY_BIRD_OUT_STOCK_SUCCESS);
                    finish();
                }, throwable -> {
                    view.setEnabled(true);
                    ToastUtils.showError(this, throwable);
                });
        // Registered with the activity so the request can be disposed with it rather than
        // outliving the screen.
        addDisposable(disposable);
    }
}
