/*
 * Shows the goods chosen for a stock count, each with its actual stock and counted number, lets
 * the user remove entries, and submits one inventory order built from the differences. onCreate
 * takes the selected goods map (keyed by goods mid) from the InventoryCheckoutParam, and loadGoods
 * then syncs goods, builds a mid-to-stock map, loads goods kinds and turns the selection into
 * kind-grouped rows. The stock map from the latest load is read again at submit time by
 * buildCheckoutParam, which records counted − stock per item. On success it posts an RxBus event
 * and opens the result page; the back key and the back button return the possibly reduced
 * selection as the activity result.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.store.ui.activity.GoodsInventoryXActivity;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchInventoryGoodsInfo;
import com.evvilio.zennedor.model.InventoryCheckoutParam;
import com.evvilio.zennedor.ui.adapter.BatchInventoryAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ActionResultParam;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.GoodsAddMinusParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;

import app.order.print.MchKindRepository;
import app.ui.dialog.ConfirmDialog;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import com.evvilio.zennedor.common.base.ListDataAdapter;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.reactivestreams.Publisher;

public class BatchInventoryCheckoutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which start() passes the InventoryCheckoutParam.
     */
    public static final String KEY_CHECKOUT_PARAM = "key_checkout_param";
    /**
     * Key under which the selected goods map is returned to the caller.
     */
    public static final String KEY_GOODS_ITEM = "key_goods_item";
    /**
     * Request code used by start(), so the caller can match the returned selection.
     */
    public static final int REQUEST_CHECKOUT = 3005;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private InventoryCheckoutParam orderRecord;
    /**
     * Stock goods keyed by mid. It is rebuilt on every load and read by buildCheckoutParam at
     * submit time.
     */
    private ArrayMap<Integer, GoodsItem> exportButton;
    private ListDataAdapter sortTabContainer;
    private View countView;
    private TextView colorAdapter, colorLabels;
    /**
     * Goods being counted, keyed by mid. onCreate uses the same map object as the parameter's
     * goodsMap, so removals here also change that object.
     */
    private ArrayMap<Integer, GoodsItem> selectedGoods;
    private RecyclerView dateFormat;


    /**
     * 更新提交可用状态
     *
     */
    private void updateSubmitEnabled() {
        // Submit is enabled only when at least one goods item remains selected.
        colorLabels.setEnabled(selectedGoods.size() > 0);
    }

    /**
     * 初始化列表
     *
     */
    private void initRecycler() {
        dateFormat = findViewById(R.id.recycler_view);
        dateFormat.setLayoutManager(new LinearLayoutManager(this));
        sortTabContainer = new ListDataAdapter();
        //添加注册
        sortTabContainer.register(BatchInventoryGoodsInfo.class, new BatchInventoryAdapter(this::onClick));
        dateFormat.setAdapter(sortTabContainer);
    }
    private void initViews() {
        TextView title = findViewById(org.angmarch.views.R.id.title);
        title.setText(R.string.title_goods_inventory);

        countView = findViewById(R.id.btn_add);
        colorAdapter = findViewById(R.id.tv_total_number);

        colorLabels = findViewById(R.id.btn_submit);

        initRecycler();
    }

    /**
     * 加载货品数据并合并
     *
     */
    private void loadGoods() {
        String appId = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        //已选货品
        List<GoodsItem> goods = new ArrayList<>(selectedGoods.values());
        //提取ID信息
        final List<String> gids = new ArrayList<>();
        for (GoodsItem item : goods) {
            gids.add(String.valueOf(item.mid));
        }
        // Prices are kept in hundredths and shown floored to at most two decimals: 1999 becomes
        // "19.99" and 2000 becomes "20".
        DecimalFormat decimalFormat = new DecimalFormat("####.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        Flowable<List<GoodsItem>> standardGoods = DaoHelper.getInstance().observeGoodsItems(mchId,
                Integer.valueOf(1));
        showLoadingDialog();
        // Order of steps: sync goods, read local stock goods, load default kinds, then build the
        // rows from the selected goods.
        addDisposable(SyncHelper.syncGoodsForMch(appId, mchId)
                .flatMap(aBoolean -> standardGoods)
                .flatMap(new Function<List<GoodsItem>, Publisher<List<MchKindItem>>>() {
                    @Override
                    public Publisher<List<MchKindItem>> apply(List<GoodsItem> goodsItemList) throws Exception {
                        //库存货品映射
                        exportButton = new ArrayMap<>();
                        for (GoodsItem item : goodsItemList) {
                            exportButton.put(item.mid, item);
                        }
                        //货品种类
                        return MchKindRepository.getMchKindsByType(mchId,
                                MchKindItem.KindType.Default.getValue(), true);
                    }
                }).map(new Function<List<MchKindItem>, List<BatchInventoryGoodsInfo>>() {
                    @Override
                    public List<BatchInventoryGoodsInfo> apply(List<MchKindItem> mchKindItems) throws Exception {
                        //货品种类映射表
                        ArrayMap<Object, MchKindItem> kindItemMap = new ArrayMap<>();
                        for (MchKindItem item : mchKindItems) {
                            kindItemMap.put(item.mid, item);
                        }
                        //进行排序，将各分类的货品归组在一起
                        Collections.sort(goods, new GoodsItem.GoodsKindComparator(mchKindItems));
                        List<BatchInventoryGoodsInfo> list = new ArrayList<>();
                        List<String> kindTags = new ArrayList<>();
                        for (GoodsItem item : goods) {
                            BatchInventoryGoodsInfo goodsInfo = new BatchInventoryGoodsInfo();
                            MchKindItem mchKindItem = kindItemMap.get(item.mainKindMid);
                            String kindTag = mchKindItem != null ? mchKindItem.name : null;
                            //实际库存
                            GoodsItem stockGood = exportButton.get(item.mid);
                            int stock = stockGood != null && stockGood.getNumTotal() != null ?
                                    stockGood.getNumTotal().intValue() : 0;

                            goodsInfo.name = item.getName();
                            double price2 = 0;
                            // When price is null, pPrice (or 0) is formatted for the unit, parsed
                            // and multiplied by 100, and written back into the item. Later reads,
                            // including buildCheckoutParam, then see this price. If formatting
                            // returns an empty string, price stays null and counts as 0.
                            if (item.getPrice() == null) {
                                if(item.getPPrice() != null){
                                    price2 = item.getPPrice().doubleValue();
                                }
                                String priceStr = OrderDisplayHelper.formatAmount(item.unit, price2);
	        					if(!TextUtils.isEmpty(priceStr)) {
	        						item.price = MathUtils.multiply2(ParseUtil.parseDoubleOrZero(priceStr), 100.0);
	        					}
                            }

                            int price = item.getPrice() != null ? item.getPrice().intValue() : 0;
                            int num = item.getNumTotal() != null ? item.getNumTotal().intValue() : 0;

                            String priceText = decimalFormat.format(MathUtils.divide2(price, 100.0));
                            goodsInfo.unit = item.unit;
                            goodsInfo.priceText = priceText;
                            // The stock line is the formatted stock number followed by the unit.
                            goodsInfo.formatStockGoods = getString(R.string.format_stock_goods,
                                    OrderDisplayHelper.formatGoodsNumber(goodsInfo.unit, (long) stock)
                                            + goodsInfo.unit);
                            goodsInfo.goodsItem = item;
                            goodsInfo.inventoryNumber = OrderDisplayHelper.formatGoodsNumber(goodsInfo.unit, (long) num);
                            goodsInfo.kindTag = kindTag;
                            // Only the first row of each kind shows the kind header: kinds A, A, B
                            // give true, false, true. A null tag is also shown once.
                            if (!kindTags.contains(goodsInfo.kindTag)) {
                                goodsInfo.kindVisible = true;
                                kindTags.add(goodsInfo.kindTag);
                            }

                            list.add(goodsInfo);
                        }
                        return list;
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<BatchInventoryGoodsInfo>>() {
                    @Override
                    public void accept(List<BatchInventoryGoodsInfo> rs) throws Exception {
                        dismissLoadingDialog();
                        showGoods(rs);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoadingDialog();
                        ToastUtils.showError(self(), throwable);
                    }
                }));
    }

    /**
     * Started for a result, so the caller receives the selection under KEY_GOODS_ITEM.
     */
    public static void start(BaseActivity activity, InventoryCheckoutParam param) {
        LocalIntent intent = new LocalIntent(activity, BatchInventoryCheckoutActivity.class);
        intent.putLocal(KEY_CHECKOUT_PARAM, param);
        activity.startActivityForResult(intent, REQUEST_CHECKOUT);
    }

    /**
     * 显示货品列表
     *
     * @param goods 货品信息
     */
    private void showGoods(List<BatchInventoryGoodsInfo> goods) {
        // Replaces all rows with the new list.
        sortTabContainer.setItems(goods);
        //更新按钮可用状态
        updateSubmitEnabled();
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK together with the current selection, including any
        // removals.
        setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, KEY_GOODS_ITEM, selectedGoods));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                //弹出确认对话框
                String tag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_batch_inventory_checkout));
                dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean isOk) {
                        if (!isOk) {
                            return;
                        }
                        // A snapshot of the selection is submitted together with the clicked view,
                        // which submitCheckout disables.
                        submitCheckout(new ArrayList<>(selectedGoods.values()), v);
                    }
                });
                dialog.showInActivity(BatchInventoryCheckoutActivity.this);
                break;
            }
            case R.id.btn_remove: {
                //移除指定的盘点项
                String tag = ConfirmDialog.TAG;
                // The row's tag holds its BatchInventoryGoodsInfo; the entry is removed by goods
                // mid, and the whole list is then synced and rebuilt.
                BatchInventoryGoodsInfo goodsInfo = (BatchInventoryGoodsInfo) v.getTag();
                //弹出确认会话框
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_remove_checkout_item));
                dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean isOk) {
                        if (!isOk) {
                            return;
                        }
                        selectedGoods.remove(goodsInfo.goodsItem.mid);
                        loadGoods();
                    }
                });
                dialog.showInActivity(BatchInventoryCheckoutActivity.this);
                break;
            }
            case R.id.action_back:
                //返回结果
                setResult(Activity.RESULT_OK, new LocalIntent()
                        .putLocalForActivity(this, KEY_GOODS_ITEM, selectedGoods));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_inventory_checkout);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (InventoryCheckoutParam) intent.getLocal(KEY_CHECKOUT_PARAM);
        selectedGoods = orderRecord.goodsMap;
        // A null goods map becomes an empty one, which leaves an empty list and a disabled submit
        // button.
        if (selectedGoods == null) {
            selectedGoods = new ArrayMap<>();
        }
        initViews();
        initData();
        loadGoods();
    }


    /**
     * 构造盘点入库参数
     *
     * @param goodsItems 本次盘点货品
     * @param stockGoods 现有库存
     * @return 盘点入库参数
     */
    private CreateOrderMchMixParam buildCheckoutParam(List<GoodsItem> goodsItems, ArrayMap<Integer, GoodsItem> stockGoods) {
        // note2 depends on the clerk type: the fixed "1001" for a shopkeeper, name/employeeId for
        // a clerk, and unset for any other type.
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        CreateOrderMchMixParam param = new CreateOrderMchMixParam();
        // Overwritten further down with the sum of the line prices.
        param.price = 0.0;
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountItem.name + "/" + accountItem.employeeId;
        }
        param.name = getString(R.string.info_checkout_goods_name);
        param.uid = PlatformPreference.INSTANCE.getUserId();
        param.aid = memberCard.getAid();
        param.mchId = subShopInfo.mch_id;
        param.calcTimeAndSign(this);
        //生成明细
        param.itemNote = new ArrayList<>();
        double itemPrice = 0;
        double itemTotalPrice = 0;
        for (GoodsItem item : goodsItems) {
            ItemNote note = new ItemNote();
            note.name = item.getName();
            // Counted number from the selection, with 0 when it is null.
            int num = item.getNumTotal() != null ? item.getNumTotal().intValue() : 0;
            //实际库存
            GoodsItem stock = stockGoods.get(item.mid);
            int actualStock = stock != null && stock.getNumTotal() != null ? stock.getNumTotal().intValue() : 0;
            //差异量
            int diff = num - actualStock;
            // The unit price is read per item in hundredths and truncated to an integer.
            itemPrice = item.getPrice() != null ? item.getPrice().intValue() : 0;
            note.count = num;
            note.net = diff;
            // The line price is the unit price times the difference after roundWeightDown for the
            // unit, and it is added to the order total.
            note.price = MathUtils.multiply2(itemPrice, OrderDisplayHelper.roundWeightDown(item.unit, note.net.intValue()));
            note.uprice = itemPrice;
            note.type = item.type;
            note.hs_code = item.hsCode;
            note.specification = item.specification;
            note.unit = item.unit;
            note.gid = item.mid;
            itemTotalPrice += note.price;
            param.itemNote.add(note);
        }
        //更新库存数据
        param.goodsStocked = new ArrayList<>();
        // One stock entry per line, carrying the difference (net) rather than the counted number.
        for (ItemNote note : param.itemNote) {
            GoodsAddMinusParam.MidNumParam midNumParam = new GoodsAddMinusParam.MidNumParam();
            midNumParam.mid = note.gid;
            midNumParam.name = note.name;
            midNumParam.num = note.net;
            param.goodsStocked.add(midNumParam);
        }
        param.orderType = CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();
        param.price = itemTotalPrice;
        //出入库参数
        if (orderRecord != null) {
            param.finishTime = orderRecord.date;
            param.note = orderRecord.note;
        }
        return param;
    }

    /**
     * 提交批量盘点入库请求
     *
     * @param goodsItems 本次盘点货品
     * @param v          点击的控件
     */
    private void submitCheckout(List<GoodsItem> goodsItems, View v) {
        // Prevents repeated submits; the view is re-enabled in both consumers.
        v.setEnabled(false);
        showEmptyMessage(getString(R.string.info_checkout_goods));
        // Uses the stock map from the most recent load, so the differences match the stock shown
        // on screen.
        CreateOrderMchMixParam orderParam = buildCheckoutParam(goodsItems, exportButton);
        addDisposable(IApi.getPlatformService().cCreateOrderAMchMix(IApi.getSharedToken(), orderParam)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<CreateorderMinusResponse>() {
                    @Override
                    public void accept(CreateorderMinusResponse createorderMchTwoResponse) throws Exception {
                        v.setEnabled(true);
                        dismissPauseDialog();
                        //发送盘点成功事件
                        RxBus.getInstance().post(EventId.MSG_ID_INVENTORY_ORDER_SUCCESS, (Object) null);
                        //跳转到成功提醒页
                        ActionResultParam resultParam =
                                new ActionResultParam(GoodsInventoryXActivity.class.getName());
                        resultParam.actionType = 22;
                        // Opens the result page with a parameter that names
                        // GoodsInventoryXActivity.
                        RechargeSuccessActivity.start(BatchInventoryCheckoutActivity.this, memberCard, null, resultParam);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        v.setEnabled(true);
                        dismissPauseDialog();
                        ToastUtils.showError(BatchInventoryCheckoutActivity.this, throwable);
                    }
                }));
    }

    private void initData() {
    }
}
