/*
 * Shows the summed sort counts for one poultry batch and submits them as an out-stock record.
 * start passes a PoultryDetailParam through a LocalIntent, and onCreate reads it to fill the
 * batch, consumption detail and sort-item fields. refreshViews totals the three counts across all
 * sort items into three labels. The user must pick an out-stock type before the submit button is
 * enabled. After confirmation, submitOutStock uploads the sort items in batches of up to 500. It
 * then builds one mixed order, saves it as local actions and hands off to
 * LocalTodo.loadAndCheckout.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.ui.widget.TagTextView;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.PoultryDetailParam;
import com.evvilio.network.api.ApiCode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.model.enums.SortRecordType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountLoginItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.GoodsSortCounts;
import com.evvilio.poultry.model.ShelfGoods;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.order.print.SortOrderUtil;
import app.goods.GoodsSortFactory;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HairyBirdGoodsSortOutStockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed in by start; when onCreate finds it null, it returns before any other field or view
     * is set up.
     */
    private PoultryDetailParam pageParam;

    private TextView titleView;
    private TextView submitButton;
    private View contentView;
    private TextView remarkView;
    private TagTextView quantityView;
    private TagTextView weightView;
    private TagTextView amountView;
    /**
     * Holds seconds, not milliseconds: the time picker multiplies it by 1000 to seed its calendar.
     * A value of 0 means no time has been set yet. buildOrderParam copies it into the order's
     * finishTime.
     */
    private long selectedTime = 0L;

    /**
     * Stays null until a type is picked from the out-stock type chooser, and this null check is
     * what keeps submit disabled.
     */
    private Integer outStockType;
    private TextView outStockTypeView;
    private TextView timeView;
    private ActivityBrief memberCard;
    private SubShopInfo subShop;
    private ConsumptionDetail consumptionDetail;
    /**
     * Each entry is summed for display, turned into one sort upload item, and becomes one line of
     * the order.
     */
    private List<GoodsSortCounts> sortItems;
    private ShelfGoods order;
    Class<?> pageClass;

    /**
     * Called after the type is chosen and after each refresh, so the button state always matches
     * whether outStockType is set.
     */
    private void updateSubmitState() {
        boolean isDone = outStockType != null;
        submitButton.setEnabled(isDone);
    }

    /**
     * A null sortItems gives totals of zero. The time is reset to the current time on every call.
     */
    private void refreshViews() {
        titleView.setText(this.order.getKindName());
        this.setSelectedTime(DateUtils.getCurrentTime());
        int countFirst = 0;
        int countSecond = 0;
        int countThird = 0;
        if (sortItems != null) {
            for (GoodsSortCounts item : sortItems) {
                countFirst += item.getCountFirst();
                countSecond += item.getCountSecond();
                countThird += item.getCountThird();
            }
        }
        // Only the first total is rounded down using the batch name and shown with three decimals.
        // For example, items (3,10,50) and (2,5,25) give totals 5, 15 and 75. The second total is
        // shown as a plain integer and the third goes through formatPercent.
        String countText = NumberFormatUtils.formatThreeDecimals(OrderDisplayHelper.roundWeightDown(order.getName(), countFirst));
        String weightText = String.valueOf(countSecond);
        String amountText = NumberFormatUtils.formatPercent(countThird);
        quantityView.getTextTv().setText(countText);
        weightView.getTextTv().setText(weightText);
        amountView.getTextTv().setText(amountText);
        updateSubmitState();
    }

    /**
     * Must run after onCreate sets order, because the count label's tag embeds order.getName().
     */
    private void bindViews() {
        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.rtv_submit);
        contentView = findViewById(R.id.ll_content);
        remarkView = findViewById(R.id.tv_remark);
        quantityView = findViewById(R.id.quantityView);
        weightView = findViewById(R.id.weightView);
        amountView = findViewById(R.id.amountView);
        outStockTypeView = findViewById(R.id.outstockTypeView);
        timeView = findViewById(R.id.timeView);
        quantityView.setTagText(String.format(Locale.CHINA, "%s(%s)", this.getString(R.string.top_tag_count), order.getName()));
        weightView.setTagText(String.format(Locale.CHINA, "%s(%s)", this.getString(R.string.top_tag_weight), GoodsItem.WeightUnit.ZHI.getValue()));
        quantityView.getTextTv().setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        weightView.getTextTv().setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        amountView.getTextTv().setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
    }

    private void initListeners() {

    }

    /**
     * Keeps the field and its label in step. Both refreshViews and the time picker's result go
     * through here.
     */
    private void setSelectedTime(Long time) {
        selectedTime = time;
        timeView.setText(SortOrderUtil.buildDateText(this, selectedTime));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIv: {
                this.finish();
                break;
            }
            case R.id.rtv_submit: {
                // Submission happens only when the dialog reports true; a cancel leaves the screen
                // unchanged.
                showConfirmDialog(this.getString(R.string.confirm_hatchery_outstock_batch), (isOk) -> {
                    if (isOk) {
                        // outStockType is unboxed to int here. This relies on the button being
                        // enabled only once outStockType is non-null.
                        submitOutStock(this.consumptionDetail, this.outStockType, sortItems, view);
                    }
                });
                break;
            }
            case R.id.timeLayout: {
                Calendar c = Calendar.getInstance();
                // With no time set, the picker opens on the current calendar time.
                boolean chooseTime = selectedTime > 0;
                if(chooseTime){
                    c.setTimeInMillis(selectedTime * 1000);
                }
                createTimePicker(c, null, null, new boolean[]{true, true, true, true, true, false},
                        date -> setSelectedTime(date)).show();
                break;
            }
            case R.id.outstockTypeLayout: {
                // The choices are the out-stock type labels for this page. The selected label is
                // mapped back to its numeric value with OutStockType.getValue.
                List<String> list = OutStockType.getList(PageName.HairyBirdOutStock);
                String hitMsg = this.getString(R.string.choose_title_msg, this.getString(R.string.poultry_outstock));
                this.requestPermissionsText(hitMsg, new ArrayList<>(list), (position, item) -> {
                    Integer type = OutStockType.getValue(item);
                    outStockType = type;
                    outStockTypeView.setText(item);
                    updateSubmitState();
                    return true;
                });
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hairybird_goodssort_outstock);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (PoultryDetailParam) intent.getLocal("key_page_param");
        // On a missing parameter the error is shown and setup stops, so no views are bound and no
        // values are read.
        if (pageParam == null) {
            this.showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();
        // All four values must be set before bindViews and refreshViews, which read order and
        // sortItems.
        this.order = pageParam.batch;
        this.consumptionDetail = pageParam.consumption;
        this.sortItems = pageParam.flocks;
        pageClass = pageParam.targetClass;
        this.bindViews();
        this.initListeners();
        refreshViews();
    }

    /**
     * Stores the parameter under the same key that onCreate reads back.
     */
    public static void start(Context context, PoultryDetailParam param) {
        LocalIntent intent = new LocalIntent(context, HairyBirdGoodsSortOutStockActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivity(intent);
    }

    /**
     * Builds the order from three sources: the consumption detail gives the customer fields, the
     * stored member card gives aid and the sub-shop gives mchId. The type is a hairy-bird
     * out-stock order with unchecked status. The chosen out-stock type is carried in paytype.
     */
    private DCreateOrderMchMixParam buildOrderParam(ConsumptionDetail consumptionDetail, int outStockType, List<GoodsSortCounts> list) {
        String aid = memberCard.getAid();
        Long mchId = subShop.mch_id;
        long finishTime = selectedTime;
        String modifierId = PlatformPreference.INSTANCE.getUserId();
        DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
        orderParam.note1 = modifierId;
        orderParam.note2 = SortOrderUtil.getOperatorLabel();
        orderParam.note1 = PlatformPreference.INSTANCE.getUserId();
        orderParam.note2 = SortOrderUtil.getOperatorLabel();
        orderParam.name = consumptionDetail.getUsername();
        orderParam.branchId = consumptionDetail.getBranchIdX();
        orderParam.uid = consumptionDetail.getUid();
        orderParam.pid = consumptionDetail.getPrizeId();
        orderParam.aid = aid;
        orderParam.calcTimeAndSign(this);
        orderParam.cid = orderParam.calCid(modifierId);
        orderParam.mchId = mchId;
        orderParam.orderType = CreateOrderMinusMchParam.OrderType.HairyBirdOutStockOrder.getValue();
        orderParam.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        orderParam.content = DataSources.HairyBirdOutStockOrder.getValue();
        orderParam.paytype = outStockType;
        orderParam.itemNote = new ArrayList<>();
        if (list != null) {
            for (GoodsSortCounts detail : list) {
                // Each item is stamped with the wall-clock millisecond at which it is built, so
                // items built within the same millisecond get equal values.
                long sort = System.currentTimeMillis();
                GoodsSort goodsSort = detail.sort;
                // The second count becomes the item count and the first becomes net, the same
                // pairing used for the labels in refreshViews.
                int count = detail.getCountSecond(); // 只数
                int net = detail.getCountFirst();  // 净重
                ItemNote item = new ItemNote();
                item.name = goodsSort.getName();
                item.type = GoodsItem.MeasurementType.HairyBird.getValue();
                item.count = count;
                item.net = net;
                // The third count is stored as the price. uprice and tboxPrice are explicitly left
                // null.
                item.price = (double) detail.getCountThird().intValue();
                item.uprice = null;
                item.tboxPrice = null;
                item.gid = goodsSort.getGid();
                item.tboxNote = goodsSort.exp;
                item.unit = goodsSort.getUnit();
                item.specification = goodsSort.getSpecification();
                item.hs_code = goodsSort.getHsCode();
                item.sort = sort;
                orderParam.itemNote.add(item);
            }
        }
        // Uses the value of selectedTime captured when this method started.
        orderParam.finishTime = finishTime;
        return orderParam;
    }

    /**
     * The upload must finish before the order is built. Because toList waits for every batch, a
     * failure in any batch errors the whole chain, so the order is neither built nor saved.
     */
    private void submitOutStock(ConsumptionDetail consumptionDetail, int outStockType, List<GoodsSortCounts> list, View v) {
        String aid = memberCard.getAid();
        Long mchId = subShop.mch_id;
        String modifierId = PlatformPreference.INSTANCE.getUserId();
        String msg = getString(R.string.op_hatchery_outstock_batch);
        showEmptyMessage(msg);
        // Blocks repeated taps while the request runs. Only the error path turns the button back
        // on.
        v.setEnabled(false);
        addDisposable(
                ApiCompose.create(()->{
                    AccountLoginItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                    String prizeId = consumptionDetail.getPrizeId();
                    DGoodsSortParam param = new DGoodsSortParam();
                    param.sortedList = new ArrayList<>();
                    // Each sort item is tagged with the prize id, the out-stock type, the OutStock
                    // record type and the logged-in account item.
                    for(GoodsSortCounts goodsSortCounts : list){
                        DGoodsSortParam.DGoodsSortItemParam item = GoodsSortFactory.createSortItemParamFromModel(goodsSortCounts, null, prizeId, outStockType, SortRecordType.OutStock.getValue().intValue(), accountLoginItem);
                        param.sortedList.add(item);
                    }
                    return param;
                }).flatMap(arg->{
                    Flowable ob = null;
                    int count = arg.sortedList.size();
                    // Splits the items into subLists of at most 500. For example, 1203 items
                    // become [0,500), [500,1000) and [1000,1203), which means three requests.
                    if(arg.sortedList.size() > 0){
                        // 分批上传，每批最多 500 条
                        int batchSize = 500;
                        List<DGoodsSortParam> itemParams = new ArrayList<>();
                        for(int startIndex = 0; startIndex < count; startIndex+=batchSize){
                            List<DGoodsSortParam.DGoodsSortItemParam> goodsSortItemParams = arg.sortedList.subList(startIndex, Math.min(count, startIndex+batchSize));
                            DGoodsSortParam sortParam = new DGoodsSortParam(goodsSortItemParams);
                            itemParams.add(sortParam);
                        }
                        ob = Flowable.fromIterable(itemParams).flatMap(sort->{
                            // Each batch is retried via RetryWhenHandler(2) and passed through the
                            // platform-code check, which ignores the response data.
                            return  IApi.getPlatformService().dSortedUpdate(IApi.getSharedToken(), sort)
                                    .retryWhen(new RetryWhenHandler(2))
                                    .compose(ApiCompose.handlePlatformCodeIgnoreData());
                        });
                    }else{
                        // With no items, a single synthetic SUCCESS response lets the chain still
                        // reach the order-building step.
                        ob = Flowable.just(new BasePlatformResponse(ApiCode.PlatformCode.SUCCESS, "ok"));
                    }
                    return ob;
                }).toList().toFlowable().map(data -> {
                    List<DCreateOrderMchMixCIParam> params = new ArrayList<>();
                    DCreateOrderMchMixParam orderParam = buildOrderParam(consumptionDetail, outStockType, list);
                    DCreateOrderMchMixCIParam param = new DCreateOrderMchMixCIParam(orderParam);
                    params.add(param);
                    return params;
                }).map(models -> {
                    // The order parameters become local actions keyed by this class's simple name
                    // and the modifier id, and they are saved through DaoHelper before checkout.
                    List<LocalAction> actions = LocalAction.getActionList(getSimpleClassName(), modifierId, (List) models);
                    DaoHelper.getInstance().saveLocalActions(actions);
                    return actions;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(actions -> {
                            dismissPauseDialog();
                            // The button stays disabled on success. Control passes to LocalTodo
                            // with the progress message and an out-stock action bound to this
                            // screen.
                            LocalTodo.loadAndCheckout(self(), msg, new HairyBirdOutStockAction(this));
                        }, error -> {
                            // Re-enables submit so the user can retry after the error toast.
                            v.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.showError(this, (Throwable) error);
                        })
        );
    }
}
