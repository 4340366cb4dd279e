/*
 * Shows a summary of delivery orders parsed from an upload and finds the customer card that should
 * be billed before the user moves on to billing. onCreate takes the parsed orders from the page
 * parameter and initViews settles one shared order date and one delivery date across them.
 * refreshDetail then runs a sync, and queryCardDetail matches the items' HS codes against recent
 * local quotation orders to pick the card. The chosen card, the dates, the note and the HS-code
 * import switch then feed IntelliRecognizeBillingActivity on submit. cardInfo, orderDate and
 * deliveryDate are shared by the display methods and the click handlers, and updateConfirmState
 * reads them to gate the submit button.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IntelliRecognizeBillingParam;
import com.evvilio.zennedor.model.LocalPidRelatedSetting;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.zennedor.model.pp.IntelliRecognizePP;
import com.evvilio.zennedor.ui.adapter.NumberedTextAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.SelectListDialog;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * The layout must contain every view id used here. Its clickable ids are routed through onClick.
 */
public class IntelliRecognizeActivity extends BaseActivity implements View.OnClickListener {
    public static final String SORT_ORDER_KEY = "key_parsed_sort_order";

    private View summaryView;


    private TextView refreshText;
    private TextView submitButton;
    private TextView usernameText;
    /**
     * Formats dates as month, day and hour:minute. Reused by both date rows, so any change affects
     * both.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    private TextView orderDateText;
    /**
     * Seconds since the epoch: onClick multiplies it by 1000 before handing it to Calendar. Zero
     * means unset.
     */
    private long orderDate = 0;
    private TextView deliveryDateText;
    /**
     * Same unit as orderDate. It stays 0 when no parsed order carries a delivery date and the user
     * has not picked one, and that keeps submit disabled.
     */
    private long deliveryDate = 0;
    private TextView orderCountText;

    private View excelSection;
    private TextView arrearsText;
    private SwitchButton importHsCodeSwitch;

    private TextView noteCountText;
    private EditText noteEdit;
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    private IntelliRecognizePP pageParam;
    /**
     * Shared with the billing page through the submit parameter. Date and gid changes made here
     * are written into these same objects.
     */
    private List<ParsedDeliveryOrder> parsedOrders;
    private ConsumptionDetail cardInfo;

    /**
     * Submit needs both a resolved card and a delivery date. Callers run this after changing
     * either one.
     */
    private void updateConfirmState() {
        submitButton.setEnabled(cardInfo != null && deliveryDate > 0);
    }

