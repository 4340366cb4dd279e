/*
 * Loads the shop's clients whose card status is effective and shows each one as username over its
 * address3 prompt ("-" when empty) in a multiple-choice ListView. The list rows are in the same
 * order as clients. A long press opens SingleClientPromptActivity for one client. Confirm collects
 * the checked clients and opens BatchSettingClientPromptActivity with them. Two RxBus
 * subscriptions, bound to the DESTROY event, call loadClients again when a single prompt changes
 * or a batch rename succeeds.
 */
package com.evvilio.store.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.store.R;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The clients' AI prompts (address3). Tapping a client checks it; a long press edits its prompt
 * alone; the batch button sets one prompt for every checked client.
 */
public class AiPromptActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A row's position in listView indexes this list. loadClients rebuilds both together so they
     * stay aligned.
     */
    private final List<ConsumptionDetail> clients = new ArrayList<>();
    private ListView listView;

    public static void launch(BaseActivity activity) {
        activity.startActivityByName(AiPromptActivity.class.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_ai_prompt);
        ((TextView) findViewById(org.angmarch.views.R.id.title)).setText(R.string.store_aij1tsu7);
        listView = findViewById(R.id.list);
        // Multiple choice mode lets taps toggle checks that getCheckedItemPositions reports in
        // onClick.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            // position is used directly as an index into clients, which works because the adapter
            // rows were built from clients in the same order.
            SingleClientPromptActivity.start(this, clients.get(position));
            return true;
        });
        setDebouncedClickById(R.id.back, this);
        setDebouncedClickById(R.id.confirm, this);
        // Both subscriptions run the same reload, so either event refreshes the prompts shown.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SINGLE_CLIENT_PROMPT_CHANGED)
                .setOnNext(rxEvent -> loadClients()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_BATCH_RENAME_SUCCESS)
                .setOnNext(rxEvent -> loadClients()).build();
        loadClients();
    }

    private void loadClients() {
        // The query is limited to the current sub-shop's mch_id and to effective-status cards.
        Long mchId = PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        clients.clear();
        clients.addAll(DaoHelper.getInstance().findConsumptionDetails(mchId,
                ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue())));
        List<String> rows = new ArrayList<>();
        for (ConsumptionDetail client : clients) {
            String prompt = client.getAddress3();
            rows.add(client.getUsername() + "\n" + (TextUtils.isEmpty(prompt) ? "-" : prompt));
        }
        // Old checks are cleared before the new adapter is set, because after a reload they would
        // refer to positions in the previous list.
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.confirm) {
            List<ConsumptionDetail> checked = new ArrayList<>();
            SparseBooleanArray positions = listView.getCheckedItemPositions();
            // Each client index is tested in the checked array. A null array means nothing counts
            // as checked.
            for (int i = 0; i < clients.size(); i++) {
                if (positions != null && positions.get(i)) {
                    checked.add(clients.get(i));
                }
            }
            // With nothing checked, a toast asks the user to pick clients first and no screen
            // opens.
            if (checked.isEmpty()) {
                ToastUtils.show("请先选择客户");
                return;
            }
            BatchSettingClientPromptActivity.start(this, checked);
        }
    }
}
