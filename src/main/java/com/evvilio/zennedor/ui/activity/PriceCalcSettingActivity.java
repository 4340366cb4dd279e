/*
 * Lets the user turn automatic price calculation on or off for one merchandise kind and edit its
 * mark-up list. onCreate reads the shop context from PlatformPreference and the kind item from the
 * LocalIntent, builds the views, then loadPriceData fetches an AutoCalcPrice and fills the switch
 * and the list. The MarkUpPriceAdapter calls updateSaveButton after each edit. The save click
 * writes the switch state into the loaded AutoCalcPrice, stores it through DaoHelper and posts it
 * on RxBus before finishing. Until then, the switch only shows or hides the list.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AutoCalcPrice;
import com.evvilio.zennedor.ui.adapter.MarkUpPriceAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.order.print.MchKindRepository;
import app.util.ToastUtils;

import java.util.List;

public class PriceCalcSettingActivity  extends BaseActivity
        implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    /**
     * Key under which start() puts the MchKindItem into the LocalIntent; onCreate reads it back
     * with the same key.
     */
    public final static String KEY_MCH_KIND_ITEM_PARAM = "key_mch_kind_item_param";

    private View contentView;
    private TextView titleView;
    private TextView nameText;
    private SwitchButton autoCalcSwitch;
    private RecyclerView recyclerView;
    private TextView saveButton;

    private MultiTypeAdapter adapter;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private MchKindItem mchKindItem;

    /**
     * Set only by the success callback in loadPriceData, and the save branch of onClick writes
     * into it, so it must be loaded before saving.
     */
    private AutoCalcPrice autoCalcPrice;

    // Saving is only allowed when every mark-up item has a positive proportion and amount.
    private void updateSaveButton() {
        boolean enabled = true;
        for (Object obj : adapter.getItems()) {
            // The cast holds because MarkUpPriceItem is the only class registered with the
            // adapter. An empty list leaves enabled true.
            AutoCalcPrice.MarkUpPriceItem priceItem = (AutoCalcPrice.MarkUpPriceItem) obj;
            if (priceItem.proportionValue <= 0 || priceItem.amountValue <= 0) {
                enabled = false;
                break;
            }
        }
        saveButton.setEnabled(enabled);
    }

    private void initExtras() {

    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        // The callback passed in lets each edit in a row re-run updateSaveButton, so the button
        // follows the current values.
        adapter.register(AutoCalcPrice.MarkUpPriceItem.class, new MarkUpPriceAdapter(this::updateSaveButton));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        contentView = findViewById(R.id.content);
        titleView = findViewById(R.id.title_view_0941);
        nameText = findViewById(R.id.tv_team);

        autoCalcSwitch = findViewById(R.id.robot_switch);
        autoCalcSwitch.setOnCheckedChangeListener(this::onCheckedChanged);

        saveButton = findViewById(R.id.to_string_0782);
        // Starts disabled; refreshPriceList sets the real state once the items arrive.
        saveButton.setEnabled(false);

        // Needs mchKindItem, which is why onCreate reads the intent before calling initViews.
        nameText.setText(mchKindItem.getName());

        initRecyclerView();
    }

    private void loadPriceData() {
        // The request is keyed by the activity aid, the shop mch_id and the kind mid; the
        // subscription is registered so it can be disposed with the activity.
        addDisposable(MchKindRepository.createAutoCalcPrice(activityBrief.getAid(), subShopInfo.mch_id, mchKindItem.mid)
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(autoCalcPrice -> {
            this.autoCalcPrice = autoCalcPrice;
            adapter.setItems(autoCalcPrice.priceList);
            autoCalcSwitch.setChecked(autoCalcPrice.autoCalcMode);
            // Uses the same visibility rule as onCheckedChanged, so the loaded mode and later
            // toggles behave alike.
            recyclerView.setVisibility(autoCalcPrice.autoCalcMode ? View.VISIBLE : View.GONE);
            // Sets the same list again and then computes the save state from it.
            refreshPriceList(autoCalcPrice.priceList);
        }, throwable -> {
            ToastUtils.showError(PriceCalcSettingActivity.this, throwable);
        }));
    }

    public static void start(BaseActivity activity, MchKindItem mchKindItem) {
        LocalIntent intent = new LocalIntent(activity, PriceCalcSettingActivity.class);
        intent.putLocal(KEY_MCH_KIND_ITEM_PARAM, mchKindItem);
        activity.startActivity(intent);
    }

    private void refreshPriceList(List<AutoCalcPrice.MarkUpPriceItem> items) {
        adapter.setItems(items);
        updateSaveButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back :
                finish();
                break;
            case R.id.to_string_0782 : {
                // The switch state reaches the model only here. Toggling without saving changes
                // nothing that is stored.
                autoCalcPrice.autoCalcMode = autoCalcSwitch.isChecked();

                DaoHelper.getInstance().saveAutoCalcPrice(autoCalcPrice);

                // Posted after the local save, so receivers get the values that were stored.
                RxBus.getInstance().post(EventId.MSG_ID_PRICE_CALC_SETTING_CHANGED, autoCalcPrice);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_calc);

        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        mchKindItem = (MchKindItem) intent.getLocal(KEY_MCH_KIND_ITEM_PARAM);

        initViews();
        initExtras();

        // Runs last because its callback uses the adapter, switch and list built by initViews.
        loadPriceData();
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.robot_switch:
                recyclerView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
