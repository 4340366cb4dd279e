/*
 * Builds a filter panel for intelligent purchasing: two dates picked inside a bounded window, plus
 * kinds and goods chosen in SelectKindActivity and SelectGoodsActivity and returned through
 * onActivityResult. Picks are held in fields until confirm copies them into an
 * IntelliPurchaseLabel and posts it on RxBus. Reset replaces the label and clears the fields and
 * all four texts. initViews calls the refresh methods, so the text views bound in setupView must
 * already exist.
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
import com.evvilio.zennedor.model.IntelliPurchaseLabel;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class IntelliPurchaseFilterFragment extends BaseFragment implements View.OnClickListener {
    private TextView startDateText, endDateText;
    private ViewGroup kindContainer, goodsContainer;
    private TextView kindText, goodsText;
    /**
     * One formatter shared by both date callbacks, fixed to Locale.CHINA.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Picked dates in seconds; null means not chosen, and confirm applies them only when both are
     * set.
     */
    private Long startDate;
    private Long endDate;

    private List<MchKindItem> kindList;
    private List<GoodsItem> goodsList;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private IntelliPurchaseLabel label;

    public static IntelliPurchaseFilterFragment newInstance() {
        return new IntelliPurchaseFilterFragment();
    }

    @Override
    protected void initViews() {
        // The default is fetched with false here and with true on reset.
        label = IntelliPurchaseLabel.getDefault(false);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Kinds and goods start from the label so the texts show its lists right away.
        kindList = label.getKindList();
        goodsList = label.getGoodsList();
        refreshKindText();
        refreshGoodsText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intelli_purchase_filter, container, false);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        bindDebouncedClick(view, R.id.reset_btn, this);
        bindDebouncedClick(view, R.id.confirm_btn, this);
        bindDebouncedClick(view, R.id.intelli_start_date_layout, this);
        bindDebouncedClick(view, R.id.intelli_end_date_layout, this);
        bindDebouncedClick(view, R.id.kind_container, this);
        bindDebouncedClick(view, R.id.goods_container, this);

        startDateText = view.findViewById(R.id.intelli_start_date_text);
        endDateText = view.findViewById(R.id.intelli_end_date_text);
        kindContainer = view.findViewById(R.id.kind_container);
        goodsContainer = view.findViewById(R.id.goods_container);
        kindText = view.findViewById(R.id.kind_text);
        goodsText = view.findViewById(R.id.filter_goods_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intelli_start_date_layout:
                Calendar startCalendar = Calendar.getInstance();
                if (startDate != null) startCalendar.setTimeInMillis(startDate * 1000);

                // The earliest selectable day comes from DateUtils.getDayStartTime(-1) in seconds
                // and is turned into milliseconds for the Calendar.
                long nowSec0 = DateUtils.getDayStartTime(-1);
                Calendar start2 = Calendar.getInstance();
                start2.setTimeInMillis(nowSec0 * 1000);

                // latest selectable day: 1728000 s (20 days) after the earliest
                Calendar end2 = Calendar.getInstance();
                end2.setTimeInMillis((nowSec0 + 1728000L) * 1000L);

                // The picked value is stored and shown at once but reaches the label only on
                // confirm.
                createTimePicker(startCalendar, start2, end2, new boolean[]{true, true, true, false, false, false}, date -> {
                    startDate = date;
                    String dateStr = DateUtils.format(dateFormat, startDate);
                    startDateText.setText(dateStr);
                }).show();
                break;
            case R.id.intelli_end_date_layout:
                Calendar endCalendar = Calendar.getInstance();
                // Same window as the start picker, computed again on each tap so it follows the
                // current day.
                if (endDate != null) endCalendar.setTimeInMillis(endDate * 1000);

                long nowSec1 = DateUtils.getDayStartTime(-1);
                Calendar start1 = Calendar.getInstance();
                start1.setTimeInMillis(nowSec1 * 1000);

                // latest selectable day: 1728000 s (20 days) after the earliest
                Calendar end1 = Calendar.getInstance();
                end1.setTimeInMillis((nowSec1 + 1728000L) * 1000L);

                createTimePicker(endCalendar, start1, end1, new boolean[]{true, true, true, false, false, false}, date -> {
                    endDate = date;
                    String dateStr = DateUtils.format(dateFormat, endDate);
                    endDateText.setText(dateStr);
                }).show();
                break;
            case R.id.kind_container:
                // The current kinds are passed in; the goods picker receives both lists.
                SelectKindActivity.start(getActivity(), kindList);
                break;
            case R.id.goods_container:
                SelectGoodsActivity.start(getActivity(), kindList, goodsList);
                break;
            case R.id.confirm_btn:
                // Dates are applied only when both exist, e.g. with only a start date set the
                // label keeps its own dates, while equal or reversed dates stop with a toast and
                // post nothing.
                if (startDate != null && endDate != null) {
                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.start_date_must_be_before_end_date));

                        return;
                    }

                    label.startDate = startDate;
                    label.endDate = endDate;
                }

                // Kinds and goods are written every time, null after a reset, before the label is
                // posted on MSG_ID_INTELLI_PURCHASE_LABEL.
                label.setKindList(kindList);
                label.setGoodsList(goodsList);
                RxBus.getInstance().post(EventId.MSG_ID_INTELLI_PURCHASE_LABEL, label);
                break;
            case R.id.reset_btn:
                // Reset builds a new label but posts nothing; a later confirm sends it with null
                // lists and its own dates.
                label = IntelliPurchaseLabel.getDefault(true);

                kindList = null;
                goodsList = null;
                startDate = null;
                endDate = null;

                startDateText.setText(null);
                endDateText.setText(null);
                kindText.setText(null);
                goodsText.setText(null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current kinds and goods unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            // Request code 2 returns kinds under key_kind_list and 4 returns goods under
            // key_goods_list; each result replaces its list whole and redraws only its own text.
            case 2:
                if (data == null) return;
                LocalIntent kindIntent = new LocalIntent(data);
                kindList = (ArrayList<MchKindItem>) kindIntent.getLocalForClass(SelectKindActivity.class, "key_kind_list");
                refreshKindText();
                break;

            case 4:
                if (data == null) return;
                LocalIntent goodsIntent = new LocalIntent(data);
                goodsList = (ArrayList<GoodsItem>) goodsIntent.getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
                refreshGoodsText();
                break;
        }
    }

    /**
     * Null or empty clears the text, one item shows its name, and more fill checked_goods_holder
     * with the count, e.g. 5 goods give "5".
     */
    private void refreshGoodsText() {
        if (goodsList != null && goodsList.size() > 0) {
            if (goodsList.size() == 1) {
                goodsText.setText(goodsList.get(0).getName());
            } else {
                goodsText.setText(getString(R.string.checked_goods_holder, String.valueOf(goodsList.size())));
            }
        } else {
            goodsText.setText(null);
        }
    }

    /**
     * Same rule as refreshGoodsText, using selected_kind_holder for the kind count.
     */
    private void refreshKindText() {
        if (kindList != null && kindList.size() > 0) {
            if (kindList.size() == 1) {
                kindText.setText(kindList.get(0).getName());
            } else {
                kindText.setText(getString(R.string.selected_kind_holder, String.valueOf(kindList.size())));
            }
        } else {
            kindText.setText(null);
        }
    }
}
