/*
 * Lets the user tick strings from a caller-supplied list and returns the ticked strings. It reuses
 * the supplier-selection layout with the search bar hidden. CheckedTextParams arrive under
 * "key_page_param": checkedList seeds checkedTexts keyed by text, dataList supplies the rows, and
 * title fills the header. loadTexts rebuilds the rows and takes each checked flag from the map,
 * row toggles arrive through accept, and the header box toggles all rows. Confirm returns the
 * map's keys under "key_checked_data_list".
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.ui.adapter.CheckableTextAdapter;
import com.evvilio.common.order.CheckedTextParams;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CheckedTextActivity extends BaseActivity
    implements View.OnClickListener, ValueCallback<CheckedText> {
  private ActivityBrief memberCard;
  private SubShopInfo subShopInfo;
  private List<String> textList;
  private TextView confirmButton;
  private SwipeRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private ListDataAdapter adapter;
  private AppCompatCheckBox checkAllBox;
  /**
   * Keyed by the string itself, so duplicate strings in dataList share one entry; if "A" is in the
   * map, every "A" row shows as checked.
   */
  private ArrayMap<String, CheckedText> checkedTexts = new ArrayMap<>();
  private CompoundButton.OnCheckedChangeListener checkedChangeListener;
  private CheckedTextParams pageParam;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_checked_supplier);

    LocalIntent intent = new LocalIntent(getIntent());

    pageParam = (CheckedTextParams) intent.getLocal("key_page_param");
    // A missing param shows an error and returns before any view is bound, so no other setup runs.
    if (pageParam == null) {
      showNullParamError();
      return;
    }
    memberCard = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    textList = pageParam.checkedList;

    initViews();
    onDataReady();
    initCheckedTexts();
  }

  private void initCheckedTexts() {
    if (textList != null && textList.size() > 0) {
      for (String s : textList) {
        checkedTexts.put(s, new CheckedText(s, true));
      }
    }
    loadTexts();
    updateConfirmButton();
  }

  private void onDataReady() {

  }

  private void initViews() {
    TextView titleText = findViewById(R.id.title);
    titleText.setText(pageParam.title);
    View searchBar = findViewById(R.id.search_bar_layout);
    // The shared layout's search bar is hidden, and no search logic exists in this screen.
    searchBar.setVisibility(View.GONE);
    checkAllBox = findViewById(R.id.check_box);
    // Sets each row and mirrors it into the map through updateChecked; unchecking therefore
    // removes every listed string.
    checkedChangeListener = (buttonView, isChecked) -> {
      List<CheckedText> texts = (List<CheckedText>) (List) adapter.getItems();
      for (CheckedText text : texts) {
        text.checked = isChecked;
        updateChecked(text);
      }

      adapter.notifyDataSetChanged();
      updateConfirmButton();
    };
    checkAllBox.setOnCheckedChangeListener(checkedChangeListener);
    initRecyclerView();
  }

  private void initRecyclerView() {
    confirmButton = findViewById(R.id.confirm_button);
    refreshLayout = findViewById(R.id.refresh_layout);
    refreshLayout.setEnabled(false);
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ListDataAdapter();
    adapter.replaceExistingItem(CheckedText.class, new CheckableTextAdapter(this, false));
    recyclerView.setAdapter(adapter);
  }

  /**
   * Builds one row per dataList entry and marks it checked when its text is in checkedTexts; a
   * null dataList yields an empty list.
   */
  public void loadTexts() {
    addDisposable(ApiCompose.create(() -> {
      List<CheckedText> list = new ArrayList<>();
      List<String> allTexts = pageParam.dataList;
      if (allTexts != null) {
        for (String text : allTexts) {
          CheckedText checkedText = new CheckedText(text);
          checkedText.checked = checkedTexts.get(text) != null;
          list.add(checkedText);
        }
      }

      return list;
    })
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(new Consumer<List<CheckedText>>() {
          @Override
          public void accept(List<CheckedText> texts) {
            // Starts true and drops to false at the first unchecked row; with no rows the box is
            // hidden anyway.
            boolean checkAllBoxState = true;
            for (CheckedText text : texts) {
              if (!(checkAllBoxState && text.isChecked())) {
                checkAllBoxState = false;
                break;
              }
            }
            // Detaching stops setChecked from triggering the select-all listener and rewriting the
            // selection.
            checkAllBox.setOnCheckedChangeListener(null);
            checkAllBox.setChecked(checkAllBoxState);
            checkAllBox.setOnCheckedChangeListener(checkedChangeListener);
            // Unlike the supplier screen, the refresh indicator is never touched here.
            checkAllBox.setVisibility(texts.size() > 0 ? View.VISIBLE : View.GONE);
            adapter.setItems(texts);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            ToastUtils.showError(CheckedTextActivity.this, throwable);
          }
        })
    );
  }

  @Override public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.confirm_button) {
      // Only the keys are returned, so the result holds plain strings, and the order follows the
      // ArrayMap rather than the list.
      ArrayList<String> texts = new ArrayList<>(checkedTexts.keySet());
      setResult(Activity.RESULT_OK,
          new LocalIntent().putLocalForActivity(this, "key_checked_data_list", texts));
      finish();
    } else if (id == R.id.back_button) {
      finish();
    }
  }

  /**
   * The caller picks the request code and must match it in its onActivityResult.
   */
  public static void start(Activity context, CheckedTextParams param, int requestCode) {
    LocalIntent intent = new LocalIntent(context, CheckedTextActivity.class);
    intent.putLocal("key_page_param", param);
    context.startActivityForResult(intent, requestCode);
  }

  @Override public void accept(CheckedText checkedText) {
    updateChecked(checkedText);
    updateConfirmButton();
  }

  /**
   * Adds or removes by text; there is no single-selection mode here.
   */
  private void updateChecked(CheckedText item) {
    String text = item.text;
    if (item.checked) {
      checkedTexts.put(text, item);
    } else {
      checkedTexts.remove(text);
    }
  }

  private void updateConfirmButton() {
    // Always enabled, so confirming with nothing ticked returns an empty list.
    confirmButton.setEnabled(true);
  }
}
