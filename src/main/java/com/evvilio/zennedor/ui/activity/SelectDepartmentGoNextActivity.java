/*
 * Shows a paged, pull-to-refresh list of local consumption details with mch mode 4 for the current
 * sub shop. Tapping a row opens the activity class named in the page parameter and passes the
 * detail under KEY_CARD. Opening the screen or pulling to refresh syncs card data first and then
 * loads page 0, which replaces the list. Later pages are requested by the adapter's load-more hook
 * and appended. currentPage is shared between fetchPage, which moves it forward, and that hook,
 * which reads it.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.SelectDepartmentGoNextPP;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;

import app.common.ComposeResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 选择部门-下级
 */
public class SelectDepartmentGoNextActivity extends BaseActivity implements View.OnClickListener {
   /**
    * Required: onCreate stops without building the screen when it is missing. Its cls field names
    * the next screen, and rows do nothing when it is null.
    */
   private SelectDepartmentGoNextPP pageParam;
   public static final String KEY_CARD = "key_card";
   /**
    * A page that returns fewer than 10 rows marks the end of the data.
    */
   private static final int PAGE_SIZE = 10;
   private RecyclerView recyclerView;
   private ListDataAdapter adapter;
   private SwipeRefreshLayout swipeRefresh;
   /**
    * Page the load-more hook will request next. For example, loadPage(0) returning 10 rows moves
    * it to 1, and load-more then asks for page 1; a shorter page leaves it unchanged.
    */
   private int currentPage = 0;

   private ActivityBrief activityBrief;
   private SubShopInfo subShopInfo;


   private void initViews() {
      swipeRefresh = findViewById(R.id.swipe_refresh);
      recyclerView = findViewById(R.id.recycler_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      adapter = new ListDataAdapter();
      adapter.register(ConsumptionDetail.class,
                                  new ConsumptionDetailAdapter8(
                                     this::onClick));
      recyclerView.setAdapter(adapter);
      swipeRefresh.setOnRefreshListener(() -> {
         refresh();
      });

      adapter.setLoadMore(new NoopAdapter(() -> {
         loadPage(currentPage);
      }));
   }

   /**
    * Sets the title and then builds the list views, so every view exists before refresh runs.
    */
   private void setupTitle() {
      // 初始化title
      TextView titleView = findViewById(R.id.title);
      titleView.setText(R.string.select_department_title);

      initViews();
   }

   private void refresh() {
      loadFirstPage();
   }

   private void initHooks() {

   }

   /**
    * Shows the refresh spinner during the sync. Page 0 is loaded whether or not the sync succeeds,
    * after a tagged error when the status is null or false.
    */
   private void loadFirstPage() {
      final String aid = activityBrief.getAid();
      final Long subShopMchId = subShopInfo.mch_id;
      swipeRefresh.setRefreshing(true);
      SyncHelper.runSyncFlagsWithCallback(SelectDepartmentGoNextActivity.this,
                                          aid,
                                          subShopMchId,
                                          1,
                                          null,
                                          (cardSyncStatus, throwable) -> {
                                             if (cardSyncStatus == null || !cardSyncStatus) {
                                                ToastUtils.showErrorWithTag(SelectDepartmentGoNextActivity.this,
                                                                            getString(R.string.card_info_refresh_fail_tip),
                                                                            throwable);
                                             }
                                             loadPage(0);
                                          });
   }

   public static void start(Activity source, SelectDepartmentGoNextPP param) {
      LocalIntent data = new LocalIntent(source, SelectDepartmentGoNextActivity.class);
      data.putLocal("key_page_param", param);
      source.startActivity(data);
   }

   /**
    * Page 0 counts as a refresh that replaces the items; any other page is appended.
    */
   public void loadPage(int pageIndex) {
      swipeRefresh.setRefreshing(true);
      fetchPage(pageIndex == 0, pageIndex);
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.body) {
         // The clicked row view's tag is read as the detail to pass on.
         ConsumptionDetail detail = (ConsumptionDetail) v.getTag();
         if (pageParam.cls != null) {
            startNextActivity(pageParam.cls, detail);
         }
      } else if (id == R.id.go_back) {
         finish();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      LocalIntent data = new LocalIntent(getIntent());
      pageParam = (SelectDepartmentGoNextPP) data.getLocal("key_page_param");
      // Returning before setContentView means no views are built and no data is loaded without a
      // parameter.
      if (pageParam == null) {
         showNullParamError();
         return;
      }

      // The activity id and sub shop must be set before refresh, which reads both.
      activityBrief = PlatformPreference.INSTANCE.getMemberCard();
      subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

      setContentView(R.layout.activity_select_department_go_next);
      setupTitle();
      initHooks();
      refresh();
   }


   private void startNextActivity(Class<?> cls, ConsumptionDetail detail) {
      LocalIntent data = new LocalIntent(this, cls);
      data.putLocal(KEY_CARD, detail);
      startActivity(data);
   }

   private void fetchPage(boolean refresh, int page) {
      currentPage = page;
      List<WhereCondition> conditions = new ArrayList<>();
      conditions.add(ConsumptionDetailDao.Properties.MchMode.eq(4));
      addDisposable(DaoHelper.getInstance()
             .observeConsumptionDetailsByRange(subShopInfo.mch_id,
                                               page, PAGE_SIZE,
                                               conditions.toArray(new WhereCondition[0]))
             .map(details -> {
                // first holds the row count of this page only, not a total over all pages.
                ComposeResult<Integer, List<ConsumptionDetail>> r = new ComposeResult<>();
                r.first = details.size();
                r.second = details;
                return r;
             })
             .compose(ApiCompose.rxIoSchedulerHelper())
             .subscribe(result -> {
                List<ConsumptionDetail> details = result.second;
                int totalCount = result.first;
                if (refresh) {
                   adapter.setItems(details);
                } else {
                   adapter.addItems(details);
                }
                swipeRefresh.setRefreshing(false);
                // An empty first page returns before the no-more flag is set, so that flag keeps
                // its previous value.
                if (totalCount == 0 && refresh) {
                   return;
                }

                // A short page stops further loading; a full page of 10 clears the flag and moves
                // currentPage on by one.
                if (totalCount < PAGE_SIZE) {
                   adapter.setNoMoreData(true);
                } else {
                   adapter.setNoMoreData(false);
                   currentPage++;
                }
             }, throwable -> {
                // On error currentPage still holds the failed page, so the next load-more asks for
                // the same page again.
                ToastUtils.showError(this, throwable);
                swipeRefresh.setRefreshing(false);
             }));
   }
}
