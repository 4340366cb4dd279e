/*
 * Takes the pre-purchase lines passed by start() and shows their count and the sum of their
 * amounts. On confirm it builds one DCreateOrderMchMixParam with one ItemNote per line. It then
 * saves that order on a worker thread as LocalAction records in the DAO. On success it calls
 * LocalTodo.loadAndCheckout with a StoreBatchCheckoutAction built on this activity and the param,
 * and showCheckoutResult then closes the screen. The member card and sub shop are read once in
 * onCreate and used again when the param is built.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.StorePrePurchaseItem;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;

import java.util.ArrayList;
import java.util.List;

import app.util.IdUtils;
import app.util.NumberFormatUtils;
import app.util.ToastUtils;

/**
 * Checkout of the batch purchase: shows the chosen lines and their total, takes a remark, and
 * queues one goods-in order for them; after the queue is sent the screen closes with RESULT_OK.
 */
public class StoreBatchPurchaseCheckoutActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_PAGE_PARAM = "key_page_param";

    /**
     * The list start() passes as a new ArrayList, so later adds or removes on the caller's list do
     * not reach this screen; the item objects themselves are shared.
     */
    private List<StorePrePurchaseItem> items;
    private EditText remarkInput;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_batch_purchase_checkout);
        items = (List<StorePrePurchaseItem>) new LocalIntent(getIntent()).getLocal(KEY_PAGE_PARAM);
        if (items == null || items.isEmpty()) {
            finish();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The total is the plain sum of getAmount, so lines of 12.5 and 7.5 show 20 (as formatted
        // by formatDecimal); buildOrderParam sums the same amounts into param.price.
        double total = 0;
        for (StorePrePurchaseItem item : items) {
            total += item.getAmount();
        }
        ((TextView) findViewById(R.id.count_text)).setText(String.valueOf(items.size()));
        ((TextView) findViewById(R.id.amount_text)).setText(NumberFormatUtils.formatDecimal(total));
        remarkInput = findViewById(R.id.remark_input);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    private DCreateOrderMchMixParam buildOrderParam() {
        String userId = PlatformPreference.INSTANCE.getUserId();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        String note = remarkInput.getText().toString().trim();
        // A blank remark is sent as null rather than as an empty string.
        param.note = TextUtils.isEmpty(note) ? null : note;
        param.note1 = userId;
        param.uid = userId;
        param.aid = memberCard.getAid();
        param.mchId = subShopInfo.mch_id;
        // Time and sign are set on the param before cid is worked out from the user id.
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);
        // These four fields are fixed for this screen: a WEPAY pay type, a goods-in order,
        // unreceived payment, and printing off.
        param.paytype = CardAddMinusParam.PayType.WEPAY.getValue();
        param.orderType = CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        param.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        param.itemNote = new ArrayList<>();
        double price = 0;
        // One timestamp plus the line index gives increasing sort values, so lines keep checkout
        // order: T, T+1, T+2 for three lines.
        long itemTime = System.currentTimeMillis();
        for (int i = 0; i < items.size(); i++) {
            StorePrePurchaseItem item = items.get(i);
            GoodsItem goodsItem = item.goodsItem;
            ItemNote itemNote = new ItemNote();
            itemNote.name = goodsItem.getName();
            itemNote.type = goodsItem.type;
            itemNote.gid = goodsItem.getMid();
            itemNote.unit = goodsItem.unit;
            itemNote.net = item.getBoxAmount();
            // zhi is the line's whole-piece count only when the goods is counted whole and the
            // count is set; otherwise it is 0 and itemNote.count is left unset.
            int zhi = goodsItem.isEntireZhi() && item.getZhiAmount() != null ? item.getZhiAmount() : 0;
            if (zhi != 0) {
                itemNote.count = zhi;
            }
            itemNote.price = item.getAmount();
            itemNote.note = item.note;
            itemNote.sort = itemTime + i;
            // Each line gets a single crate option with a fresh time-based name, number 1, weight
            // 0, and a price equal to |zhi|, so a zhi of 3 gives price 3.
            CrateOption crateOption = new CrateOption();
            crateOption.name = IdUtils.generateTimeId();
            crateOption.number = 1;
            crateOption.weight = 0;
            crateOption.price = Math.abs(zhi);
            List<CrateOption> crateOptions = new ArrayList<>();
            crateOptions.add(crateOption);
            itemNote.tboxList = crateOptions;
            param.itemNote.add(itemNote);
            price += item.getAmount();
        }
        param.price = price;
        return param;
    }

    private void submit(View v) {
        // The button is re-enabled only in the error branch; on success the checkout flow takes
        // over.
        v.setEnabled(false);
        String uid = PlatformPreference.INSTANCE.getUserId();
        String title = getString(R.string.upload_order);
        showEmptyMessage(title);
        // The param is built on the calling thread before the worker starts, because it reads the
        // remark EditText.
        DCreateOrderMchMixParam orderParam = buildOrderParam();
        addDisposable(ApiCompose.create(() -> {
            List params = new ArrayList<>();
            params.add(new DCreateOrderMchMixCIParam(orderParam));
            // The action list is keyed by this screen's simple class name and the user id, and is
            // stored in the DAO before loadAndCheckout is called.
            List<LocalAction> actions = LocalAction.getActionList(getSimpleClassName(), uid, params);
            DaoHelper.getInstance().saveLocalActions(actions);
            return actions;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(actions -> {
            dismissPauseDialog();
            LocalTodo.loadAndCheckout(self(), title, new StoreBatchCheckoutAction(this, orderParam));
        }, error -> {
            v.setEnabled(true);
            dismissPauseDialog();
            ToastUtils.showError(this, error);
        }));
    }

    /**
     * Called once the queued order was sent. No print unit is chosen on this screen, so nothing is
     * printed; the screen closes with RESULT_OK.
     */
    void showCheckoutResult(DCreateOrderMchMixParam param, int printUnit) {
        ToastUtils.show(getString(R.string.place_order_success));
        setResult(RESULT_OK);
        finish();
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

    public static void start(Activity activity, List<StorePrePurchaseItem> items) {
        LocalIntent intent = new LocalIntent(activity, StoreBatchPurchaseCheckoutActivity.class);
        // A copy is stored, so the checkout list cannot change under this screen while it is open.
        intent.putLocal(KEY_PAGE_PARAM, new ArrayList<>(items));
        activity.startActivity(intent);
    }
}
