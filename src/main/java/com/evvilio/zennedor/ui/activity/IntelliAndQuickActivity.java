/*
 * Collects the header of a new bill (customer card, accounting delivery time, department used,
 * document number and note) and then hands it to one of four billing screens. onCreate loads the
 * shared member card and shop info from PlatformPreference and reads the card, billing type and
 * text carried in the LocalIntent, then binds views, computes the default delivery time and
 * renders the customer block. Pickers and other screens report back through onActivityResult,
 * where request codes 1, 13, 17 and 18 update the card, the department text, the pending text
 * input or the parsed goods list. Confirm copies every field into an IntelliBillingPreParam and
 * starts the screen that matches billingType.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.OrderDisplayHelper;
import app.util.DensityUtils;
import app.util.ToastUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ClockTime;
import com.evvilio.network.util.DateUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IntelliAndQuickActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_SIMPLE_TEXT     = "key_simple_text";

    public static final String KEY_CARD_INFO     = "key_card_info";
    public static final String KEY_BILLING_TYPE = "key_billing_type";

    /**
     * Billing types pick both the title in initViews and the target screen on confirm; a value
     * outside 0..3 leaves the title unset and makes confirm start nothing.
     */
    public static final int BILLING_TYPE_VOICE    = 0;
    public static final int BILLING_TYPE_INTELLI  = 1;
    public static final int BILLING_TYPE_QUICK    = 2;
    public static final int BILLING_TYPE_SORTED   = 3;

    private ActivityBrief                    memberCard;
    private SubShopInfo                      subShopInfo;

    private View                            viewContainer;
    private TextView                        textUsername;
    private TextView                        textDebt;
    private TextView                        textDepartmentUsed;
    private EditText                        editDocumentNumber;
    private TextView                        textCardBalance;
    private TextView                        textDeliveryTime;
    private TextView                        buttonConfirm;
    private TextView                        textNoteCount;
    private EditText                        editNote;

    private int billingType;
    private String simpleText;
    /**
     * Text returned by the intelligent billing screen (request 17); it goes into the next
     * intelligent launch and is then cleared, so it is used once.
     */
    private String pendingInput;
    /**
     * Goods returned by the quick billing screen (request 18); like pendingInput, it is passed on
     * once and then set back to null.
     */
    private ArrayList<ParsedGoodsItem> parsedGoodsList;

    /**
     * Shows month, day, hour and minute; DateUtils.format applies it to deliveryTime.
     */
    private SimpleDateFormat                dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    /**
     * Seconds since the epoch, not milliseconds: the picker multiplies it by 1000 for Calendar,
     * and initViews builds it by adding whole hours times 3600.
     */
    private long deliveryTime = 0;
    private ConsumptionDetail cardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intellibilling);

        LocalIntent intent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        cardInfo = (ConsumptionDetail) intent.getLocal(KEY_CARD_INFO);
        billingType = (int) intent.getLocal(KEY_BILLING_TYPE);
        simpleText = (String) intent.getLocal(KEY_SIMPLE_TEXT);

        // initViews must run before refreshCardInfo because it binds the text views that
        // refreshCardInfo writes, and it needs memberCard to be loaded first.
        initViews();
        initData();
        refreshCardInfo();
    }

    private void initData() {
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        if (billingType == BILLING_TYPE_VOICE) {
            title.setText(R.string.strVoiceBilling);
        } else if (billingType == BILLING_TYPE_INTELLI) {
            title.setText(R.string.strIntelliBilling);
        } else if (billingType == BILLING_TYPE_QUICK) {
            title.setText(R.string.strQuickBilling);
        } else if (billingType == BILLING_TYPE_SORTED) {
            title.setText(R.string.strDesignedBilling);
        }

        viewContainer = findViewById(R.id.coordinator_container);
        // 初始化顾客信息
        textCardBalance = findViewById(R.id.card_balance);
        buttonConfirm = findViewById(R.id.confirm);
        textUsername = findViewById(R.id.username);

        textDeliveryTime = findViewById(R.id.delivery_time);
        textDebt = findViewById(R.id.debt);

        // 初始化信息
        textDepartmentUsed = findViewById(R.id.department_used);
        editDocumentNumber = findViewById(R.id.document_number);
        textNoteCount = findViewById(R.id.note_count);
        textNoteCount.setText(R.string.strNoteCountInitial);
        editNote = findViewById(R.id.note);
        editNote.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                textNoteCount.setText(getString(R.string.strNoteCount, String.valueOf(editable.toString().length())));
            }
        });

        // The member card's value is used as an hour of the day. With 6, at 03:00 the time lies
        // between 00:00 and 06:00, so deliveryTime is today's start + 21600 s (today 06:00); at
        // 10:00 it becomes tomorrow 06:00.
        long closingDayX = memberCard.getBptmX();
        Date now = new Date();
        if (DateUtils.isInClockTime(now.getTime(), new ClockTime(0, 0), new ClockTime((int) closingDayX,0))) {
            // 当前时间在 00:00 到结账时刻之间， 则会计日期为当天
            deliveryTime = DateUtils.getTodayStartTime() + (closingDayX * 3600L);
        } else {
            // 否则会计日期为第二天
            deliveryTime = DateUtils.getDayStartTime(1) + (closingDayX * 3600L);
        }
        refreshDateText();
    }

    /**
     * Renders deliveryTime as a prefix, two spaces and the formatted time. A time today gets a
     * blue prefix and a time tomorrow a purple one, both bold at 16dp; the spans cover only [0,
     * prefix.length()). Any other day shows the plain date. It runs after the default is set and
     * after each pick.
     */
    private void refreshDateText() {
        String dateTime = DateUtils.format(dateFormat, deliveryTime);
        if (DateUtils.inToday(deliveryTime)) {
            String prefix = getString(R.string.strDateTextPrefixToday);
            String dateString = prefix + "  " + dateTime;
            SpannableStringBuilder builder= new SpannableStringBuilder(dateString);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.coloriOSBlue));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            builder.setSpan(colorSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textDeliveryTime.setText(builder);
        } else if (DateUtils.inTomorrow(deliveryTime)) {
            String prefix = getString(R.string.strDateTextPrefixTomorrow);
            String dateString = prefix + "  " + dateTime;
            SpannableStringBuilder builder= new SpannableStringBuilder(dateString);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.coloriOSPurple));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            builder.setSpan(colorSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textDeliveryTime.setText(builder);
        } else {
            textDeliveryTime.setText(dateTime);
        }
    }

    /**
     * Without a card it shows the select-client prompt and hides the debt line; with a card the
     * debt line shows only when the prize id is non-empty. It ends by re-evaluating the confirm
     * button.
     */
    private void refreshCardInfo() {
        if (cardInfo != null) {
            // 用户名
            textUsername.setText(cardInfo.getUsername());
            if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
                // 欠款
                DecimalFormat df = new DecimalFormat("#,##0.00");
                // FLOOR truncates the third decimal: 123.459 is shown as 123.45.
                df.setRoundingMode(RoundingMode.FLOOR);
                // The stored amount is negated, so a negative balance reads as a positive debt:
                // -12345 gives 12345, shown as 123.45 after dividing by 100. The zero test casts
                // to int first, so any amount strictly between -1 and 1 shows 0.00.
                double debtValue = Math.abs((int) cardInfo.getMoney()) > 0 ? -cardInfo.getMoney() : 0.0;
                String debtString = "欠款 "+df.format(debtValue / 100D)+"元 | " + OrderDisplayHelper.describeSettlementDate(this, cardInfo);
                textDebt.setText(debtString);
                textDebt.setVisibility(View.VISIBLE);
            } else {
                textDebt.setVisibility(View.GONE);
            }
        } else {
            textUsername.setText(getString(R.string.strSelectClient));
            textDebt.setVisibility(View.GONE);
        }

        updateConfirmButton();
    }

    /**
     * Confirm stays disabled until a customer card is present, whether it came from the launch
     * intent or from request 1.
     */
    private void updateConfirmButton() {
        buttonConfirm.setEnabled(cardInfo != null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.delivery_time_layout: {
                // 会计日
                Calendar end = Calendar.getInstance();
                Calendar indate = Calendar.getInstance();
                // deliveryTime is in seconds, so it is scaled to milliseconds for Calendar. The
                // callback stores the picked time straight into deliveryTime, so it must arrive in
                // the same seconds unit.
                indate.setTimeInMillis(deliveryTime * 1000);
                createTimePicker(indate, end, null, new boolean[]{true, true, true, true, true, false},
                    time -> {
                        deliveryTime = time;
                        refreshDateText();
                    }).show();
                break;
            }
            case R.id.confirm: {
                // A customer in branch mode with branch id 0 cannot proceed: a toast is shown and
                // no billing screen starts.
                if (cardInfo != null
                    // 客户启用了分店模式
                    && cardInfo.getBranchModeX()
                    // 但未指定分店
                    && cardInfo.getBranchIdX() == 0) {
                    ToastUtils.show(getString(R.string.strBranchNeeded));
                    return;
                }

                // The department text comes from the TextView that request 13 fills, not from user
                // typing here.
                String departmentUsed = textDepartmentUsed.getText().toString();
                String documentNumber = editDocumentNumber.getText().toString();
                String note = editNote.getText().toString();
                if (billingType == BILLING_TYPE_VOICE) {
                    IntelliBillingPreParam param = new IntelliBillingPreParam();
                    param.cardInfo = cardInfo;
                    param.deliveryTime = deliveryTime;
                    param.departmentUsed = departmentUsed;
                    param.documentNumber = documentNumber;
                    param.note = note;
                    VoiceBillingActivity.start(self(), param);
                } else if (billingType == BILLING_TYPE_INTELLI) {
                    IntelliBillingPreParam param = new IntelliBillingPreParam();
                    param.cardInfo = cardInfo;
                    param.deliveryTime = deliveryTime;
                    param.departmentUsed = departmentUsed;
                    param.documentNumber = documentNumber;
                    param.note = note;
                    param.input = pendingInput;
                    IntelliBillingActivity.start(self(), param);
                    // Cleared right after hand-off so a later confirm does not resend stale input.
                    pendingInput = null;
                } else if (billingType == BILLING_TYPE_QUICK) {
                    IntelliBillingPreParam param = new IntelliBillingPreParam();
                    param.cardInfo = cardInfo;
                    param.deliveryTime = deliveryTime;
                    param.departmentUsed = departmentUsed;
                    param.documentNumber = documentNumber;
                    param.note = note;
                    param.parsedGoodsList = parsedGoodsList;
                    QuickBillingActivity.start(self(), param);
                    // Same one-shot rule as pendingInput: the parsed goods go to a single quick
                    // billing launch.
                    parsedGoodsList = null;
                } else if (billingType == BILLING_TYPE_SORTED) {
                    IntelliBillingPreParam param = new IntelliBillingPreParam();
                    param.cardInfo = cardInfo;
                    param.deliveryTime = deliveryTime;
                    param.departmentUsed = departmentUsed;
                    param.documentNumber = documentNumber;
                    param.note = note;
                    SortedBillingActivity.start(self(), param);
                }
                break;
            }
            case R.id.select_customer: {
                // The current card is passed only in the same branch-mode-without-branch case that
                // blocks confirm; otherwise null is passed. The chosen customer comes back as
                // request 1.
                SelectClientXActivity.start(this, cardInfo != null && cardInfo.getBranchModeX()
                        && cardInfo.getBranchIdX() == 0 ? cardInfo : null, true, true, getPageTag());
                break;
            }
            case R.id.department_used_layout: {
                // Passes the customer's prize id (null with no customer) and the current
                // department text; the edited value returns as request 13.
                EditDepartmentUsedActivity.start(this, cardInfo != null ? cardInfo.getPrizeId() : null, textDepartmentUsed.getText().toString());
                break;
            }
            // Tapping the balance area only re-renders the customer block from the current
            // cardInfo.
            case R.id.card_balance: {
                refreshCardInfo();
                break;
            }
        }
    }

    /**
     * Puts no locals on the intent. With SINGLE_TOP and CLEAR_TOP, an instance already in the task
     * has the activities above it finished and receives this intent instead of being recreated.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, IntelliAndQuickActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Card and type travel as LocalIntent locals that onCreate reads back with getLocal; the
     * simple-text key is not set here, so simpleText is null on this route.
     */
    public static void start(Context context,  ConsumptionDetail cardInfo, int billingType) {
        LocalIntent intent = new LocalIntent(context, IntelliAndQuickActivity.class);
        intent.putLocal(KEY_CARD_INFO, cardInfo);
        intent.putLocal(KEY_BILLING_TYPE, billingType);
        context.startActivity(intent);
    }

    /**
     * Only RESULT_OK results are handled. Requests 17 and 18 read locals scoped to the returning
     * screen's class, request 1 reads a parcelable card and re-renders (which can enable confirm),
     * and any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // 选择客户
                if (data == null) return;
                cardInfo = data.getParcelableExtra("key_card");
                refreshCardInfo();
            } else if (requestCode == 18) {
                // 快速开单解析的商品
                if (data == null) return;
                LocalIntent intent = new LocalIntent(data);
                parsedGoodsList = (ArrayList<ParsedGoodsItem>) intent.getLocalForClass(QuickBillingActivity.class, "key_parsed_goods_item");
            } else if (requestCode == 17) {
                // 智能开单输入内容
                if (data == null) return;
                LocalIntent intent = new LocalIntent(data);
                pendingInput = (String) intent.getLocalForClass(IntelliBillingActivity.class, "key_input");
            } else if (requestCode == 13) {
                // 编辑使用部门
                if (data != null) {
                    String departmentUsed = data.getStringExtra("key_department_used");
                    textDepartmentUsed.setText(departmentUsed);
                }
            }
        }
    }
}
