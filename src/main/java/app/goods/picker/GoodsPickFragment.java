/*
 * Lets the user pick one goods item by walking the current sub-shop's two-level kind tree.
 * loadKinds reads the main kinds and puts an "entire" entry first in each kind's sub-kinds.
 * updateMainKinds then picks a main kind, updateSubKinds picks a sub-kind, and loadGoods queries
 * and shows the matching goods. initialGoods decides which kinds start selected, while
 * selectedGoods holds the current single choice across reloads. Row check events arrive through
 * accept and search-page results through onActivityResult; both clear the previous check and pass
 * the new item to selectListener.
 */
package app.goods.picker;

import android.app.Activity;
import android.content.Intent;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.CheckedOnlySearchGoodsPP;
import com.evvilio.zennedor.ui.activity.CheckedOnlySearchGoodsActivity;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.zennedor.ui.adapter.OnlyCheckedGoodsAdapter;
import com.evvilio.common.order.GoodsItemPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.log.Logger;
import app.util.callback.ValueConsumer;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 商品选择页面
 */
public class GoodsPickFragment extends BaseFragment implements View.OnClickListener, ValueCallback<GoodsItem> {

    private ActivityBrief activityBrief;//当前添加该商品的活动
    private SubShopInfo subShopInfo;//当前子商户
    private GoodsItemPP pageParam;//页面参数
    /**
     * Stays as passed in; only its main-kind and sub-kind mids are read, to preselect kinds after
     * loading and again on every main-kind change.
     */
    private GoodsItem initialGoods;//传入的初始商品项
    /**
     * Starts as the same object as initialGoods, but loadGoods swaps in the freshly loaded row
     * with the same mid, so a later uncheck touches the object the list shows.
     */
    private GoodsItem selectedGoods;//已选中的商品项
    protected ValueConsumer<GoodsItem> selectListener;//选择结果回调
    //一级分类列表适配器
    private MchKindAdapter8 mainKindAdapter = null;
    //二级分类列表适配器
    private MchSubKindAdapter2 subKindAdapter = null;
    //一级分类列表
    private List<MchKindItem> mainKindList = null;
    //选中的一级分类
    private MchKindItem selectedMainKind;
    //商品列表适配器
    private ListDataAdapter goodsAdapter = null;


    //加载一级分类列表
    private void loadKinds() {
        Long mch_id = subShopInfo.mch_id;
        // Once addEntireSubKinds has run inside the stream, the main kind whose mid equals
        // initialGoods' main-kind mid is preselected. With no initial goods or no match, null is
        // passed on and updateMainKinds falls back to the first kind.
        addDisposable(DaoHelper.getInstance().loadKindItems(mch_id, MchKindItem.KindType.Default.getValue(), true)
                .map(GoodsPickFragment::addEntireSubKinds)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(kinds -> {
                    //显示一级分类列表
                    mainKindList = kinds;
                    //初始化分类选择
                    MchKindItem selectKindItem = null;
                    //待选中的商品分类id
                    Long selectMainKindMid = initialGoods != null ? initialGoods.getMainKindMid() : null;
                    //选中查找到的一级分类
                    if (selectMainKindMid != null) {
                        // The first match wins; mids are boxed Longs, so equals compares them by
                        // value.
                        for (MchKindItem kindItem : mainKindList) {
                            if (kindItem.mid.equals(selectMainKindMid)) {
                                selectKindItem = kindItem;
                                break;
                            }
                        }
                    }
                    updateMainKinds(mainKindList, selectKindItem);
                }, error -> {
                    // On failure the adapters are left as they were; the error is only shown and
                    // logged.
                    ToastUtils.showError(getActivity(), error);
                    Logger.error(tag, "kindQuery", error);
                }));
    }

    //每个一级分类的二级分类:首项为"全部",其余排序后追加
    static List<MchKindItem> addEntireSubKinds(List<MchKindItem> list) throws Exception {
        // Rewrites sub_kind of every kind in place and returns the same list. Example: a kind with
        // sub-kinds [X, Y] ends as [entire, X and Y in comparator order], and a kind with null or
        // empty sub_kind ends as just [entire]. updateSubKinds relies on this fixed first position
        // when nothing is chosen.
        for (MchKindItem kindItem : list) {
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList<>();
            subKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            List<MchKindItem.MchSubKindItem> subKind = kindItem.sub_kind;
            if (subKind != null && subKind.size() > 0) {
                // The received list is sorted in place before being appended, so the entire entry,
                // added first, never moves.
                kindItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKinds.addAll(kindItem.sub_kind);
            }
            kindItem.sub_kind = subKinds;
        }
        return list;
    }

