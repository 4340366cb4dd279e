/*
 * Lets the user choose goods kinds and goods as a filter and broadcasts the chosen label over
 * RxBus. The label comes from the fragment arguments, or the default when none was passed, and its
 * two lists are copied into working fields. The picker activities replace those fields through
 * onActivityResult, and the label itself is only changed when confirm is pressed. The refresh
 * helpers write into kindText and goodsText, which setupView looks up.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsLabel;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsFilterFragment extends BaseFragment implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private GoodsLabel label;

    /**
     * Working selection, kept apart from label until confirm writes it back; null or empty means
     * nothing is chosen.
     */
    private List<MchKindItem> kinds;
    private List<GoodsItem> goods;
    private TextView kindText;
    private TextView goodsText;

    /**
     * The label is stored as a Parcelable under "key_filter_label", the key initViews reads back;
     * a null label makes initViews fall back to GoodsLabel.getDefault().
     */
    public static GoodsFilterFragment newInstance(GoodsLabel label) {
        GoodsFilterFragment fragment = new GoodsFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_label", label);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One item shows its own name, two or more show cur_select_goods formatted with the count
     * (three items give "3"), and null or empty clears the text.
     */
    private void refreshGoodsText() {
        if (goods != null && goods.size() > 0) {
            if (goods.size() == 1) {
                goodsText.setText(goods.get(0).getName());
            } else {
                goodsText.setText(getString(R.string.cur_select_goods, String.valueOf(goods.size())));
            }
        } else {
            goodsText.setText(null);
        }
    }

    /**
     * Same three cases as refreshGoodsText, applied to kinds and cur_select_kind.
     */
    private void refreshKindText() {
        if (kinds != null && kinds.size() > 0) {
            if (kinds.size() == 1) {
                kindText.setText(kinds.get(0).getName());
            } else {
                kindText.setText(getString(R.string.cur_select_kind, String.valueOf(kinds.size())));
            }
        } else {
            kindText.setText(null);
        }
    }

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle bundle = getArguments();
        if (bundle != null) {
            label = bundle.getParcelable("key_filter_label");
        }
        // Covers both missing arguments and arguments without a label, so label is never null
        // after this point.
        if (label == null) {
            label = GoodsLabel.getDefault();
        }
        kinds = label.kindList;
        goods = label.goodsList;

        refreshKindText();
        refreshGoodsText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.goods_filter_fragment, container, false);
    }

    public void clearDisposables() {
    }

    @Override
    protected void setupView(View root) {
        super.setupView(root);
        bindDebouncedClick(root, R.id.reset_button, this);
        bindDebouncedClick(root, R.id.confirm_button, this);

        bindDebouncedClick(root, R.id.kind_container, this);
        bindDebouncedClick(root, R.id.goods_container, this);
        kindText = root.findViewById(R.id.kind_text);
        goodsText = root.findViewById(R.id.goods_text);


    }

    public void refresh() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_button: {
                // Reset only restores the working lists and their texts; nothing is posted until
                // confirm.
                label = GoodsLabel.getDefault();
                kinds = label.kindList;
                goods = label.goodsList;

                refreshKindText();
                refreshGoodsText();
                break;
            }

            case R.id.goods_container: {
                // onActivityResult later replaces goods with the list returned under
                // "key_goods_list".
                SelectGoodsActivity.start(getActivity(), kinds, goods);
                break;
            }
            case R.id.kind_container: {
                SelectKindActivity.start(getActivity(), kinds);
                break;
            }
            // Only confirm copies the working lists into label, so picks made without pressing
            // confirm never reach RxBus subscribers.
            case R.id.confirm_button: {
                label.kindList = kinds;
                label.goodsList = goods;
                RxBus.getInstance().post(EventId.MSG_ID_GOODS_SELECT_LABEL, label);
                break;
            }
        }
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the working lists untouched, and an OK result with a
        // null Intent also returns early.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    if (data == null) {
                        return;
                    }
                    LocalIntent localIntent = new LocalIntent(data);
                    // The returned list replaces kinds outright; goods keeps its previous value
                    // even if it no longer matches the new kinds.
                    kinds = (ArrayList<MchKindItem>) localIntent.getLocalForClass(SelectKindActivity.class, "key_kind_list");
                    refreshKindText();
                    break;
                }
                case 4: {
                    if (data == null) {
                        return;
                    }
                    LocalIntent localIntent = new LocalIntent(data);
                    goods = (ArrayList<GoodsItem>) localIntent.getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
                    refreshGoodsText();
                    break;
                }
            }
        }
    }
}
