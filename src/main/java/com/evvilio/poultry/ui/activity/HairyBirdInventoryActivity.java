/*
 * Records a stock count for one goods item and submits it as an order. The screen compares the
 * counted amount with the item's recorded stock, and derives a total price from two price inputs.
 * After the user confirms, buildInventoryOrderParam reads the fields back into one order with a
 * single item note. submitInventory sends that order, saves its goods locally, posts a bus event
 * and closes the screen. onCreate must run initToolbar before initViews, because initToolbar
 * creates the adapter that initViews fills.
 */
package com.evvilio.poultry.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.evvilio.common.order.HairyBirdStockParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InventoryStatus;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.GoodsAddMinusParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;

import app.ui.dialog.ConfirmDialog;
import app.order.print.SortOrderUtil;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class HairyBirdInventoryActivity
        extends BaseActivity
        implements View.OnClickListener
{
    /**
     * Passed in by start() through LocalIntent under "key_page_param"; if it is null, onCreate
     * stops before any view is set up.
     */
    private HairyBirdStockParam pageParam;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Taken from pageParam.stockData.goodsItem in onCreate; initViews, fillItemNote and the
     * toolbar title all read it, so it must be set before they run.
     */
    private GoodsItem goods;
    private OrderGoodsPriceAdapter goodsPriceAdapter;
    private TextView nameLabel;
    private TextView currentStock;
    private TextView unitHintTop;
    private EditText countInput;
    private TextView unitHintStock;
    private TextView differenceCount;
    private TextView unitHintDifference;
    private EditText priceInput;
    private TextView unitLabel;
    private EditText unitPriceInput;
    private EditText totalPriceInput;
    private EditText remarkInput;
    private TextView submitButton;
    private TextView errorView;
    private View emptyView;

    /**
     * Empty or unparsable text counts as 0 on both sides. Stock 10 with 7 counted shows 3; stock 5
     * with 8 counted shows -3. buildInventoryOrderParam later reads this displayed text rather
     * than recomputing it.
     */
    private void updateDifference()
    {
        int currentStock = ParseUtil.parseIntOrZero(this.currentStock.getText().toString());
        int inventoryCount = ParseUtil.parseIntOrZero(countInput.getText().toString());
        int difference = currentStock - inventoryCount;
        differenceCount.setText(String.valueOf(difference));
    }

    /**
     * The product is scaled by 100 and truncated to an int before formatting. Price 2.5 times unit
     * price 4 gives 10.0, which becomes 1000 and is passed to formatPercent. That is the same
     * formatter used for preset prices in initRecyclerView. An empty field counts as 0, so the
     * total then shows the formatted 0.
     */
    private void updateTotalPrice()
    {
        double price = ParseUtil.parseDoubleOrZero(priceInput.getText().toString());
        double unitPrice = ParseUtil.parseDoubleOrZero(unitPriceInput.getText().toString());
        double totalPrice = MathUtils.multiply2(price, unitPrice);
        int totalInteger = (int) MathUtils.multiply2(totalPrice, 100);
        String text = NumberFormatUtils.formatPercent(totalInteger);
        totalPriceInput.setText(text);
    }

    /**
     * Submitting needs a count that parses as an integer. An empty count keeps the button
     * disabled, which also ensures updateDifference has run before any submit.
     */
    private void updateSubmitState()
    {
        Integer count = ParseUtil.parseIntOrNull(countInput.getText().toString());
        submitButton.setEnabled(count != null);
    }

    /**
     * Builds the whole submit payload from the current field texts. Nullable parses turn empty
     * price fields into null, and fillItemNote later stores those as 0. Money values are stored as
     * the value times 100, truncated; for example a unit price of 3.456 becomes 345.
     */
    private CreateOrderMchMixParam buildInventoryOrderParam()
    {
        Double totalPrice = ParseUtil.parseDoubleOrNull(totalPriceInput.getText().toString());
        Double price = ParseUtil.parseDoubleOrNull(priceInput.getText().toString());
        int difference = ParseUtil.parseIntOrZero(
                differenceCount.getText().toString());
        Integer count = ParseUtil.parseIntOrNull(
                countInput.getText().toString());
        Double unitPrice = ParseUtil.parseDoubleOrNull(
                unitPriceInput.getText().toString());
        String note = remarkInput.getText().toString();
        Integer unitInteger = price == null ? null
                        : OrderDisplayHelper.toUnitWeightInt(goods.getUnit(), price);
        Integer priceInteger = unitPrice == null ? null
                        : (int) MathUtils.multiply2(unitPrice, 100);
        Integer totalPriceInteger = totalPrice == null ? null
                        : (int) MathUtils.multiply2(totalPrice, 100);
        // The sign of the displayed difference picks the tag, and the tag decides whether a stock
        // change is added below.
        Integer tag = determineInventoryTag(difference);
        long finishTime = DateUtils.getCurrentTime();
        String uid = PlatformPreference.INSTANCE.getUserId();
        CreateOrderMchMixParam param = new CreateOrderMchMixParam();
        param.note1 = uid;
        param.note2 = SortOrderUtil.getOperatorLabel();
        param.name = getOrderType().getDescribe();
        param.uid = uid;
        param.aid = this.memberCard.getAid();
        param.calcTimeAndSign(this);

        param.itemNote = new ArrayList<>();
        long sort = System.currentTimeMillis();
        ItemNote itemNote = fillItemNote(difference, unitInteger,
                totalPriceInteger, priceInteger, sort, note, count);
        param.itemNote.add(itemNote);
        param.goodsStocked = new ArrayList<>();
        // Only loss and profit produce a stock change. A zero difference leaves goodsStocked
        // empty. Stock 10 with 7 counted gives num -3, and stock 5 with 8 counted gives num +3.
        for (ItemNote change : param.itemNote)
        {
            if (tag.intValue() == InventoryStatus.InventoryLost.getValue()
                    || tag.intValue() == InventoryStatus.InventoryProfit.getValue())
            {
                GoodsAddMinusParam.MidNumParam goodsStocked2 = new GoodsAddMinusParam.MidNumParam();
                goodsStocked2.mid = change.gid;
                goodsStocked2.name = change.name;
                goodsStocked2.num = (int) (tag.intValue() == InventoryStatus.InventoryProfit.getValue() ?
                        change.count : -(change.count));
                param.goodsStocked.add(goodsStocked2);
            }
        }
        param.mchId = subShopInfo.mch_id;
        param.orderType = getOrderType().getValue();
        param.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        param.content = DataSources.MANUAL.getValue();
        param.tag = tag;
        param.finishTime = finishTime;

        return param;
    }

    private CreateOrderMinusMchParam.OrderType getOrderType()
    {
        return CreateOrderMinusMchParam.OrderType.HairyBirdInventoryOrder;
    }

    /**
     * Fills the single line of the order. count is the absolute difference, so the direction lives
     * only in the order tag. introduceNum keeps the raw counted amount, and null money values
     * become 0.
     */
    private ItemNote fillItemNote(int difference, Integer unitInteger,
            Integer totalPriceInteger, Integer priceInteger, long sort, String note,
            Integer count)
    {
        ItemNote itemNote = new ItemNote();
        itemNote.name = goods.getName();
        itemNote.type = goods.type;

        itemNote.count = Math.abs(difference);
        itemNote.net = unitInteger == null ? 0 : unitInteger.intValue();
        itemNote.price = (double) (totalPriceInteger == null ? 0 : totalPriceInteger.intValue());
        itemNote.uprice = (double) (priceInteger == null ? 0 : priceInteger.intValue());
        itemNote.gid = goods.getMid();
        itemNote.unit = goods.unit;
        itemNote.note = note;
        itemNote.sort = sort;
        itemNote.introduceNum = count;
        return itemNote;
    }

    // Stock above the counted amount is a loss, below it a profit
    private int determineInventoryTag(int difference)
    {
        int tag = -1;
        if (difference > 0)
        {
            tag = InventoryStatus.InventoryLost.getValue();
        }
        else if (difference == 0)
        {
            tag = InventoryStatus.InventoryZero.getValue();
        }
        else if (difference < 0)
        {
            tag = InventoryStatus.InventoryProfit.getValue();
        }
        return tag;
    }

    /**
     * Binds the form, labels it with units, and loads preset prices into the adapter created by
     * initRecyclerView. It then wires the watchers that keep the difference, total and submit
     * state current.
     */
    private void initViews()
    {
        nameLabel = findViewById(R.id.name_label);
        currentStock = findViewById(R.id.current_stock);
        unitHintTop = findViewById(R.id.unit_hint_top);
        countInput = findViewById(R.id.count_input);
        unitHintStock = findViewById(R.id.unit_hint_stock);
        differenceCount = findViewById(R.id.difference_count);
        unitHintDifference = findViewById(R.id.unit_hint_difference);
        priceInput = findViewById(R.id.price_input);
        unitLabel = findViewById(R.id.unit_label);
        unitPriceInput = findViewById(R.id.unit_price_input);
        totalPriceInput = findViewById(R.id.total_price_input);
        remarkInput = findViewById(R.id.remark_input);
        submitButton = findViewById(R.id.submit_button);

        setDebouncedClickById(R.id.submit_button, this);

        String unit1 = goods.getUnit();
        Integer mainKindMid = goods.getMid();
        // The stock-related labels always use the ZHI unit, while the difference and total labels
        // use the goods item's own unit.
        nameLabel.setText(getString(R.string.first_stock, GoodsItem.WeightUnit.ZHI.getValue()));
        unitHintTop.setText(
                getString(R.string.unit_string_template, GoodsItem.WeightUnit.ZHI.getValue()));
        unitHintStock.setText(
                getString(R.string.parenthesized_string_template, GoodsItem.WeightUnit.ZHI.getValue()));
        unitHintDifference.setText(
                getString(R.string.parenthesized_string_template, unit1));
        unitLabel.setText(
                getString(R.string.total_string_template, unit1));
        // The input filters cap typed values. The total allows one more integer digit than the
        // price, so that a product of two prices still fits.
        priceInput.setFilters(new InputFilter[]{
                new RangeInputFilter(0, 999999.99)
        });
        totalPriceInput.setFilters(new InputFilter[]{
                new RangeInputFilter(0, 9999999.99)
        });
        String aid = this.memberCard.getAid();
        String phone = String.valueOf(subShopInfo.mch_id);
        final int uiMode = 4;
        // Preset prices are looked up by account id, merchant id (as a string) and goods mid.
        // Clicking one fills the unit price field.
        List<OrderGoodsPriceItem> items = DaoHelper.getInstance()
                .findOrderGoodsPriceItems(aid, phone, mainKindMid, uiMode);
        goodsPriceAdapter.setData(items);
        goodsPriceAdapter.notifyDataSetChanged();
        // A null stock total is shown as 0, so updateDifference always has a number to read.
        int itemsInition = this.goods.getNumTotal() == null ? 0 : this.goods.getNumTotal().intValue();
        currentStock.setText(String.valueOf(itemsInition));
        countInput.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                updateDifference();
                updateSubmitState();
            }
        });
        priceInput.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                updateTotalPrice();
            }
        });
        unitPriceInput.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                updateTotalPrice();
            }
        });
        totalPriceInput.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // Sets the initial button state, which is disabled because the count starts empty.
        updateSubmitState();
    }

    /**
     * Lays the price presets out as a four-column grid. Setting the unit price text on a click
     * fires its watcher, which recomputes the total.
     */
    private void initRecyclerView()
    {
        RecyclerView priceOpListView = this.findViewById(R.id.price_op_list_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        priceOpListView.setLayoutManager(gridLayoutManager);
        goodsPriceAdapter = new OrderGoodsPriceAdapter(this);
        goodsPriceAdapter.setOnItemClickListener(item ->
        {
            unitPriceInput.setText(
                    NumberFormatUtils.formatPercent(item.price));
        });
        priceOpListView.setAdapter(goodsPriceAdapter);
    }

    private void initToolbar()
    {
        TextView toolbarText = this.findViewById(org.angmarch.views.R.id.title);
        emptyView = findViewById(R.id.empty_view);
        errorView = findViewById(R.id.error_view);
        toolbarText.setText(goods.getName());

        initRecyclerView();
    }

    /**
     * A submit click asks for confirmation first and submits only on a positive answer. The
     * clicked view is handed on so submitInventory can disable it during the request.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.submit_button:
            String dialogTag = ConfirmDialog.TAG;
            ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.inventory_confirm_content));
            dialog.setResultCallback((ConfirmDialog.ConfirmCallback) confirmed ->
            {
                if (confirmed)
                {
                    submitInventory(v);
                }
            });
            dialog.showInActivity(this);
            break;
        case R.id.but_back:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hairy_bird_inventory);
        this.pageParam = (HairyBirdStockParam)
                new LocalIntent(this.getIntent()).getLocal("key_page_param");
        if (this.pageParam == null)
        {
            showNullParamError();
            return;
        }

        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The calls below must stay in this order. initToolbar creates goodsPriceAdapter, and
        // initViews calls setData on it.
        this.goods = this.pageParam.stockData.goodsItem;
        initToolbar();
        initData();
        initViews();
    }

    public static void start(BaseActivity context, HairyBirdStockParam pageParam)
    {
        LocalIntent intent = new LocalIntent(context, HairyBirdInventoryActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    /**
     * The button stays disabled while the request runs, which prevents duplicate orders, and it is
     * re-enabled on both outcomes. The local save sits in map after handleOriginPlatformCode, so
     * it runs only for responses that step lets through. On success, the inventory success event
     * tells the stock list to refresh before this screen closes.
     */
    private void submitInventory(View submitButton)
    {
        CreateOrderMchMixParam submitParam = this.buildInventoryOrderParam();
        submitButton.setEnabled(false);
        Flowable<CreateorderMinusResponse> flowable = IApi.getPlatformService()
                .cCreateOrderAMchMix(IApi.getSharedToken(), submitParam)
                .compose(ApiCompose.handleOriginPlatformCode())
                .map(response ->
                {
                    OrderDisplayHelper.saveMinusOrderGoods(submitParam);
                    return response;
                })
                .compose(ApiCompose.rxIoSchedulerHelper());
        addDisposable(flowable.subscribe(v ->
                {
                    submitButton.setEnabled(true);
                    RxBus.getInstance()
                            .postEmpty(EventId.MSG_ID_HAIRY_BIRD_INVENTORY_SUCCESS);
                    this.finish();
                },
                e ->
                {
                    submitButton.setEnabled(true);
                    ToastUtils.showError(this, e);
                }));
    }

    private void initData()
    {

    }
}
