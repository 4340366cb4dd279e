/*
 * Shows the goods chosen for a batch inhibition-rate test report, lets the user remove them, and
 * submits them all as one report order. onCreate takes the PrTestReportCheckoutParam from
 * LocalIntent and uses its goodsMap, or a new map, as the selection. loadGoodsInfos then loads the
 * default categories, sorts the selected goods by category and turns them into display rows with
 * formatted values. Submit stays disabled until every selected item has a positive absorbance and
 * inhibition rate, and this is rechecked after each load and whenever perform is called. Back and
 * the return button hand the current map back with RESULT_OK, while submitting builds a
 * CreateOrderMchMixParam and posts it to the platform service.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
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
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchPrTestGoodsInfo;
import com.evvilio.zennedor.model.PrParsedGoodsItem;
import com.evvilio.zennedor.model.PrTestReportCheckoutParam;
import com.evvilio.zennedor.ui.adapter.BatchPrTestGoodsAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;

import app.order.print.MchKindRepository;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;
import app.util.callback.VoidAction;

import recycler.adapter.MultiTypeAdapter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatchPrTestCheckoutActivity extends BaseActivity implements View.OnClickListener, VoidAction {

    /// 抑制率商品
    public static final String GOODS_ITEM_KEY     = "key_goods_item";
    /**
     * Key under which start passes the PrTestReportCheckoutParam and onCreate reads it back.
     */
    public static final String CHECKOUT_PARAM_KEY = "key_checkout_param";

    /**
     * Request code used by start, so the calling activity gets the selection map back in
     * onActivityResult under this code.
     */
    public static final int REQUEST_CODE_CHECKOUT   = 3005;

    /// 数据相关
    private ActivityBrief               memberCard;
    private SubShopInfo                 subShopInfo;
    private PrTestReportCheckoutParam   checkoutParam;
    /// 已经选中的商品-抑制率
    private ArrayMap<Integer, PrParsedGoodsItem> selectedGoods;
    private List<BatchPrTestGoodsInfo>           goodsInfos;

    /// UI 控件
    private RecyclerView     goodsRecycler;
    private MultiTypeAdapter goodsAdapter;
    private View             loadingView;
    private TextView         retryView;
    private TextView         submitButton;

    /**
     * Submit is enabled only when the map is non-empty and every item has both absorbance and
     * inhibition rate non-null and above zero. For example, one item with absorbance 0.42 and rate
     * 0 keeps it disabled, and an empty map disables it too.
     */
    private void updateSubmitState() {
        boolean isAllValid = true;
        for (PrParsedGoodsItem item : selectedGoods.values()) {
            if(isAllValid
                    && item.absorbance!=null
                    && item.absorbance >0
                    && item.inhibitionRate != null
                    && item.inhibitionRate > 0

                    ) {
                continue;
            }
            isAllValid = false;
            break;
        }
        submitButton.setEnabled(selectedGoods.size() > 0 && isAllValid);
    }

    private void initRecycler() {
        goodsRecycler = findViewById(R.id.goods_recycler_view);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new MultiTypeAdapter();
        // Rows send their clicks, including remove, to onClick. The adapter also gets this
        // activity as its VoidAction, whose perform rechecks the submit state.
        goodsAdapter.register(BatchPrTestGoodsInfo.class, new BatchPrTestGoodsAdapter(BatchPrTestCheckoutActivity.this::onClick, this));
        goodsRecycler.setAdapter(goodsAdapter);
    }

    private void initViews() {
        TextView title = findViewById(org.angmarch.views.R.id.title);
        title.setText(R.string.pr_test_report_checkout);
        View checkboxView = findViewById(R.id.check_box);
        View sortedLayout = findViewById(R.id.activated_item);
        loadingView = findViewById(R.id.content_layout);
        retryView = findViewById(R.id.error_tips);
        submitButton = findViewById(R.id.button_submit);
        checkboxView.setVisibility(View.GONE);
        sortedLayout.setVisibility(View.GONE);
        initRecycler();
    }

    /**
     * 获取等级商品的测试结果数据及相关详细信息
     */
    private void loadGoodsInfos() {
        // Floors values to at most three decimals with no grouping; for example, 12.34567 shows as
        // "12.345" and 1200.5 as "1200.5". Null values stay null.
        final DecimalFormat formatter = new DecimalFormat("####.###");
        formatter.setRoundingMode(RoundingMode.FLOOR);

        memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;

        final BatchPrTestCheckoutActivity activity = BatchPrTestCheckoutActivity.this;
        // Categories are reloaded on every call so each row can be labelled with the current name
        // of its main category.
        addDisposable(MchKindRepository.getMchKindsByType(mchId,
                        MchKindItem.KindType.Default.getValue(), true)
                .map(list -> {
                    // Maps category mid to category. Rows whose main category is not in the loaded
                    // list keep their existing mainKindName.
                    ArrayMap<Long, MchKindItem> kindItemArrayMap = new ArrayMap<>();
                    for (MchKindItem item : list) {
                        kindItemArrayMap.put(item.mid, item);
                    }
                    List<PrParsedGoodsItem> tempList = new ArrayList<>(selectedGoods.values());
                    // The comparator gets the loaded category list so it can order the rows by
                    // category.
                    Collections.sort(tempList, new PrParsedGoodsItem.GoodsKindComparator(list));
                    List<BatchPrTestGoodsInfo> goodsInfoList = new ArrayList<>();
                    BatchPrTestGoodsInfo goodsInfo;
                    /// 用来判断分类是否可见的标识
                    List<String> tags = new ArrayList<>();
                    MchKindItem tmpKindItem;
                    for(PrParsedGoodsItem item : tempList) {
                        tmpKindItem = kindItemArrayMap.get(item.goodsItem.mainKindMid);
                        if(tmpKindItem != null) {
                            item.goodsItem.mainKindName = tmpKindItem.name;
                        }
                        goodsInfo = new BatchPrTestGoodsInfo();
                        goodsInfo.name = item.getName();
                        goodsInfo.absorbance = item.absorbance!=null ? formatter.format(item.absorbance) : null;
                        goodsInfo.inhibitionRate = item.inhibitionRate!=null ? formatter.format(item.inhibitionRate) : null;
                        goodsInfo.goodsItem = item;
                        goodsInfo.kindTag = item.goodsItem.mainKindName;
                        if(!tags.contains(goodsInfo.kindTag)) {
                            goodsInfo.kindVisible = true;
                            tags.add(goodsInfo.kindTag);
                        }
                        goodsInfoList.add(goodsInfo);
                    }
                    return goodsInfoList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<BatchPrTestGoodsInfo> goodsInfoList) -> {
                    // Showing the rows also re-evaluates the submit button.
                    activity.showGoods(goodsInfoList);
                }, (Throwable error) -> {
                    ToastUtils.showError(self(), error);
                }));
    }

    private void showGoods(List<BatchPrTestGoodsInfo> goodsInfoList) {
        goodsInfos = goodsInfoList;
        goodsAdapter.setItems(goodsInfos);
        updateSubmitState();
    }

    public static void start(BaseActivity activity, PrTestReportCheckoutParam checkoutParam) {
        LocalIntent localIntent = new LocalIntent(activity, BatchPrTestCheckoutActivity.class);
        localIntent.putLocal(CHECKOUT_PARAM_KEY, checkoutParam);
        activity.startActivityForResult(localIntent, REQUEST_CODE_CHECKOUT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_pr_test_report_checkout);

        // The param must be present here. A null goodsMap is replaced with an empty map so later
        // reads of the map need no null checks.
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        checkoutParam = (PrTestReportCheckoutParam) intent.getLocal(CHECKOUT_PARAM_KEY);
        selectedGoods = checkoutParam.goodsMap;
        if(selectedGoods==null) {
            selectedGoods = new ArrayMap<>();
        }
        initViews();
        initState();

        loadGoodsInfos();
    }

    private void initState() {

    }

    @Override
    public void onBackPressed() {
        // Returns the possibly edited map so the caller can refresh its selection; the return
        // button does the same before finishing.
        setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, GOODS_ITEM_KEY, selectedGoods));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Object tagObj;
        BatchPrTestGoodsInfo goodsInfo;
        ConfirmDialog dialog;
        switch (v.getId()) {
            case R.id.return_button:
                setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, GOODS_ITEM_KEY, selectedGoods));
                finish();
                break;
            // The row's tag holds its BatchPrTestGoodsInfo. After confirmation the goods is
            // removed by its mid and every row is rebuilt, which also rechecks the submit state.
            case R.id.button_remove:
                tagObj = v.getTag();
                goodsInfo = (BatchPrTestGoodsInfo) tagObj;
                dialog = ConfirmDialog.newInstance(getString(R.string.remove_effective_goods));
                dialog.setResultCallback((state) -> {
                    if(state) {
                        selectedGoods.remove(goodsInfo.goodsItem.goodsItem.mid);
                        loadGoodsInfos();
                    }
                });
                dialog.showInActivity(this);
                break;
            case R.id.button_submit:
                final View actionView = v;
                dialog = ConfirmDialog.newInstance(getString(R.string.pr_test_report_checkout_tips));
                dialog.setResultCallback((boolean state) -> {
                    if (state) {
                        // The goods are passed as a new list built from the map's values at
                        // confirmation time.
                        submitOrder(checkoutParam, new ArrayList<>(selectedGoods.values()), actionView);
                    }
                });
                dialog.showInActivity(BatchPrTestCheckoutActivity.this);

                break;
            default:
                break;
        }
    }

    /**
     * Maps report fields onto generic order fields: note, detection method into note1, test
     * project into note2, report name into content, test unit into name and inspector into
     * address. The price is zero and the sample test date becomes the finish time. Each goods item
     * becomes an ItemNote carrying its name, HS code, specification, unit and mid, with absorbance
     * in m_discount and inhibition rate in p_discount.
     */
    private CreateOrderMchMixParam buildOrderParam(PrTestReportCheckoutParam checkoutParam, ArrayList<PrParsedGoodsItem> goodsItems) {
        CreateOrderMchMixParam mixParam = new CreateOrderMchMixParam();
        mixParam.price = 0.0;
        mixParam.note = checkoutParam.getNote();
        mixParam.note1 = checkoutParam.getDetectionMethod();
        mixParam.note2 = checkoutParam.getTestProject();
        mixParam.content = checkoutParam.getReportName();
        mixParam.name = checkoutParam.getTestUnit();
        mixParam.address = checkoutParam.getInspector();
        mixParam.uid = PlatformPreference.INSTANCE.getUserId();
        mixParam.aid = memberCard.getAid();
        mixParam.mchId = subShopInfo.mch_id;
        mixParam.calcTimeAndSign(BatchPrTestCheckoutActivity.this);

        mixParam.itemNote = new ArrayList<>();
        for(PrParsedGoodsItem goodsItem : goodsItems) {

            GoodsItem item = goodsItem.goodsItem;
            ItemNote note = new ItemNote();
            note.name = item.getName();
            /// 吸光度
            note.m_discount = goodsItem.absorbance;
            /// 抑制率
            note.p_discount = goodsItem.inhibitionRate;
            note.hs_code = item.hsCode;
            note.specification = item.specification;
            note.unit = item.unit;
            note.gid = item.mid;
            mixParam.itemNote.add(note);
        }

        // Marks the order as a test report order with valid status.
        mixParam.orderType = CreateOrderMinusMchParam.OrderType.PrTestReportOrder.getValue();
        mixParam.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();
        mixParam.finishTime = checkoutParam.getSampleTestDate();
        return mixParam;
    }

    /**
     * 提交批量商品的检测报告
     */
    private void submitOrder(PrTestReportCheckoutParam checkoutParam, ArrayList<PrParsedGoodsItem> goodsItems, View actionView) {
        // The pressed button is disabled while the request runs, which blocks repeat submissions.
        // It is re-enabled on both success and failure.
        actionView.setEnabled(false);
        CreateOrderMchMixParam mixParam = buildOrderParam(checkoutParam, goodsItems);
        addDisposable(IApi.getPlatformService().cCreateOrderAMchMix(IApi.getSharedToken(), mixParam)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((CreateorderMinusResponse response) -> {
                    actionView.setEnabled(true);
                    // On success, listeners get the create-order event through RxBus and the
                    // report list screen is opened.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_CREATE_ORDER_SUCCESS);
                    startActivityByName(PrTestReportListActivity.class.getName());
                }, (Throwable error) -> {
                    actionView.setEnabled(true);
                    ToastUtils.showError(this, error);
                }));
    }

    @Override
    public void perform() {
        updateSubmitState();
    }
}
