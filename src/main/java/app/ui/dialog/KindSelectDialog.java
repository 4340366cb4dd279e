/*
 * Lets the user pick one merchant kind from a list fetched from the platform service and reports
 * the choice through selectListener. newInstance stores a kind type and a main/sub flag, and
 * onCreate reads them back while taking the shop info from PlatformPreference. onCreateView sets
 * the title from the flag, configures the list, then starts loadKinds. The response is filtered to
 * the requested type, gets a placeholder item in front for the default type, and replaces the
 * adapter data. A tap forwards the item and closes the dialog only when a listener is set.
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
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter5;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.log.Logger;
import app.util.ToastUtils;
import app.util.callback.ValueAction;

import java.util.Iterator;
import java.util.List;

import org.angmarch.views.R;

public class KindSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = KindSelectDialog.class.getSimpleName();
    private PullRefreshLoadRecyclerView listView;
    private ValueAction<MchKindItem> selectListener;
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    public static final String MAIN_SUB_KIND_KEY = "key_tag_main_sub_kind";
    public static final String KIND_TYPE_KEY = "key_kind_type";

    public KindSelectDialog() {

    }

    /**
     * Uses the default kind type with mainSubKind set to true.
     */
    public static KindSelectDialog newInstance(SubShopInfo subShopInfo) {
        return newInstance(subShopInfo, MchKindItem.KindType.Default.getValue(), true);
    }

    public static KindSelectDialog newInstance(SubShopInfo subShopInfo, int kindType, boolean mainSubKind) {
        KindSelectDialog kindSelectDialog = new KindSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KIND_TYPE_KEY, kindType);
        bundle.putBoolean(MAIN_SUB_KIND_KEY, mainSubKind);
        kindSelectDialog.setArguments(bundle);
        return kindSelectDialog;
    }

    private MchKindAdapter5 adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.set_style_0312);

        // Without arguments the fields keep their defaults and subShopInfo stays null, which
        // loadKinds dereferences, so the dialog is meant to come from newInstance, which always
        // sets arguments.
        Bundle args = getArguments();
        if (args != null) {
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            kindType = args.getInt(KIND_TYPE_KEY, MchKindItem.KindType.Default.getValue());
            mainSubKind = args.getBoolean(MAIN_SUB_KIND_KEY, true);
        }
    }

    private SubShopInfo subShopInfo;
    private int kindType;
    private boolean mainSubKind;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.root_view_0517, container, false);

        rootView.findViewById(R.id.close_btn).setOnClickListener(this::onClick);
        TextView titleView = rootView.findViewById(R.id.title);
        if (mainSubKind) {
            titleView.setText(R.string.title_view_text_0f22);
        } else {
            titleView.setText(R.string.title_view_text_0f1f);
        }

        listView = rootView.findViewById(R.id.list);
        initList();

        loadKinds();
        return rootView;
    }

    /**
     * Queries kinds for the shop's mch_id, then removes in place, through the iterator, every item
     * whose getMtbpX differs from kindType, which needs a mutable list. For example, with kindType
     * 2 and items typed 1, 2, 2, two items remain.
     */
    private void loadKinds() {
        addDisposable(IApi.getPlatformService().cMchKindQuery(IApi.getSharedToken(), subShopInfo.mch_id)
                .compose(ApiCompose.handleBasePlatformCode())
                .map(mchKindItems -> {
                    // keep only kinds of the requested type
                    Iterator<MchKindItem> iterator = mchKindItems.iterator();
                    while (iterator.hasNext()) {
                        MchKindItem next = iterator.next();
                        if (next.getMtbpX() != kindType) {
                            iterator.remove();
                        }
                    }

                    // Only the default type gets MchKindItem.getTempItem() inserted at index 0,
                    // ahead of the fetched kinds.
                    if (kindType == MchKindItem.KindType.Default.getValue()) {
                        mchKindItems.add(0, MchKindItem.getTempItem());
                    }
                    return mchKindItems;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((items) -> {
                    updateList(items, true);
                }, (e) -> {
                    // On failure the error is shown as a toast and logged, and the list keeps
                    // whatever it held.
                    ToastUtils.showError(getActivity(), e);
                    Logger.e(TAG, "cMchKindQuery", e);
                }));
    }

    private void initList() {
        adapter = new MchKindAdapter5(getContext());
        adapter.setHasStableIds(true);
        // With no listener set, a tap does nothing and the dialog stays open.
        adapter.setOnItemClickListener(item -> {
            if (selectListener != null) {
                selectListener.accept(item);
                dismiss();
            }
        });
        listView.setLinearLayout();
        // Stable ids plus a null item animator make a full data replacement redraw without change
        // animations.
        listView.getRecyclerView().setItemAnimator(null);
        listView.setAdapter(adapter);
        // Pull-to-refresh and load-more are switched off; the list is filled only by loadKinds.
        listView.setLoadRefreshListener(null);
        listView.setRefreshView(null);
        listView.setLoadMoreView(null);
    }

    private void updateList(List<MchKindItem> mchKindItems, boolean clearOld) {
        if (mchKindItems != null) {
            if (clearOld) {
                // With clearOld set, a list that equals adapter.getData() by equals() returns early,
                // skipping a redundant redraw. Without clearOld, the items go to adapter.addAll().
                if (adapter.getData().equals(mchKindItems)) {
                    return;
                }
                adapter.setData(mchKindItems);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addAll(mchKindItems);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.close_btn) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // stretch the dialog to the full screen width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        requireDialog().getWindow().setLayout(displayMetrics.widthPixels, requireDialog().getWindow().getAttributes().height);
    }

    public void setSelectListener(ValueAction<MchKindItem> selectListener) {
        this.selectListener = selectListener;
    }
}
