/*
 * Shows one same-price client group entry: the title is the username of the page's
 * ConsumptionDetail, and a list holds the merchant names linked to its prize id, reloaded when
 * RxBus reports that a client was added or deleted. onCreate needs a SamePriceClientGroupDetailPP
 * stored by start under KEY_PARAM. Without it, the error is shown and no layout, views or
 * listeners are set up. Three buttons open other screens with the ConsumptionDetail wrapped in a
 * CardOrderParamWrapper. Leaving through either back path posts MSG_ID_BACK with the group name
 * when the group is enabled.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BackSomeThing;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.SamePriceClientGroupDetailPP;

import java.util.List;
import java.util.stream.Collectors;

public class ClientQuotationTableDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page parameter from the launching intent; onBackPressed and the back button read its enabled
     * flag and groupName.
     */
    private SamePriceClientGroupDetailPP detailParam;

    private ActivityBrief memberCard;

    private SubShopInfo subShopInfo;

    /**
     * Taken from detailParam in onCreate; it supplies the title, the prize id for the merchant
     * lookup and the payload for every onClick target.
     */
    private ConsumptionDetail consumptionDetail;

    private TextView clientNameView;

    private TextView mchNamesView;

    /**
     * Shared by start, which stores the parameter in the LocalIntent, and onCreate, which reads it
     * back, so both must use the same key.
     */
    private static final String KEY_PARAM = "key_page_param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        Intent intent = getIntent();
        LocalIntent localIntent = new LocalIntent(intent);
        detailParam = (SamePriceClientGroupDetailPP) localIntent.getLocal(KEY_PARAM);
        // Returning before setContentView means initViews, the RxBus registrations and
        // refreshMchNames never run for a missing parameter.
        if (detailParam == null) {
            showNullParamError();
            return;
        }

        consumptionDetail = detailParam.consumptionDetail;

        // The views must exist before refreshMchNames writes to mchNamesView, so the layout and
        // initViews come first.
        setContentView(R.layout.activity_client_quotation_table_detail);
        initViews();
        registerRxBusListeners();
        refreshMchNames();
    }

    /**
     * Looks up InfoMch rows for the current prize id and joins their merchant names with "; ", so
     * names A and B show "A; B". An empty list clears the text to "", and a null lookup leaves the
     * previous text unchanged.
     */
    private void refreshMchNames() {
        List<String> mchNames = null;

        List<InfoMch> infoMchs = DaoHelper.getInstance().findInfoMchs(consumptionDetail.getPrizeId());
        if (infoMchs != null)
            mchNames = infoMchs.stream()
                    .map(InfoMch::getMchName)
                    .collect(Collectors.toList());

        if (mchNames != null) {
            mchNamesView.setText(TextUtils.join("; ", mchNames));
        }
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(consumptionDetail.getUsername());

        mchNamesView = findViewById(R.id.tv_mch_names);
    }

    private void registerRxBusListeners() {
        // Both listeners end with the activity's DESTROY event. Adding or removing a client
        // re-reads the names from DaoHelper.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SAME_PRICE_CLIENT_GROUP_ADD_CLIENT_SUCCESS)
                .setOnNext(event -> {
                    refreshMchNames();
                })
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SAME_PRICE_CLIENT_GROUP_DEL_CLIENT_SUCCESS)
                .setOnNext(event -> {
                    refreshMchNames();
                })
                .build();
    }

    public static void start(Context activity, SamePriceClientGroupDetailPP param) {
        LocalIntent intent = new LocalIntent(activity, ClientQuotationTableDetailActivity.class);
        intent.putLocal(KEY_PARAM, param);

        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Only enabled groups post MSG_ID_BACK, with the group name, a null second value and true;
        // the back button in onClick repeats this so both exits behave alike.
        if (detailParam.enabled) {
            BackSomeThing backSomeThing = new BackSomeThing(detailParam.groupName, null, true);
            RxBus.getInstance().post(EventId.MSG_ID_BACK, backSomeThing);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quotation_table:
                // Unlike the other two targets, the quotation table also receives this class's
                // name inside the wrapper.
                ClientQuotationQuotationTableActivity.start(this, new CardOrderParamWrapper(consumptionDetail, ClientQuotationTableDetailActivity.class.getName()));
                break;
            case R.id.tv_clients:
                SamePriceClientGroupClientListActivity.start(this, new CardOrderParamWrapper(consumptionDetail));
                break;
            case R.id.tv_ai_quotation_table:
                ClientAiQuotationDetailTableActivity.start(this, new CardOrderParamWrapper(consumptionDetail));
                break;
            case R.id.back:
                // Same enabled check and event as onBackPressed, but it ends with finish instead
                // of super.onBackPressed.
                if (detailParam.enabled) {
                    BackSomeThing backSomeThing = new BackSomeThing(detailParam.groupName, null, true);
                    RxBus.getInstance().post(EventId.MSG_ID_BACK, backSomeThing);
                }
                finish();
                break;
        }
    }
}
