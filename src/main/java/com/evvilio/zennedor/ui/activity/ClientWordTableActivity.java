/*
 * Shows the common words stored locally for one pid and client type, both given by a
 * ClientWordTablePP page parameter in the intent. loadWords queries DaoHelper through
 * ApiCompose.create and fills the adapter. Deleting a row removes the record directly and posts
 * MSG_ID_REMOVE_CLIENT_WORD, which this activity's own subscription turns into a reload. It
 * reloads the same way on MSG_ID_ADD_CLIENT_WORD, after the add screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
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
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PidSubNameSomeThing;
import com.evvilio.zennedor.model.pp.AddCommonWordPP;
import com.evvilio.zennedor.model.pp.ClientWordTablePP;
import com.evvilio.zennedor.ui.adapter.SubNameAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class ClientWordTableActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * The launch parameter, which supplies the title, pid and clientType; onCreate stops early
     * when it is missing.
     */
    private ClientWordTablePP pageParam;

    private ListDataAdapter adapter;

    private View headerView;
    private TextView retryView;
    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private ImageView addButton;

    private void initViews() {

        TextView titleView = findViewById(R.id.title);
        headerView = findViewById(R.id.header);
        retryView = findViewById(R.id.subtitle);
        refreshLayout = findViewById(R.id.refreshLayout);
        addButton = findViewById(R.id.add);

        titleView.setText(pageParam.title);

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ClientWordTableActivity.this));
        adapter = new ListDataAdapter();
        adapter.register(PidSubNameSomeThing.class, new SubNameAdapter(this::onClick));

        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> reload());
        // The first load is posted with a 50 ms delay rather than run inline, so it starts after
        // onCreate has returned; pull-to-refresh reloads directly.
        refreshLayout.postDelayed(() -> reload(), 50);

    }

    private void loadWords() {
        // The spinner is started here rather than in reload, and the add button is enabled again
        // only when the query succeeds.
        addButton.setEnabled(false);
        refreshLayout.setRefreshing(true);
        // An empty WhereCondition array adds no conditions beyond pid and clientType. The query
        // runs inside ApiCompose.create, so it executes when the chain is subscribed, not when
        // this line is built.
        addDisposable(ApiCompose.create(() -> DaoHelper.getInstance().listPidSubNames(pageParam.pid, pageParam.clientType, new WhereCondition[0]))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<? super List<PidSubNameSomeThing>>) list -> {
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                    addButton.setEnabled(true);
                    refreshLayout.setRefreshing(false);
                }, error -> {
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Every reload path goes through here: the initial post, pull-to-refresh and both RxBus
     * events.
     */
    private void reload() {
        loadWords();
    }


    private void registerEventBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_CLIENT_WORD)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reload();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_CLIENT_WORD)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reload();
                    }
                })
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This literal key must match the one used in start.
        pageParam = getIntent().getParcelableExtra("key_page_param");
        // Without a parameter the activity shows an error and returns before setContentView, so no
        // views are bound and no events are registered.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        setContentView(R.layout.activity_client_word_table);
        initViews();
        registerEventBus();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            break;
            case R.id.cb_and_remove: {
                // The tag holds the row's record. It is deleted before the event is posted, and
                // this activity's REMOVE subscription then reloads the list.
                PidSubNameSomeThing pidSubNameSomeThing = (PidSubNameSomeThing) v.getTag();
                DaoHelper.getInstance().deletePidSubNameSomeThing(pidSubNameSomeThing);
                RxBus.getInstance().postEmpty(EventId.MSG_ID_REMOVE_CLIENT_WORD);
            }
            break;
            case R.id.add: {
                // Only pid is copied into the add parameter.
                AddCommonWordPP wordParam = new AddCommonWordPP();
                wordParam.pid = this.pageParam.pid;
                AddCommonWordActivity.start(ClientWordTableActivity.this, wordParam);
            }
            break;
        }
    }


    /**
     * Launch helper; the page parameter travels as an extra under the same key that onCreate
     * reads.
     */
    public static void start(BaseActivity context, ClientWordTablePP pageParam) {
        Intent intent = new Intent(context, ClientWordTableActivity.class);
        intent.putExtra("key_page_param", pageParam);
        context.startActivity(intent);
    }
}
