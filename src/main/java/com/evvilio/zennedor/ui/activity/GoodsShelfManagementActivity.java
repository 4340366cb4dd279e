/*
 * Shows the current sub-shop's goods grouped by merchant kind and lets the user switch each item
 * between visible and invisible. onCreate reads the member card and sub-shop from preferences,
 * then loads the default-type kinds. On success the kind list goes through selectKind, which marks
 * one kind selected and loads that kind's goods from the local DAO into the vertical list.
 * Touching an item's switch sends an update request for that one item; on success the shown item
 * is updated and posted on RxBus. kindList and selectedKind are shared between the loading
 * callbacks and the kind click handler.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.suke.widget.SwitchButton;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsVisibilityAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import app.order.print.MchKindRepository;
import app.util.callback.ValueAction;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GoodsShelfManagementActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

  private Disposable disposable;
  private ActivityBrief activityBrief;
  private SubShopInfo subShopInfo;

  private MchKindItem selectedKind;

  private View contentLayout;
  private TextView errorText;
  private RecyclerView kindRecycler, goodsRecycler;

  private List<MchKindItem> kindList;

  private MchKindAdapter4 kindAdapter = null;
  private GoodsVisibilityAdapter goodsAdapter = null;

  private void initRecyclerViews() {
    kindRecycler = findViewById(R.id.kind_recycler);
    kindRecycler.setLayoutManager(
        new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    kindAdapter = new MchKindAdapter4(this);
    // A kind click reruns selectKind over the whole stored list, which reselects by matching mid
    // and reloads that kind's goods.
    kindAdapter.setOnItemClickListener(new ValueAction<MchKindItem>() {
      @Override
      public void accept(MchKindItem mchKindItem) {
        selectKind(kindList, mchKindItem);
      }
    });
    kindRecycler.setAdapter(kindAdapter);

    goodsRecycler = findViewById(R.id.goods_recycler);
    goodsRecycler.setLayoutManager(
        new LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    );
    goodsAdapter = new GoodsVisibilityAdapter(this);
    // Switch touches in goods rows are routed to onTouch, so visibility changes go through the
    // server request instead of the switch toggling itself.
    goodsAdapter.setTouchListener(this::onTouch);
    goodsRecycler.setAdapter(goodsAdapter);
  }

  private void initViews()
  {
    contentLayout = findViewById(R.id.layout_loading_success);
    errorText = findViewById(R.id.loading_error_text);
    initRecyclerViews();
  }

  private void loadKinds()
  {
    // Runs on the IO scheduler helper and is registered through addDisposable; kindList stays null
    // until the first success.
    addDisposable(
      MchKindRepository.getMchKindsByType(subShopInfo.mch_id,
      MchKindItem.KindType.Default.getValue(), true)
      .compose(ApiCompose.<List<MchKindItem>>rxIoSchedulerHelper())
      .subscribe((results) -> {
          // 成功，显示正常布局
          contentLayout.setVisibility(View.VISIBLE);
          errorText.setVisibility(View.GONE);
          kindList = results;
          // A null preKind makes selectKind pick the first kind, but only if that kind's mid is
          // non-null.
          selectKind(kindList, null);
        }, (throwable) -> {
          // 失败，显示错误布局
          ToastUtils.showError(this, throwable);
          contentLayout.setVisibility(View.GONE);
          errorText.setVisibility(View.VISIBLE);
        }));
  }

  private void subscribeEvents()
  {
    // The registration is bound to the DESTROY lifecycle event of this activity.
    RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
        .setEventId(EventId.MSG_ID_EDIT_GOODS_PRICE)
        .setOnNext(new Consumer<RxEvent<?>>() {
          @Override
          public void accept(RxEvent<?> rxEvent) throws Exception {
          }
        }).build();
  }

  protected void initData() {
    loadKinds();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.back_layout) {
      finish();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_goods_shelf_management);
    // These must be read before initData, because loadKinds uses subShopInfo.mch_id and
    // loadGoodsOfKind uses activityBrief.
    activityBrief = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    initViews();
    initData();
    subscribeEvents();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning true consumes every event on the switch, so it never flips on its own; its shown
    // state changes only through refreshItem after the server succeeds. Only ACTION_DOWN sends a
    // request, so one gesture makes one request.
    if (v.getId() == R.id.switch_button) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        // 点击后切换可见状态
        GoodsItem goodsInfo = (GoodsItem) v.getTag();
        // The target state is the opposite of the current one: an item whose visibleX equals
        // VISIBLE's value is sent INVISIBLE, and any other value is sent VISIBLE.
        GoodsItem.Visibility state = goodsInfo.getVisibleX() == GoodsItem.Visibility.VISIBLE.getValue()
            ? GoodsItem.Visibility.INVISIBLE : GoodsItem.Visibility.VISIBLE;
        updateGoodsVisible(goodsInfo, state.getValue(), (SwitchButton) v);
      }
      return true;
    }
    return false;
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, GoodsShelfManagementActivity.class));
  }

  /**
   * Builds a minimal update entry that carries only the goods mid, the operation type and the new
   * visibility.
   */
  private GoodsItem createGoodsItem(int visible, Integer mid, int opType) {
    GoodsItem item = new GoodsItem();
    item.mid = mid;
    item.op_type = opType;
    item.visible = visible;
    return item;
  }

  /**
   * With reset the adapter data is replaced and fully redrawn; otherwise the items are appended. A
   * null list changes nothing.
   */
  private void updateKindList(List<MchKindItem> kindList, boolean reset) {
    if (kindList == null)
      return;
    if (reset) {
      kindAdapter.setData(kindList);
      kindAdapter.notifyDataSetChanged();
    } else {
      kindAdapter.addAll(kindList);
    }
  }

  private void updateGoodsVisible(GoodsItem goodsItem, int visible, final SwitchButton btn) {
    // 更新这个商品信息
    MchCreateParam param = new MchCreateParam();
    param.mch_goods = new ArrayList<>();
    final GoodsItem newItem = createGoodsItem(visible, goodsItem.mid, GoodsItem.OP_TYPE_UPDATE);
    param.mch_goods.add(newItem);
    // 避免重复触发，更新时禁用按钮
    btn.setEnabled(false);
    Disposable disposable = IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(),
        subShopInfo.mch_id, param)
        .compose(ApiCompose.handlePlatformCodeIgnoreData())
        .compose(ApiCompose.<BasePlatformResponse>rxIoSchedulerHelper())
        .subscribe(new Consumer<BasePlatformResponse>() {
          @Override
          public void accept(BasePlatformResponse mchCreateResponse) throws Exception {
            btn.setEnabled(true);
            if (visible == GoodsItem.Visibility.VISIBLE.getValue()) {
              ToastUtils.showResource(R.string.successful_open);
            }else
              ToastUtils.showResource(R.string.successful_close);
            // The new visibility is copied onto the item the adapter already holds, so refreshItem
            // redraws that row and the RxBus post carries the updated object.
            goodsItem.visible = newItem.visible;
            goodsAdapter.refreshItem(goodsItem);
            // 更新成功，把商品信息更新广播出去
            RxBus.getInstance().post(EventId.MSG_ID_EDIT_GOODS, goodsItem);
          }
        }, (throwable) -> {
          btn.setEnabled(true);
          if (visible == GoodsItem.Visibility.VISIBLE.getValue())
            ToastUtils.showErrorWithTag(this, getString(R.string.fail_to_open), throwable);
          else
            ToastUtils.showErrorWithTag(this, getString(R.string.fail_to_close), throwable);
        });
    addDisposable(disposable);
  }

  /**
   * Clears selectedKind, then marks a kind selected when preKind is null and it is at index 0 with
   * a non-null mid, or when its mid equals preKind.mid; every other kind is unmarked. For example,
   * with kinds of mids 5, 7 and 9 and a preKind of mid 7, only the second kind is selected. If
   * nothing matches, the goods list is reset to empty.
   */
  private void selectKind(List<MchKindItem> kindList, MchKindItem preKind) {
    // 刷新分类列表的选中状态
    selectedKind = null;
    if (kindList != null) {
      for (int i=0; i<kindList.size(); i++) {
        MchKindItem kind = kindList.get(i);
        if (kind.mid != null && preKind == null && i == 0) {
          kind.selected = true;
          selectedKind = kind;
        } else if (preKind != null && kind.mid != null && kind.mid.equals(preKind.mid)) {
          kind.selected = true;
          selectedKind = kind;
        } else {
          kind.selected = false;
        }
      }
    }
    updateKindList(kindList, true);

    if (selectedKind != null) {
      loadGoodsOfKind(selectedKind);
    } else {
      updateGoodsList(new ArrayList<GoodsItem>(), true);
    }
  }

  private void loadGoodsOfKind(MchKindItem kind) {
    // 加载这个分类下的商品列表
    activityBrief.getAid();
    Long mch_id = subShopInfo.mch_id;
    int on_off = 1;
    addDisposable(DaoHelper.getInstance().loadGoodsItemsByTime(
        mch_id, on_off, kind.mid.longValue())
        .compose(ApiCompose.<List<GoodsItem>>rxIoSchedulerHelper())
        .subscribe(new Consumer<List<GoodsItem>>() {
          @Override
          public void accept(List<GoodsItem> goodsItems) throws Exception {
              updateGoodsList(goodsItems, true);
            }
          }, (throwable) -> {
            // On failure only a toast is shown, and the previous goods list stays on screen.
            ToastUtils.showError(this, throwable);
          }));
  }

  private void updateGoodsList(List<GoodsItem> list, boolean reset) {
    if (list == null)
      return;
    if (reset) {
      // List.equals compares element by element, so the same contents, such as an empty list
      // replacing an empty list, skip the full redraw.
      if (goodsAdapter.getData().equals(list)) {
        return;
      }
      goodsAdapter.setData(list);
      goodsAdapter.notifyDataSetChanged();
    } else {
      goodsAdapter.addAll(list);
    }
  }

}
