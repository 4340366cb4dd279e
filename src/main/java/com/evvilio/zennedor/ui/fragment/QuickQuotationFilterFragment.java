/*
 * Filters quick quotations by goods kind, goods and client type, and posts the chosen label over
 * RxBus. The label comes from the arguments, or QuickQuotationLabel.getDefault() when none was
 * passed, and its three lists are copied into working fields. Kinds and goods are replaced by
 * results from the picker activities. Client types are first queried from the platform and then
 * chosen in CheckedItemInfoActivity, whose result returns under request code 46. Only confirm
 * writes the working lists back into label before posting it.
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
import com.evvilio.zennedor.model.QuickQuotationLabel;
import com.evvilio.zennedor.ui.activity.CheckedItemInfoActivity;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.common.order.CheckedItemInfoPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickQuotationFilterFragment extends BaseFragment implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private QuickQuotationLabel label;

    /**
     * Working selections; each may be null or empty, which the matching refresh method shows as
     * blank text.
     */
    private List<MchKindItem> kinds;
    private List<GoodsItem> goods;
    private List<ItemInfo> clientTypes;
    private TextView kindText;
    private TextView goodsText;
    private TextView clientTypeText;

    private ViewGroup kindContainer;
    private ViewGroup goodsContainer;
    private ViewGroup clientTypeContainer;

    /**
     * The label travels as a Parcelable under "key_filter_label"; passing null makes initViews use
     * the default label.
     */
    public static QuickQuotationFilterFragment newInstance(QuickQuotationLabel label) {
        QuickQuotationFilterFragment fragment = new QuickQuotationFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_label", label);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One client type shows its name, several show cur_select_client_type with the count (two give
     * "2"), and null or empty clears the text.
     */
    private void refreshClientTypeText() {
        if (clientTypes != null && clientTypes.size() > 0) {
            if (clientTypes.size() == 1) {
                clientTypeText.setText(clientTypes.get(0).getName());
            } else {
                clientTypeText.setText(getString(R.string.cur_select_client_type, String.valueOf(clientTypes.size())));
            }
        } else {
            clientTypeText.setText(null);
        }
    }

    /**
     * Same rule as refreshClientTypeText, using goods names and cur_select_goods.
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
     * Same rule again, for kinds and cur_select_kind.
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

    /**
     * The refresh calls at the end need the TextViews that setupView finds.
     */
    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle bundle = getArguments();
        if (bundle != null) {
            label = bundle.getParcelable("key_filter_label");
        }
        // Guarantees a non-null label for onClick, which writes into it on confirm.
        if (label == null) {
            label = QuickQuotationLabel.getDefault();
        }
        kinds = label.kindList;
        goods = label.goodsList;
        clientTypes = label.clientTypeList;

        refreshKindText();
        refreshGoodsText();
        refreshClientTypeText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_quotation_filter_fragment, container, false);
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
        bindDebouncedClick(root, R.id.client_type_container, this);
        kindText = root.findViewById(R.id.kind_text);
        goodsText = root.findViewById(R.id.goods_text);
        clientTypeText = root.findViewById(R.id.client_type_text);

        kindContainer = root.findViewById(R.id.kind_container);
        goodsContainer = root.findViewById(R.id.goods_container);
        clientTypeContainer = root.findViewById(R.id.client_type_container);
    }

    public void refresh() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_button: {
                // Reset swaps in a fresh default label and shows its lists; subscribers see
                // nothing until confirm.
                label = QuickQuotationLabel.getDefault();
                kinds = label.kindList;
                goods = label.goodsList;
                clientTypes = label.clientTypeList;

                refreshKindText();
                refreshGoodsText();
                refreshClientTypeText();
                break;
            }
            case R.id.start_09fe: {
                // Opens client selection with ClientFit.None; this fragment reads no result for
                // it.
                SelectClientActivity.start(getActivity(), ConsumptionDetail.ClientFit.None);
                break;
            }
            case R.id.client_type_container: {
                String platformId = memberCard.getAid();
                // The tapped view stays disabled while the query runs, so repeated taps cannot
                // start overlapping requests; the success and error paths both enable it again.
                v.setEnabled(false);
                // The query runs through rxIoSchedulerHelper and is registered with addDisposable;
                // its argument is the CLIENT_TYPE label type for the member card's aid.
                addDisposable(ConsumptionKeyBuilder.queryItemInfos(platformId, ItemInfo.LabelType.CLIENT_TYPE.getValue())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(itemInfoList -> {
                            v.setEnabled(true);
                            // Every client type returned by the server becomes a choice, and the
                            // current working selection is passed as the checked set; request code
                            // 46 is the one handled in onActivityResult.
                            CheckedItemInfoPP pp = new CheckedItemInfoPP();
                            pp.title = getString(R.string.flag_select_client_type);
                            pp.labelType = ItemInfo.LabelType.CLIENT_TYPE.getValue();
                            pp.items = itemInfoList;
                            pp.checkedItems = clientTypes;
                            CheckedItemInfoActivity.start(getActivity(), pp, 46);
                        }, throwable -> {
                            v.setEnabled(true);
                            // On failure the error is only shown as a toast, and clientTypes keeps
                            // its value.
                            ToastUtils.showError(getActivity(), throwable);
                        }));
                break;
            }
            case R.id.goods_container: {
                SelectGoodsActivity.start(getActivity(), kinds, goods);
                break;
            }
            case R.id.kind_container: {
                SelectKindActivity.start(getActivity(), kinds);
                break;
            }
            case R.id.confirm_button: {
                // All three working lists are written into label together, so the posted label
                // reflects every pick made since the last reset.
                label.kindList = kinds;
                label.goodsList = goods;
                label.clientTypeList = clientTypes;
                RxBus.getInstance().post(EventId.MSG_ID_QUICK_QUOTATION_SELECT_LABEL, label);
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
        // Cancelled results change nothing, and an OK result with a null Intent returns before any
        // field is touched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    if (data == null) {
                        return;
                    }
                    LocalIntent localIntent = new LocalIntent(data);
                    // Replaces kinds outright; goods and clientTypes keep their values.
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
                // Reads the checked list that CheckedItemInfoActivity stored under
                // "key_checked_data_list"; its type is cast unchecked to List<ItemInfo>.
                case 46: {
                    if (data == null) {
                        return;
                    }
                    LocalIntent localIntent = new LocalIntent(data);
                    clientTypes = (List<ItemInfo>) localIntent.getLocalForClass(CheckedItemInfoActivity.class, "key_checked_data_list");
                    refreshClientTypeText();
                    break;
                }
            }
        }
    }
}
