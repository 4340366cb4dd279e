/*
 * Shows one purchase form: its goods name as the title, how many sort entries it has, its billing
 * total, and the entries listed by status and card level. start() passes the form through
 * LocalIntent. If it is missing, onCreate shows the null-parameter error and sets up no views.
 * Otherwise initViews binds the views, then initList builds the adapter and calls bindData to fill
 * the count, total and list.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.model.PurchaseFormItem;
import com.evvilio.zennedor.ui.adapter.GoodsSortAdapter;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.OrderDisplayHelper;

import java.util.Collections;

/**
 * 预购单详情
 *
 */
public class PrePurchaseFormDetailActivity extends BaseActivity implements View.OnClickListener{
  /**
   * Key that start() and onCreate share to pass the form item.
   */
  private static final String KEY_PRE_PURCHAE_FORM_ITEM = "key_pre_purchase_form_item";

  private TextView errorView, priceText, totalText, countText;
  private View contentView, footerView;

  private RecyclerView recyclerView;
  private MultiTypeAdapter adapter = null;

  private PurchaseFormItem formItem;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pre_purchase_form_detail);

    formItem =  (PurchaseFormItem) new LocalIntent(getIntent())
        .getLocal(KEY_PRE_PURCHAE_FORM_ITEM);
    // Returning here matters, because initViews and bindData read formItem's fields.
    if (formItem == null) {
      showNullParamError();
      return;
    }

    initViews();
    reserved();
  }

  /**
   * Plain startActivity, so no result comes back.
   */
  public static void start(Context context, PurchaseFormItem formItem){
    LocalIntent intent = new LocalIntent(context, PrePurchaseFormDetailActivity.class);
    intent.putLocal(KEY_PRE_PURCHAE_FORM_ITEM, formItem);
    context.startActivity(intent);
  }

  private void reserved(){
  }

  private void initViews(){
    TextView textView = findViewById(R.id.title);
    textView.setText(formItem.goodsName);
    contentView = findViewById(R.id.content_view);

    errorView = findViewById(R.id.error_view);

    //footer
    footerView = findViewById(R.id.footer_view);
    priceText = findViewById(R.id.price_text);
    countText = findViewById(R.id.count_text);
    totalText = findViewById(R.id.total_text);

    initList();
  }

  private void initList(){
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new MultiTypeAdapter();
    // Rows get the form's unit and this activity's onClick as their click handler.
    adapter.register(GoodsSort.class, new GoodsSortAdapter(formItem.unit, this::onClick, true));
    recyclerView.setAdapter(adapter);

    bindData();
  }

  private void bindData() {
    // A null sortList shows a count of 0 instead of failing.
    int goodsCount = formItem != null && formItem.sortList != null ? formItem.sortList.size() : 0;
    countText.setText(String.valueOf(goodsCount));

    // billingOrderNet is cast to long, then formatted with the form's unit.
    String billingTotal = OrderDisplayHelper
        .formatGoodsNumber(formItem.unit, (long) formItem.billingOrderNet);
    totalText.setText(billingTotal);

    //sort items
    if (formItem.sortList != null) {
      // Sorts in place, so the form item's own list is reordered too.
      Collections.sort(formItem.sortList, new GoodsSort.StatusAndCardLevelComparator());
    }
    adapter.setItems(formItem.sortList);
  }

  /**
   * Also receives row clicks through the adapter. Only the back image is handled; other ids are
   * ignored.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_image_view:
        finish();
        break;
    }
  }
}
