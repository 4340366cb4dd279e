/*
 * Lets the user pick an order-date type, a day and a warehouse, then opens
 * SaleOutStockCheckoutActivity with those choices. onCreate reads the member card and sub-shop
 * from PlatformPreference and binds views. loadData then restores the order date and warehouse
 * saved for this card and page name, sets today's start as the day, and starts a sync under a
 * loading dialog. The pickers write into orderDateText, selectedDate and warehouse. Confirm reads
 * those three, saves the filters through ConsumptionKeyBuilder and builds a
 * ConsumptionDetailEntry.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.aquaticproductdistribution.R;
import com.evvilio.common.model.enums.OrderDate;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.ui.model.data.ConsumptionDetailEntry;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.callback.ValueConsumer;
import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;
import app.util.UnitUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class SaleOutStockActivity extends BaseActivity implements View.OnClickListener {
    /**
     * orderDateText holds the chosen order-date description, and confirm parses it back into a
     * value, so the label text itself is the state.
     */
    private TextView confirmButton, warehouseNameText, dateText, orderDateText;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail warehouse;

    private String cardId;

    /**
     * Start-of-day time in seconds, not milliseconds; the date picker multiplies it by 1000 for
     * Calendar. It is null until loadData sets it.
     */
    public Long selectedDate;

    /**
     * Filters are saved under this key on confirm and read under it in loadData. Both must use the
     * same name, or saved filters are not restored.
     */
    private String getPageName() {
        return PageName.SaleOutStock.name();
    }

    private void refreshConfirmButton() {
        boolean enabled = selectedDate != null;
        confirmButton.setEnabled(enabled);
    }

    private void initPresenter() {
    }

    private void bindViews() {
        confirmButton = findViewById(R.id.confirm);
        warehouseNameText = findViewById(R.id.warehouse_name_text);
        orderDateText = findViewById(R.id.order_date_text);
        dateText = findViewById(R.id.date_text);
        // Only confirm is registered here, through setDebouncedClickById, and it routes to
        // onClick.
        setDebouncedClickById(R.id.confirm, this::onClick);
    }

    public static void start(Activity activity) {
        activity.startActivity(new LocalIntent(activity, SaleOutStockActivity.class));
    }

    // Puts the "all warehouses" entry at the top of the list.
    static List prependAllWarehouse(List list) throws Exception {
        // Inserts into the given list in place, so the list must accept add at index 0. A
        // fixed-size list throws UnsupportedOperationException.
        list.add(0, ConsumptionDetail.getAllWarehouse());
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_out_stock);
        new LocalIntent(getIntent());
        // Card and sub-shop must be read before loadData, which dereferences both.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        cardId = UnitUtils.getBriefUnit(memberCard);
        initPresenter();
        // Views must be bound before loadData, which writes to orderDateText, dateText and
        // warehouseNameText.
        bindViews();
        loadData();
    }

    protected void loadData() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        String pageName = getPageName();
        PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, pageName);

        // Saved filters come from the PageSomeThing stored for this card and page. Without one,
        // the order date falls back to OrderDate.OrderDate's value and the warehouse id to an
        // empty string.
        Integer filterOrderDate = PageSomeThing.getSalesFilterOrderDate(pageSomeThing, OrderDate.OrderDate.getValue());
        String filterPid = PageSomeThing.getSalesFilterPid(pageSomeThing, "");
        orderDateText.setText(OrderDate.getDescribe(filterOrderDate.intValue()));
        // The day is not restored; each visit starts at today's start time.
        setSelectedDate(DateUtils.getTodayStartTime());
        ConsumptionDetail detail = null;
        // A warehouse is looked up only for a non-empty saved id. If none is found, the entry from
        // ConsumptionDetail.getAllWarehouse is used.
        if (!TextUtils.isEmpty(filterPid)) {
            detail = DaoHelper.getInstance().findConsumptionDetail(filterPid, new WhereCondition[0]);
        }
        setWarehouse(detail != null ? detail : ConsumptionDetail.getAllWarehouse());
        refreshConfirmButton();
        fetchData(true, () -> {
        });
    }

    /**
     * Syncs for the current card and merchant. The callback dismisses the dialog whether or not a
     * throwable arrived, then runs next if it is non-null.
     */
    private void fetchData(boolean showDialog, Runnable next) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showDialog) showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 1, null, (o, throwable) -> {
            if (showDialog) dismissLoadingDialog();
            if (next != null) next.run();
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:// 返回
                finish();
                break;
            case R.id.confirm: {
                String aid = memberCard.getAid();
                Long mchId = subShopInfo.mch_id;
                String pageName = getPageName();
                // The order-date value is parsed back from the label text, so the picker's
                // descriptions must match OrderDate's.
                Integer filterOrderDate = OrderDate.getValue(orderDateText.getText().toString());
                String filterPid = warehouse.getPrizeId();

                // Filters are saved before checkout opens, so the next loadData restores this
                // order date and warehouse.
                ConsumptionKeyBuilder.setSalesFilterOrderDate(aid, pageName, filterOrderDate);
                ConsumptionKeyBuilder.setSalesFilterPid(aid, pageName, filterPid);

                ConsumptionDetailEntry entry = new ConsumptionDetailEntry();
                entry.detail = warehouse;
                entry.count = filterOrderDate;
                entry.timestamp = selectedDate;
                entry.type = SaleOutStockActivity.class;

                SaleOutStockCheckoutActivity.start(this, entry);
            }
            break;
            case R.id.order_date_layout: {
                List<String> list = Arrays.asList(OrderDate.getDescribeArray());
                // Offers every OrderDate description. The chosen text only replaces the label and
                // becomes a value on confirm.
                requestPermissionsText(getString(R.string.merge_combo, getString(R.string.order_date)),
                        new ArrayList<>(list), (dialog, which) -> {
                            orderDateText.setText(which);
                            return true;
                        });
            }
            break;
            case R.id.date_layout: {
                Calendar selectedCalendar = null;
                if (selectedDate != null) {
                    selectedCalendar = Calendar.getInstance();
                    // selectedDate is in seconds and Calendar wants milliseconds, so 86400 becomes
                    // 86,400,000.
                    selectedCalendar.setTimeInMillis(selectedDate * 1000L);
                }
                Calendar minDate = Calendar.getInstance();
                // The pickable range runs from DateUtils.getDayStartTime(-45) to
                // getDayStartTime(45), both in seconds and scaled to milliseconds.
                minDate.setTimeInMillis(DateUtils.getDayStartTime(-45) * 1000L);
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(DateUtils.getDayStartTime(45) * 1000L);
                final boolean[] type = {true, true, true, false, false, false};
                createTimePicker(selectedCalendar, minDate, maxDate, type, date -> {
                    // The picked value is scaled by 1000 before getTimeStartTime, and its result
                    // is stored via setSelectedDate, which also refreshes the label.
                    setSelectedDate(DateUtils.getTimeStartTime(date.longValue() * 1000L));
                    refreshConfirmButton();
                }).show();
            }
            break;
            case R.id.warehouse_layout: {
                showBlankDialog();
                // Queries this merchant's warehouses with effective card status, a card level of
                // FinishedProductWarehouse or HairyBirdWarehouse, and MchMode equal to 3. The map
                // step then prepends the all-warehouse entry, and addDisposable registers the
                // subscription.
                addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(subShopInfo.mch_id,
                        new WhereCondition[]{ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                                ConsumptionDetailDao.Properties.CardLevel.in(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue(),
                                        CardUserParam.WarehouseCardLevel.HairyBirdWarehouse.getValue()),
                                ConsumptionDetailDao.Properties.MchMode.eq(Integer.valueOf(3))})
                        .map(SaleOutStockWarehouseFunction.INSTANCE)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<List>) detailList -> {
                            // Success and failure both close the dialog opened by showBlankDialog
                            // before showing the picker or an error toast.
                            dismissPauseDialog();
                            showWarehousePicker(getString(R.string.select_warehouse), detailList, detail -> setWarehouse(detail));
                        }, (Consumer<Throwable>) throwable -> {
                            dismissPauseDialog();
                            ToastUtils.showError(this, throwable);
                        }));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only a tap on a row's body counts. It hands the row's tagged detail to the
     * consumer.
     */
    private void showWarehousePicker(String title, List<ConsumptionDetail> list, ValueConsumer<ConsumptionDetail> consumer) {
        Class<ConsumptionDetail> itemClass = ConsumptionDetail.class;
        SelectListDialog dialog = SelectListDialog.newInstance(title);

        ConsumptionDetailAdapter8 adapter = new ConsumptionDetailAdapter8(v -> {
            if (v.getId() == R.id.body) {
                // Relies on the adapter tagging the body view with its ConsumptionDetail. The
                // dialog is dismissed only after the consumer runs.
                ConsumptionDetail detail = (ConsumptionDetail) v.getTag();
                if (consumer != null) consumer.accept(detail);
                dialog.dismiss();
            }
        });
        dialog.initAdapter(itemClass, adapter, list);
        dialog.showInActivity(this);
    }

    private void setWarehouse(ConsumptionDetail detail) {
        warehouse = detail;
        // detail must be non-null, since its username is read at once.
        warehouseNameText.setText(warehouse.getUsername());
    }

    private void setSelectedDate(long timestamp) {
        selectedDate = timestamp;
        CharSequence date = SortOrderUtil.buildDateSpannable(this, timestamp, "MM月dd日");
        dateText.setText(date);
    }

}