    //初始化商品列表
    private void initGoodsList(View view) {
        RecyclerView goodsList = view.findViewById(R.id.list_goods);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        goodsList.setLayoutManager(linearLayoutManager);

        goodsAdapter = new ListDataAdapter();
        // The row binder is handed this fragment, which implements ValueCallback<GoodsItem>;
        // accept below is where those callbacks land.
        goodsAdapter.register(GoodsItem.class, new OnlyCheckedGoodsAdapter(this));
        goodsList.setAdapter(goodsAdapter);
    }


    private void addEntireSubKindsPlaceholder() {
    }

    //初始化一级分类列表
    private void initMainKindList(View view) {
        RecyclerView mainKindList = view.findViewById(R.id.list_kind);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mainKindList.setLayoutManager(linearLayoutManager);

        mainKindAdapter = new MchKindAdapter8(getContext());
        // A tap reruns the whole selection over the stored list, which redraws the sub list and
        // reloads goods for the tapped kind.
        mainKindAdapter.setOnItemClickListener(it -> updateMainKinds(this.mainKindList, it));
        mainKindList.setAdapter(mainKindAdapter);
    }

    //初始化二级分类列表
    private void initSubKindList(View view) {
        RecyclerView subKindList = view.findViewById(R.id.list_sub_kind);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        subKindList.setLayoutManager(linearLayoutManager);

        subKindAdapter = new MchSubKindAdapter2(getContext());
        subKindAdapter.setOnItemClickListener(it -> {

            // selectedMainKind is null until showSubKinds has shown a kind's sub list, so taps
            // before that or after a clear do nothing.
            if (selectedMainKind != null) {
                updateSubKinds(selectedMainKind, it);
            }
        });
        subKindList.setAdapter(subKindAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        addEntireSubKindsPlaceholder();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The member card and the sub-shop come from the shared preference singleton; only the
        // page parameter travels in the bundle, and its goods item seeds both initialGoods and
        // selectedGoods.
        Bundle bundle = getArguments();
        if (bundle != null) {
            //当前添加该商品的活动
            activityBrief = PlatformPreference.INSTANCE.getMemberCard();
            //当前子商户
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            //页面参数
            pageParam = bundle.getParcelable("key_page_param");
            //初始化
            initialGoods = selectedGoods = pageParam.goodsItem;
        }
    }

    /**
     * May be null, and may be the reloaded instance rather than the object passed in.
     */
    public GoodsItem getSelectedGoods() {
        return selectedGoods;
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);

        // The search button opens the goods search page; onActivityResult reads the goods item
        // that page returns.
        setClickListener(rootView, R.id.btn_param_del, this::onClick);//搜索
        initMainKindList(rootView);
        initSubKindList(rootView);
        initGoodsList(rootView);
        // Kinds load last because their result handler writes into the three adapters created just
        // above.
        loadKinds();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_param_del: {

                // The current choice goes to the search page as its checked item, and the single
                // condition limits results to goods whose AdMode is the general-goods value.
                CheckedOnlySearchGoodsPP pp = new CheckedOnlySearchGoodsPP();
                pp.checkedGoodsItem=selectedGoods;
                pp.condList = new ArrayList<>();
                pp.condList.add(GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()));
                CheckedOnlySearchGoodsActivity.start(getActivity(), pp);
                break;
            }
        }
    }

    public static GoodsPickFragment newInstance(GoodsItemPP pp, ValueConsumer<GoodsItem> listener) {

        //参数
        Bundle args = new Bundle();
        GoodsPickFragment fragment = new GoodsPickFragment();
        // args is filled after setArguments, which works because the fragment keeps the same
        // Bundle object. The listener is kept only in a field, and every call site checks it for
        // null.
        fragment.setArguments(args);

        //put
        args.putParcelable("key_page_param", pp);
        fragment.setSelectListener(listener);

        return fragment;
    }


    //查询所有待选商品
    private void loadGoods(MchKindItem kindItem, MchKindItem.MchSubKindItem mainKind) {

        addDisposable(queryGoods(kindItem, mainKind)
                .map(it -> {
                    // Each loaded row is checked only when its mid equals the current choice's
                    // mid, and that row object replaces selectedGoods. Example: choice mid 7 and
                    // loaded mids 5, 7, 9: only the middle row is checked and becomes
                    // selectedGoods, while the other two are unchecked.
                    for (GoodsItem goods : it) {
                        boolean checked = selectedGoods != null && goods.getMid().equals(selectedGoods.getMid());
                        goods.checked = checked;
                        if (checked) {
                            selectedGoods = goods;
                        }
                    }

                    return it;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(this::showGoods, error -> {
                    // Errors only show a toast; the goods list keeps its previous rows.
                    ToastUtils.showError(getActivity(), error);
                }));
    }

    //显示列表
    private void showGoods(List<GoodsItem> list) {
        goodsAdapter.refreshItem(list);
    }

    //显示一级分类列表
    private void showMainKinds(List<MchKindItem> list) {
        mainKindAdapter.setData(list);
        // Redraws every row so the selected flags just set by updateMainKinds become visible.
        mainKindAdapter.notifyDataSetChanged();
    }

    public void setSelectListener(ValueConsumer<GoodsItem> listener) {
        this.selectListener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_sel_goods, container, false);
    }

    //选中二级分类
    private void updateSubKinds(MchKindItem kind, MchKindItem.MchSubKindItem selectItem) {

        // Same rules as updateMainKinds. With no selectItem, the first sub-kind (the entire entry
        // from addEntireSubKinds) is selected. Otherwise a candidate matches by equal mid or, when
        // selectItem has no mid, by a name equal to the entire-sub-shop-type string. All other
        // entries are deselected, and the last match wins.
        List<MchKindItem.MchSubKindItem> subKind = kind.sub_kind;

        //选中查询二级分类
        MchKindItem.MchSubKindItem subKindItem = null;
        if (subKind != null) {
            for (int ix = 0; ix < subKind.size(); ++ix) {

                MchKindItem.MchSubKindItem candidate = subKind.get(ix);
                //选中:第一个子项
                if (selectItem == null && ix == 0) {

                    candidate.selected = true;//设置选中标记
                    subKindItem = candidate;
                    continue;
                } else if (selectItem == null) {
                    //无选中
                    candidate.selected = false;
                    continue;
                }

                boolean mid_eq = candidate.mid != null && candidate.mid.equals(selectItem.mid);
                boolean name_eq = !mid_eq && selectItem.name.equals(candidate.name) && selectItem.mid == null && selectItem.name.equals(getString(R.string.bg_entire_sub_shop_type));
                if (mid_eq || name_eq) {
                    candidate.selected = true;//设置选中标记
                    subKindItem = candidate;
                } else {
                    candidate.selected = false;
                }
            }
        }

        // The sub list is always redrawn and selectedMainKind updated, even without a match; goods
        // then either load for the match or are cleared.
        showSubKinds(kind, subKind);
        if (subKindItem != null) {

            loadGoods(kind, subKindItem);
        } else {
            showGoods(new ArrayList<>());
        }
    }

    //选中一级分类
    private void updateMainKinds(List<MchKindItem> list, MchKindItem selectItem) {
        //选中查询一级分类
        MchKindItem kindItem = null;
        // Example: with no selectItem and three kinds, kind 0 is selected and kinds 1 and 2 are
        // cleared. Given a selectItem, a kind matches by equal mid or, when selectItem has no mid,
        // by the same name being either the all-mall-shops or the all-shop-goods string.
        if (list != null) {
            for (int ix = 0; ix < list.size(); ++ix) {

                MchKindItem mchKindItem = list.get(ix);
                //选中:第一个子项
                if (selectItem == null && ix == 0) {

                    mchKindItem.selected = true;//设置选中标记
                    kindItem = mchKindItem;
                    continue;
                } else if (selectItem == null) {
                    //无选中
                    mchKindItem.selected = false;
                    continue;
                }

                boolean mid_eq = mchKindItem.mid != null && mchKindItem.mid.equals(selectItem.mid);
                //无id时按名称匹配:全部聚合商铺 | 全部店内商品
                boolean name_eq = !mid_eq && selectItem.name.equals(mchKindItem.name) && selectItem.mid == null && (selectItem.name.equals(getString(R.string.bg_list_all_mall_shops)) || selectItem.name.equals(getString(R.string.bg_list_all_shop_goods)));
                if (mid_eq || name_eq) {
                    mchKindItem.selected = true;//设置选中标记
                    kindItem = mchKindItem;
                } else {
                    mchKindItem.selected = false;
                }
            }
        }

        showMainKinds(list);
        // A null list, an empty list or no match leaves kindItem null; the else branch then clears
        // the sub list (selectedMainKind becomes null) and empties the goods list.
        if (kindItem != null) {

            //选中查找到的二级分类
            MchKindItem.MchSubKindItem subKindItem = null;
            // This lookup runs on every main-kind change, including taps, so going back to the
            // initial goods' main kind reselects its sub-kind. In any other kind there is no
            // match, and updateSubKinds selects the first entry.
            Long selectSubKindMid = initialGoods != null ? initialGoods.getSubKindMid() : null;
            if (selectSubKindMid != null) {
                // sub_kind is non-null here because every kind in the list went through
                // addEntireSubKinds.
                for (MchKindItem.MchSubKindItem mchSubKindItem : kindItem.sub_kind) {
                    if (selectSubKindMid.equals(mchSubKindItem.mid)) {
                        subKindItem = mchSubKindItem;
                        break;
                    }
                }
            }
            updateSubKinds(kindItem, subKindItem);
        } else {
            //显示二级分类列表
            showSubKinds(null, new ArrayList<>());

            //设置列表无商品
            showGoods(new ArrayList<>());
        }
    }

    //查询当前菜单下的所有商品
    private io.reactivex.Flowable<List<GoodsItem>> queryGoods(MchKindItem mainKindItem, MchKindItem.MchSubKindItem mainKind) {

        //加载该子商户下所有可选商品
        activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;

        //查询条件
        List<WhereCondition> condList = new ArrayList<>();
        // The main-kind mid is always a condition, but the sub-kind mid is added only when
        // present, so a sub-kind without a mid lists every goods item of the main kind. Only
        // visible goods of the weighing measurement type are included.
        condList.add(GoodsItemDao.Properties.MainKindMid.eq(mainKindItem.mid));
        if (mainKind.mid != null) {
            condList.add(GoodsItemDao.Properties.SubKindMid.eq(mainKind.mid));
        }
        //所有可用的商品
        condList.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        condList.add(GoodsItemDao.Properties.Type.eq(GoodsItem.MeasurementType.Weighing.getValue()));

        // The query is scoped to the sub-shop's mch_id, and the conditions are passed as an array.
        return DaoHelper.getInstance().fetchGoodsItems(mch_id, 1, condList.toArray(new WhereCondition[0]));
    }

    //显示二级分类列表
    private void showSubKinds(MchKindItem kind, List<MchKindItem.MchSubKindItem> data) {
        // Set here, so selectedMainKind always names the kind whose sub list is on screen, or null
        // after a clear.
        selectedMainKind = kind;
        subKindAdapter.setData(data);
        subKindAdapter.notifyDataSetChanged();
    }

    @Override
    public void accept(GoodsItem goods) {

        // Only check events are handled; an uncheck leaves selectedGoods as it was. The previous
        // row is unchecked and refreshed first, which keeps a single choice, and then the listener
        // receives the new item.
        if (goods.checked) {
            if (selectedGoods != null) {
                //单选
                selectedGoods.checked = false;
                goodsAdapter.refreshItem(selectedGoods);
            }

            selectedGoods = goods;
            if (selectListener != null) {
                selectListener.accept(goods);
            }
        }
    }

    /******************
     *
     *
     *  搜索页返回结果
     *
     *
     *******************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result with data is read. The goods item is fetched from LocalIntent under
        // the search activity's class and the key_goods_item key, and a null item is ignored.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 65: {//查询商品
                    if (data == null) {
                        return;
                    }
                    LocalIntent localIntent = new LocalIntent(data);

                    GoodsItem goodsItem = (GoodsItem) localIntent.getLocalForClass(CheckedOnlySearchGoodsActivity.class, "key_goods_item");
                    if (goodsItem != null) {

                        if (selectedGoods != null) {
                            //单选
                            selectedGoods.checked = false;
                            goodsAdapter.refreshItem(selectedGoods);
                        }

                        // Because the choice was made on the search page, this fragment sets the
                        // checked flag and refreshes the row itself, unlike accept.
                        goodsItem.checked = true;
                        selectedGoods = goodsItem;
                        goodsAdapter.refreshItem(selectedGoods);
                        if (selectListener != null) {
                            selectListener.accept(selectedGoods);
                        }
                    }
                    break;
                }
            }
        }
    }
}
