/*
 * Creates orders from a list of bundles handed over in memory through LocalIntent: onCreate lists
 * them with a count, and the confirm button runs createOrders, which sends each bundle through
 * importBundle one at a time. Subclasses change the title through titleText and the request per
 * bundle through importBundle, while createOrders keeps the shared flow: one delivery time, a wait
 * dialog, and a toast plus the finish action once every request has completed.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.excel.delivery.ImportSupplyItem;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.SortSummaryAdapter;

import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Locale;

import recycler.adapter.MultiTypeAdapter;

/**
 * 导入整单: lists the order bundles read from a supply sheet (one per customer) and creates one
 * sort order per bundle, delivered today; the screen closes when all are created. The supplementary
 * import is this screen with its own title and per-bundle step.
 */
public class ImportEntireOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private so the supplementary subclass can put its bundles under the same key.
     */
    static final String KEY_ORDER_BUNDLES = "key_order_bundles";

    private List<ImportSupplyItem.OrderBundle> bundles;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    public static void start(Context context, List<ImportSupplyItem.OrderBundle> bundles) {
        LocalIntent intent = new LocalIntent(context, ImportEntireOrderActivity.class);
        intent.putLocal(KEY_ORDER_BUNDLES, bundles);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_import_order);
        // The bundles come back as the same in-memory list the caller passed, not as a parcel.
        bundles = (List<ImportSupplyItem.OrderBundle>) new LocalIntent(getIntent()).getLocal(KEY_ORDER_BUNDLES);
        // Without bundles the screen reports the missing parameter; the member card and sub shop
        // are never read.
        if (bundles == null) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        ((TextView) findViewById(R.id.title_text)).setText(titleText());
        ((TextView) findViewById(R.id.count_text)).setText(String.format(Locale.CHINA, "共%d单", bundles.size()));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ImportSupplyItem.OrderBundle.class, new SortSummaryAdapter<>());
        recyclerView.setAdapter(adapter);
        adapter.setItems(bundles);

        // Both buttons go through the debounced setter, so a quick double tap on confirm does not
        // start a second import.
        setDebouncedClickById(R.id.btn_back, this);
        setDebouncedClickById(R.id.confirm_button, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.confirm_button:
                createOrders();
                break;
            default:
                break;
        }
    }

    /**
     * Subclasses override this to show their own title.
     */
    protected CharSequence titleText() {
        return getText(R.string.import_entire_order);
    }

    /** Sends one bundle: a new sort order delivered at deliveryTime. */
    protected Flowable<?> importBundle(String aid, Long mchId, ImportSupplyItem.OrderBundle bundle, long deliveryTime) throws Exception {
        // The time is written onto the bundle before buildCreateParam is called, so the create
        // request carries it.
        bundle.deliveryTime = deliveryTime;
        return IApi.getPlatformService()
                .dCreateOrderMchMix(IApi.getSharedToken(), ImportSupplyItem.buildCreateParam(this, aid, mchId, bundle))
                .compose(ApiCompose.handleOriginPlatformCode());
    }

    /**
     * aid, mch_id and the delivery time are read once, so every bundle of one import gets the same
     * start of today.
     */
    private void createOrders() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        long deliveryTime = DateUtils.getTodayStartTime();
        // The dialog is dismissed on both the error path and the completion path.
        showWaitDialogWithTitle(getString(R.string.importing));
        // One order after the other; the first failure stops the rest.
        addDisposable(Flowable.fromIterable(bundles)
                .concatMap(bundle -> importBundle(aid, mchId, bundle, deliveryTime))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                }, error -> {
                    dismissWaitDialog();
                    ToastUtils.showError(this, error);
                }, () -> {
                    dismissWaitDialog();
                    ToastUtils.show("导入成功");
                    new ImportEntireOrderFinishAction(this).run();
                }));
    }
}
