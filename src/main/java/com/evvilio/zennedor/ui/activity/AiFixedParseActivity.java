/*
 * Lists the shop's consumption details that have effective card status and the FIXED_PARSE mch
 * mode, and opens add and edit screens for them. Each reload first runs a consumption sync through
 * SyncHelper. Whether or not the sync succeeded, it then reads the matching rows from the local
 * database, sorts them by MchSnComparator and shows them. Add, edit and remove label events on the
 * bus trigger the same reload until the activity is destroyed. The loaded list is kept so the add
 * click can enforce its 100-entry limit.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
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
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AddCommonLabelXParam;
import com.evvilio.zennedor.model.EditCommonLabelXParam;
import com.evvilio.zennedor.ui.adapter.SwipeDetailAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class AiFixedParseActivity extends BaseActivity implements View.OnClickListener {
    private View contentView;
    private TextView refreshView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Last loaded list, null until the first query succeeds; the add click checks its size.
     */
    private List<ConsumptionDetail> consumptionList;
    private ImageView addButton;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Mode used both to filter the query and to fill the add and edit parameters; onCreate sets it
     * to FIXED_PARSE.
     */
    private CardUserParam.CardMchMode cardMchMode;
    private SwipeRefreshLayout refreshLayout;

    private void setupRecyclerView() {
        this.recyclerView = findViewById(R.id.recycler_view_093d);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new MultiTypeAdapter();
        // Row clicks from SwipeDetailAdapter come back to onClick, where the edit case reads the
        // row's ConsumptionDetail from the view tag.
        this.adapter.register(ConsumptionDetail.class, new SwipeDetailAdapter(this::onClick));
        this.recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        this.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off. refreshLayout must already be bound here, which is why
        // initViews looks it up before calling this method.
        refreshLayout.setEnabled(false);
    }

    private void initViews() {
        contentView = findViewById(R.id.content_view_022c);
        refreshView = findViewById(R.id.tv_refresh);

        // The add button id comes from the org.angmarch.views R class, matching the add case in
        // onClick.
        addButton = findViewById(org.angmarch.views.R.id.add);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);

        setupRecyclerView();
    }


    private void queryConsumptionList() {
        memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        // Add is disabled while the query runs and re-enabled only on success; after a failure it
        // stays disabled until a later reload succeeds.
        addButton.setEnabled(false);
        // Reads local rows for this shop with the page's mch mode and effective card status;
        // AiFixedParseListFunction sorts them before they reach the subscriber.
        addDisposable(DaoHelper.getInstance()
                .asyncListConsumptionDetails(mchId, new WhereCondition[]{ConsumptionDetailDao.Properties.MchMode.eq(cardMchMode.getValue()),
                        // 只需要算有效的
                        ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue())})
                .map(AiFixedParseListFunction.instance)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(cuList -> {
                    this.consumptionList = cuList;
                    addButton.setEnabled(true);
                    // setItems replaces the adapter contents with the sorted list.
                    adapter.setItems(cuList);
                }, e -> {
                    ToastUtils.showError(this, e);
                })
        );
    }


    private void reload() {
        // The sync runs first, so the local query sees freshly synced rows.
        refreshThen(this::queryConsumptionList);
    }


    /**
     * All three label events lead to the same full reload; each subscription ends with the DESTROY
     * event.
     */
    private void registerEventListeners() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_COMMON_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        reload();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_COMMON_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        reload();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_COMMON_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        reload();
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
            case R.id.tv_refresh:
                reload();
                break;
            case R.id.get_tag_033d:
                // Edit buttons carry their row's ConsumptionDetail as the view tag.
                ConsumptionDetail consumptionDetail = (ConsumptionDetail) v.getTag();
                // 编辑按钮
                EditCommonLabelXParam editParam = new EditCommonLabelXParam(cardMchMode, consumptionDetail);
                // The note field is hidden in both the edit and the add screens opened from here.
                editParam.noteVisible = false;
                EditAiFixedParseActivity.start(this, editParam);
                break;
            case org.angmarch.views.R.id.add:
                if (this.consumptionList != null) {
                    // At 100 or more entries, adding is refused with a toast; when no list has
                    // loaded yet, the check is skipped.
                    if (this.consumptionList.size() >= 100) {
                        ToastUtils.show(getString(R.string.common_entities_max_100_desc));
                        return;
                    }
                }

                AddCommonLabelXParam addParam = new AddCommonLabelXParam();
                addParam.cardMchMode = cardMchMode;
                addParam.noteVisible = false;
                AddCommonLabelXActivity.start(this, addParam);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and mode are set before reload, which reads memberCard, subShopInfo and
        // cardMchMode.
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.cardMchMode = CardUserParam.CardMchMode.FIXED_PARSE;

        setContentView(R.layout.activity_ai_fixed_parse);
        initViews();
        registerEventListeners();
        reload();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AiFixedParseActivity.class));
    }


    /**
     * Stateless mapping that sorts the list in place and returns the same instance, so one shared
     * instance serves every query.
     */
    private static class AiFixedParseListFunction implements Function<List<ConsumptionDetail>, List<ConsumptionDetail>> {

        private AiFixedParseListFunction() {
        }

        public static final AiFixedParseListFunction instance = new AiFixedParseListFunction();

        @Override
        public List<ConsumptionDetail> apply(List<ConsumptionDetail> consumptionDetails) throws Exception {
            sortByMchSn(consumptionDetails);
            return consumptionDetails;
        }
    }

    /**
     * Sorts in place, so the list passed in must be mutable; the order follows
     * ConsumptionDetail.MchSnComparator.
     */
    static void sortByMchSn(List<ConsumptionDetail> consumptionDetails) {
        consumptionDetails.sort(new ConsumptionDetail.MchSnComparator());
    }

    /**
     * Shows a loading dialog and runs a SyncHelper pass limited to FLAG_CONSUMPTION for the
     * current card aid and shop. When the pass finishes, it dismisses the dialog and runs when.
     */
    private void refreshThen(Runnable when) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;

        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_CONSUMPTION,
                null, (success, error) -> {
                    // A null success counts as failure and shows the sync-failed toast with the
                    // error.
                    if (success != null && success) {
                        // 同步成功
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.warning_sync_failed), error);
                    }
                    dismissLoadingDialog();

                    // when runs after the dialog closes whatever the sync outcome, so the list
                    // still loads from local data after a failed sync.
                    if (when != null) {
                        when.run();
                    }
                });
    }

}
