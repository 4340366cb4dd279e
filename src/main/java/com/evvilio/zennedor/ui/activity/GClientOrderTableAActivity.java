/*
 * Lets the user turn a parsed client order table into sales orders. composedOrder supplies the
 * cards and their rows; loadCardInfos matches each row to a local goods item on a background
 * thread and shows each card followed by its goods. The user can then set the pricing mode and
 * billing time, swap or delete matched goods, and edit billing data. submitBilling then builds
 * create or modify orders and stores them as local actions, along with the name-to-goods matches
 * used. cardInfoList is the state that the list, the edit handlers and submission all share.
 */
package com.evvilio.zennedor.ui.activity;

import me.xdrop.fuzzywuzzy.FuzzySearch;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.widget.OnlyCheckedCheckbox;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.ImportOrderType;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX.BillingDataX;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ParsedGClientOrderTableA.BillingCardInfo;
import com.evvilio.zennedor.model.ParsedGClientOrderTableA.BillingGoodsItem;
import com.evvilio.zennedor.model.ParsedGClientOrderTableA.ComposedOrder;
import com.evvilio.zennedor.model.ParsedGClientOrderTableA.ParsedClientItem;
import com.evvilio.zennedor.model.ParsedGClientOrderTableA.ParsedRowItem;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.common.model.enums.PieceMode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.BillingTime;
import com.evvilio.network.param.ClockTime;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.pork.ui.activity.PorkBatchBillingCreateItemActivity;
import com.evvilio.poultry.ui.activity.BatchBillingCreateItemActivity;

import app.order.print.OrderBuilder;
import app.order.print.SalesOrderHelper;
import app.order.print.SortOrderUtil;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.BillingCardAdapter2;
import app.common.listener.BillingGoodsAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Owns the whole billing screen. onCreate must load activityBrief and subShopInfo before
 * initViews, because the view setup and resetBillingTime read both of them right away.
 */
