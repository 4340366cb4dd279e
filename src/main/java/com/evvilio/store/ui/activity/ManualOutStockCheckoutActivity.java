/*
 * Reads a ManualOutStockForm from the launch intent, shows each item as name, quantity and unit,
 * and on confirm builds the order in the ApiCompose task. That task finds the warehouse card from
 * the aid's settings and turns each item into a GoodsSort with a negative tray crate. It wraps all
 * the sorts in one DCreateOrderMchMixParam and saves that as LocalActions. On success,
 * LocalTodo.loadAndCheckout runs with the upload title, and its callback sets RESULT_OK and
 * finishes. On error the button is enabled again and the error is shown. memberCard and
 * subShopInfo are read in onCreate, and submit relies on them.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvilio.common.model.enums.StockAction;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.ManualOutStockItem;
import com.evvilio.store.ui.model.data.ManualOutStockForm;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import app.order.print.StockOrderBuilder;
import app.util.IdUtils;
import app.util.ToastUtils;

/**
 * Confirms a manual stock-out: lists the chosen goods with their quantities (net weight for
 * number-unit goods, trays otherwise) and queues one out-stock order from the merchant's
 * warehouse card. Closes once the order was sent.
 */
public class ManualOutStockCheckoutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * start and onCreate share this key for the form.
     */
    private static final String KEY_PAGE_PARAM = "key_page_param";

    /**
     * The form, member card and shop info are set once in onCreate and read later in submit.
     */
    private ManualOutStockForm form;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_manual_out_stock_checkout);
        form = (ManualOutStockForm) new LocalIntent(getIntent()).getLocal(KEY_PAGE_PARAM);
        // A missing or empty form closes the screen, so the code after this has at least one item.
        if (form == null || form.items == null || form.items.isEmpty()) {
            finish();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        List<String> lines = new ArrayList<>();
        for (ManualOutStockItem item : form.items) {
            lines.add(item.goods.getName() + "  " + quantityOf(item) + item.getUnit());
        }
        ((TextView) findViewById(R.id.items_text)).setText(TextUtils.join("\n", lines));
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /** The same quantity ManualOutStockActivity filters on. */
    private static int quantityOf(ManualOutStockItem item) {
        // Number-unit goods use netWeight cut to an int (3.8 becomes 3), and all other goods use
        // trayCount.
        return GoodsItem.NumberUnit.isNumberUnit(item.getUnit()) ? (int) item.netWeight : item.trayCount;
    }

    private ConsumptionDetail findWarehouse() {
        // When the aid's setting holds no warehouse pid (null or empty), findWarehouse returns
        // null.
        AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(memberCard.getAid());
        String warehousePid = AidSomeThing.getWarehousePid(aidSomeThing);
        return TextUtils.isEmpty(warehousePid) ? null
                : DaoHelper.getInstance().findConsumptionDetail(warehousePid, new WhereCondition[0]);
    }

    private void submit(View v) {
        // The button is disabled while the order is built and is enabled again only in the error
        // callback.
        v.setEnabled(false);
        String uid = PlatformPreference.INSTANCE.getUserId();
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        int outType = OutStockType.OtherOutOfStock.getValue();
        String title = getString(R.string.upload_order);
        // The progress message uses the same title later passed to loadAndCheckout, and both
        // callbacks dismiss the dialog.
        showEmptyMessage(title);
        addDisposable(ApiCompose.create(() -> {
            ConsumptionDetail warehouse = findWarehouse();
            if (warehouse == null) {
                // With no warehouse configured, the task throws with the select-receiver message,
                // and the error callback shows it as a toast.
                throw new IllegalStateException(getString(R.string.string_select_receive_member_first));
            }
            // One timestamp is shared by every line and by the order.
            long now = System.currentTimeMillis();
            List<GoodsSort> sorts = new ArrayList<>();
            for (ManualOutStockItem item : form.items) {
                int net = quantityOf(item);
                SortCrateOption crate = new SortCrateOption();
                // Each item gets one crate with a time-based name, a num equal to minus its tray
                // count (4 trays give -4), and zero weight and price.
                crate.name = IdUtils.generateTimeId();
                crate.num = -item.trayCount;
                crate.weight = 0;
                crate.price = 0;
                List<SortCrateOption> tboxList = new ArrayList<>();
                tboxList.add(crate);
                // The item's quantity is passed twice, as net and as its negative. A quantity of
                // 10 passes 10 and -10.
                GoodsSort sort = StockOrderBuilder.createGoodsSort(warehouse, null, item.goods, outType,
                        StockAction.OutStock, now, net, -net, tboxList);
                // Every line's amount is set to zero.
                sort.setAmount(0);
                sorts.add(sort);
            }
            DCreateOrderMchMixParam orderParam = StockOrderBuilder.buildStockOrderParam(this, aid, mchId, outType,
                    StockAction.OutStock, now, warehouse, null, sorts);
            List params = new ArrayList<>();
            // One DCreateOrderMchMixCIParam holds all the items, so the form becomes a single
            // order.
            params.add(new DCreateOrderMchMixCIParam(orderParam));
            List<LocalAction> actions = LocalAction.getActionList(getSimpleClassName(), uid, params);
            // The actions are saved locally before the task returns them, and loadAndCheckout runs
            // after that.
            DaoHelper.getInstance().saveLocalActions(actions);
            return actions;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(actions -> {
            dismissPauseDialog();
            // RESULT_OK and finish happen only inside the loadAndCheckout callback, not straight
            // after saving.
            LocalTodo.loadAndCheckout(self(), title, () -> {
                setResult(RESULT_OK);
                finish();
            });
        }, error -> {
            v.setEnabled(true);
            dismissPauseDialog();
            ToastUtils.showError(this, error);
        }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            submit(v);
        }
    }

    /**
     * The form travels by LocalIntent under KEY_PAGE_PARAM, and the screen is not started for a
     * result.
     */
    public static void start(Activity activity, ManualOutStockForm form) {
        LocalIntent intent = new LocalIntent(activity, ManualOutStockCheckoutActivity.class);
        intent.putLocal(KEY_PAGE_PARAM, form);
        activity.startActivity(intent);
    }
}
