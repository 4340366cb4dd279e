/*
 * Lists the sub-kinds of one main merchant kind and reports the tapped one to a listener.
 * newInstance puts the main kind into the arguments and gives the sub-kind list to the fragment
 * through setSubKinds. onCreate reads the main kind and takes shop info from PlatformPreference.
 * onCreateView builds the list and its adapter. onViewCreated then shows the supplied list or,
 * when none was given, queries the platform for the shop's kinds and shows the sub-kinds of the
 * kind whose mid matches. A tap calls the listener and dismisses.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter3;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.log.Logger;
import app.util.ToastUtils;
import app.util.callback.ValueAction;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.R;

public class SubKindDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = SubKindDialog.class.getSimpleName();
    public static final String KEY_SUB_KIND_LIST = "key_sub_kind_list";
    public static final String KEY_MAIN_KIND = "key_main_kind";

    private SubShopInfo shopInfo;

    /**
     * Only its mid is used, to find the matching kind in the query result.
     */
    private MchKindItem mainKind;


    /**
     * A null value makes onViewCreated fetch the list from the platform instead.
     */
    private ArrayList<MchKindItem.MchSubKindItem> subKinds;

    private MchSubKindAdapter3 kindAdapter;
    private PullRefreshLoadRecyclerView kindListView;


    /**
     * Without a listener, taps do nothing and the dialog stays open.
     */
    private ValueAction<MchKindItem.MchSubKindItem> selectListener;

    /**
     * Queries kinds for the stored shop's mch_id with the shared token; the result is passed
     * through handleBasePlatformCode and then the scheduler helper before reaching the handlers.
     */
    private void loadSubKinds() {
        addDisposable(IApi.getPlatformService().cMchKindQuery(IApi.getSharedToken(), shopInfo.mch_id)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(mchKinds -> {

                            // pick the kind matching the main kind passed in
                            MchKindItem ki = null;
                            // The first kind with an equal mid wins; if none matches, a toast is
                            // shown and the list stays empty.
                            for (MchKindItem kind : mchKinds) {
                                if (kind.mid.equals(mainKind.mid)) {
                                    ki = kind;
                                    break;
                                }
                            }
                            if (ki != null) {
                                showSubKinds(ki.sub_kind, true);
                            } else {
                                ToastUtils.show("暂为找到合适数据,请联系服务商");
                            }

                        },
                        throwable -> {
                            // Errors are both shown to the user and logged with the call name.
                            ToastUtils.showError(getActivity(), throwable);
                            Logger.error(TAG, "cMchKindQuery", throwable);
                        }));
    }

    /**
     * Builds a static linear list: stable ids, no item animator, and null refresh, load-more and
     * listener so no pull gestures load anything.
     */
    private void setupKindList() {
        kindAdapter = new MchSubKindAdapter3(getContext());
        kindAdapter.setHasStableIds(true);
        // The listener is called before dismiss, and dismiss happens only when a listener is set.
        kindAdapter.setOnItemClickListener(item -> {
            if (selectListener != null) {
                selectListener.accept(item);
                dismiss();
            }
        });
        kindListView.setLinearLayout();
        kindListView.getRecyclerView().setItemAnimator(null);
        kindListView.setAdapter(kindAdapter);
        kindListView.setLoadRefreshListener(null);
        kindListView.setRefreshView(null);
        kindListView.setLoadMoreView(null);
    }

    public void setOnSelectListener(ValueAction<MchKindItem.MchSubKindItem> callback) {
        selectListener = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_default_animation_sheet);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // shopInfo comes from PlatformPreference; only the main kind is read from the
            // arguments.
            shopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

            mainKind = bundle.getParcelable(KEY_MAIN_KIND);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        }
    }

    /**
     * Sets the window width to the display width in pixels and keeps the height already in the
     * window attributes.
     */
    @Override
    public void onStart() {
        super.onStart();
        // stretch the dialog to the full screen width
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    /**
     * The sub-kind list is set on the fragment field directly, while the main kind goes through
     * the arguments.
     */
    public static SubKindDialog newInstance(SubShopInfo subShopInfo, MchKindItem mainKind, ArrayList<MchKindItem.MchSubKindItem> subKinds) {
        SubKindDialog fragment = new SubKindDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MAIN_KIND, mainKind);
        fragment.setSubKinds(subKinds);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // kindListView and its adapter are created here, so they exist before onViewCreated shows
        // or loads data.
        View rootView = inflater.inflate(R.layout.dlg_mch_kind, container, false);
        rootView.findViewById(R.id.close).setOnClickListener(this::onClick);
        TextView titleText = rootView.findViewById(R.id.title);

        titleText.setText("选择子分类");
        kindListView = rootView.findViewById(R.id.kindListView);
        setupKindList();

        return rootView;
    }

    public void setSubKinds(ArrayList<MchKindItem.MchSubKindItem> subKinds) {
        this.subKinds = subKinds;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A supplied list is shown at once; only a null list triggers the network query.
        if (subKinds == null) {
            loadSubKinds();
        } else {
            showSubKinds(subKinds, true);
        }


    }

    /**
     * A null list is ignored. With isRefresh the adapter data is replaced and fully redrawn;
     * otherwise the items are appended through addAll. Both callers here pass true.
     */
    private void showSubKinds(List<MchKindItem.MchSubKindItem> mkis, boolean isRefresh) {
        if (mkis != null) {
            if (isRefresh) {
                // nothing to do when the same list is already shown
                if (kindAdapter.getData().equals(mkis))
                    return;
                kindAdapter.setData(mkis);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(mkis);
            }
        }
    }
}
