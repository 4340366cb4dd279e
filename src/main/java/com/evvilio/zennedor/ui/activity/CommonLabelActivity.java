/*
 * Lists the labels of one ItemInfo.LabelType chosen at launch and opens screens to add or edit
 * one. loadLabels fetches all labels for activityBrief's aid, keeps those whose type equals
 * labelType's value, then stores them in labelList, shows them and shows their count. reload shows
 * the spinner before loading and runs on create, on pull-to-refresh and on each add, edit or
 * remove common-label event from RxBus. The title and description are built from
 * labelType.getDescribe, and the add and edit screens get parameter objects that pair labelType
 * with a copy of the loaded list.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AddCommonLabelParam;
import com.evvilio.zennedor.model.EditCommonLabelParam;
import com.evvilio.zennedor.ui.adapter.ItemInfoAdapter3;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//启动参数 -> 标签类型

public class CommonLabelActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Set in onCreate before bindViews, because bindViews and the filter in loadLabels both use
     * it.
     */
    private ItemInfo.LabelType labelType;

    private View headerView;
    private TextView countView;
    private TextView descriptionView;
    private TextView retryView;
    private ImageView addButton;
    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * The last successfully loaded, filtered list; null until then, and only ever passed on as a
     * copy.
     */
    private List<ItemInfo> labelList;

    private void bindViews() {
        TextView titleView = findViewById(R.id.title);
        // The label type's description fills the string templates for both the title and the
        // description.
        titleView.setText(getString(R.string.template_label_title, labelType.getDescribe()));
        descriptionView = findViewById(R.id.description);

        headerView = findViewById(R.id.header);
        retryView = findViewById(R.id.subtitle);
        countView = findViewById(R.id.count);
        addButton = findViewById(R.id.add);
        refreshLayout = findViewById(R.id.refreshLayout);


        descriptionView.setText(getString(R.string.template_label_description, labelType.getDescribe()));


        initRecyclerView();

    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(CommonLabelActivity.this));
        adapter = new MultiTypeAdapter();
        adapter.register(ItemInfo.class, new ItemInfoAdapter3(this::onClick));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> reload());

    }

    private void reload() {
        // The spinner is set here because this path also runs from onCreate and from RxBus events,
        // not only from the pull gesture.
        refreshLayout.setRefreshing(true);
        loadLabels();
    }


    /**
     * All three subscriptions are bound to the DESTROY event, so they end with the activity, and
     * each of them simply reloads.
     */
    private void registerEventBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_COMMON_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reload();
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_COMMON_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reload();
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_COMMON_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reload();
                    }
                })
                .build();
    }

    private void loadLabels() {
        // The add button is enabled only after a successful load; after a failure it stays
        // disabled, a toast is shown and the spinner stops.
        addButton.setEnabled(false);
        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(list -> {
                    // Removes, in place through the iterator, every label of another type.
                    // Example: with labelType's value matching 2 of 5 entries, 2 remain and the
                    // count shows 2.
                    Iterator<ItemInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ItemInfo itemInfo = iterator.next();
                        if (itemInfo.type != labelType.getValue()) {
                            iterator.remove();
                        }
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    labelList = list;
                    addButton.setEnabled(true);
                    countView.setText(String.valueOf(list.size()));
                    adapter.setItems(list);
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }, error -> {
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                }));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LocalIntent reads back the label type that start stored under KEY_LABEL_TYPE.
        LocalIntent localIntent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Must be assigned before setContentView and bindViews, which build the title from it.
        this.labelType = (ItemInfo.LabelType) localIntent.getLocal(KEY_LABEL_TYPE);
        setContentView(R.layout.activity_common_label);

        bindViews();
        registerEventBus();
        reload();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            break;
            case R.id.subtitle: {
                // A tap on the subtitle retries the load without setting the spinner first.
                loadLabels();
            }
            break;
            case R.id.mark: {
                ItemInfo itemInfo = (ItemInfo) v.getTag();
                // A copy without the edited label goes to the edit screen together with labelType,
                // so labelList itself is left unchanged.
                List<ItemInfo> list = new ArrayList<>();
                if (labelList != null) list.addAll(labelList);
                list.remove(itemInfo);
                EditCommonLabelActivity.start(this, new EditCommonLabelParam(this.labelType, itemInfo, list));
            }
            break;
            case R.id.add: {
                List<ItemInfo> list = new ArrayList<>();
                if (labelList != null) list.addAll(labelList);
                // The add screen receives labelType and a full copy of the loaded labels.
                AddCommonLabelActivity.start(this, new AddCommonLabelParam(this.labelType, list));
            }
            break;
        }
    }

    /**
     * This key is private and used only by start and onCreate, so the screen must be opened
     * through start.
     */
    private static final String KEY_LABEL_TYPE = "key_label_type";

    /**
     * The label type is stored with putLocal on a LocalIntent rather than as a regular extra, and
     * that LocalIntent is what gets started.
     */
    public static void start(Context context, ItemInfo.LabelType labelType) {
        LocalIntent localIntent = new LocalIntent(context, CommonLabelActivity.class);
        localIntent.putLocal(KEY_LABEL_TYPE, labelType);
        context.startActivity(localIntent);
    }

}
