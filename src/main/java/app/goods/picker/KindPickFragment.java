/*
 * Shows the current sub-shop's default-type kinds as a single-choice list, with the kind from the
 * page parameters preselected. loadKinds marks the kind whose mid equals selectedKind's and swaps
 * the loaded object into selectedKind. Row selection events come back through accept, which clears
 * the previous row and passes the new kind to selectListener.
 */
package app.goods.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter6;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.common.order.MchKindItemPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.log.Logger;
import app.util.callback.ValueConsumer;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import java.util.List;

//商品分类选择入口页面
public class KindPickFragment extends BaseFragment implements View.OnClickListener, ValueCallback<MchKindItem> {

    private ActivityBrief activityBrief;//当前添加该商品的活动
    private SubShopInfo subShopInfo;//当前子商户
    private MchKindItemPP pageParam;//页面参数
    protected ValueConsumer<MchKindItem> selectListener;//选择结果回调
    //一级分类列表适配器
    private MchKindAdapter8 kindAdapter = null;
    //二级分类列表适配器
    private MchSubKindAdapter2 subKindAdapter = null;
    //一级分类列表
    private List<MchKindItem> kindList = null;
    //分类列表适配器
    private ListDataAdapter kindListAdapter = null;
    /**
     * Kept as passed in; selectedKind starts as the same object.
     */
    private MchKindItem initialKind;//传入的初始商品分类项
    private MchKindItem selectedKind;//已选中的商品分类项


    //加载分类列表
    private void loadKinds() {
        Long mch_id = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance().loadKindItems(mch_id, MchKindItem.KindType.Default.getValue(), true)
                .map(kinds -> {
                    for (MchKindItem kind : kinds) {
                        // Only the kind whose mid equals the current choice's mid stays selected,
                        // and that loaded object replaces selectedKind. Example: choice mid 3 and
                        // loaded mids 1, 3: only the second kind is selected, and the first is
                        // cleared.
                        boolean checked = selectedKind != null && kind.getMid().equals(selectedKind.getMid());
                        kind.selected = checked;
                        if (checked) {
                            selectedKind = kind;
                        }
                    }

                    return kinds;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(kinds -> {
                    //显示一级分类列表
                    kindList = kinds;
                    showKinds(kindList);
                }, error -> {
                    // On failure the list keeps its previous content; the error is only shown and
                    // logged.
                    ToastUtils.showError(getActivity(), error);
                    Logger.error(tag, "kindQuery", error);
                }));
    }

    //初始化商品分类列表
    private void initKindList(View view) {
        RecyclerView kindList = view.findViewById(R.id.list_kind);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        kindList.setLayoutManager(linearLayoutManager);

        kindListAdapter = new ListDataAdapter();
        // The row binder is handed this fragment, which implements ValueCallback<MchKindItem>; its
        // events land in accept.
        kindListAdapter.register(MchKindItem.class, new MchKindAdapter6(this));
        kindList.setAdapter(kindListAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        onInitDone();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Only the page parameter comes from the bundle; the member card and the sub-shop come
        // from the preference singleton.
        if (bundle != null) {
            //当前添加该商品的活动
            activityBrief = PlatformPreference.INSTANCE.getMemberCard();
            //当前子商户
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            //页面参数
            pageParam = bundle.getParcelable("key_page_param");
            //初始化
            initialKind = selectedKind = pageParam.kindItem;
        }
    }

    /**
     * May be null, and after loading it is the loaded instance rather than the object passed in.
     */
    public MchKindItem getSelectedKind() {
        return selectedKind;
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);

        initKindList(rootView);
        loadKinds();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    public static KindPickFragment newInstance(MchKindItemPP pp,ValueConsumer<MchKindItem> listener) {

        //参数
        Bundle args = new Bundle();
        KindPickFragment fragment = new KindPickFragment();
        fragment.setArguments(args);

        //put
        args.putParcelable("key_page_param", pp);
        // The bundle is filled after setArguments, which works because it is the same object. The
        // listener is kept only in a field and is checked for null before use.
        fragment.setSelectListener(listener);

        return fragment;
    }

    //显示分类列表
    private void showKinds(List<MchKindItem> list) {
        kindListAdapter.refreshItem(list);
    }

    public void setSelectListener(ValueConsumer<MchKindItem> listener) {
        this.selectListener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_sel_kind, container, false);
    }

    @Override
    public void accept(MchKindItem kind) {
        // Only selection events are handled, so deselecting a row leaves selectedKind unchanged.
        // The previous row is cleared and refreshed before the new kind is stored and reported.
        if (kind.selected) {
            if (selectedKind != null) {
                //单选
                selectedKind.selected = false;
                kindListAdapter.refreshItem(selectedKind);
            }

            selectedKind= kind;
            if (selectListener != null) {
                selectListener.accept(kind);
            }
        }
    }

    private void onInitDone() {
    }
}
