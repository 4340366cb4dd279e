/*
 * Shows a full-width list of printers fetched for the current shop and reports the one the user
 * taps. onCreate loads the shop info from preferences. onCreateView builds the list adapter and
 * then starts the query, whose result replaces the adapter's data. Tapping an item passes it to
 * printerSelectListener and dismisses, while tapping the root view dismisses without choosing.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.PrinterListAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.log.Logger;

import app.util.ToastUtils;
import app.util.callback.ValueAction;

import java.util.List;

public class PrinterSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = PrinterSelectDialog.class.getSimpleName();
    /**
     * Created in setupRecyclerView, which must run before loadPrinters because the query result is
     * written into this adapter.
     */
    private PrinterListAdapter adapter;
    private PullRefreshLoadRecyclerView recyclerView;
    private ValueAction<PrinterItem> printerSelectListener;

    private ActivityBrief activityBrief;
    // 只使用其中的mch_id
    private SubShopInfo subShopInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.set_style_0312);

        // The preferences are read only when getArguments() returns non-null. Otherwise subShopInfo stays
        // null, and loadPrinters() needs its mch_id.
        if (getArguments() != null) {
            activityBrief = PlatformPreference.INSTANCE.getMemberCard();
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_root_0229:
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start. Width becomes the screen width in pixels, for example 1080 on
        // a 1080x1920 screen, and the height is passed back unchanged from the window's
        // attributes.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        requireDialog().getWindow().setLayout(dm.widthPixels, requireDialog().getWindow().getAttributes().height);
    }

    /**
     * Only an empty bundle is set, and its presence is what lets onCreate read the shop info from
     * preferences.
     */
    public static PrinterSelectDialog newInstance(ActivityBrief activityBrief, SubShopInfo subShopInfo) {
        PrinterSelectDialog f = new PrinterSelectDialog();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_printer_select, container, false);
        view.findViewById(R.id.v_root_0229).setOnClickListener(this::onClick);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText("选择打印机");
        recyclerView = view.findViewById(R.id.list);
        setupRecyclerView();
        loadPrinters();
        return view;
    }

    /**
     * Queries printers for subShopInfo.mch_id with the shared token. Errors become a toast and a
     * log entry, and the list is left as it was.
     */
    private void loadPrinters() {
        addDisposable(
                IApi.getPlatformService().cMchPrinterQuery(
                        IApi.getSharedToken(),
                        subShopInfo.mch_id
                ).compose(
                        ApiCompose.handleBasePlatformCode()
                ).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(
                        (List<PrinterItem> items) -> {
                            updatePrinters(items, true);
                        }, (e) -> {
                            ToastUtils.showError(getActivity(), e);
                            Logger.log(TAG, "cMchPrinterQuery", e);
                        }
                )
        );
    }

    private void setupRecyclerView() {
        adapter = new PrinterListAdapter(getContext());
        // Stable ids are set before the adapter is attached, because RecyclerView rejects this
        // change once the adapter has observers.
        adapter.setHasStableIds(true);
        // A tap does something only if a listener was set beforehand. Without one, taps are
        // ignored and dismiss() is not called.
        adapter.setOnItemClickListener(item -> {
            if (printerSelectListener != null) {
                printerSelectListener.accept(item);
                dismiss();
            }
        });
        recyclerView.init();
        // A null animator turns off item animations, so notifyDataSetChanged redraws without them.
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Refresh and load-more get no listener or views, so the list is filled only by
        // loadPrinters.
        recyclerView.setLoadRefreshListener(null);
        recyclerView.setRefreshView(null);
        recyclerView.setLoadMoreView(null);
    }

    /**
     * With toUI true, a list equal by List.equals is skipped, and any other list replaces the data
     * and redraws every row. With toUI false, items are appended. A null list does nothing.
     */
    private void updatePrinters(List<PrinterItem> items, boolean toUI) {
        if (items != null) {
            if (toUI) {
                List<PrinterItem> oldList = adapter.getData();
                if (oldList.equals(items)) {
                    return;
                } else {
                    adapter.setData(items);
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.addAll(items);
            }
        }
    }

    public void setPrinterSelectListener(ValueAction<PrinterItem> printerSelectListener) {
        this.printerSelectListener = printerSelectListener;
    }
}
