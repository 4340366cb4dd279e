/*
 * Lists the clients in one same-price group and shows how many there are. It reads the group
 * card's InfoMch rows from the local DAO and turns their non-null mch ids into prize ids. It then
 * loads the ConsumptionDetail rows for those ids. The list is rebuilt on create and again each
 * time the bus reports a client added to a group. The add button opens the selection screen with
 * the current member ids.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.SamePriceClientGroupSelectClientPP;

import java.util.ArrayList;
import java.util.List;

/**
 * The clients of one same-price client group (the group card's InfoMch records, whose mch ids
 * are the clients' prize ids). The add button opens the client selection for the group.
 */
public class SamePriceClientGroupClientListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * start() stores the wrapper under this key and onCreate reads it back through LocalIntent.
     */
    private static final String KEY_PARAM = "key_page_param";

    /**
     * Taken from the wrapper's detail: its username becomes the title and its prize id keys the
     * InfoMch lookup.
     */
    private ConsumptionDetail group;
    private ListDataAdapter adapter;
    private TextView countText;

    public static void start(Context context, CardOrderParamWrapper param) {
        LocalIntent intent = new LocalIntent(context, SamePriceClientGroupClientListActivity.class);
        intent.putLocal(KEY_PARAM, param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CardOrderParamWrapper param = (CardOrderParamWrapper) new LocalIntent(getIntent()).getLocal(KEY_PARAM);
        // A missing wrapper or detail closes the screen at once, before any view is set.
        if (param == null || param.detail == null) {
            finish();
            return;
        }
        group = param.detail;
        setContentView(R.layout.activity_same_price_client_group_client_list);

        TextView titleView = findViewById(R.id.title);
        titleView.setText(group.getUsername());
        countText = findViewById(R.id.num_card);
        findViewById(R.id.add).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_clients);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // Row clicks from ConsumptionDetailAdapter reach onClick as well, which acts only on the
        // add button's id.
        adapter.replaceExistingItem(ConsumptionDetail.class, new ConsumptionDetailAdapter(this::onClick));
        recyclerView.setAdapter(adapter);

        // The subscription is bound to DESTROY, so it ends with this activity; every add-client
        // success re-reads the list from the DAO.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SAME_PRICE_CLIENT_GROUP_ADD_CLIENT_SUCCESS)
                .setOnNext(event -> refresh())
                .build();
        refresh();
    }

    /** The prize ids of the group's clients, in stored order. */
    private List<String> memberPrizeIds() {
        List<String> prizeIds = new ArrayList<>();
        // A null result counts as no members, and rows with a null mch id are skipped; mch ids 101
        // and 102 become "101" and "102".
        List<InfoMch> mches = DaoHelper.getInstance().findInfoMchs(group.getPrizeId());
        if (mches != null) {
            for (InfoMch mch : mches) {
                if (mch.getMchId() != null) {
                    prizeIds.add(String.valueOf(mch.getMchId()));
                }
            }
        }
        return prizeIds;
    }

    private void refresh() {
        List<String> prizeIds = memberPrizeIds();
        // With no member ids the DAO query is skipped and the count shows 0.
        List<ConsumptionDetail> clients = prizeIds.isEmpty() ? new ArrayList<>()
                : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds);
        adapter.setItems(new ArrayList<>(clients));
        countText.setText(String.valueOf(clients.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add) {
            // Member ids are computed again at tap time, so the selection screen gets the members
            // stored at that moment.
            SamePriceClientGroupSelectClientActivity.start(this,
                    new SamePriceClientGroupSelectClientPP(group, memberPrizeIds()));
        }
    }
}
