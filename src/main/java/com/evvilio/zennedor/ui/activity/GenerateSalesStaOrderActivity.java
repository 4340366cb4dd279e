/*
 * Merges a list of order records into one sales statistics order and submits it to the platform.
 * start() passes a ConsumptionDetail and the records through a LocalIntent. onCreate reads them
 * with the member card and sub-shop from PlatformPreference, and initViews sets the sale date to
 * now. The user can edit a remark and pick a sale date no earlier than now. Submitting asks for
 * confirmation, then buildCreateOrderParam sums the records per goods id and dCreateOrderMchMix
 * sends the result; on success the detail screen for the new order opens and this one closes.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SalesStaItem;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fields are set once in onCreate, except saleTime, which resetDate and the picker change.
 */
public class GenerateSalesStaOrderActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_TYPE = 1;
    private TextView titleText, submitButton, dateText, remarkCountText;
    private View container;
    private EditText remarkEdit;
    /**
     * Customer card passed by start(); its uid, prize id, username and branch id fill the order
     * param.
     */
    private ConsumptionDetail cardInfo;
    /**
     * Records merged into the one order; each record's price and item notes are summed.
     */
    private ArrayList<OrderRecord> orderRecords;
    public static final String KEY_CARD_INFO = "key_card_info";
    public static final String KEY_ORDER_RECORD_LIST = "key_order_record_list";
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Two-digit month and day pattern, applied by updateDateText.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /**
     * Sale date in seconds since the epoch; set to now by resetDate, replaced by picker choices
     * and sent as the order's finishTime.
     */
    private long saleTime = 0;

    private void initViews() {
        this.container = findViewById(R.id.container);
        this.titleText = findViewById(R.id.title_text);
        this.submitButton = findViewById(R.id.submit_button);
        this.dateText = findViewById(R.id.date_text);
        this.remarkCountText = findViewById(R.id.remark_count_text);
        this.remarkCountText.setText(R.string.generate_sales_replace_remarks);
        this.remarkEdit = findViewById(R.id.remark_edit);
        // After each edit the counter shows the remark length in characters; before any edit it
        // shows the replacement-remarks string set above.
        this.remarkEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                remarkCountText.setText(getString(R.string.generate_sales_remark_count, String.valueOf(s.toString().length())));
            }
        });

        resetDate();
    }

    /**
     * Re-enables submit and takes the current time in whole seconds; for example, 12,999 ms
     * becomes 12.
     */
    private void resetDate() {
        submitButton.setEnabled(true);
        saleTime = (new java.util.Date()).getTime() / 1000L;
        updateDateText();
    }

    private void updateDateText() {
        String dateText = DateUtils.format(dateFormat, saleTime);
        this.dateText.setText(dateText);
    }

    private void initData() {

    }

    /**
     * Reads the remark from the view and the clerk data from preferences at call time. Price is
     * the sum of record.price, and goods are combined per gid into ItemNotes whose net and price
     * are totals. Example: record A with gid 7 net 2 price 10, and record B with gid 7 net 3 price
     * 15 and gid 9 net 1 price 4, give notes gid 7 net 5 price 25 and gid 9 net 1 price 4, with
     * content "2笔".
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(ConsumptionDetail cardInfo, long saleTime, List<OrderRecord> records) {
        String note = remarkEdit.getText().toString();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        String uid;
        // The card's uid wins; an empty or null uid falls back to the logged-in user id, which is
        // also what calCid receives.
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            uid = cardInfo.getUid();
        } else {
            uid = PlatformPreference.INSTANCE.getUserId();
        }

        // An empty prize id is sent as null rather than an empty string.
        String pid = !TextUtils.isEmpty(cardInfo.getPrizeId()) ? cardInfo.getPrizeId() : null;
        // Record count followed by the 笔 suffix, so three records give "3笔"; an empty list gives
        // "0笔", price 0 and no item notes.
        String content = records.size() + "笔";
        double price = 0;
        // Sum net and amount per goods id over all records
        ArrayMap<Integer, SalesStaItem> items = new ArrayMap<>();
        for (OrderRecord record : records) {
            price += record.price;

            if (null != record.getItemNote()) {
                for (ItemNote item : record.getItemNote()) {
                    SalesStaItem sta = items.get(item.gid);
                    // The first note seen for a gid supplies name, unit, specification, hs code
                    // and type; later notes with that gid only add to net and amount.
                    if (null == sta) {
                        sta = new SalesStaItem();
                        sta.subOrderItemList = new ArrayList<>();
                        sta.name = item.name;
                        sta.gid = item.gid;
                        sta.unit = item.unit;
                        sta.specification = item.specification;
                        sta.hsCode = item.hs_code;
                        sta.type = item.type;
                        items.put(sta.gid, sta);
                    }

                    // intValue drops any fractional part of each note's net before adding, so nets
                    // 1.5 and 2.5 sum to 3.
                    sta.net += item.getNetX().intValue();
                    sta.amount += item.getPriceX();
                }
            }
        }
        List<ItemNote> noteList = new ArrayList<>();
        // Iteration follows ArrayMap key order, which for Integer keys is ascending gid.
        for (Map.Entry<Integer, SalesStaItem> entry : items.entrySet()) {
            SalesStaItem item = entry.getValue();

            ItemNote itemNote = new ItemNote();
            itemNote.name = item.getName();
            itemNote.type = item.getType();
            itemNote.price = (double) item.getAmount();
            itemNote.net = item.getNet();
            itemNote.hs_code = item.hsCode;
            itemNote.unit = item.unit;
            itemNote.specification = item.specification;
            itemNote.gid = item.gid;
            noteList.add(itemNote);
        }
        DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
        orderParam.price = price;

        // An empty remark leaves note unset rather than sending an empty string.
        if (!TextUtils.isEmpty(note)) {
            orderParam.note = note;
        }
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            orderParam.note1 = cardInfo.getUid();
        }
        // note2 records who created the order: the fixed code for a shopkeeper, or name and
        // employee id joined by a slash for a clerk. Any other clerk type leaves it unset.
        if (clerkType.equals("shopkeeper")) {
            orderParam.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            orderParam.note2 = accountLoginItem.name + '/' + accountLoginItem.employeeId;
        }

        orderParam.name = cardInfo.getUsername();
        orderParam.branchId = cardInfo.getBranchIdX();
        orderParam.uid = uid;
        orderParam.pid = pid;
        orderParam.aid = memberCard.getAid();
        orderParam.mchId = subShopInfo.mch_id;
        orderParam.calcTimeAndSign(this);
        orderParam.cid = orderParam.calCid(uid);
        orderParam.orderType = CreateOrderMinusMchParam.OrderType.SalesStaOrder.getValue();
        orderParam.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();
        orderParam.content = content;
        orderParam.finishTime = saleTime;
        orderParam.itemNote = noteList;
        return orderParam;
    }

    /**
     * Back and cancel both close the screen without submitting.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_back || id == R.id.cancel_button) {
            finish();
        } else if (id == R.id.submit_button) {
            String message = getString(R.string.generate_sales_sta_sure);
            ConfirmDialog dialog = ConfirmDialog.newInstance(message);
            // Submits only on a positive answer; declining leaves the screen unchanged.
            dialog.setResultCallback(confirmed -> {
                if (confirmed) {
                    submitOrder(cardInfo, saleTime, orderRecords, v);
                }
            });
            dialog.showInActivity(this);
        } else if (id == R.id.sale_date_layout) {
            // Select date
            Calendar selectedDate = Calendar.getInstance();
            // Converts seconds to milliseconds for Calendar; the current time is the lower bound,
            // so earlier days cannot be chosen, and no upper bound is set.
            selectedDate.setTimeInMillis(saleTime * 1000L);
            showDatePicker(selectedDate, Calendar.getInstance(), null).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_sales_sta_order);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        cardInfo = (ConsumptionDetail) intent.getLocal(KEY_CARD_INFO);
        orderRecords = (ArrayList<OrderRecord>) intent.getLocal(KEY_ORDER_RECORD_LIST);
        initViews();
        initData();
    }

    public static void start(Context context, ConsumptionDetail cardInfo, ArrayList<OrderRecord> orderRecordList) {
        LocalIntent intent = new LocalIntent(context, GenerateSalesStaOrderActivity.class);
        intent.putLocal(KEY_CARD_INFO, cardInfo);
        intent.putLocal(KEY_ORDER_RECORD_LIST, orderRecordList);
        context.startActivity(intent);
    }

    /**
     * Disables the clicked view until the request ends, so further taps on it cannot send the
     * order again; both the success and error handlers re-enable it. The param comes from a
     * builder lambda given to ApiCompose.create and is sent with the shared token.
     */
    private void submitOrder(ConsumptionDetail cardInfo, long saleTime, List<OrderRecord> records, View successView) {
        successView.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
                    return buildCreateOrderParam(cardInfo, saleTime, records);
                }).flatMap(param -> {
                    return IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param);
                })
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    successView.setEnabled(true);
                    // The response's oid identifies the created order for the detail screen;
                    // finishing this screen means the order cannot be resubmitted from it.
                    SalesStaOrderDetailActivity.start(this, response.oid);
                    this.finish();
                }, error -> {
                    successView.setEnabled(true);
                    ToastUtils.showError(this, error);
                }));
    }

    /**
     * Same bottom day picker as the report screen: only year, month and day columns, full width at
     * the bottom with a slide animation. The chosen day is stored in saleTime as seconds and the
     * text refreshed.
     */
    private TimePickerView showDatePicker(Calendar dateToSet, Calendar minCalendar, Calendar maxCalendar) {
        TimePickerBuilder builder = new TimePickerBuilder(this, (date, v) -> {
            this.saleTime = date.getTime() / 1000L;
            updateDateText();
        });
        builder.setType(new boolean[]{true, true, true, false, false, false})
                .setSubmitColor(Color.rgb(68, 217, 167))
                .setCancelColor(Color.rgb(68, 217, 167))
                .setRangDate(minCalendar, maxCalendar)
                .setDate(dateToSet)
                .isDialog(true);

        TimePickerView pickerView = builder.build();
        Dialog dialog = pickerView.getDialog();
        // The dialog exists only in dialog mode; the layout and window changes are applied only
        // when it does.
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);

            Window window = dialog.getWindow();
            if (null != window) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
            }
        }
        return pickerView;
    }
}