    private void initViews() {
        summaryView = findViewById(R.id.view_summary);

        refreshText = findViewById(R.id.refresh_text);
        submitButton = findViewById(R.id.button_submit);
        usernameText = findViewById(R.id.textUsername);
        orderDateText = findViewById(R.id.textOrderDate);
        deliveryDateText = findViewById(R.id.textDeliveryDate);
        orderCountText = findViewById(R.id.textOrderCount);
        arrearsText = findViewById(R.id.textArrears);
        excelSection = findViewById(R.id.view_excel_section);
        importHsCodeSwitch = findViewById(R.id.switch_button);
        // Assumes the list holds at least one order. The Excel option row is shown or hidden by
        // the first order's data source alone.
        ParsedDeliveryOrder first = parsedOrders.get(0);
        excelSection.setVisibility(first.dataSources == DataSources.EXCEL ? View.VISIBLE : View.GONE);
        noteCountText = findViewById(R.id.textNoteCount);
        noteCountText.setText(R.string.hint_564);
        noteEdit = findViewById(R.id.editNote);
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the live character count of the note each time it is edited.
                noteCountText.setText(getString(R.string.hint_563, String.valueOf(editable.toString().length())));
            }
        });

        // Takes the order date from the first order that has one. For example, with dates [null,
        // A, B] every order ends up at A unless it already has its own date.
        for (ParsedDeliveryOrder parsedDeliveryOrder : parsedOrders) {
            if (parsedDeliveryOrder.orderDate != null) {
                orderDate = parsedDeliveryOrder.orderDate;
                break;
            }
        }
        for (ParsedDeliveryOrder parsedDeliveryOrder : parsedOrders) {
            if (parsedDeliveryOrder.deliveryDate != null) {
                deliveryDate = parsedDeliveryOrder.deliveryDate;
                break;
            }
        }

        // Order date falls back to now, while delivery date gets no fallback and must come from
        // the data or the picker.
        if (orderDate == 0) {
            orderDate = DateUtils.getCurrentTime();
        }

        // Fill missing per-order dates only after both shared values are known. Orders that
        // already carry their own dates keep them.
        for (ParsedDeliveryOrder parsedDeliveryOrder : parsedOrders) {
            if (parsedDeliveryOrder.deliveryDate == null) {
                parsedDeliveryOrder.deliveryDate = deliveryDate;
            }
        }

        for (ParsedDeliveryOrder parsedDeliveryOrder : parsedOrders) {
            if (parsedDeliveryOrder.orderDate == null) {
                parsedDeliveryOrder.orderDate = orderDate;
            }
        }

        orderCountText.setText(String.valueOf(parsedOrders.size()));

        showOrderDate();
        showDeliveryDate();
    }

    /**
     * Today and tomorrow get a coloured, bold 16dp label before the formatted date. The spans
     * cover only the label range [0, label.length()), so the date text keeps the view's default
     * style.
     */
    private void showOrderDate() {
        if (orderDate > 0) {
            String datePart = DateUtils.format(dateFormat, orderDate);
            if (DateUtils.inToday(orderDate)) {
                String label = getString(R.string.tag_3180);
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(label + "  " + datePart);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_3));
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0f));
                // The label's colour, weight and size all use the same range, so the three spans
                // line up.
                spanBuilder.setSpan(colorSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.setSpan(boldSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.setSpan(absoluteSizeSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                orderDateText.setText(spanBuilder);
            } else if (DateUtils.inTomorrow(orderDate)) {
                String label = getString(R.string.tag_3181);
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(label + "  " + datePart);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gold_1));
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0f));
                spanBuilder.setSpan(colorSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.setSpan(boldSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.setSpan(absoluteSizeSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                orderDateText.setText(spanBuilder);
            } else {
                orderDateText.setText(datePart);
            }
        } else {
            // Clearing the text lets the hint show in place of a stale date.
            orderDateText.setText(null);
            orderDateText.setHint(R.string.tag_2660);
        }
    }

    /**
     * Mirrors showOrderDate for the delivery row, with the same labels, colours and hint. Changes
     * to one usually belong in both.
     */
    private void showDeliveryDate() {
        if (deliveryDate > 0) {
            String datePart = DateUtils.format(dateFormat, deliveryDate);
            if (DateUtils.inToday(deliveryDate)) {
                String label = getString(R.string.tag_3180);
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(label + "  " + datePart);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_3));
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0f));
                spanBuilder.setSpan(colorSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.setSpan(boldSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.setSpan(absoluteSizeSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                deliveryDateText.setText(spanBuilder);
            } else if (DateUtils.inTomorrow(deliveryDate)) {
                String label = getString(R.string.tag_3181);
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(label + "  " + datePart);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gold_1));
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0f));
                spanBuilder.setSpan(colorSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.setSpan(boldSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.setSpan(absoluteSizeSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                deliveryDateText.setText(spanBuilder);
            } else {
                deliveryDateText.setText(datePart);
            }
        } else {
            deliveryDateText.setText(null);
            deliveryDateText.setHint(R.string.tag_2660);
        }
    }

    private void setupExtras() {

    }

    /**
     * Shows the card's user name. When the card has a prize id it also shows arrears and
     * settlement info, and with no card it shows the placeholder text. Always finishes by
     * re-checking the submit state.
     */
    private void refreshCardInfo() {
        if (cardInfo != null) {
            usernameText.setText(cardInfo.getUsername());
            if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
                DecimalFormat df = new DecimalFormat("#,##0.00");
                // FLOOR keeps the displayed amount from rounding up past the stored value.
                df.setRoundingMode(RoundingMode.FLOOR);
                // Money is in hundredths and negative when owed, so it is negated. For example,
                // -150050 gives 150050, which shows as 1,500.50. The int cast drops the fractional
                // part before the zero test, so a value between -1 and 1 shows 0.00.
                double arrears = Math.abs((int) cardInfo.getMoney()) > 0 ? -cardInfo.getMoney() : 0;
                arrearsText.setText("欠款 " + df.format(arrears / 100.0f) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, cardInfo));
                arrearsText.setVisibility(View.VISIBLE);
            } else {
                arrearsText.setVisibility(View.GONE);
            }
        } else {
            usernameText.setText(getString(R.string.hint_2070));
            arrearsText.setVisibility(View.GONE);
        }
        updateConfirmState();
    }

    /**
     * Builds one reactive chain: server time, then grouping the parsed items by HS code, then a
     * local query of recent valid quotation orders, then collecting the prize ids whose item notes
     * share an HS code, then the card lookup. It only succeeds when exactly one prize id matches.
     * Runs on the IO scheduler and reports back through refreshCardInfo on both paths.
     */
    private void queryCardDetail(boolean showLoading) {
        String appId = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showLoading) showLoadingDialog();
        addDisposable(SyncHelper.fetchServerTime().flatMap(nowTime -> {
            long bptm = memberCard.getBptmX();
            // The look-back window starts bptm × 3600 before server time. For example, a bptm of 2
            // moves the start back 7200 units.
            long modifyTimeStart = nowTime - (bptm * 60 * 60);
            List<WhereCondition> wheres = new ArrayList<>();
            wheres.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
            wheres.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
            // Several parsed items can share one HS code, so each code maps to a list and one
            // matching note updates them all.
            ArrayMap<String, List<ParsedDeliveryOrder.ParsedDeliveryItem>> hsCodeGroup = new ArrayMap<>();
            for (ParsedDeliveryOrder parsedOrder : parsedOrders) {
                List<ParsedDeliveryOrder.ParsedDeliveryItem> deliveryItemList = parsedOrder.deliveryItemList;
                if (deliveryItemList != null) {
                    for (ParsedDeliveryOrder.ParsedDeliveryItem parsedDeliveryItem : deliveryItemList) {
                        if (!TextUtils.isEmpty(parsedDeliveryItem.hsCode)) {
                            String hsCode = parsedDeliveryItem.hsCode;
                            List<ParsedDeliveryOrder.ParsedDeliveryItem> items = hsCodeGroup.get(hsCode);
                            if (items == null) {
                                items = new ArrayList<>();
                                hsCodeGroup.put(hsCode, items);
                            }
                            items.add(parsedDeliveryItem);
                        }
                    }
                }
            }
            // With no HS codes there is nothing to match, so the chain ends with EmptyException.
            // The error handler leaves that silent and just shows the no-card state.
            if (hsCodeGroup.isEmpty()) {
                return Flowable.error(new EmptyException(getString(R.string.hint_2168)));
            }
            return DaoHelper.getInstance().observeOrdersSince(appId, mchId, modifyTimeStart, wheres.toArray(new WhereCondition[0])).map(records -> {
                List<String> pIdList = new ArrayList<>();
                for (OrderRecord record : records) {
                    // Records without a pid or item notes cannot name a card, so they are skipped.
                    if (record.getPid() == null || record.getItemNote() == null || record.getItemNote().size() <= 0) {
                        continue;
                    }
                    for (ItemNote itemNote : record.getItemNote()) {
                        if (TextUtils.isEmpty(itemNote.getHs_code())) continue;
                        List<ParsedDeliveryOrder.ParsedDeliveryItem> pdis = hsCodeGroup.get(itemNote.getHs_code());
                        if (pdis != null && pdis.size() > 0) {
                            for (ParsedDeliveryOrder.ParsedDeliveryItem pdi : pdis) {
                                // Every item with this HS code takes the note's gid. If several
                                // notes match, the last one processed wins.
                                pdi.gid = itemNote.getGid();
                            }
                            String prizeId = record.getPid();
                            // Keeps pids unique so that one card matched through many notes still
                            // counts as one.
                            if (!pIdList.contains(prizeId)) {
                                pIdList.add(prizeId);
                            }
                        }
                    }
                }
                return pIdList;
            }).flatMap(pids -> {
                ConsumptionDetail card = null;
                // Zero pids or two or more pids are treated alike as no match, because no single
                // card can be picked.
                if (pids.size() == 1) {
                    card = DaoHelper.getInstance().findConsumptionDetail(pids.get(0), new WhereCondition[0]);
                }
                // Without a card the gids written above would be misleading, so they are all
                // cleared before the empty error.
                if (card == null) {
                    for (ParsedDeliveryOrder parsedOrder : parsedOrders) {
                        List<ParsedDeliveryOrder.ParsedDeliveryItem> deliveryItemList = parsedOrder.deliveryItemList;
                        if (deliveryItemList != null) {
                            for (ParsedDeliveryOrder.ParsedDeliveryItem parsedDeliveryItem : deliveryItemList) {
                                if (parsedDeliveryItem.gid != null) {
                                    parsedDeliveryItem.gid = null;
                                }
                            }
                        }
                    }
                    return Flowable.error(new EmptyException(getString(R.string.hint_2168)));
                }
                return Flowable.just(card);
            });
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(card -> {
            if (showLoading) dismissLoadingDialog();
            this.cardInfo = card;
            // Restores this card's saved choice for the HS-code import switch. The switch stays
            // off when no setting is stored.
            LocalPidRelatedSetting setting = DaoHelper.getInstance().getLocalPidRelatedSetting(cardInfo.getPrizeId());
            importHsCodeSwitch.setChecked(setting != null && setting.getIsImportLocalGoodsHsCodeChecked());
            refreshCardInfo();
        }, error -> {
            // EmptyException means no single match, which is an expected result and gets no toast.
            // Any other error is shown to the user.
            if (!(error instanceof EmptyException)) {
                ToastUtils.showError(this, error);
            }
            refreshCardInfo();
            if (showLoading) dismissLoadingDialog();
        }));
    }

    private void refreshDetail(boolean showLoading) {
        fetchCardIds(showLoading);
    }

    private void fetchCardIds(boolean showLoading) {
        String appId = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showLoading) showLoadingDialog();
        // Runs a local data sync before matching so that the order query sees recent records. The
        // progress callback may arrive off the main thread, so it hops to the UI thread and swaps
        // the loading dialog for a progress dialog.
        SyncHelper.runSyncFlagsWithCallback(this, appId, mchId, 9, m -> {
            this.runOnUiThread(() -> {
                if (showLoading) dismissLoadingDialog();
                showProgressDialog(m);
            });
        }, (m, e) -> {
            // A failed or empty sync only shows a warning. Matching still runs on whatever local
            // data exists.
            if (m == null || e != null) {
                ToastUtils.showErrorWithTag(this, getString(R.string.hint_4167), e);
            }
            // This shows a fresh loading dialog when showLoading is true, because the first one
            // was dismissed once progress began.
            queryCardDetail(showLoading);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A result for request code 1 carries a card under key_card. It replaces the matched
            // card, and the switch state is reloaded for that card's prize id.
            if (requestCode == 1 && data != null) {
                cardInfo = data.getParcelableExtra("key_card");
                LocalPidRelatedSetting setting = DaoHelper.getInstance().getLocalPidRelatedSetting(cardInfo.getPrizeId());
                importHsCodeSwitch.setChecked(setting != null && setting.getIsImportLocalGoodsHsCodeChecked());
                refreshCardInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back -> {
                finish();
            }
            case R.id.refresh_text -> {
                refreshCardInfo();
            }
            case R.id.view_client -> {
                // Passes the current card on only when it is in branch mode with branch id 0.
                // Otherwise the client picker opens without a card.
                SelectClientXActivity.startWithCard(this, cardInfo != null && cardInfo.getBranchModeX() && cardInfo.getBranchIdX() == 0 ? cardInfo : null);
            }
            case R.id.view_order_date -> {
                Calendar orderCal = Calendar.getInstance();
                // Stored seconds are turned into milliseconds for the Calendar that starts the
                // picker.
                orderCal.setTimeInMillis(orderDate * 1000L);
                Calendar startCal = Calendar.getInstance();
                createTimePicker(orderCal, startCal, null, new boolean[]{true, true, true, true, true, false}, dateTime -> {
                    // A picked date overwrites the date of every order, including any per-order
                    // date read from the data.
                    orderDate = dateTime;
                    for (ParsedDeliveryOrder parsedDeliveryOrder : parsedOrders) {
                        parsedDeliveryOrder.orderDate = orderDate;
                    }
                    showOrderDate();
                    updateConfirmState();
                }).show();
            }
            case R.id.view_delivery_date -> {
                Calendar deliveryCal = Calendar.getInstance();
                deliveryCal.setTimeInMillis(deliveryDate * 1000L);
                Calendar startCal = Calendar.getInstance();
                // Same flow as the order-date picker, applied to the delivery date. Picking a date
                // here is what can enable submit.
                createTimePicker(deliveryCal, startCal, null, new boolean[]{true, true, true, true, true, false}, dateTime -> {
                    deliveryDate = dateTime;
                    for (ParsedDeliveryOrder parsedDeliveryOrder : parsedOrders) {
                        parsedDeliveryOrder.deliveryDate = deliveryDate;
                    }
                    showDeliveryDate();
                    updateConfirmState();
                }).show();
            }
            case R.id.image_upload -> {
                // Only non-empty order numbers are listed, so the dialog may show fewer rows than
                // there are orders.
                ArrayList<String> items = new ArrayList<>();
                for (ParsedDeliveryOrder parsedOrder : parsedOrders) {
                    if (!TextUtils.isEmpty(parsedOrder.orderNo)) {
                        items.add(parsedOrder.orderNo);
                    }
                }
                shareOrderNumbers(items);
            }
            case R.id.button_submit -> {
                if (cardInfo != null) {
                    // A branch-mode card with branch id 0 cannot be billed directly, so submit
                    // stops with a message.
                    if (cardInfo.getBranchModeX() && cardInfo.getBranchIdX() == 0) {
                        ToastUtils.show(getString(R.string.hint_4157));
                        return;
                    }
                }
                boolean isImportLocalGoodsHsCodeChecked = false;
                // The switch is only read and saved when the Excel row is visible. In other cases
                // the flag sent on stays false and no setting is written.
                if (excelSection.getVisibility() == View.VISIBLE) {
                    isImportLocalGoodsHsCodeChecked = importHsCodeSwitch.isChecked();

                    LocalPidRelatedSetting setting = new LocalPidRelatedSetting();
                    // The switch state is stored per prize id. queryCardDetail and
                    // onActivityResult read it back when a card is chosen.
                    setting.pid = cardInfo.getPrizeId();
                    setting.isImportLocalGoodsHsCodeChecked = isImportLocalGoodsHsCodeChecked;
                    DaoHelper.getInstance().saveLocalPidRelatedSetting(setting);
                }

                IntelliRecognizeBillingParam param = new IntelliRecognizeBillingParam();
                param.cardInfo = cardInfo;
                // Hands the shared order list, with its filled-in dates and gids, to the billing
                // page.
                param.note = noteEdit.getText().toString();
                param.orderList = parsedOrders;
                param.isImportLocalGoodsHsCodeChecked = isImportLocalGoodsHsCodeChecked;

                IntelliRecognizeBillingActivity.start(self(), param);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_intelli_recognize);
        // Reads the member card and sub-shop from preferences before anything needs them, because
        // queryCardDetail and fetchCardIds use their ids.
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        pageParam = (IntelliRecognizePP) localIntent.getLocal("key_page_param");
        // Without the page parameter there are no orders, so setup stops before initViews would
        // use the list.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // parsedOrders must be set before initViews, which reads it at once. refreshDetail comes
        // last because it needs the views it updates.
        parsedOrders = pageParam.orderList;
        initViews();
        setupExtras();
        refreshDetail(true);
    }

    /**
     * The parameter is stored under key_page_param, which is the key onCreate reads.
     */
    public static void launch(BaseActivity activity, IntelliRecognizePP pageParam) {
        LocalIntent localIntent = new LocalIntent(activity, IntelliRecognizeActivity.class);
        localIntent.putLocal("key_page_param", pageParam);
        activity.startActivity(localIntent);
    }

    /**
     * Brings an existing instance to the front and clears the activities above it, instead of
     * stacking a new copy.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, IntelliRecognizeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Shows the given order numbers in a titled list dialog.
     */
    private void shareOrderNumbers(ArrayList<String> items) {
        String title = getString(R.string.hint_1824);
        final String TAG = SelectListDialog.TAG;
        SelectListDialog dialog = SelectListDialog.newInstance(title);
        dialog.initAdapter(
                String.class,
                new NumberedTextAdapter(1),
                items
        );
        dialog.show(getSupportFragmentManager(), TAG);
    }
}
