/*
 * Lets the user pick one consumption detail from the local database and hands it back to the
 * calling screen as the activity result. onCreate reads the optional page parameter and platform
 * preferences, builds the views and the drawer fragment, listens for label events, then syncs card
 * data and runs the first search. Every search, whether from a debounced text change, the keyboard
 * search action, a label event or the sync callback, goes through loadFilteredDetails. That method
 * queries by the current label and text and shows either headed groups (empty text) or one flat
 * sorted list. Tapping a detail row records a count for it and finishes with the detail under
 * "key_card".
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.model.CorrespondenceUnitLabel;
import com.evvilio.zennedor.model.CountSomeThing;
import com.evvilio.zennedor.model.pp.CorrespondenceUnitFFP;
import com.evvilio.zennedor.model.pp.SelectCorrespondenceUnitXPP;
import com.evvilio.zennedor.ui.adapter.CheckedTextAdapter4;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter7;
import com.evvilio.zennedor.ui.fragment.CorrespondenceUnitFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.All;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import app.order.print.ConsumptionKeyBuilder;
import app.util.DensityUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 选择往来单位
 */
public class SelectCorrespondenceUnitXActivity extends BaseActivity implements View.OnClickListener {

   public static final String KEY_CHECKED_DATA_LIST = "key_checked_data_list";
   /**
    * Null when the screen was opened through start(); the label then falls back to the default and
    * the filter button keeps its layout visibility.
    */
   private SelectCorrespondenceUnitXPP pageParam;
   /**
    * Current filter label. Its correspondenceUnit text is compared against the mode descriptions
    * in loadFilteredDetails, and it is replaced whenever a label event arrives.
    */
   private CorrespondenceUnitLabel correspondenceUnitLabel;
   private EditText searchBar;
   private RecyclerView recyclerView;
   private TextView filterView;
   private ActivityBrief activityBrief;
   private SubShopInfo subShopInfo;
   private ListDataAdapter adapter;
   /**
    * Drawer fragment created once in initViews; the filter button asks it to refresh each time the
    * drawer is unlocked.
    */
   private CorrespondenceUnitFragment selectFragment;

   private DrawerLayoutX drawerLayout;

   /**
    * Builds the "recent" section. It reads count records for this activity id and the default
    * type, keeps their non-empty value strings as prize ids in the order returned, and loads the
    * details for those ids. It then reorders the details to follow that id order.
    */
   private List<ConsumptionDetail> loadRecentDetails() {
      final String aid = activityBrief.getAid();
      final Long subShopMchId = subShopInfo.mch_id;
      Integer type = getDefaultType();
      List<CountSomeThing> countSomeThings = DaoHelper.getInstance().findCountSomeThings(aid, type, 5);

      List<String> recentPrizeIds = new ArrayList<>();

      for (CountSomeThing countSomeThing : countSomeThings) {
         // Empty values are dropped so they never reach the prize-id lookup.
         if (!TextUtils.isEmpty(countSomeThing.value)) {
            recentPrizeIds.add(countSomeThing.value);
         }
      }

      List<ConsumptionDetail> details =
         DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(recentPrizeIds);
      // Details are ordered by the position of their prize id in recentPrizeIds. For example, with
      // ids [B, A], the detail for B (index 0) comes before the detail for A (index 1), since 0 -
      // 1 < 0; a detail whose id is in the list sorts ahead of one whose id is not.
      details.sort((o1, o2) -> {
         if (recentPrizeIds.contains(o1.getPrizeId()) &&
            recentPrizeIds.contains(o2.getPrizeId())) {
            return recentPrizeIds.indexOf(o1.getPrizeId()) -
               recentPrizeIds.indexOf(o2.getPrizeId());
         }

         if (recentPrizeIds.contains(o1.getPrizeId())) {
            return -1;
         }
         return 1;
      });
      return details;
   }

   /**
    * Shared by loadRecentDetails and finishWithDetail, so the type used to read counts is the same
    * one used to record them.
    */
   private Integer getDefaultType() {
      return 1;
   }

   /**
    * Runs last in onCreate: it applies the filter button visibility only when a page parameter
    * exists, then always starts the sync-then-search load.
    */
   private void refreshFilterVisibility() {
      if (pageParam != null) {
         filterView.setVisibility(pageParam.filterVisible ? View.VISIBLE : View.GONE);
      }
      refreshAndSearch();
   }

