/*
 * Lists the customer-name-parse definitions stored for the card carried in ClientNameParsePP, with
 * add, edit and swipe-to-delete. onCreate checks the page parameter, sets up the list and its
 * RxBus listeners, and loads the definitions by the card's prize id. Add and edit open
 * EditClientNameParseActivity with the card info, the order model and the definition, which is
 * null when adding. The list is reloaded when that screen reports success over RxBus. Delete asks
 * for confirmation, then removes the row from the database and from the adapter without reloading.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CustomerDefinition;
import com.evvilio.zennedor.model.pp.ClientNameParsePP;
import com.evvilio.zennedor.model.pp.EditClientNameParsePP;
import com.evvilio.zennedor.ui.adapter.CustomerDefinitionAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ClientNameParseActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Required launch parameter; its cardInfo prize id selects which definitions are loaded.
     */
    private ClientNameParsePP pageParam;

    private RecyclerView recyclerView;
    private ListDataAdapter adapter;

    public static void start(Context context, ClientNameParsePP pageParam) {
        LocalIntent intent = new LocalIntent(context, ClientNameParseActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_client_name_parse);
        this.pageParam = (ClientNameParsePP) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Without a parameter the screen shows an error and stops, so no list is set up or loaded.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        init();
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close:
            finish();
            break;
        case R.id.add:
            // A null definition tells the edit screen to create a new entry.
            EditClientNameParseActivity.start(this, new EditClientNameParsePP(pageParam.cardInfo, pageParam.orderModel, null));
            break;
        case R.id.editTextView:
            // Edit and delete views carry their row's CustomerDefinition as the view tag.
            CustomerDefinition editDefinition = (CustomerDefinition) v.getTag();
            EditClientNameParseActivity.start(this, new EditClientNameParsePP(pageParam.cardInfo, pageParam.orderModel, editDefinition));
            break;
        case R.id.deleteTextView:
            final CustomerDefinition deleteDefinition = (CustomerDefinition) v.getTag();
            // Deletion runs only after the user confirms. The row is removed from the database and
            // from the adapter directly, with no reload.
            showConfirmCallback(getString(R.string.confirmDelete), () -> {
                DaoHelper.getInstance().deleteCustomerDefinition(deleteDefinition);
                adapter.removeItem(deleteDefinition);
            });
            break;
        }
    }

    private void refresh() {
        this.loadDefinitions();
    }

    private void init() {
        this.initRecyclerView();
        this.registerEvents();
    }

    private void loadDefinitions() {
        String prizeId = pageParam.cardInfo.getPrizeId();
        // The blank dialog stays up until one of the two callbacks dismisses it.
        showBlankDialog();
        addDisposable(
                DaoHelper.getInstance().observeCustomerDefinitions(prizeId)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<CustomerDefinition>>() {
                    @Override
                    public void accept(List<CustomerDefinition> t) throws Exception {
                        dismissPauseDialog();
                        // Replaces the adapter contents with the freshly loaded definitions.
                        adapter.refreshItem(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.showError(ClientNameParseActivity.this, e);
                        dismissPauseDialog();
                    }
                })
                );
    }

    private void registerEvents() {
       // Add and edit success events both trigger a reload. These subscriptions are bound to the
       // DESTROY activity event and their return values are not kept.
       RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_CLIENT_NAME_PARSE_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> t) throws Exception {
                        loadDefinitions();
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_CLIENT_NAME_PARSE_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> t) throws Exception {
                        loadDefinitions();
                    }
                }).build();
    }

    private void initRecyclerView() {
        this.recyclerView = this.findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new ListDataAdapter();
        // The row adapter sends edit and delete clicks back to onClick.
        this.adapter.register(CustomerDefinition.class, new CustomerDefinitionAdapter(1, this::onClick));
        // Handles swipe gestures on the rows.
        this.recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        this.recyclerView.setAdapter(adapter);
    }

}
