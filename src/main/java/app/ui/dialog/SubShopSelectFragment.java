/*
 * Shows a full-width dialog that lists the stores or sub-merchants of the member card's activity
 * in a pull-to-refresh list and passes the tapped entry to a predicate. onCreate reads the title
 * and the two flags from the arguments and takes the activity from PlatformPreference.
 * onCreateView builds the view and calls setupList. Refresh and load-more both run loadShops,
 * which queries the platform service with the shared token and the activity id. The result is
 * optionally stripped of "main" merchants and optionally prefixed with a custom entry, then shown.
 * Afterwards the refresh and load-more views are reset.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.layout.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.layout.RefreshLayout;
import com.lorvinix.library.refreshloadlist.layout.defaults.DefaultLoadMore;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.SubShopListAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;
import app.util.callback.Predicate2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 会员卡门店/子商户选择
 */
public class SubShopSelectFragment extends BaseDialogFragment implements View.OnClickListener, PullRefreshLoadRecyclerView.LoadRefreshListener {

    public static final String TAG = SubShopSelectFragment.class.getSimpleName();
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_ADD_CUSTOM_ITEM = "key_add_custom_item";
    public static final String KEY_FILTER_MAIN_MCH = "key_filter_main_mch";

    private PullRefreshLoadRecyclerView listView;
    private SubShopListAdapter adapter;
    private ActivityBrief activityBrief;
    private Predicate2<SubShopInfo> selectionListener;
    private String title;
    private boolean addCustomItem;
    private boolean filterMainMch;

    /**
     * Leaves KEY_FILTER_MAIN_MCH out, so filterMainMch reads as false in onCreate.
     */
    public static SubShopSelectFragment newInstance(ActivityBrief activityBrief, String title, boolean addCustomItem) {
        SubShopSelectFragment fragment = new SubShopSelectFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_ADD_CUSTOM_ITEM, addCustomItem);
        fragment.setArguments(args);
        return fragment;
    }

    public static SubShopSelectFragment newFilteredInstance(ActivityBrief activityBrief, String title, boolean addCustomItem, boolean filterMainMch) {
        SubShopSelectFragment fragment = new SubShopSelectFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_ADD_CUSTOM_ITEM, addCustomItem);
        args.putBoolean(KEY_FILTER_MAIN_MCH, filterMainMch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.set_style_0312);
        Bundle args = getArguments();
        // activityBrief is set only when arguments exist, and loadShops needs it for getAid().
        if (args != null) {
            activityBrief = PlatformPreference.INSTANCE.getMemberCard();
            title = args.getString(KEY_TITLE);
            addCustomItem = args.getBoolean(KEY_ADD_CUSTOM_ITEM);
            filterMainMch = args.getBoolean(KEY_FILTER_MAIN_MCH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sub_shop_select, container, false);
        // The title is applied only when it is non-empty. Otherwise the layout's own text stays.
        view.findViewById(R.id.back).setOnClickListener(this::onClick);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = view.findViewById(R.id.title);
            tvTitle.setText(title);
        }

        listView = view.findViewById(R.id.plrv_list);
        setupList();
        return view;
    }

    private void setupList() {
        adapter = new SubShopListAdapter(getContext());
        adapter.setHasStableIds(true);

        // The predicate decides whether dismiss() is called after a pick, and false skips it. With no
        // listener set, an item click never reaches dismiss().
        adapter.setOnItemClickListener(subShopInfo -> {
            if (selectionListener != null && selectionListener.test(subShopInfo)) {
                dismiss();
            }
        });

        listView.setLinearLayout();
        // With the item animator removed, notifyDataSetChanged redraws the list without change
        // animations.
        listView.getRecyclerView().setItemAnimator(null);
        listView.setAdapter(adapter);
        listView.setLoadRefreshListener(this);

        // The cast requires the list's load-more view to be a DefaultLoadMore.
        DefaultLoadMore loadView = (DefaultLoadMore) listView.getLoadMoreView();
        loadView.checkAutoLoad();
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView loadRefreshRecyclerView, RefreshLayout refreshView) {
        loadShops();
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView loadRefreshRecyclerView, LoadMoreLayout loadMoreView) {
        loadShops();
    }

    private void loadShops() {

        //获取门店，商户
        addDisposable(IApi.getPlatformService()
                .cMchQueryA(
                        IApi.getSharedToken(),
                        activityBrief.getAid()
                )
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(shops -> {
                            // Copied into a new ArrayList so that entries can be removed and
                            // inserted without changing the response list.
                            List<SubShopInfo> shopInfoList = new ArrayList<>(shops);
                            if (filterMainMch) {
                                Iterator<SubShopInfo> iterator = shopInfoList.iterator();
                                while (iterator.hasNext()) {
                                    // Each entry needs a non-null mch_auth here, because equals is
                                    // called on it.
                                    if (iterator.next().mch_auth.equals("main")) {
                                        iterator.remove();
                                    }
                                }
                            }
                            if (addCustomItem) {
                                //first select section. Custom Item
                                SubShopInfo customShopInfo = new SubShopInfo();
                                // Inserted at position 0, so the custom entry always comes first.
                                // Only mch_name is set, and every other field keeps its default.
                                customShopInfo.mch_name = "自定义";
                                shopInfoList.add(0, customShopInfo);
                            }

                            // clear is true, so the adapter's data is replaced rather than
                            // appended to.
                            showShops(shopInfoList, true);

                            // The list is never empty while addCustomItem is true, so state 5 is
                            // reached only without it. An empty list also resets the refresh header.
                            if (shopInfoList.size() == 0) {
                                listView.getRefreshView().setState(0);
                                listView.getLoadMoreView().setState(5);
                            } else {
                                listView.getRefreshView().setState(0);
                                // Moves the refresh header up by its own height and puts the list
                                // back at 0, leaving the list at rest after a pull.
                                listView.getRefreshView().setTranslationY(-listView.getRefreshView().getHeight());
                                listView.getRecyclerView().setTranslationY(0);
                                listView.getLoadMoreView().setState(4);
                            }
                        },
                        throwable -> {
                            // On failure the current data stays, and both views return to states 0
                            // and 4, as on a non-empty success.
                            ToastUtils.showError(getActivity(), throwable);
                            listView.getRefreshView().setState(0);
                            listView.getLoadMoreView().setState(4);
                        }));
    }

    /**
     * With clear set, a list equal to the current data is skipped, and any other list replaces the
     * data and redraws the whole list. Without clear, entries are appended.
     */
    private void showShops(List<SubShopInfo> siiList, boolean clear) {
        if (siiList == null) return;

        if (clear) {
            if (adapter.getData().equals(siiList)) return;

            adapter.setData(siiList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addAll(siiList);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                dismiss();
                break;
        }
    }

    /**
     * Stretches the dialog window to the full display width each time the dialog starts, keeping
     * its current height. getActivity() must be non-null at this point.
     */
    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        requireDialog().getWindow().setLayout(displayMetrics.widthPixels,
                requireDialog().getWindow().getAttributes().height);
    }

    /**
     * Replaces any earlier predicate. Passing null means item taps are ignored.
     */
    public void setSelectionListener(Predicate2<SubShopInfo> listener) {
        selectionListener = listener;
    }
}
