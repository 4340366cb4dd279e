/*
 * Shows the current user's quick notes for the pid passed in, loaded from the local DAO into a
 * pull-to-refresh list. A full reload runs shortly after creation, on every pull, and whenever the
 * add-note or remove-note event arrives on RxBus. Deleting a row goes through the DAO and posts
 * the remove event, so the list is rebuilt by that same reload path rather than edited in place.
 * The add action opens the note editor for the same pid.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.ui.adapter.QuickNoteAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * 便签Activity
 */

public class QuickNoteListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which start() stores the pid as a local extra and onCreate reads it back; onCreate
     * casts the value to String, so only a String may be stored under it.
     */
    public static final String PID_EXTRA_KEY = "key_pid";

    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;

    private TextView titleView;

    private ImageView addButton;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Taken from the launching intent; it scopes fetchQuickNotes together with the user id and is
     * handed on to AddQuickNoteActivity.
     */
    private String pid;

    private void initRecyclerView() {

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //数据适配
        adapter = new ListDataAdapter();
        //注册便签适配器
        adapter.register(QuickNote.class, new QuickNoteAdapter(this::onClick));

        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> {
            refresh();
        });

        // The first load is posted to the refresh layout's queue with a 50 ms delay, so it runs
        // after onCreate has returned instead of inside it.
        refreshLayout.postDelayed(() -> refresh(), 50);
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        titleView = findViewById(R.id.title);
        // Must be found before initRecyclerView runs, because that method attaches the refresh
        // listener and posts the first load on this view; looking it up later would leave it null
        // there.
        refreshLayout = findViewById(R.id.swipe_layout);
        addButton = findViewById(R.id.add);

        initRecyclerView();
    }

    private void loadNotes() {
        String userId = PlatformPreference.INSTANCE.getUserId();
        // Adding is blocked while a load is running and is re-enabled only in the success branch,
        // so after a failed load the add button stays disabled until a later load succeeds.
        addButton.setEnabled(false);
        refreshLayout.setRefreshing(true);
        addDisposable(
                DaoHelper.getInstance()
                        .fetchQuickNotes(userId, pid)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(quickNotes -> {
                            // The whole item list is replaced on each load, so add, remove and
                            // pull all share one full reload instead of patching single rows.
                            adapter.setItems(quickNotes);
                            adapter.notifyChanged(true);

                            addButton.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                        }, throwable -> {
                            ToastUtils.showError(QuickNoteListActivity.this, throwable);
                            refreshLayout.setRefreshing(false);
                        })
        );

    }

    private void refresh() {
        loadNotes();
    }

    /**
     * Both subscriptions end at ActivityEvent.DESTROY. Either event triggers a full reload,
     * including the remove event that this activity posts itself from onClick.
     */
    private void registerEvents() {

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_QUICK_NOTE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxBusEvent) throws Exception {
                        refresh();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_QUICK_NOTE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxBusEvent) throws Exception {
                        refresh();
                    }
                })
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                AddQuickNoteActivity.start(this, pid);
                break;
            // Row delete buttons reach this branch through the callback given to QuickNoteAdapter,
            // and the view's tag must hold the QuickNote. The list is not edited here: the posted
            // remove event comes back through registerEvents and reloads it.
            case R.id.delete: {
                QuickNote item = (QuickNote) v.getTag();
                DaoHelper.getInstance().deleteQuickNote(item);
                RxBus.getInstance().postEmpty(EventId.MSG_ID_REMOVE_QUICK_NOTE);
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // pid is set before initViews schedules the first load, which reads it.
        pid = (String) intent.getLocal(PID_EXTRA_KEY);
        setContentView(R.layout.activity_quick_note_list);
        initViews();
        registerEvents();
    }

    /**
     * pid travels through LocalIntent.putLocal, matching the getLocal read in onCreate, not as a
     * plain intent extra.
     */
    public static void start(Context context, String pid) {
        LocalIntent intent = new LocalIntent(context, QuickNoteListActivity.class);
        intent.putLocal(PID_EXTRA_KEY, pid);
        context.startActivity(intent);
    }
}