public class GClientOrderTableAActivity extends BaseActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView timeText;
    private TextView shopCountText;
    private OnlyCheckedCheckbox currentTimeCheckbox;
    private OnlyCheckedCheckbox singlePieceCheckbox;
    private OnlyCheckedCheckbox dayShiftCheckbox;
    private OnlyCheckedCheckbox nightShiftCheckbox;
    private OnlyCheckedCheckbox multiPieceCheckbox;
    private ListDataAdapter cardListAdapter;
    /**
     * Billing start and end are counted in seconds, since onClick multiplies billingEndTime by
     * 1000 before handing it to Calendar. Both values go into every order built at submit time.
     */
    private long billingStartTime;
    private long billingEndTime = 0L;
    /**
     * Holds the cards currently shown, each with its matched goods. Cards with no goods are never
     * kept in it. It is replaced on each load and set to null after a successful submit.
     */
    private List<BillingCardInfo> cardInfoList;
    /**
     * The goods row whose billing data is being edited on another screen. onActivityResult
     * attaches the returned data to this row.
     */
    private BillingGoodsItem pendingGoodsItem;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Holds the parsed client order handed in by launchWithOrder. It supplies the client rows and
     * the data source used at submit time.
     */
    private ComposedOrder composedOrder;
    private View emptyView;
    private TextView tipText;
    private TextView submitView;

    /**
     * 重置计费（起始）时间
     */
    private void resetBillingTime() {
        // The shift length comes from activityBrief in hours. For example, 6 gives runSeconds =
        // 21600. In the current-time mode the end becomes 06:00 today if now falls between 00:00
        // and 06:00. Otherwise it becomes the day start from getDayStartTime(1) plus 21600.
        long runTime = activityBrief.getBptmX();// 有效时长（小时）
        int delayMin = activityBrief.getIsRechargeYhX();// 延迟时间
        long startTime = DateUtils.getCurrentTime();// 当前系统时间（秒）
        long runSeconds = runTime * 3600;
        // Shifting now back by runSeconds before taking the day start means times shortly after
        // midnight, inside the shift length, still count toward the previous day's shift.
        long sysshuft = startTime - runSeconds;
        long dayStartTime = DateUtils.getTimeStartTime(sysshuft * 1000);// 秒级时间戳转换成毫秒时间戳后取当天起始时间
        // The saved type is the text of the shift box that was last checked. If it equals none of
        // the three BillingTime describe strings, no branch runs and both billing times keep their
        // old values.
        String checkedRadio = CachePreference.INSTANCE.getPageBatchBillingType(BillingTime.CurrentTime.getDescribe());
        if (BillingTime.CurrentTime.getDescribe().equals(checkedRadio)) {
            billingStartTime = startTime;
            if (DateUtils.isInClockTime(startTime * 1000, new ClockTime(0, 0), new ClockTime((int) runTime, 0))) {
                billingEndTime = DateUtils.getTodayStartTime() + runSeconds;
            } else {
                billingEndTime = DateUtils.getDayStartTime(1) + runSeconds;
            }
            updateTimeText();
        } else if (BillingTime.DayShift.getDescribe().equals(checkedRadio)) {
            // In the day-shift mode the end is dayStartTime plus delayMin plus runSeconds. When
            // now is outside the day shift, both start and end move to the next day, one 24 * 3600
            // later.
            if (DateUtils.isInDayShift(startTime, dayStartTime, runTime, delayMin)) {
                billingStartTime = startTime;
                billingEndTime = dayStartTime + delayMin + runSeconds;
            } else {
                long tomorrowDayStartTime = dayStartTime + 24 * 3600;
                billingStartTime = tomorrowDayStartTime + runSeconds;
                billingEndTime = tomorrowDayStartTime + delayMin + runSeconds;
            }
            updateTimeText();
        } else if (BillingTime.NightShift.getDescribe().equals(checkedRadio)) {
            // In the night-shift mode the end is always the next day's start plus runSeconds. Only
            // the start depends on whether now is inside the night shift.
            if (DateUtils.isInNightShift(startTime, dayStartTime, runTime, delayMin)) {
                billingStartTime = startTime;
                billingEndTime = dayStartTime + (24 * 3600) + runSeconds;
            } else {
                billingStartTime = dayStartTime + delayMin + runSeconds;
                billingEndTime = dayStartTime + (24 * 3600) + runSeconds;
            }
            updateTimeText();
        }
    }

    private void updateSubmitState() {
        // Submitting is possible only while at least one card with goods is loaded. The same rule
        // holds after deletions empty the list and after a failed load.
        submitView.setEnabled(cardInfoList != null && cardInfoList.size() > 0);
    }

    private void refreshData() {
        updateSubmitState();
        // The sync with flag 26 runs first. Its callback calls loadCardInfos whether or not the
        // sync failed, so the list always gets loaded from whatever local data is present.
        requestData(true, () -> loadCardInfos(true));
    }

    private void initRecyclerView() {
        RecyclerView listRecyclerView = findViewById(R.id.rv_list);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardListAdapter = new ListDataAdapter();
        // One adapter shows two row types: card headers and goods rows. Both route their clicks to
        // this activity's onClick, where each view's tag carries its BillingGoodsItem.
        cardListAdapter.replaceExistingItem(BillingCardInfo.class, new BillingCardAdapter2(this::onClick));
        cardListAdapter.replaceExistingItem(BillingGoodsItem.class, new BillingGoodsAdapter(activityBrief.getActivityMode(), this::onClick));
        listRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        listRecyclerView.setAdapter(cardListAdapter);
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty);
        tipText = findViewById(R.id.tv_tip);
        submitView = findViewById(R.id.tv_normal_submit);
        currentTimeCheckbox = findViewById(R.id.cb_current_time);
        singlePieceCheckbox = findViewById(R.id.cb_single_piece);
        dayShiftCheckbox = findViewById(R.id.rb_day_shift);
        nightShiftCheckbox = findViewById(R.id.rb_night_shift);
        multiPieceCheckbox = findViewById(R.id.cb_multi_piece);
        timeText = findViewById(R.id.tv_time);
        shopCountText = findViewById(R.id.tv_shop_count);

        // 计价方式
        int pieceMode = ActivityBrief.PsfFreeField.getPieceMode(activityBrief.getPsfFree(), PieceMode.MultiPieceMode.getValue());
        // These two boxes are set before their listener is attached, so setting them here does not
        // open the confirm dialog in onCheckedChanged.
        singlePieceCheckbox.setChecked(PieceMode.SinglePieceMode.getValue().equals(pieceMode));
        currentTimeCheckbox.setChecked(PieceMode.MultiPieceMode.getValue().equals(pieceMode));
        currentTimeCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        singlePieceCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);

        // 计价时间选择
        dayShiftCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        nightShiftCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        multiPieceCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        String checkedRadio = CachePreference.INSTANCE.getPageBatchBillingType(BillingTime.CurrentTime.getDescribe());
        dayShiftCheckbox.setChecked(BillingTime.CurrentTime.getDescribe().equals(checkedRadio));
        nightShiftCheckbox.setChecked(BillingTime.DayShift.getDescribe().equals(checkedRadio));
        multiPieceCheckbox.setChecked(BillingTime.NightShift.getDescribe().equals(checkedRadio));

        initRecyclerView();
    }

    private void updateTimeText() {
        // Formats billingEndTime with a month, day, hour and minute pattern. It prefixes the today
        // or tomorrow label when the end falls on one of those days.
        String timeDesc = DateUtils.format("MM月dd日 HH:mm", billingEndTime);
        if (DateUtils.inToday(billingEndTime)) {
            String todayDesc = getString(R.string.today);
            SpannableStringBuilder ssb = new SpannableStringBuilder(todayDesc + "  " + timeDesc);
            ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary));
            StyleSpan style = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan size = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16));
            // The color, bold and 16dp size spans cover only the label. The formatted time after
            // the two spaces keeps the view's default style.
            ssb.setSpan(color, 0, todayDesc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(style, 0, todayDesc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(size, 0, todayDesc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            timeText.setText(ssb);
        } else if (DateUtils.inTomorrow(billingEndTime)) {
            String tomorrowDesc = getString(R.string.tomorrow);
            SpannableStringBuilder ssb = new SpannableStringBuilder(tomorrowDesc + "  " + timeDesc);
            ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.accent));
            StyleSpan style = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan size = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16));
            ssb.setSpan(color, 0, tomorrowDesc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(style, 0, tomorrowDesc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(size, 0, tomorrowDesc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            timeText.setText(ssb);
        } else {
            timeText.setText(timeDesc);
        }
    }

    public static void launchWithOrder(Context context, ComposedOrder order) {
        // Passes the order through LocalIntent.putLocal under key_composed_order. onCreate reads
        // it back from that key.
        LocalIntent intent = new LocalIntent(context, GClientOrderTableAActivity.class);
        intent.putLocal("key_composed_order", order);
        context.startActivity(intent);
    }

    /**
     * 1.按奖品ID对应alias；
     * 2.按商品名对应alias；
     * 3.采购单位相同的商品按名称相似度排序；
     * <p>
     * 若未匹配到结果则返回空列表
     */
    private ArrayList<BillingGoodsItem> findMatchingGoods(String prizeId, BillingGoodsItem billingGoods) {
        // Results are ordered by priority. Prize-specific matches come first; name matches are
        // used only when there are none. After those, every same-unit-family goods item with ad
        // mode 1 is appended in similarity order. A goods item already added by mid is skipped, so
        // it never appears twice.
        ArrayList<BillingGoodsItem> billingGoodsItemList = new ArrayList<>();
        List<Integer> matchGids = new ArrayList<>();
        ParsedRowItem rowItem = billingGoods.parsedRowItem;
        GoodsItem goods = billingGoods.goodsItem;
        String unit = rowItem.getUnit();
        if (!TextUtils.isEmpty(prizeId)) {
            List<InputGoodsMatch> prizeMatchList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, rowItem.goodsName, prizeId);
            List<BillingGoodsItem> prizeGoodsList = pickMatchList(unit, billingGoods, prizeMatchList);
            for (BillingGoodsItem goodsItem : prizeGoodsList) {
                billingGoodsItemList.add(goodsItem);
                matchGids.add(goodsItem.goodsItem.mid);
            }
        }
        // The name-only lookup runs only when the prize lookup found nothing, including when
        // prizeId is empty.
        if (matchGids.isEmpty()) {
            List<InputGoodsMatch> goodsMatchList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, rowItem.goodsName);
            List<BillingGoodsItem> matchGoodsList = pickMatchList(unit, billingGoods, goodsMatchList);
            for (BillingGoodsItem goodsItem : matchGoodsList) {
                billingGoodsItemList.add(goodsItem);
                matchGids.add(goodsItem.goodsItem.mid);
            }
        }
        // 单位相同的商品按名称相似度排序后追加
        List<GoodsItem> unitGoodsList = DaoHelper.getInstance().findGoodsItemsByAdMode(subShopInfo.mch_id, 1);
        // The candidate pool is every goods item with ad mode 1 for this merchant, trimmed to the
        // unit family of the goods currently matched to the row.
        unitGoodsList.removeIf(goodsItem -> !UnitUtils.isSameUnitFamily(goods, goodsItem));
        if (unitGoodsList.size() > 0) {
            List<BillingGoodsItem> goodsItemList = new ArrayList<>();
            for (GoodsItem goodsItem : unitGoodsList) {
                BillingGoodsItem billingGoodsItem = new BillingGoodsItem(goodsItem, rowItem);
                // FuzzySearch.ratio gives a 0-100 similarity between the parsed row name and the
                // candidate's name. The list is then ordered by SimilarityRatioComparator.
                int ratio = FuzzySearch.ratio(rowItem.goodsName, billingGoodsItem.getName());
                billingGoodsItem.similarityRatio = ratio;
                billingGoodsItem.hit = 1;
                goodsItemList.add(billingGoodsItem);
            }
            goodsItemList.sort(new BillingGoodsItem.SimilarityRatioComparator());
            for (BillingGoodsItem goodsItem : goodsItemList) {
                if (!matchGids.contains(goodsItem.goodsItem.mid)) {
                    billingGoodsItemList.add(goodsItem);
                }
            }
        }

        return billingGoodsItemList;
    }

    private void refreshCardList(List<BillingCardInfo> cardInfoList) {
        // 每张台卡后依次列出其商品
        List<String> prizeIds = new ArrayList<>();
        List<Object> items = new ArrayList<>();
        if (cardInfoList != null) {
            for (BillingCardInfo cardInfo : cardInfoList) {
                items.add(cardInfo);
                // Flattens the list so each card header is followed directly by its goods rows, in
                // that card's order.
                items.addAll(cardInfo.goodsList);
                ConsumptionDetail card = cardInfo.cardInfo;
                if (!prizeIds.contains(card.getPrizeId())) {
                    prizeIds.add(card.getPrizeId());
                }
            }
        }
        int shopCount = prizeIds.size();
        shopCountText.setText(getString(R.string.shop_count, shopCount + "家"));
        cardListAdapter.refreshItem(items);
        // Refreshing the list also re-evaluates the submit button, which covers deletes and
        // replacements that change the list.
        cardListAdapter.notifyDataChanged(true);
        updateSubmitState();
    }

    private void loadCardInfos(boolean isNeedPauseDialog) {
        if (isNeedPauseDialog) {
            showBlankDialog();
        }
        addDisposable(ApiCompose.create(() -> {
                    // Reads the pricing mode at the time of loading, so a reload after the mode
                    // changes rebuilds every row's billing data with the new mode.
                    boolean isSinglePiece = singlePieceCheckbox.isChecked();
                    List<BillingCardInfo> billingCardInfos = new ArrayList<>();
                    List<ParsedClientItem> clientItems = composedOrder.clientItemList;
                    if (clientItems != null) {
                        for (ParsedClientItem clientItem : clientItems) {
                            ConsumptionDetail card = clientItem.cardInfo;
                            String prizeId = card.getPrizeId();
                            BillingCardInfo cardInfo = new BillingCardInfo(card);
                            cardInfo.goodsList = new ArrayList<>();
                            // Step1: 解析商品信息
                            List<ParsedRowItem> rowItemList = clientItem.rowItemList;
                            // Serial numbers count only the rows that resolved to a goods item. If
                            // the second of three rows finds no match, the other two get 1 and 2.
                            int serialnumber = 1;
                            if (rowItemList != null) {
                                for (ParsedRowItem rowItem : rowItemList) {
                                    // Rows whose goods cannot be resolved by any step in
                                    // resolveGoods are left out of the card.
                                    BillingGoodsItem billingGoods = resolveGoods(card, rowItem);
                                    if (billingGoods != null) {
                                        billingGoods.resetBillingData(isSinglePiece, prizeId, activityBrief);
                                        billingGoods.serialnumber = serialnumber;
                                        cardInfo.goodsList.add(billingGoods);
                                        serialnumber++;
                                    }
                                }
                            }

                            billingCardInfos.add(cardInfo);
                        }
                    }

                    // Step2：删除空的台卡
                    billingCardInfos.removeIf(cardInfo -> cardInfo.goodsList.isEmpty());
                    return billingCardInfos;
                })
                .flatMap(billingCardInfos -> {
                    // When no card has any resolved goods, the load fails with an EmptyException
                    // naming the import type. The user sees its message as a toast, and the
                    // current list stays as it was.
                    if (billingCardInfos.isEmpty()) {
                        String errorMsg = getString(R.string.client_data_invalid, ImportOrderType.GeneralClientOrderTableA.getDescribe());
                        return io.reactivex.Flowable.error(new EmptyException(errorMsg));
                    } else {
                        return io.reactivex.Flowable.just(billingCardInfos);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(infos -> {
                    if (isNeedPauseDialog) {
                        dismissPauseDialog();
                    }
                    // The loaded list replaces cardInfoList entirely, so earlier manual
                    // replacements and deletions are lost on every reload.
                    cardInfoList = infos;
                    refreshCardList(cardInfoList);
                }, throwable -> {
                    if (isNeedPauseDialog) {
                        dismissPauseDialog();
                    }
                    if (throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                    }
                }));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result for request code 24 carries edited billing data under key_billing_data. It is
        // read from the scope of whichever item screen matches the activity mode, as chosen in
        // onClick.
        if (resultCode == RESULT_OK && requestCode == 24) {
            if (data == null) return;
            LocalIntent intent = new LocalIntent(data);
            BillingDataX billingData;
            if (activityBrief.isPorkWholesaleDistributionMode()) {
                billingData = (BillingDataX) intent.getLocalForClass(PorkBatchBillingCreateItemActivity.class, "key_billing_data");
            } else {
                billingData = (BillingDataX) intent.getLocalForClass(BatchBillingCreateItemActivity.class, "key_billing_data");
            }
            // The returned data is attached only when it has goods and a row is pending. Otherwise
            // the row's billing data stays unchanged.
            if (billingData != null && billingData.goodsItem != null && pendingGoodsItem != null) {
                pendingGoodsItem.billingData = billingData;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_current_time: {// 多件计价
                if (isChecked) {
                    // The box is switched back off right after this event. It turns on only after
                    // the user confirms in the dialog, and then the other pricing box is turned
                    // off and the list reloads. Unchecking does nothing.
                    buttonView.post(() -> buttonView.setChecked(!isChecked));
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.checked_current_time_warning));
                    confirmDialog.setResultCallback(confirmed -> {
                        if (confirmed) {
                            setCheckedSilently(currentTimeCheckbox, true, this);
                            setCheckedSilently(singlePieceCheckbox, false, this);
                            loadCardInfos(true);// 重新加载列表数据
                        }
                    });
                    confirmDialog.showInActivity(this);
                }
                break;
            }
            case R.id.cb_single_piece: {// 单件计价
                if (isChecked) {
                    // Uses the same confirm-before-switch flow as the multi-piece box, with
                    // single-piece pricing turned on and multi-piece turned off.
                    buttonView.post(() -> buttonView.setChecked(!isChecked));
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.checked_single_piece_warning));
                    confirmDialog.setResultCallback(confirmed -> {
                        if (confirmed) {
                            setCheckedSilently(currentTimeCheckbox, false, this);
                            setCheckedSilently(singlePieceCheckbox, true, this);
                            loadCardInfos(true);// 重新加载列表数据
                        }
                    });
                    confirmDialog.showInActivity(this);
                }
                break;
            }
            case R.id.rb_day_shift:// 当前时间
                if (isChecked) {
                    // Works like a radio group: checking one shift box unchecks the other two.
                    // Those two then come back here with isChecked false and do nothing.
                    nightShiftCheckbox.setChecked(!isChecked);
                    multiPieceCheckbox.setChecked(!isChecked);
                    // Stores the box's visible text as the billing type. resetBillingTime can only
                    // match it if that text equals one of the BillingTime describe strings.
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    resetBillingTime();
                }
                break;
            case R.id.rb_night_shift:// 白班
                if (isChecked) {
                    dayShiftCheckbox.setChecked(!isChecked);
                    multiPieceCheckbox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    resetBillingTime();
                }
                break;
            case R.id.cb_multi_piece:// 夜班
                if (isChecked) {
                    dayShiftCheckbox.setChecked(!isChecked);
                    nightShiftCheckbox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    resetBillingTime();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.tv_fixed_end:// 结束时间
                Calendar startMoment = Calendar.getInstance();
                // The picker opens at the current end time, converted from seconds to
                // milliseconds. The chosen value replaces billingEndTime directly and updates the
                // label; billingStartTime is left unchanged.
                startMoment.setTimeInMillis(billingEndTime * 1000);
                Calendar endMoment = Calendar.getInstance();
                createTimePicker(startMoment, endMoment, null, new boolean[]{true, true, true, true, true, false}, timeSeconds -> {
                    billingEndTime = timeSeconds;
                    updateTimeText();
                }).show();
                break;
            case R.id.delete: {// 删除商品
                Object tag = v.getTag();
                // The goods row's view carries its BillingGoodsItem as its tag. Deletion happens
                // only after the user confirms.
                if (tag instanceof BillingGoodsItem) {
                    BillingGoodsItem billingGoods = (BillingGoodsItem) tag;
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.delete_order_item_warning, billingGoods.getName()));
                    confirmDialog.setResultCallback(confirmed -> {
                        if (confirmed) {
                            removeBillingItem(billingGoods);
                        }
                    });
                    confirmDialog.showInActivity(this);
                }
            }
            break;
            case R.id.btn_alias: {// 编辑开单数据
                Object tag = v.getTag();
                if (tag instanceof BillingGoodsItem) {
                    BillingGoodsItem billingGoods = (BillingGoodsItem) tag;
                    BillingCardInfo cardInfo = findCardInfo(billingGoods);
                    if (cardInfo != null) {
                        String prizeId = cardInfo.cardInfo.getPrizeId();
                        // The row is remembered before the item screen opens, so onActivityResult
                        // knows which row gets the edited data. The break below leaves the switch,
                        // so pork wholesale mode opens only the pork screen.
                        pendingGoodsItem = billingGoods;
                        BillingDataX billingData = billingGoods.billingData;
                        if (activityBrief.isPorkWholesaleDistributionMode()) {
                            PorkBatchBillingCreateItemActivity.start(this, billingData, prizeId);
                            break;
                        }
                        BatchBillingCreateItemActivity.startWithBillingData(this, billingData, prizeId);
                    }
                }
            }
            break;
            case R.id.btn_goods_picker: {// 按钮“选择商品”
                Object tag = v.getTag();
                if (tag instanceof BillingGoodsItem) {
                    BillingGoodsItem billingGoods = (BillingGoodsItem) tag;
                    BillingCardInfo cardInfo = findCardInfo(billingGoods);
                    if (cardInfo != null) {
                        // The card's prize id goes along so that a manual pick can be recorded
                        // against that prize when the order is submitted.
                        chooseGoods(cardInfo.cardInfo.getPrizeId(), billingGoods);
                    }
                }
            }
            break;
            case R.id.tv_normal_submit:// 提交开单
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.commit_order_msg));
                confirmDialog.setResultCallback(confirmed -> {
                    if (confirmed) {
                        // submitBilling gets a new list holding the same card objects, so setting
                        // cardInfoList to null after success does not change the list it is
                        // iterating.
                        List<BillingCardInfo> cardInfos = new ArrayList<>();
                        if (cardInfoList != null) {
                            cardInfos.addAll(cardInfoList);
                        }
                        submitBilling(cardInfos, v);
                    }
                });
                confirmDialog.showInActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_client_order_table_a);
        LocalIntent intent = new LocalIntent(getIntent());

        // The member card and sub-shop info are read once and reused by every match query and
        // order built on this screen.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        composedOrder = (ComposedOrder) intent.getLocal("key_composed_order");

        initViews();
        initListeners();
        refreshData();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, GClientOrderTableAActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of this screen to the front
        // instead of stacking a new one. No composed order is attached.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Finds a goods row's card by object identity, not equality. A row that has already been
     * replaced or deleted gives null, and the callers then do nothing.
     */
    private BillingCardInfo findCardInfo(BillingGoodsItem billingGoods) {
        if (cardInfoList != null) {
            for (BillingCardInfo cardInfo : cardInfoList) {
                List<BillingGoodsItem> goodsItems = cardInfo.goodsList;
                if (goodsItems != null) {
                    for (BillingGoodsItem i : goodsItems) {
                        if (i == billingGoods) {
                            return cardInfo;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void requestData(boolean isNeedPauseDialog, io.reactivex.functions.Action action) {
        String activityId = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (isNeedPauseDialog) {
            showBlankDialog();
        }
        // The sync callback gets both the result and a throwable but ignores both. It only closes
        // the dialog and runs the follow-up action.
        SyncHelper.runSyncFlagsWithCallback(this, activityId, mchId, 26, null, (integers, throwable) -> {
            if (isNeedPauseDialog) {
                dismissPauseDialog();
            }
            if (action != null) {
                action.run();
            }
        });
    }

    /**
     * 手动选择商品
     */
    private void chooseGoods(String prizeId, BillingGoodsItem billingGoods) {
        // The match lookups hit the local database, so they run on the IO scheduler. The picker
        // opens only once they finish.
        addDisposable(ApiCompose.create(() -> findMatchingGoods(prizeId, billingGoods))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsList -> {
                    showGoodsPicker(prizeId, billingGoods, goodsList);
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                }));
    }

    /**
     * Saves display data for each order before it is queued: sorted goods for a create order,
     * modified prices for a modify order. Other parameter types pass through unchanged, and the
     * same list is returned so this can sit in a map step.
     */
    static List<CIParam> submitOrders(List<CIParam> paramList) throws Exception {
        for (CIParam ciParam : paramList) {
            if (ciParam instanceof DCreateOrderMchMixCIParam) {
                DCreateOrderMchMixParam param = (DCreateOrderMchMixParam) ciParam.param;
                OrderDisplayHelper.saveSortedOrderGoods(param);
            } else if (ciParam instanceof EOrderModifyMchMixCIParam) {
                EOrderModifyMchMixParam param = (EOrderModifyMchMixParam) ciParam.param;
                OrderDisplayHelper.saveModifiedOrderPrices(param);
            }
        }
        return paramList;
    }

    private BillingGoodsItem pickBestMatch(String unit, ParsedRowItem rowItem, List<InputGoodsMatch> matches) {
        // Stored matches whose goods no longer exist locally are deleted from the database while
        // filtering. Matches whose goods have a different unit are dropped only from this result.
        if (matches.size() > 0) {
            List<Integer> gids = SortOrderUtil.collectMatchGids(matches);
            List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gids);
            androidx.collection.ArrayMap<Integer, GoodsItem> map = new androidx.collection.ArrayMap<>();
            if (goodsItemList != null) {
                for (GoodsItem goodsItem : goodsItemList) {
                    map.put(goodsItem.getMid(), goodsItem);
                }
            }
            matches.removeIf(match -> {
                GoodsItem goodsItem = map.get(match.getGid());
                if (goodsItem == null) {
                    DaoHelper.getInstance().deleteInputGoodsMatch(match);
                    return true;
                } else {
                    return !UnitUtils.matchesUnit(goodsItem, unit);
                }
            });
            if (matches.size() > 0) {
                // This takes the first match that remains, in the order the DaoHelper query
                // returned. It returns null when none are left.
                InputGoodsMatch match = matches.get(0);
                GoodsItem goodsItem = map.get(match.getGid());
                BillingGoodsItem billingGoods = new BillingGoodsItem(goodsItem, rowItem);
                billingGoods.similarityRatio = match.ratio;
                billingGoods.matchType = match.matchType;
                // Each reuse of a stored match raises its hit count by one. buildMatches writes
                // the new count back on submit.
                billingGoods.hit = match.hit + 1;
                return billingGoods;
            }
        }
        return null;
    }

    /**
     * Tries four sources in order and stops at the first hit. First the stored matches for this
     * name and prize, then the stored matches for this name alone. Then an exact name lookup among
     * ad mode 1 goods with the same unit, and last the best fuzzy name match among all same-unit
     * ad mode 1 goods. It returns null only when the merchant has no same-unit goods at all.
     */
    private BillingGoodsItem resolveGoods(ConsumptionDetail card, ParsedRowItem rowItem) {
        String unit = rowItem.getUnit();
        BillingGoodsItem billingGoods = null;
        // Step1: 品名 + 单位 + 奖品
        if (!TextUtils.isEmpty(card.getPrizeId())) {
            List<InputGoodsMatch> prizeMatches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, rowItem.goodsName, card.getPrizeId());
            billingGoods = pickBestMatch(unit, rowItem, prizeMatches);
        }
        // Step2: 品名 + 单位
        if (billingGoods == null) {
            List<InputGoodsMatch> nameMatches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, rowItem.goodsName);
            billingGoods = pickBestMatch(unit, rowItem, nameMatches);
        }
        // Step3: 品名 (单位相同)
        if (billingGoods == null) {
            List<GoodsItem> nameGoods = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(subShopInfo.mch_id, 1, rowItem.goodsName);
            nameGoods.removeIf(goodsItem -> !UnitUtils.matchesUnit(goodsItem, unit));
            if (nameGoods.size() > 0) {
                // An exact name hit counts as a 100 ratio MATCHING match with hit 1, taking the
                // first goods item the query returns.
                GoodsItem goods = nameGoods.get(0);
                billingGoods = new BillingGoodsItem(goods, rowItem);
                billingGoods.similarityRatio = 100;
                billingGoods.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                billingGoods.hit = 1;
            }
        }
        // Step4：智能匹配（品名相似度 + 单位）
        if (billingGoods == null) {
            List<GoodsItem> nameGoods = DaoHelper.getInstance().findGoodsItemsByAdMode(subShopInfo.mch_id, 1);
            nameGoods.removeIf(goodsItem -> !UnitUtils.matchesUnit(goodsItem, unit));
            if (nameGoods.size() > 0) {
                List<BillingGoodsItem> goodsItemList = new ArrayList<>();
                for (GoodsItem goodsItem : nameGoods) {
                    BillingGoodsItem billingGoodsItem = new BillingGoodsItem(goodsItem, rowItem);
                    int ratio = FuzzySearch.ratio(rowItem.goodsName, billingGoodsItem.getName());
                    billingGoodsItem.similarityRatio = ratio;
                    // Only a full 100 ratio is recorded as MATCHING; anything lower is recorded as
                    // AI. The first item after sorting by SimilarityRatioComparator becomes the
                    // row's goods.
                    if (ratio >= 100) {
                        billingGoodsItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                    } else {
                        billingGoodsItem.matchType = InputGoodsMatch.MatchType.AI.getValue();
                    }
                    billingGoodsItem.hit = 1;
                    goodsItemList.add(billingGoodsItem);
                }
                goodsItemList.sort(new BillingGoodsItem.SimilarityRatioComparator());
                billingGoods = goodsItemList.get(0);
            }
        }

        return billingGoods;
    }

    private void removeBillingItem(BillingGoodsItem billingGoodsItem) {
        if (cardInfoList != null) {
            boolean removed = false;
            for (BillingCardInfo cardInfo : cardInfoList) {
                List<BillingGoodsItem> goodsItems = cardInfo.goodsList;
                if (goodsItems != null) {
                    Iterator<BillingGoodsItem> iterator = goodsItems.iterator();
                    while (iterator.hasNext()) {
                        BillingGoodsItem b = iterator.next();
                        // Removes the row by identity from whichever card holds it. A card emptied
                        // by this is then dropped, and the count of distinct shops can go down.
                        if (b == billingGoodsItem) {
                            iterator.remove();
                            removed = true;
                        }
                    }
                }
            }
            if (removed) {
                cardInfoList.removeIf(o -> o.goodsList.isEmpty());
                refreshCardList(cardInfoList);
            }
        }
    }

    /**
     * 重新设置选择商品
     */
    private void replaceGoods(String prizeId, BillingGoodsItem billingGoodsItem, BillingGoodsItem selectItem) {
        // The replacement's billing data is rebuilt with the pricing mode currently checked.
        boolean isSinglePiece = singlePieceCheckbox.isChecked();
        if (cardInfoList != null) {
            for (int i = 0; i < cardInfoList.size(); i++) {
                BillingCardInfo cardInfo = cardInfoList.get(i);
                for (int j = 0; j < cardInfo.goodsList.size(); j++) {
                    BillingGoodsItem gi = cardInfo.goodsList.get(j);
                    if (gi == billingGoodsItem) {
                        // Picking the goods already matched changes nothing. Any other pick is
                        // recorded as MANU, keeps the old row's serial number and takes its place
                        // at the same index.
                        if (!selectItem.goodsItem.mid.equals(billingGoodsItem.goodsItem.mid)) {
                            selectItem.matchType = InputGoodsMatch.MatchType.MANU.getValue();
                            selectItem.serialnumber = billingGoodsItem.serialnumber;
                            selectItem.resetBillingData(isSinglePiece, prizeId, activityBrief);
                            cardInfo.goodsList.set(j, selectItem);
                            refreshCardList(cardInfoList);
                        }
                        // Stops scanning this card once the row is found. The outer loop goes on
                        // through the remaining cards.
                        break;
                    }
                }
            }
        }
    }

    private void submitBilling(List<BillingCardInfo> cardInfos, View btnCommit) {
        String taskId = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();
        DataSources dataSources = composedOrder.dataSources;
        showEmptyMessage(getString(R.string.creating_order));
        btnCommit.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            for (BillingCardInfo billingCardInfo : cardInfos) {
                ConsumptionDetail card = billingCardInfo.cardInfo;
                // Looks up, for each card, an existing activity order linked to billingEndTime.
                // That decides below whether the card creates a new order or modifies the existing
                // one.
                billingCardInfo.recentOrderRecord = SortOrderUtil.findActivityOrderRecord(activityBrief, mchId, billingEndTime, card, null);
            }
            return cardInfos;
        }).map(billingCardInfoList -> {
            ArrayList<InputGoodsMatch> goodsMatches = new ArrayList<>();
            List<CIParam> paramList = new ArrayList<>();
            for (BillingCardInfo billingCardInfo : cardInfos) {
                ConsumptionDetail card = billingCardInfo.cardInfo;
                List<BillingDataX> billingDataList = billingCardInfo.getBillingDataXList();
                OrderRecord recentOrder = billingCardInfo.recentOrderRecord;
                CIParam ciParam;
                // A card with no recent order becomes a create order. A card whose recent order
                // used a coupon is skipped entirely: it gets no parameters and saves no matches.
                if (recentOrder == null) {
                    DCreateOrderMchMixParam createOrderParam = OrderBuilder.buildCreateOrderParamFromValues(this, taskId, mchId, billingStartTime, billingEndTime, card, billingDataList, dataSources.getValue(), null);
                    ciParam = new DCreateOrderMchMixCIParam(createOrderParam);
                    paramList.add(ciParam);

                    List<InputGoodsMatch> matches = buildMatches(card.getPrizeId(), billingCardInfo.goodsList);
                    goodsMatches.addAll(matches);
                } else if (recentOrder.getWxCouponUse()) {
                    // 已使用优惠券的订单不再修改
                } else {
                    EOrderModifyMchMixParam orderModifyParam = OrderBuilder.buildModifyOrderParam(this, billingCardInfo.recentOrderRecord, card, billingDataList);
                    ciParam = new EOrderModifyMchMixCIParam(orderModifyParam);
                    ((EOrderModifyMchMixCIParam) ciParam).orderId = orderModifyParam.order_id;
                    paramList.add(ciParam);

                    List<InputGoodsMatch> matches = buildMatches(card.getPrizeId(), billingCardInfo.goodsList);
                    goodsMatches.addAll(matches);
                }
            }
            // All matches are saved together in one call before the orders are processed further.
            // A later failure in the chain does not undo this save.
            DaoHelper.getInstance().saveInputGoodsMatches(goodsMatches);
            return paramList;
        }).map(GClientOrderTableAActivity::submitOrders).flatMap(ciParamList -> {
            // Step3: 统计单据最大行数后校验开单数量
            int lineCount = 0;
            String orderName = null;
            for (CIParam ciParam : ciParamList) {
                if (ciParam instanceof DCreateOrderMchMixCIParam) {
                    DCreateOrderMchMixParam mixParam = (DCreateOrderMchMixParam) ciParam.param;
                    int len = mixParam.sortedList.size();
                    if (len > lineCount) {
                        lineCount = len;
                        orderName = mixParam.name;
                    }
                } else if (ciParam instanceof EOrderModifyMchMixCIParam) {
                    EOrderModifyMchMixParam mixParam = (EOrderModifyMchMixParam) ciParam.param;
                    int len = mixParam.sortedList.size();
                    if (len > lineCount) {
                        lineCount = len;
                        orderName = null;
                    }
                }
            }
            Integer orderCount = ciParamList.size();
            // The deadline check gets the number of orders and the largest line count. Its result
            // is dropped, and the parameter list continues down the chain.
            return SalesOrderHelper.checkVoteDeadlineAsync(this, activityBrief, mchId, orderCount, lineCount, orderName)
                    .map(checked -> ciParamList);
        }).map(ciParamList -> {
            // The orders are queued as local actions under the LoadExcelActivity name and the
            // current user id. LocalTodo.loadAndCheckout then processes them before moving to the
            // main screen.
            List<LocalAction> actionList = LocalAction.getActionList(LoadExcelActivity.class.getSimpleName(), userId, (List<CIParam<?>>) (List<?>) ciParamList);
            DaoHelper.getInstance().saveLocalActions(actionList);
            return actionList;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(localActions -> {
                    cardInfoList = null;
                    dismissPauseDialog();
                    btnCommit.setEnabled(true);
                    LocalTodo.loadAndCheckout(self(), getString(R.string.create_order_complete), () -> {
                        MainActivity.launchTask(this);
                        finish();
                    });
                }, throwable -> {
                    btnCommit.setEnabled(true);
                    dismissPauseDialog();
                    // Empty and illegal-state errors show only their own message. Other errors
                    // show the generic create-order-failure text with the throwable.
                    if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.creat_order_failed), throwable);
                    }
                }));
    }

    private ArrayList<InputGoodsMatch> buildMatches(String prizeId, List<BillingGoodsItem> itemList) {
        ArrayList<InputGoodsMatch> goodsMatches = new ArrayList<>();
        long hitTime = System.currentTimeMillis();
        for (BillingGoodsItem item : itemList) {
            // Rows matched by HSCODE are not stored. Every other row becomes a match record with
            // ratio 100 and the row's current hit count, and all records in one submit share a
            // single hit time.
            if (item.matchType != InputGoodsMatch.MatchType.HSCODE.getValue()) {
                InputGoodsMatch match = new InputGoodsMatch();
                match.name = item.parsedRowItem.goodsName;
                match.goodsName = item.goodsItem.name;
                match.gid = item.goodsItem.mid;
                match.mchId = subShopInfo.mch_id;
                match.matchType = item.matchType;
                match.hit = item.hit;
                match.ratio = 100;
                match.hitTime = hitTime;
                // Only manual picks are tied to the card's prize id. Automatic matches are stored
                // by name alone and later found by the name-only lookup.
                if (match.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
                    match.pid = prizeId;
                } else {
                    match.pid = null;
                }
                goodsMatches.add(match);
            }
        }
        return goodsMatches;
    }

    private List<BillingGoodsItem> pickMatchList(String unit, BillingGoodsItem billingGoods, List<InputGoodsMatch> matches) {
        ParsedRowItem rowItem = billingGoods.parsedRowItem;
        GoodsItem goods = billingGoods.goodsItem;
        List<BillingGoodsItem> billingGoodsItemList = new ArrayList<>();
        // Like pickBestMatch, but it keeps every surviving match rather than the first. It also
        // requires each match to share the unit family of the goods currently matched to the row.
        if (matches.size() > 0) {
            // 1.查询出所有的商品信息
            List<Integer> gids = SortOrderUtil.collectMatchGids(matches);
            List<GoodsItem> goodsList = DaoHelper.getInstance().getGoodsItemsByMid(gids);
            androidx.collection.ArrayMap<Integer, GoodsItem> map = new androidx.collection.ArrayMap<>();
            if (goodsList != null) {
                for (GoodsItem i : goodsList) {
                    map.put(i.getMid(), i);
                }
            }
            // 2.删除不存在的商品和商品不同采购单位的匹配关系
            matches.removeIf(match -> {
                GoodsItem i = map.get(match.getGid());
                if (i == null) {
                    // Deleting here removes match records whose goods no longer exist locally, so
                    // later lookups do not find them again.
                    DaoHelper.getInstance().deleteInputGoodsMatch(match);
                    return true;
                } else {
                    if (!UnitUtils.matchesUnit(i, unit)) {
                        return true;
                    } else {
                        return !UnitUtils.isSameUnitFamily(goods, i);
                    }
                }
            });
            // 3.转换成BillingGoodsItem
            for (InputGoodsMatch match : matches) {
                GoodsItem matchedGoods = map.get(match.getGid());
                BillingGoodsItem matchedBillingGoods = new BillingGoodsItem(matchedGoods, rowItem);
                matchedBillingGoods.similarityRatio = match.ratio;
                matchedBillingGoods.matchType = match.matchType;
                // Each candidate carries the stored ratio and match type, with hit raised by one,
                // the same as the reuse in pickBestMatch.
                matchedBillingGoods.hit = match.hit + 1;
                billingGoodsItemList.add(matchedBillingGoods);
            }
        }
        return billingGoodsItemList;
    }

    private void showGoodsPicker(String prizeId, BillingGoodsItem billingGoodsItem, ArrayList<BillingGoodsItem> goodsList) {
        String title = "\"" + billingGoodsItem.getName() + "\" " + getString(R.string.auto_match_tip);
        String tag = ListPickerDialog.TAG;
        for (BillingGoodsItem goods : goodsList) {
            // Marks as selected the candidate whose mid equals the row's current goods. Candidates
            // without a goods mid are marked unselected.
            if (goods.goodsItem != null && goods.goodsItem.mid != null) {
                boolean selected = goods.goodsItem.mid.equals(billingGoodsItem.goodsItem.mid);
                goods.setSelected(selected);
            } else {
                goods.setSelected(false);
            }
        }
        ListPickerDialog<BillingGoodsItem> listPickerDlg = ListPickerDialog.newInstance(title, goodsList, true, false);
        listPickerDlg.setSelectListener((integer, item) -> {
            // Whatever the user picks goes to replaceGoods, which ignores a pick of the goods
            // already matched.
            replaceGoods(prizeId, billingGoodsItem, item);
            return true;
        });
        listPickerDlg.show(getSupportFragmentManager(), tag);
    }

    private void initListeners() {
    }
}
