/*
 * Lets the user pick exactly one weighed goods item from a three-level list: main kinds, their
 * sub-kinds, and the goods under the selected sub-kind, all read from the local database for the
 * current sub-shop's merchant. setupView builds the three lists and starts loadKinds, whose result
 * flows through selectKind, selectSubKind and loadGoods; each step flags one entry, refreshes its
 * list and feeds the next, preferring the kind and sub-kind of the goods passed in the page
 * parameter. The current choice lives in selectedGoods, which row callbacks, the search result and
 * loadGoods keep in step, and each new choice is passed to selectionListener.
 */
package app.goods.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.CheckedOnlySearchGoodsPP;
import com.evvilio.zennedor.ui.activity.CheckedOnlySearchGoodsActivity;
import com.evvilio.zennedor.ui.adapter.OnlyCheckedGoodsAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.common.order.GoodsItemPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;
import app.util.callback.ValueCallback;
import app.util.callback.ValueConsumer;

import app.log.Logger;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class CheckedGoodsFragment
        extends BaseFragment
        implements View.OnClickListener, ValueCallback<GoodsItem> {

    private MchKindAdapter8 kindAdapter = null;
    private MchSubKindAdapter2 subKindAdapter = null;
    /**
     * Kinds from the last load, with sub-kind lists already rebuilt by prependEntireSubKind;
     * selectKind writes the selected flags of these entries in place.
     */
    private List<MchKindItem> kinds = null;
    private ListDataAdapter goodsAdapter = null;

    /**
     * Starts as the page parameter's goods and is swapped by loadGoods for the matching freshly
     * loaded instance, so a later uncheck reaches the object actually shown.
     */
    private GoodsItem selectedGoods = null;
    private ActivityBrief activityBrief = null;
    private SubShopInfo subShopInfo;

    /**
     * Never reassigned after onCreate, so every kind selection, including later clicks, still
     * tries to preselect this goods' sub-kind.
     */
    private GoodsItem initialGoods;

    protected ValueConsumer<GoodsItem> selectionListener = null;

    /**
     * Kind whose sub-kinds are shown, set only through updateSubKindList; it is null when no kind
     * is selected, and then sub-kind clicks do nothing.
     */
    private MchKindItem selectedKind = null;
    private GoodsItemPP pageParam;

    /**
     * Loads default-type kinds for the merchant, rebuilds their sub-kinds, then in the subscriber
     * looks for the kind whose mid equals the initial goods' main kind id. It needs subShopInfo
     * from onCreate and the adapters created in setupView.
     */
    private void loadKinds() {
        Long mch_id = subShopInfo.mch_id;
        addDisposable(
                        DaoHelper.getInstance()
                                .loadKindItems(mch_id, MchKindItem.KindType.Default.getValue(), true)
                                .map(CheckedGoodsFragment::prependEntireSubKind)
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe(mchKindItems -> {
                                            kinds = mchKindItems;

                                            Long mainKindId = null;

                                            if (initialGoods != null) {
                                                mainKindId = initialGoods.getMainKindMid();
                                            }

                                            MchKindItem selectedKindItem = null;
                                            if (mainKindId != null) {
                                                for (MchKindItem item : this.kinds) {
                                                    if (mainKindId.equals(item.mid)) {
                                                        selectedKindItem = item;
                                                        break;
                                                    }
                                                }
                                            }
                                            // kinds中如果没有id匹配，就选第一个
                                            selectKind(kinds, selectedKindItem);
                                        },
                                e -> {
                                    // A load failure is shown as an error toast and logged, and
                                    // the lists keep their old contents.
                                    ToastUtils.showError(getActivity(), e);
                                    Logger.error(tag, "kindQuery", e);
                                }));
    }

    /**
     * Drops, in place, goods whose agentNo is null or empty; the query only excludes null agent
     * numbers, so empty ones are removed here.
     */
    static List<GoodsItem> removeItemsWithoutAgent(List<GoodsItem> list) throws Exception {
        list.removeIf(item -> TextUtils.isEmpty(item.agentNo));
        return list;
    }

    private void initGoodsList(View view) {
        RecyclerView rv = view.findViewById(R.id.goods_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        // Rows are drawn by OnlyCheckedGoodsAdapter with this fragment as its callback, so check
        // changes on rows arrive in accept.
        goodsAdapter.register(GoodsItem.class, new OnlyCheckedGoodsAdapter(this));

        rv.setAdapter(goodsAdapter);
    }

    private void initKindList(View view) {
        RecyclerView rv = view.findViewById(R.id.kind_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(getContext());
        // A kind click reruns the whole selection against the current kinds, which cascades to
        // sub-kinds and goods.
        kindAdapter.setOnItemClickListener(item -> selectKind(kinds, item));
        rv.setAdapter(kindAdapter);
    }

    private void initSubKindList(View view) {
        RecyclerView rv = view.findViewById(R.id.subkind_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        subKindAdapter = new MchSubKindAdapter2(getContext());
        subKindAdapter.setOnItemClickListener(item -> {
            // Before any kind is selected, or after the lists were cleared, selectedKind is null
            // and the click is ignored.
            if (selectedKind != null) {
                selectSubKind(selectedKind, item);
            }
        });
        rv.setAdapter(subKindAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();

        onViewsInitialized();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields are filled only when arguments exist; newInstance always supplies them, and the
        // page parameter must be present because its goodsItem is read directly.
        Bundle args = getArguments();
        if (args != null) {
            activityBrief = PlatformPreference.INSTANCE.getMemberCard();
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            pageParam = args.getParcelable("key_page_param");
            selectedGoods = pageParam.goodsItem;
            initialGoods = selectedGoods;
        }
    }

    /**
     * Returns the current selection and changes no state.
     */
    public GoodsItem clearDisposables() {
        return selectedGoods;
    }

    @Override
    protected void setupView(View fragmentView) {
        super.setupView(fragmentView);
        setClickListener(fragmentView, R.id.search_layout, this::onClick);

        // The adapters must exist before loadKinds, since its subscriber calls selectKind, which
        // writes to all three lists.
        initKindList(fragmentView);
        initSubKindList(fragmentView);
        initGoodsList(fragmentView);

        loadKinds();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_layout) {
            // The search screen receives the current selection and one condition limiting results
            // to the general-goods ad mode.
            CheckedOnlySearchGoodsPP pp = new CheckedOnlySearchGoodsPP();
            pp.checkedGoodsItem = selectedGoods;
            pp.condList = new ArrayList<>();

            pp.condList.add(GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()));
            CheckedOnlySearchGoodsActivity.start(getActivity(), pp);
        }
    }

    public static CheckedGoodsFragment newInstance(GoodsItemPP pp, ValueConsumer<GoodsItem> selectionListener) {
        CheckedGoodsFragment fragment = new CheckedGoodsFragment();
        Bundle args = new Bundle();
        // The Bundle is attached before it is filled; it is the same object, so the parcelable put
        // afterwards is still seen. The listener is set on the instance and is not part of the
        // arguments.
        fragment.setArguments(args);
        args.putParcelable("key_page_param", pp);
        fragment.setSelectionListener(selectionListener);
        return fragment;
    }

    /**
     * Queries goods for the kind and sub-kind, drops those without an agent number, flags the one
     * matching the current selection, then replaces the goods list; a failure only shows an error
     * toast.
     */
    private void loadGoods(MchKindItem item, MchKindItem.MchSubKindItem subKind) {
        addDisposable(queryGoods(item, subKind)
                        .map(CheckedGoodsFragment::removeItemsWithoutAgent)
                        .map(goodsItems -> {
                            for (GoodsItem goodsItem : goodsItems) {
                                // Matching is by mid, not identity: a selection with mid 42 checks
                                // the reloaded row with mid 42, and selectedGoods then points at
                                // that row object.
                                goodsItem.checked = selectedGoods != null && goodsItem.getMid().equals(selectedGoods.getMid());
                                if (goodsItem.checked) {
                                    selectedGoods = goodsItem;
                                }
                            }
                            return goodsItems;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(list -> {
                            updateGoodsList(list);
                        },
                                e -> {
                                    ToastUtils.showError(getActivity(), e);
                                }));
    }

    /**
     * Rebuilds each kind's sub_kind as a new list: the entire item from getEntireItem first, then
     * the original sub-kinds sorted by MchSubKindComparator. A kind with null or empty sub_kind
     * ends up holding only the entire item, so every sub_kind is non-null afterwards, which
     * selectKind relies on. Example: [B, A] becomes [entire, A, B] when the comparator puts A
     * first.
     */
    static List<MchKindItem> prependEntireSubKind(List<MchKindItem> originList) throws Exception {
        for (MchKindItem mkItem : originList) {
            List<MchKindItem.MchSubKindItem> merged = new ArrayList<>();
            merged.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            if (mkItem.sub_kind != null && mkItem.sub_kind.size() > 0) {
                mkItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                merged.addAll(mkItem.sub_kind);
            }
            mkItem.sub_kind = merged;
        }
        return originList;
    }

    private void updateGoodsList(List<GoodsItem> list) {
        goodsAdapter.setItems(list);
    }

    private void updateKindList(List<MchKindItem> list) {
        kindAdapter.setData(list);
        kindAdapter.notifyDataSetChanged();
    }

    public void setSelectionListener(ValueConsumer<GoodsItem> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_picker, container, false);
    }

    /**
     * Flags one of the kind's sub-kinds and loads its goods. With no requested entry, index 0 is
     * chosen, which after prependEntireSubKind is the entire item. Otherwise an entry matches by
     * equal mid, or, when the requested entry has a null mid, by equal name if that name is the
     * kind_entire_name string. If nothing matches, the goods list is emptied.
     */
    private void selectSubKind(MchKindItem mainKindItem, MchKindItem.MchSubKindItem selectedItem) {
        List<MchKindItem.MchSubKindItem> list = mainKindItem.sub_kind;
        MchKindItem.MchSubKindItem first = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MchKindItem.MchSubKindItem item = list.get(i);

                if (selectedItem == null && i == 0) {
                    item.selected = true;
                    first = item;
                } else if (selectedItem == null) {
                    item.selected = false;
                } else if (item.mid != null && item.mid.equals(selectedItem.mid)
                        || (selectedItem.name.equals(item.name) && selectedItem.mid == null && selectedItem.name.equals(getString(R.string.kind_entire_name)))) {
                    item.selected = true;
                    first = item;
                } else {
                    item.selected = false;
                }
            }
        }

        // The sub-kind list is refreshed, and the kind recorded in selectedKind, before any goods
        // query starts.
        updateSubKindList(mainKindItem, list);

        if (first != null) {
            loadGoods(mainKindItem, first);
        } else {
            List<GoodsItem> empty = new ArrayList<>();
            updateGoodsList(empty);
        }
    }

    /**
     * Flags one kind and cascades to its sub-kinds. With no requested kind, index 0 wins;
     * otherwise an entry matches by equal mid, or, for a requested kind with null mid, by equal
     * name if that name is the kind_all_name or kind_name string. If several entries match, all
     * are flagged but the last one drives the cascade.
     */
    private void selectKind(List<MchKindItem> list, MchKindItem selectedItem) {

        MchKindItem first = null;

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MchKindItem item = list.get(i);

                if (selectedItem == null && i == 0) {
                    item.selected = true;
                    first = item;
                } else if (selectedItem == null) {
                    item.selected = false;
                } else if (item.mid != null && item.mid.equals(selectedItem.mid)
                        || (selectedItem.name.equals(item.name) && selectedItem.mid == null && selectedItem.name.equals(getString(R.string.kind_all_name)))
                        || (selectedItem.name.equals(item.name) && selectedItem.mid == null && selectedItem.name.equals(getString(R.string.kind_name)))
                ) {
                    item.selected = true;
                    first = item;
                } else {
                    item.selected = false;
                }
            }
        }

        updateKindList(list);

        // Within the chosen kind, the initial goods' sub-kind is preferred by id; with no match
        // selectSubKind falls back to index 0.
        if (first != null) {
            MchKindItem.MchSubKindItem selectedSubKind = null;
            if (initialGoods != null) {
                Long subKindId = initialGoods.getSubKindMid();
                if (subKindId != null) {
                    for (MchKindItem.MchSubKindItem subKindItem : first.sub_kind) {
                        if (subKindId.equals(subKindItem.mid)) {
                            selectedSubKind = subKindItem;
                            break;
                        }
                    }
                }
            }

            selectSubKind(first, selectedSubKind);
        } else {
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList<>();
            updateSubKindList(null, subKinds);

            List<GoodsItem> goods = new ArrayList<>();
            updateGoodsList(goods);
        }
    }

    /**
     * Builds the filter: main kind mid, the sub-kind mid only when it is non-null (so a sub-kind
     * with a null mid returns all goods of the kind), visible, weighing type and a non-null agent
     * number, then fetches for the merchant.
     */
    private Flowable<List<GoodsItem>> queryGoods(MchKindItem kindItem, MchKindItem.MchSubKindItem subKind) {
        activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;

        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(GoodsItemDao.Properties.MainKindMid.eq(kindItem.mid));
        if (subKind.mid != null) {
            conditions.add(GoodsItemDao.Properties.SubKindMid.eq(subKind.mid));
        }
        conditions.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        conditions.add(GoodsItemDao.Properties.Type.eq(GoodsItem.MeasurementType.Weighing.getValue()));
        conditions.add(GoodsItemDao.Properties.AgentNo.isNotNull());

        Flowable<List<GoodsItem>> f = DaoHelper.getInstance().fetchGoodsItems(mch_id, 1, conditions.toArray(new WhereCondition[0]));
        return f;
    }

    /**
     * Besides refreshing the adapter, this is the only place selectedKind changes, which the
     * sub-kind click handler depends on.
     */
    private void updateSubKindList(MchKindItem kindItem, List<MchKindItem.MchSubKindItem> list) {
        selectedKind = kindItem;
        subKindAdapter.setData(list);
        subKindAdapter.notifyDataSetChanged();
    }


    /**
     * Acts only on a row that became checked: the previous selection is unchecked and its row
     * refreshed, then the item becomes the selection and is reported. Unchecked rows are ignored,
     * so this path never leaves the selection empty.
     */
    @Override
    public void accept(GoodsItem item) {
        if (item.checked) {
            if (selectedGoods != null) {
                selectedGoods.checked = false;
                goodsAdapter.refreshItem(selectedGoods);
            }

            selectedGoods = item;
            if (selectionListener != null) {
                selectionListener.accept(item);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request code 65 are handled; the goods is read from
        // LocalIntent under the search activity class and the key_goods_item key.
        if (resultCode == Activity.RESULT_OK && requestCode == 65) {
            if (data == null) return;

            LocalIntent localIntent = new LocalIntent(data);
            GoodsItem goodsItem = (GoodsItem) localIntent.getLocalForClass(CheckedOnlySearchGoodsActivity.class, "key_goods_item");

            if (goodsItem != null) {
                if (null != selectedGoods) {
                    selectedGoods.checked = false;
                    goodsAdapter.refreshItem(selectedGoods);
                }

                // Unlike accept, the new item is flagged checked and its row refreshed here as
                // well.
                goodsItem.checked = true;
                selectedGoods = goodsItem;
                goodsAdapter.refreshItem(selectedGoods);

                if (selectionListener != null) {
                    selectionListener.accept(selectedGoods);
                }
            }
        }
    }

    private void onViewsInitialized() {
    }
}
