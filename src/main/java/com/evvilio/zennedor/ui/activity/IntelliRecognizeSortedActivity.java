/*
 * Collects the client card, delivery time, note and, for two sort modes, an order-type choice for
 * a list of parsed sorted orders, then hands everything to the billing screen. The order list
 * arrives through startWithOrders and is read in onCreate, which takes the sort mode from its
 * first entry before building the views. The card comes back from a client-selection result, and
 * the time comes from a picker callback. Each change re-renders its own view and re-evaluates
 * whether submit is allowed. On submit, the orders and the collected values are packed into one
 * IntelliRecognizeSortedBillingParam.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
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
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.file.excel.SortedMode;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IntelliRecognizeSortedBillingParam;
import com.evvilio.zennedor.model.ParsedSortedOrder;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import app.util.DensityUtils;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class IntelliRecognizeSortedActivity extends BaseActivity implements View.OnClickListener, CompoundButton
        .OnCheckedChangeListener {

    /**
     * Renders month, day and hour:minute with Chinese markers; it is used only for the text after
     * any today/tomorrow prefix.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Zero means no time chosen yet. The value is in seconds, since the picker setup multiplies it
     * by 1000 to get milliseconds.
     */
    private long deliveryTime = 0;
    /**
     * Stays null until a client is picked. While null, the card row shows the search prompt and
     * submit stays disabled.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Decides whether the multiple-subshop choice is shown and whether it is sent with the submit.
     */
    private SortedMode sortedMode;
    private List<ParsedSortedOrder> parsedOrders;
    /**
     * The last two values are what gets stored in CachePreference as the remembered order type;
     * the first is the extra key for the order list.
     */
    public static final String KEY_PARSED_SORT_ORDER = "key_parsed_sort_order";
    public static final String SORTED_SORT_ORDER = "sorted_sort_order";
    public static final String MULTIPLE_SUBSHOP_ORDER = "multiple_subshop_order";
    /**
     * header
     */
    private View headerView;
    private TextView refreshView, submitButton;
    /**
     * body
     */
    //配送时间，用户名，欠款信息
    private TextView usernameText, debtText, deliveryTimeText;
    //输入备注
    private TextView noteCountText;
    private EditText noteInput;
    private View multipleSubshopLayout;
    private OnlyCheckedCheckbox multipleSubshopCheckbox;
    private OnlyCheckedCheckbox sortedOrderCheckbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_recognize_sorted);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // This cast is unchecked, so startWithOrders must put a List<ParsedSortedOrder> under this
        // key.
        parsedOrders = (List<ParsedSortedOrder>) intent.getLocal(KEY_PARSED_SORT_ORDER);
        if (parsedOrders == null) {
            // Opened through start() with no instance to bring forward, so there is nothing to show.
            finish();
            return;
        }
        // Every order is assumed to share one mode, so only the first is read. The list must be
        // non-empty, because get(0) on an empty list throws IndexOutOfBoundsException.
        sortedMode = parsedOrders.get(0).sortedMode;
        initViews();
        initData();
        refreshAll();
    }

    private void initData() {
    }

    private void updateSubmitState() {
        // Both a card and a delivery time are required. Any step that changes either value must
        // call this again, or the button keeps a stale state.
        submitButton.setEnabled(consumptionDetail != null && deliveryTime > 0);
    }

    /**
     * Renders the starting state with no card and no time, which leaves submit disabled.
     */
    private void refreshAll() {
        updateDeliveryTime();
        updateCardInfo();
        updateSubmitState();
    }

    private void initViews() {
        headerView = findViewById(R.id.header);
        refreshView = findViewById(R.id.tv_refresh);
        submitButton = findViewById(R.id.tv_submit);
        usernameText = findViewById(R.id.tv_username);
        deliveryTimeText = findViewById(R.id.tv_delivery_time);
        multipleSubshopLayout = findViewById(R.id.rl_multiple_subshop);
        multipleSubshopCheckbox = findViewById(R.id.cb_multiple_subshop);
        sortedOrderCheckbox = findViewById(R.id.cb_sorted_order);
        multipleSubshopCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        sortedOrderCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        debtText = findViewById(R.id.tv_debt);
        noteCountText = findViewById(R.id.tv_note_count);
        noteCountText.setText(R.string.intelli_recognize_sort_order_note_count);
        noteInput = findViewById(R.id.et_note);
        noteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current character count, for example 12 after twelve characters,
                // through a format string that takes the count as text.
                noteCountText.setText(getString(R.string.find_location_remark_count, String.valueOf(editable.toString().length())));
            }
        });

        // The choice applies only in modes 2 and 4. In every other mode the row is hidden and its
        // checkbox is ignored at submit.
        if (sortedMode == SortedMode.SortedMode2 || sortedMode == SortedMode.SortedMode4) {
            // Restores the last stored choice. Anything other than the multiple-subshop value,
            // including the sorted-order value, selects the sorted-order box.
            if (CachePreference.INSTANCE.getMultipleSubshopSortedOrderType(MULTIPLE_SUBSHOP_ORDER).equals(MULTIPLE_SUBSHOP_ORDER)) {
                multipleSubshopCheckbox.setChecked(true);
            } else {
                sortedOrderCheckbox.setChecked(true);
            }
            multipleSubshopLayout.setVisibility(View.VISIBLE);
        } else {
            multipleSubshopLayout.setVisibility(View.GONE);
        }
    }

    private void updateDeliveryTime() {
        if (deliveryTime > 0) {
            String timeText = DateUtils.format(dateFormat, deliveryTime);
            if (DateUtils.inToday(deliveryTime)) {
                String todayText = getString(R.string.today);
                // The prefix is followed by two spaces and then the formatted time, so the spans
                // set below cover only the prefix characters from 0 to its length.
                SpannableStringBuilder builder = new SpannableStringBuilder(todayText + "  " + timeText);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.cyan_500));
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0F));
                // Colour, bold and a 16dp size apply to the prefix alone. The tomorrow branch
                // repeats this with a different colour.
                builder.setSpan(colorSpan, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(styleSpan, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(sizeSpan, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                deliveryTimeText.setText(builder);
            } else if (DateUtils.inTomorrow(deliveryTime)) {
                String tomorrowText = getString(R.string.tomorrow);
                SpannableStringBuilder builder = new SpannableStringBuilder(tomorrowText + "  " + timeText);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange_300));
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0F));
                builder.setSpan(colorSpan, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(styleSpan, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(sizeSpan, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                deliveryTimeText.setText(builder);
            } else {
                // Times that are neither today nor tomorrow show the plain formatted time with no
                // styling.
                deliveryTimeText.setText(timeText);
            }
        } else {
            // The text is cleared first so the hint becomes visible.
            deliveryTimeText.setText(null);
            deliveryTimeText.setHint(R.string.select_delivery_time);
        }
    }

    private void updateCardInfo() {
        if (consumptionDetail != null) {
            usernameText.setText(consumptionDetail.getUsername());
            // The debt line is shown only when the card has a non-empty prize id. Otherwise it is
            // hidden.
            if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
                DecimalFormat f = new DecimalFormat("#,##0.00");
                f.setRoundingMode(RoundingMode.FLOOR);
                // The money value is in hundredths and is negated. For example, -123456 gives
                // 1234.56 and shows as "1,234.56". The int cast in the test makes any value
                // between -1 and 1 count as zero. FLOOR rounds toward negative infinity, so a
                // negative value with extra decimals rounds away from zero.
                String debt = "欠款 " + f.format(Math.abs((int) consumptionDetail.getMoney()) > 0 ?
                        (-consumptionDetail.getMoney() / 100.0) : 0.0) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
                debtText.setText(debt);
                debtText.setVisibility(View.VISIBLE);
            } else {
                debtText.setVisibility(View.GONE);
            }
        } else {
            usernameText.setText(getString(R.string.search_card));
            debtText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1 and data is used. The chosen card is read from the
        // "key_card" parcelable extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            consumptionDetail = (ConsumptionDetail) data.getParcelableExtra("key_card");
            updateCardInfo();
            updateSubmitState();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_multiple_subshop:
                // The two boxes act as one choice. Checking one unchecks the other and stores its
                // type. An uncheck event alone changes nothing, so the stored type is always the
                // last box that was checked.
                if (isChecked) {
                    sortedOrderCheckbox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setMultipleSubshopSortedOrderType(MULTIPLE_SUBSHOP_ORDER);
                }
                break;
            case R.id.cb_sorted_order:
                if (isChecked) {
                    multipleSubshopCheckbox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setMultipleSubshopSortedOrderType(SORTED_SORT_ORDER);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_client:
                SelectClientActivity.startWithOptions(this, ConsumptionDetail.ClientFit.None, null, false);
                break;
            case R.id.ll_delivery_time:
                // The picker opens on the current delivery time, converted from seconds to
                // milliseconds, and startDate is set to the present moment.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTimeInMillis(deliveryTime * 1000);
                Calendar startDate = Calendar.getInstance();
                boolean[] type = new boolean[]{true, true, true, true, true, false};
                // The picker result replaces the time, then the label and the submit state are
                // refreshed in that order.
                createTimePicker(selectedDate, startDate, null, type, timestamp -> {
                    deliveryTime = timestamp;
                    updateDeliveryTime();
                    updateSubmitState();
                }).show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_refresh:
                // Re-renders from the card already held; no new data is requested here.
                updateCardInfo();
                break;
            case R.id.tv_submit:
                IntelliRecognizeSortedBillingParam param = new IntelliRecognizeSortedBillingParam();
                param.deliveryTime = deliveryTime;
                param.cardInfo = consumptionDetail;
                param.note = noteInput.getText().toString();
                // This is true only in modes 2 and 4, and only if the multiple-subshop box is
                // checked.
                param.multipleSubshopOrder = (sortedMode == SortedMode.SortedMode2
                        || sortedMode == SortedMode.SortedMode4)
                        && multipleSubshopCheckbox.isChecked();
                // The same list read in onCreate is handed on, so its sort mode matches the one
                // used on this screen.
                param.orderList = parsedOrders;
                IntelliRecognizeSortedBillingActivity.start(self(), param);
                break;
            default:
                break;
        }
    }

    /**
     * Entry point with data. The list is stored under KEY_PARSED_SORT_ORDER, which onCreate reads
     * back through getLocal.
     */
    public static void startWithOrders(Context context, List<ParsedSortedOrder> ordersInfo) {
        LocalIntent intent = new LocalIntent(context, IntelliRecognizeSortedActivity.class);
        intent.putLocal(KEY_PARSED_SORT_ORDER, ordersInfo);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, IntelliRecognizeSortedActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance is brought to the front and
        // activities above it are removed. This class does not override onNewIntent, so that
        // instance keeps its orders and inputs.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