   /**
    * Registers two row types: CheckedText rows act as section headers and ConsumptionDetail rows
    * are selectable. Clicks on child views inside a detail row go to onClick, which reacts only to
    * the filter and back ids.
    */
   private void initRecyclerView() {
      recyclerView = findViewById(R.id.recycler_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      adapter = new ListDataAdapter();
      adapter.register(CheckedText.class, new CheckedTextAdapter4());
      adapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter7(false,
                                                                                         this::onClick));
      adapter.setOnItemClickListener(new ItemClickListener() {
         @Override
         public void onItemClick(ItemViewHolder holder) {
            Object item = holder.item;
            // Header rows are ignored; only a detail row ends the screen with a result.
            if (item instanceof ConsumptionDetail) {
               ConsumptionDetail detail = (ConsumptionDetail) item;
               finishWithDetail(detail);
            }
         }
      });
      recyclerView.setAdapter(adapter);
   }

   private void initViews() {
      filterView = findViewById(R.id.action_filter);
      searchBar = findViewById(R.id.search_bar);

      // skipInitialValue stops a query at subscription time, since the first load comes from
      // refreshAndSearch. The 300 ms debounce turns a burst of keystrokes into one query. Results
      // are observed on the main thread because search shows a dialog and updates the list.
      addDisposable(RxTextView.textChangeEvents(searchBar)
             .skipInitialValue()
             .debounce(300L, TimeUnit.MILLISECONDS)
             .subscribeOn(io.reactivex.schedulers.Schedulers.io())
             .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
             .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                @Override
                public void onNext(TextViewTextChangeEvent textChangeEvent) {
                   String text = textChangeEvent.text().toString();
                   search(text);
                }
             }));

      // The keyboard search action runs at once, without waiting for the debounce. Returning true
      // consumes every editor action, not only search.
      searchBar.setOnEditorActionListener((v, actionId, event) -> {
         if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String text = v.getText().toString();
            search(text);
         }
         return true;
      });

      drawerLayout = findViewById(R.id.content_container);
      // The fragment gets a clone of the current label and this page's name, and is placed into
      // the drawer container.
      CorrespondenceUnitFFP param = new CorrespondenceUnitFFP();
      param.filterLabel = correspondenceUnitLabel.clone();
      param.pageName = getSimpleClassName();
      selectFragment = CorrespondenceUnitFragment.newInstance(param);
      getSupportFragmentManager().beginTransaction().replace(R.id.drawer_container,
            selectFragment).commit();
      // The list and its adapter are built here, before onCreate triggers the first load that
      // fills them.
      initRecyclerView();
   }

   /**
    * Syncing first means the first list is read from freshly synced local data; the text in the
    * search bar is kept as the filter.
    */
   private void refreshAndSearch() {
      fetchDataThen(() -> {
         searchCurrentText();
      });
   }

   /**
    * Listens for label selections from the drawer fragment until the activity is destroyed. Each
    * event locks the drawer again, takes the payload as the new label, and reruns the search with
    * the text already typed.
    */
   private void registerLabelListener() {
      RxBus.with(this)
         .setActivityEvent(ActivityEvent.DESTROY)
         .setEventId(EventId.MSG_ID_CORRESPONDENCE_UNIT_SELECT_LABEL)
         .setOnNext(event -> {
            drawerLayout.lockDrawer();
            correspondenceUnitLabel = (CorrespondenceUnitLabel) event.getPayload();
            searchCurrentText();
         })
         .build();
   }

   /**
    * Records a count for the chosen prize id and user name, using the same aid and type that
    * loadRecentDetails reads. It then returns the detail to the caller with RESULT_OK and closes
    * the screen.
    */
   private void finishWithDetail(ConsumptionDetail detail) {
      final String aid = activityBrief.getAid();
      Integer type = getDefaultType();
      ConsumptionKeyBuilder.requestCountAsyncWithSub(aid, type,
                                                     detail.getPrizeId(),
                                                     detail.getUsername());

      Intent data = new Intent();
      data.putExtra("key_card", detail);
      setResult(Activity.RESULT_OK, data);
      finish();
   }

   /**
    * Shows the loading dialog and builds greenDAO conditions: mch mode in the set chosen by the
    * label, effective card status, and an optional text match. The rows come from the current sub
    * shop and are mapped into the item list for the adapter.
    */
   private void loadFilteredDetails(final String filter) {
      showLoadingDialog();

      QueryBuilder<ConsumptionDetail> queryBuilder =
         DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
      List<WhereCondition> conditions = new ArrayList<>();

      // Each label description maps to its own mode values. All selects every listed mode, and a
      // label that matches none of the descriptions leaves this list empty.
      List<Integer> mchModes = new ArrayList<>();
      // DEFAULT is added in the All case and with the client label, since the grouped view files
      // DEFAULT rows under client.
      if (All.All.getDescribe().equals(correspondenceUnitLabel.correspondenceUnit)) {
         mchModes.add(CardUserParam.CardMchMode.SUPPLIER.getValue());
         mchModes.add(CardUserParam.CardMchMode.CLIENT.getValue());
         mchModes.add(CardUserParam.CardMchMode.DEFAULT.getValue());
         mchModes.add(CardUserParam.CardMchMode.DEPARTMENT_MANAGEMENT.getValue());
         mchModes.add(CardUserParam.CardMchMode.WAREHOUSE_MANAGEMENT.getValue());
      } else if (CardUserParam.CardMchMode.SUPPLIER.getDescribe().equals(correspondenceUnitLabel.correspondenceUnit)) {
         mchModes.add(CardUserParam.CardMchMode.SUPPLIER.getValue());
      } else if (CardUserParam.CardMchMode.CLIENT.getDescribe().equals(correspondenceUnitLabel.correspondenceUnit)) {
         mchModes.add(CardUserParam.CardMchMode.CLIENT.getValue());
         mchModes.add(CardUserParam.CardMchMode.DEFAULT.getValue());
      } else if (CardUserParam.CardMchMode.DEPARTMENT_MANAGEMENT.getDescribe().equals(correspondenceUnitLabel.correspondenceUnit)) {
         mchModes.add(CardUserParam.CardMchMode.DEPARTMENT_MANAGEMENT.getValue());
      } else if (CardUserParam.CardMchMode.WAREHOUSE_MANAGEMENT.getDescribe().equals(correspondenceUnitLabel.correspondenceUnit)) {
         mchModes.add(CardUserParam.CardMchMode.WAREHOUSE_MANAGEMENT.getValue());
      }
      conditions.add(ConsumptionDetailDao.Properties.MchMode.in(mchModes));

      // Only cards with effective status are listed.
      conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));

      // The text is matched as a substring of the user name or of its first-letter field. Standard
      // SQL LIKE rules apply, so a typed % or _ acts as a wildcard.
      if (!TextUtils.isEmpty(filter)) {
         conditions.add(queryBuilder.or(ConsumptionDetailDao.Properties.Username.like("%" + filter + "%"),
                                        ConsumptionDetailDao.Properties.UserNameFirstLetter.like("%" + filter + "%")));
      }
      addDisposable(DaoHelper.getInstance().fetchConsumptionDetails(subShopInfo.mch_id,
                                                                     conditions.toArray(new WhereCondition[0]))
             .map(saveDetails -> {
                List<Object> tanks = new ArrayList<>();
                // With no search text the rows are grouped. The order is recent (only for the All
                // label), supplier, client together with default, department, then warehouse. Each
                // group is sorted by MchSnComparator, and a header is added only when its group
                // has rows.
                if (TextUtils.isEmpty(filter)) {
                   // Header margins are 10 dp and 5 dp, converted to pixels for the current screen
                   // density.
                   int placeholderMarginSize = DensityUtils.dpToPx(getContext(), 5.0F);
                   int marginSize = DensityUtils.dpToPx(getContext(), 10.0F);

                   if (All.All.getDescribe().equals(correspondenceUnitLabel.correspondenceUnit)) {
                      // 最近
                      List<ConsumptionDetail> recentDetails = loadRecentDetails();
                      if (recentDetails.size() > 0) {
                         tanks.add(new CheckedText(getString(R.string.app_string_339),
                                                   marginSize,
                                                   marginSize,
                                                   placeholderMarginSize,
                                                   placeholderMarginSize));
                         tanks.addAll(recentDetails);
                      }
                   }
                   // 供应商
                   List<ConsumptionDetail> supplierDetails = saveDetails.stream()
                      .filter(detail -> CardUserParam.CardMchMode.SUPPLIER.getValue().equals(detail.getMchMode()))
                      .sorted(new ConsumptionDetail.MchSnComparator())
                      .collect(Collectors.toList());
                   if (supplierDetails.size() > 0) {
                      tanks.add(new CheckedText(getString(R.string.app_string_932),
                                                marginSize,
                                                marginSize,
                                                placeholderMarginSize,
                                                placeholderMarginSize));
                      tanks.addAll(supplierDetails);
                   }
                   // 客户
                   // 兼容缺省
                   List<ConsumptionDetail> clientDetails = saveDetails.stream()
                      .filter(detail -> CardUserParam.CardMchMode.CLIENT.getValue().equals(detail.getMchMode()) ||
                                        CardUserParam.CardMchMode.DEFAULT.getValue().equals(detail.getMchMode()))
                      .sorted(new ConsumptionDetail.MchSnComparator())
                      .collect(Collectors.toList());
                   if (clientDetails.size() > 0) {
                      tanks.add(new CheckedText(getString(R.string.app_string_524),
                                                marginSize,
                                                marginSize,
                                                placeholderMarginSize,
                                                placeholderMarginSize));
                      tanks.addAll(clientDetails);
                   }
                   // 部门
                   List<ConsumptionDetail> departmentDetails = saveDetails.stream()
                      .filter(detail -> CardUserParam.CardMchMode.DEPARTMENT_MANAGEMENT.getValue().equals(detail.getMchMode()))
                      .sorted(new ConsumptionDetail.MchSnComparator())
                      .collect(Collectors.toList());
                   if (departmentDetails.size() > 0) {
                      tanks.add(new CheckedText(getString(R.string.app_string_904),
                                                marginSize,
                                                marginSize,
                                                placeholderMarginSize,
                                                placeholderMarginSize));
                      tanks.addAll(departmentDetails);
                   }
                   // 仓库
                   List<ConsumptionDetail> warehouseDetails = saveDetails.stream()
                      .filter(detail -> CardUserParam.CardMchMode.WAREHOUSE_MANAGEMENT.getValue().equals(detail.getMchMode()))
                      .sorted(new ConsumptionDetail.MchSnComparator())
                      .collect(Collectors.toList());
                   if (warehouseDetails.size() > 0) {
                      tanks.add(new CheckedText(getString(R.string.app_string_726),
                                                marginSize,
                                                marginSize,
                                                placeholderMarginSize,
                                                placeholderMarginSize));
                      tanks.addAll(warehouseDetails);
                   }
                } else {
                   // While searching there are no headers: all matches form one list ordered by
                   // CorrespondenceUnitMchModeMchSnComparator.
                   saveDetails.sort(new ConsumptionDetail.CorrespondenceUnitMchModeMchSnComparator());
                   tanks.addAll(saveDetails);
                }
                return tanks;
             })
             .compose(ApiCompose.rxIoSchedulerHelper())
             .subscribe(tanks -> {
                adapter.refreshItem(tanks);
                dismissLoadingDialog();
             }, throwable -> {
                ToastUtils.showError(this, throwable);
                dismissLoadingDialog();
             }));
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_select_correspondence_unit_x);

      // The page parameter and preferences must be read before initViews, which clones
      // correspondenceUnitLabel, and before the first load, which uses the activity id and sub
      // shop.
      LocalIntent data = new LocalIntent(getIntent());
      pageParam = (SelectCorrespondenceUnitXPP) data.getLocal("key_page_param");
      activityBrief = PlatformPreference.INSTANCE.getMemberCard();
      subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
      correspondenceUnitLabel = pageParam != null ?
         pageParam.filterLabel : CorrespondenceUnitLabel.getDefault();

      initViews();
      registerLabelListener();
      refreshFilterVisibility();
   }

   /**
    * Opens the screen without a parameter, so the default label is used. The picked detail comes
    * back to the caller with request code 43.
    */
   public static void start(Activity activity) {
      LocalIntent data = new LocalIntent(activity,
                                             SelectCorrespondenceUnitXActivity.class);
      activity.startActivityForResult(data, 43);
   }

   /**
    * Passes the parameter as a local extra under "key_page_param", which onCreate reads back; the
    * request code is 43 as in start().
    */
   public static void startWithParam(Activity activity, SelectCorrespondenceUnitXPP param) {
      LocalIntent data = new LocalIntent(activity,
                                             SelectCorrespondenceUnitXActivity.class);
      data.putLocal("key_page_param", param);
      activity.startActivityForResult(data, 43);
   }

   /**
    * Every search reloads from the database; there is no in-memory filtering.
    */
   public void search(String text) {
      loadFilteredDetails(text);
   }

   /**
    * Reuses whatever text is in the search bar, so a label change or resync keeps the user's typed
    * filter.
    */
   public void searchCurrentText() {
      search(searchBar.getText().toString());
   }

   /**
    * Runs the card sync for this activity and sub shop. A null or false status shows a tagged
    * error, but the dialog is still dismissed and the callback still runs, so the list is built
    * from local data either way.
    */
   private void fetchDataThen(Runnable callback) {
      final String aid = activityBrief.getAid();
      final Long subShopMchId = subShopInfo.mch_id;
      showLoadingDialog();

      SyncHelper.runSyncFlagsWithCallback(SelectCorrespondenceUnitXActivity.this,
                                          aid,
                                          subShopMchId,
                                          1,
                                          null,
                                          (cardSyncStatus, throwable) -> {
                                             if (cardSyncStatus == null || !cardSyncStatus) {
                                                ToastUtils.showErrorWithTag(SelectCorrespondenceUnitXActivity.this,
                                                                            getString(R.string.card_info_refresh_fail_tip),
                                                                            throwable);
                                             }
                                             dismissLoadingDialog();

                                             if (callback != null) {
                                                callback.run();
                                             }
                                          });
   }

   /**
    * The filter button unlocks the drawer and refreshes its fragment; the next label event locks
    * it again. Back finishes without setting a result.
    */
   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.action_filter) {
         drawerLayout.unlockDrawer();
         selectFragment.refresh();
      } else if (id == R.id.go_back) {
         finish();
      }
   }
}
