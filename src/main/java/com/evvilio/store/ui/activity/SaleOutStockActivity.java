/*
 * Lets the user pick a sale date and a customer card, then hands both to the checkout screen. On
 * create it reads the member card and sub-shop from PlatformPreference, binds the views, sets the
 * date to the start of today and runs a sync for the shop, showing a loading dialog until the
 * sync's callback fires. Picking a user queries the local database for matching cards and shows
 * them in a list dialog. Checkout packs the chosen detail, the time and this class into a
 * ConsumptionDetailEntry for the checkout screen.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.aquaticproductdistribution.ui.activity.SaleOutStockCheckoutActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.data.ConsumptionDetailEntry;

import app.order.print.SortOrderUtil;
import app.util.callback.ValueConsumer;
import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;
import app.util.UnitUtils;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class SaleOutStockActivity extends BaseActivity implements View.OnClickListener {

    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;
    private TextView selectButton;

    /**
     * Null until a user is picked from the dialog; checkout does not check it, so the entry it
     * builds may carry a null detail.
     */
    private ConsumptionDetail selectedDetail;
    private TextView usernameText;

    /**
     * Held in seconds: the date handler multiplies it by 1000 before giving it to Calendar. It is
     * set during initData, so it is non-null after create.
     */
    public Long selectedTime;
    private TextView dateText;
    private String briefKey;

    public static void start(Activity activity) {
        activity.startActivity(new LocalIntent(activity, SaleOutStockActivity.class));
    }


    protected void initData() {
        // Must run after bindViews, since setSelectedTime writes into dateText and
        // updateSelectButton touches selectButton.
        setSelectedTime(DateUtils.getTodayStartTime());
        updateSelectButton();
        // Shows the loading dialog; the empty callback means nothing further runs once the sync
        // ends.
        requestData(true, () -> {});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.date:
                // Passed to the picker as null when no time has been set yet.
                Calendar selectedDate = null;
                if (selectedTime != null) {
                    selectedDate = Calendar.getInstance();
                    selectedDate.setTimeInMillis(selectedTime * 1000);
                }

                final Calendar startDate = Calendar.getInstance();
                // The pickable range runs from 45 days before to 45 days after today, each bound
                // taken at a day start and converted from seconds to milliseconds.
                startDate.setTimeInMillis(DateUtils.getDayStartTime(-45) * 1000);

                final Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(DateUtils.getDayStartTime(45) * 1000);

                createTimePicker(selectedDate, startDate, endDate, new boolean[]{true, true, true, false, false, false},
                        value -> {
                            // The picked value is scaled by 1000 before
                            // DateUtils.getTimeStartTime, and the result goes through
                            // setSelectedTime so the date label updates as well.
                            setSelectedTime(DateUtils.getTimeStartTime(value * 1000));

                            updateSelectButton();
                        }).show();
                break;
            case R.id.selectUser:
                showBlankDialog();
                // Only effective cards at the finished-product or hairy-bird warehouse levels
                // whose MchMode equals 3 are listed for the sub-shop's merchant.
                addDisposable(DaoHelper.getInstance()
                        .fetchConsumptionDetails(subShopInfo.mch_id, new WhereCondition[]{
                                ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam
                                        .CardStatus.EFFECTIVE.getValue()),
                                ConsumptionDetailDao.Properties.CardLevel.in(CardUserParam.WarehouseCardLevel
                                                .FinishedProductWarehouse.getValue(),
                                        CardUserParam.WarehouseCardLevel.HairyBirdWarehouse.getValue()),
                                ConsumptionDetailDao.Properties.MchMode.eq(3)})
                        .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(data -> {
                            // Both outcomes close the blank dialog shown above before anything
                            // else happens.
                            dismissPauseDialog();
                            showDetailPicker(getString(R.string.text_select_referrer), data, detail -> setSelectedDetail
                                    (detail));
                        }, error -> {
                            dismissPauseDialog();
                            ToastUtils.showError(this, error);
                        }));
                break;
            case R.id.checkout:
                // The class object tells the checkout screen which screen opened it.
                ConsumptionDetailEntry detailEntry = new ConsumptionDetailEntry();
                detailEntry.detail = selectedDetail;
                detailEntry.timestamp = this.selectedTime;
                detailEntry.type = SaleOutStockActivity.class;
                SaleOutStockCheckoutActivity.start(this, detailEntry);
                break;
            default:
                break;
        }
    }

    private void updateSelectButton() {
        // Checkout depends only on a date being set, not on a chosen user.
        selectButton.setEnabled(selectedTime != null);
    }

    private void bindViews() {
        selectButton = findViewById(R.id.checkout);
        usernameText = findViewById(R.id.username);
        dateText = findViewById(R.id.date_text);

        // Only the checkout button is wired here, with debouncing against repeated taps.
        setDebouncedClickById(R.id.checkout, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_out_stock);

        LocalIntent intent = new LocalIntent(getIntent());

        // Both must be loaded before initData, since requestData reads the aid and merchant id
        // from them.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        briefKey = UnitUtils.getBriefUnit(activityBrief);

        setupExtras();
        bindViews();

        initData();
    }

    private void setupExtras() {
    }

    private void requestData(boolean shouldLoading, Runnable callback) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (shouldLoading) {
            showLoadingDialog();
        }
        // The callback runs whether the sync succeeds or fails; result and error are only used to
        // end the call, not inspected.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 1, null, (result, error) -> {
            if (shouldLoading) {
                dismissLoadingDialog();
            }

            if (callback != null) {
                callback.run();
            }
        });
    }

    private void setSelectedDetail(ConsumptionDetail selectedDetail) {
        this.selectedDetail = selectedDetail;
        // The detail must not be null, since its username is read at once.
        usernameText.setText(this.selectedDetail.getUsername());
    }

    // Lists the details in a dialog; the picked one is handed to the callback.
    private void showDetailPicker(String pageTitle, List<ConsumptionDetail> dataList,
                                  ValueConsumer<ConsumptionDetail> callback) {

        String tag = SelectListDialog.TAG;
        Class<?> itemClass = ConsumptionDetail.class;
        final SelectListDialog dialog = SelectListDialog
                .newInstance(pageTitle);

        ConsumptionDetailAdapter8 adapter = new ConsumptionDetailAdapter8(view -> {
            // Only taps on the row body pick an item. The tag carries the ConsumptionDetail.
            if (view.getId() == R.id.body) {
                ConsumptionDetail detail = (ConsumptionDetail) view.getTag();
                if (callback != null) {
                    callback.accept(detail);
                }

                // The dialog closes after a pick even when no callback was given.
                dialog.dismiss();
            }
        });

        dialog.initAdapter(itemClass, adapter, dataList);
        dialog.showInActivity(this);
    }

    private void setSelectedTime(long millisecond) {
        this.selectedTime = millisecond;
        // The label is rebuilt from the stored time with a month-day pattern on every change.
        dateText.setText(SortOrderUtil.buildDateSpannable(this, this.selectedTime,"MM月dd日"));
    }
}
