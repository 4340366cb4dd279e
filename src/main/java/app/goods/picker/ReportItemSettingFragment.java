/*
 * Screen for choosing and renaming the columns of one report item: it lists pageParam.rightFields
 * and carries over the print name and checked state of any entry with the same field name in
 * pageParam.leftFields. The merge runs inside ApiCompose.create, composed with
 * rxIoSchedulerHelper, and the adapter is refreshed with its result. A change reaches accept in
 * two ways: a print name edited through InputTextDialog, or CheckedFieldAdapter reporting to this
 * fragment as its ValueCallback. In both cases accept reads the adapter rows back through
 * SortOrderUtil.toList and hands the whole list to the callback given to newInstance.
 */
package app.goods.picker;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.ui.adapter.CheckedFieldAdapter;
import com.evvilio.common.order.ExportBusinessReportOneItemSettingFPP;
import com.evvilio.common.order.InputTextDialog1DP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.log.Logger;
import app.order.print.SortOrderUtil;
import app.ui.dialog.InputTextDialog;
import app.util.ToastUtils;
import app.util.callback.ValueCallback;
import app.util.callback.ValueConsumer;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.R;

public class ReportItemSettingFragment extends BaseFragment
    implements View.OnClickListener, ValueCallback<ColumnPairChecked.CheckedField> {

  private static final String TAG = "ReportItemSettingFragment";
  private ActivityBrief memberCard;
  private SubShopInfo subShopInfo;
  /**
   * Supplies the title, both field lists and staContent. It is read from the "key_page_param"
   * argument in onCreate and must be non-null by the time initViews and getContent dereference it.
   */
  private ExportBusinessReportOneItemSettingFPP pageParam;
  /**
   * Receives the full current field list after every change. It is held only in this field, not in
   * the arguments Bundle, so it arrives through newInstance or setCallback.
   */
  protected ValueConsumer<List<ColumnPairChecked.CheckedField>> callback;

  private TextView titleView;
  /**
   * Created in initRecycler; getCheckedFields and accept read from it, so they must not run before
   * setupView.
   */
  private ListDataAdapter adapter = null;

  /* ------------------------------------------------------------ */
  /*  View 初始化                                                  */
  /* ------------------------------------------------------------ */
  @Override protected View createContentView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.report_item_setting_fragment_02e4, container, false);
  }

  @Override protected void setupView(View view) {
    super.setupView(view);
    titleView = view.findViewById(R.id.title);
    initRecycler(view);
    initViews();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Preferences and pageParam are loaded only when arguments exist; newInstance always attaches
    // a Bundle, so that path sets them.
    Bundle args = getArguments();
    if (args != null) {
      memberCard = PlatformPreference.INSTANCE.getMemberCard();
      subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
      pageParam = args.getParcelable("key_page_param");
    }
  }

  private void initRecycler(final View view) {
    RecyclerView recycler = view.findViewById(R.id.recycler_view_093d);
    recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

    adapter = new ListDataAdapter();
    // CheckedFieldAdapter draws each CheckedField row and gets two things: a click listener for
    // the rename target and this fragment as its ValueCallback, so row-level changes arrive in
    // accept.
    adapter.register(ColumnPairChecked.CheckedField.class,
        new CheckedFieldAdapter(v -> {
          int id = v.getId();
          // edit the printed column name
          if (id == R.id.get_tag_033d) {
            // The row view carries its CheckedField in its tag, so the edit changes the same
            // object the adapter holds.
            final ColumnPairChecked.CheckedField item =
                (ColumnPairChecked.CheckedField) v.getTag();
            String orgPrintName = item.getPrintNameX();
            InputTextDialog1DP param =
                new InputTextDialog1DP(item.getTagName(),
                    v.getContext().getString(R.string.param_07e1), orgPrintName);
            InputTextDialog dialog = InputTextDialog.newInstance(param);
            final String tag = InputTextDialog.TAG;
            // On confirm, the typed text replaces printName, only that row is redrawn, and accept
            // forwards the whole updated list.
            dialog.setResultCallback((s, t) -> {
              item.printName = s;
              adapter.refreshItem(item);
              accept(item);
            });
            dialog.show(getFragmentManager(), tag);
          }
        }, this));
    recycler.setAdapter(adapter);
  }

  @Override protected void initViews() {
    super.initViews();

    onPrepare();

    // No null check here; this relies on onCreate having read pageParam from the arguments.
    titleView.setText(pageParam.title);

    addDisposable(ApiCompose.create(() -> {

      //设置选择状态
      ArrayMap<String, ColumnPairChecked.CheckedField> spArray = new ArrayMap<>();
      List<ColumnPairChecked.CheckedField> sp = pageParam.leftFields;
      if (sp != null && sp.size() > 0) {
        for (ColumnPairChecked.CheckedField item : sp) {
          spArray.put(item.getFieldName(), item);
        }
      }

      List<ColumnPairChecked.CheckedField> list = new ArrayList<>();

      // pageParam.rightFields sets which rows appear and in what order. A saved entry whose name is not
      // among them is dropped.
      List<ColumnPairChecked.CheckedField> srcList = pageParam.rightFields;
      if (srcList != null) {
        // addAll copies references, so the merge below sets print name and checked state on the
        // CheckedField objects of pageParam.rightFields themselves.
        list.addAll(srcList);
      }

      //设置数据
      for (ColumnPairChecked.CheckedField item : list) {
        ColumnPairChecked.CheckedField itemX = spArray.get(item.getFieldName());
        if (itemX != null) {
          item.setPrintName(itemX.getPrintName());
          item.setChecked(itemX.isChecked());
        }
      }

      return list;
    }).compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(list -> adapter.refreshItem(list), error -> {
          ToastUtils.showError(getActivity(), error);
          Logger.error(TAG, "initData", error);
        }));
  }

  private void onPrepare() {
  }

  /**
   * Reads the rows back from the adapter, so the result includes renames and checks made on this
   * screen.
   */
  public List<ColumnPairChecked.CheckedField> getCheckedFields() {
    return SortOrderUtil.toList(adapter);
  }

  public ColumnPairChecked.BusinessOneStaContent getContent() {
    return pageParam.staContent;
  }

  @Override public void onClick(View v) {
    int id = v.getId();

  }

  public static ReportItemSettingFragment newInstance(ExportBusinessReportOneItemSettingFPP param, ValueConsumer<List<ColumnPairChecked.CheckedField>> callback) {
    ReportItemSettingFragment fragment = new ReportItemSettingFragment();
    Bundle args = new Bundle();
    // The Bundle is attached before it is filled; because it is the same object, the parcelable
    // put afterwards is still seen by getArguments in onCreate.
    fragment.setArguments(args);

    args.putParcelable("key_page_param", param);

    fragment.setCallback(callback);

    return fragment;
  }

  public void setCallback(ValueConsumer<List<ColumnPairChecked.CheckedField>> callback) {
    this.callback = callback;
  }

  /**
   * Ignores which item changed and always sends the full list in adapter order; nothing is sent
   * while no callback is set.
   */
  @Override public void accept(ColumnPairChecked.CheckedField item) {
    List<ColumnPairChecked.CheckedField> fields = SortOrderUtil.toList(adapter);
    if (callback != null) {
      callback.accept(fields);
    }
  }
}
