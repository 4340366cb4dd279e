/*
 * Lets the user set five discount levels for the stored sub shop and save them back to the
 * platform. onCreate reads the member card and sub shop from PlatformPreference and picks the
 * title. initViews then binds the widgets before querying the shop's current sort. applySort
 * pushes each stored level through a setSortDiscountN method, which keeps the value field, the
 * four preset boxes, the step buttons and the text for that level in step. Preset ticks arrive
 * through onCheckedChanged, the step buttons and save through onClick, and saveSubShopSort sends
 * buildMchSort's snapshot of the five fields.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.util.ToastUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.MchMSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;

public class SubShopMemberDiscountActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private View contentView;
    private TextView emptyView;
    private AppCompatCheckBox discount1Option95;
    private AppCompatCheckBox discount1Option90;
    private AppCompatCheckBox discount1Option85;
    private AppCompatCheckBox discount1Option80;
    private AppCompatCheckBox discount2Option95;
    private AppCompatCheckBox discount2Option90;
    private AppCompatCheckBox discount2Option85;
    private AppCompatCheckBox discount2Option80;
    private AppCompatCheckBox discount3Option95;
    private AppCompatCheckBox discount3Option90;
    private AppCompatCheckBox discount3Option85;
    private AppCompatCheckBox discount3Option80;
    private AppCompatCheckBox discount4Option95;
    private AppCompatCheckBox discount4Option90;
    private AppCompatCheckBox discount4Option85;
    private AppCompatCheckBox discount4Option80;
    private AppCompatCheckBox discount5Option95;
    private AppCompatCheckBox discount5Option90;
    private AppCompatCheckBox discount5Option85;
    private AppCompatCheckBox discount5Option80;
    /**
     * Current value of each level, changed by the preset boxes and the step buttons; these stay
     * null until applySort fills them after the query returns.
     */
    private Double sortDiscount1;
    private Double sortDiscount2;
    private Double sortDiscount3;
    private Double sortDiscount4;
    private Double sortDiscount5;
    private TextView increaseDiscount1Button;
    private TextView decreaseDiscount1Button;
    private TextView discount1Text;
    private TextView increaseDiscount2Button;
    private TextView decreaseDiscount2Button;
    private TextView discount2Text;
    private TextView increaseDiscount3Button;
    private TextView decreaseDiscount3Button;
    private TextView discount3Text;
    private TextView increaseDiscount4Button;
    private TextView decreaseDiscount4Button;
    private TextView discount4Text;
    private TextView increaseDiscount5Button;
    private TextView decreaseDiscount5Button;
    private TextView discount5Text;
    private Button saveButton;
    /**
     * Shop being edited, read from PlatformPreference in onCreate; initViews reads its mch_id, so
     * it must be set before that call or the lookup throws.
     */
    private SubShopInfo subShopInfo;

    private ActivityBrief memberCard;

    /**
     * Copies the five level fields in order into a fresh MchMSort that becomes the body of the
     * save request; a field still null is copied as null.
     */
    private MchMSort buildMchSort() {
        MchMSort sort = new MchMSort();
        sort.sort_1 = sortDiscount1;
        sort.sort_2 = sortDiscount2;
        sort.sort_3 = sortDiscount3;
        sort.sort_4 = sortDiscount4;
        sort.sort_5 = sortDiscount5;
        return sort;
    }

    /**
     * Every lookup and listener registration must come before the query at the end, because the
     * query's callbacks and applySort write to these views; all twenty preset boxes share this
     * activity as their checked listener.
     */
    private void initViews() {
        contentView = findViewById(R.id.content);
        emptyView = findViewById(R.id.empty);

        discount1Option95 = findViewById(R.id.discount_1_option_95);
        discount1Option90 = findViewById(R.id.discount_1_option_90);
        discount1Option85 = findViewById(R.id.discount_1_option_85);
        discount1Option80 = findViewById(R.id.discount_1_option_80);
        discount1Option95.setOnCheckedChangeListener(this);
        discount1Option90.setOnCheckedChangeListener(this);
        discount1Option85.setOnCheckedChangeListener(this);
        discount1Option80.setOnCheckedChangeListener(this);

        discount2Option95 = findViewById(R.id.discount_2_option_95);
        discount2Option90 = findViewById(R.id.discount_2_option_90);
        discount2Option85 = findViewById(R.id.discount_2_option_85);
        discount2Option80 = findViewById(R.id.discount_2_option_80);
        discount2Option95.setOnCheckedChangeListener(this);
        discount2Option90.setOnCheckedChangeListener(this);
        discount2Option85.setOnCheckedChangeListener(this);
        discount2Option80.setOnCheckedChangeListener(this);

        discount3Option95 = findViewById(R.id.discount_3_option_95);
        discount3Option90 = findViewById(R.id.discount_3_option_90);
        discount3Option85 = findViewById(R.id.discount_3_option_85);
        discount3Option80 = findViewById(R.id.discount_3_option_80);
        discount3Option95.setOnCheckedChangeListener(this);
        discount3Option90.setOnCheckedChangeListener(this);
        discount3Option85.setOnCheckedChangeListener(this);
        discount3Option80.setOnCheckedChangeListener(this);

        discount4Option95 = findViewById(R.id.discount_4_option_95);
        discount4Option90 = findViewById(R.id.discount_4_option_90);
        discount4Option85 = findViewById(R.id.discount_4_option_85);
        discount4Option80 = findViewById(R.id.discount_4_option_80);
        discount4Option95.setOnCheckedChangeListener(this);
        discount4Option90.setOnCheckedChangeListener(this);
        discount4Option85.setOnCheckedChangeListener(this);
        discount4Option80.setOnCheckedChangeListener(this);

        discount5Option95 = findViewById(R.id.discount_5_option_95);
        discount5Option90 = findViewById(R.id.discount_5_option_90);
        discount5Option85 = findViewById(R.id.discount_5_option_85);
        discount5Option80 = findViewById(R.id.discount_5_option_80);
        discount5Option95.setOnCheckedChangeListener(this);
        discount5Option90.setOnCheckedChangeListener(this);
        discount5Option85.setOnCheckedChangeListener(this);
        discount5Option80.setOnCheckedChangeListener(this);

        increaseDiscount1Button = findViewById(R.id.increase_discount_1_button);
        decreaseDiscount1Button = findViewById(R.id.decrease_discount_1_button);
        discount1Text = findViewById(R.id.discount_1_text);

        increaseDiscount2Button = findViewById(R.id.increase_discount_2_button);
        decreaseDiscount2Button = findViewById(R.id.decrease_discount_2_button);
        discount2Text = findViewById(R.id.discount_2_text);

        increaseDiscount3Button = findViewById(R.id.increase_discount_3_button);
        decreaseDiscount3Button = findViewById(R.id.decrease_discount_3_button);
        discount3Text = findViewById(R.id.discount_3_text);

        increaseDiscount4Button = findViewById(R.id.increase_discount_4_button);
        decreaseDiscount4Button = findViewById(R.id.decrease_discount_4_button);
        discount4Text = findViewById(R.id.discount_4_text);

        increaseDiscount5Button = findViewById(R.id.increase_discount_5_button);
        decreaseDiscount5Button = findViewById(R.id.decrease_discount_5_button);
        discount5Text = findViewById(R.id.discount_5_text);

        saveButton = findViewById(R.id.save_button);
        loadSubShopSort(String.valueOf(subShopInfo.mch_id));
    }

    private boolean isValid() {
        return true;
    }

    private void updateSaveButton() {
        if (isValid()) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SubShopMemberDiscountActivity.class));
    }

    /**
     * Sets level three and syncs its widgets: a box is ticked only when the value lies within
     * 0.001 of its rate, so 0.95 ticks the 95 box while 0.93 ticks none. The double is compared
     * with float constants such as 0.95f, which differ from 0.95 by about 1e-8, far inside the
     * tolerance.
     */
    private void setSortDiscount3(double discount) {
        sortDiscount3 = discount;
        // Ticking a box here fires onCheckedChanged, which calls this method again with the same
        // rate; the second round finds every box already in its target state, so setChecked raises
        // no new events and the recursion stops there.
        discount3Option95.setChecked(Math.abs(sortDiscount3 - 0.95f) < 0.001f);
        discount3Option90.setChecked(Math.abs(sortDiscount3 - 0.90f) < 0.001f);
        discount3Option85.setChecked(Math.abs(sortDiscount3 - 0.85f) < 0.001f);
        discount3Option80.setChecked(Math.abs(sortDiscount3 - 0.80f) < 0.001f);
        // At 1.0 the increase button turns off, and decrease stays on for any value above 0.0.
        increaseDiscount3Button.setEnabled(sortDiscount3 < 1.0);
        decreaseDiscount3Button.setEnabled(sortDiscount3 > 0.0);
        // Locale.CHINA fixes the decimal point whatever the device locale, so 0.9 is shown as
        // 0.90.
        discount3Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount3));
    }

    /**
     * Same sync as setSortDiscount3, applied to level four.
     */
    private void setSortDiscount4(double discount) {
        sortDiscount4 = discount;
        discount4Option95.setChecked(Math.abs(sortDiscount4 - 0.95f) < 0.001f);
        discount4Option90.setChecked(Math.abs(sortDiscount4 - 0.90f) < 0.001f);
        discount4Option85.setChecked(Math.abs(sortDiscount4 - 0.85f) < 0.001f);
        discount4Option80.setChecked(Math.abs(sortDiscount4 - 0.80f) < 0.001f);
        increaseDiscount4Button.setEnabled(sortDiscount4 < 1.0);
        decreaseDiscount4Button.setEnabled(sortDiscount4 > 0.0);
        discount4Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount4));
    }

    /**
     * Queries the shops matching mchId and applies the sort of the one whose id equals it; the
     * blank dialog stays up until either callback dismisses it.
     */
    private void loadSubShopSort(String mchId) {
        showBlankDialog();
        addDisposable(IApi.getPlatformService().cMchAccuratematch(IApi.getSharedToken(), mchId)
                .compose(ApiCompose.<List<SubShopInfo>>handleBasePlatformCode())
                .compose(ApiCompose.<List<SubShopInfo>>rxIoSchedulerHelper())
                .subscribe(new Consumer<List<SubShopInfo>>() {
                    @Override
                    public void accept(List<SubShopInfo> data) throws Exception {
                        dismissPauseDialog();
                        // find the sub shop whose id matches the requested one
                        SubShopInfo subShopInfo = null;
                        for (int index = 0; index < data.size(); index++) {
                            SubShopInfo item = data.get(index);
                            // Ids are compared as strings, matching the String.valueOf form
                            // initViews passed in.
                            if (mchId.equals(String.valueOf(item.mch_id))) {
                                subShopInfo = item;
                                break;
                            }
                        }
                        // An empty list, or one without the requested id, hides the editor and
                        // shows the empty view, leaving every level null.
                        if (subShopInfo == null) {
                            contentView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            // A shop without a stored sort still gets values here, since applySort
                            // resets every level to 1.0.
                            applySort(subShopInfo.mch_m_sort);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A failed query ends like a missing shop, with an error toast first.
                        ToastUtils.showError(SubShopMemberDiscountActivity.this, e);
                        dismissPauseDialog();
                        contentView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.discount_1_option_95:
                if (isChecked) setSortDiscount1(0.95);
                break;
            case R.id.discount_1_option_90:
                if (isChecked) setSortDiscount1(0.90);
                break;
            case R.id.discount_1_option_85:
                if (isChecked) setSortDiscount1(0.85);
                break;
            case R.id.discount_1_option_80:
                if (isChecked) setSortDiscount1(0.80);
                break;

            case R.id.discount_2_option_95:
                if (isChecked) setSortDiscount2(0.95);
                break;
            case R.id.discount_2_option_90:
                if (isChecked) setSortDiscount2(0.90);
                break;
            case R.id.discount_2_option_85:
                if (isChecked) setSortDiscount2(0.85);
                break;
            case R.id.discount_2_option_80:
                if (isChecked) setSortDiscount2(0.80);
                break;

            case R.id.discount_3_option_95:
                if (isChecked) setSortDiscount3(0.95);
                break;
            case R.id.discount_3_option_90:
                if (isChecked) setSortDiscount3(0.90);
                break;
            case R.id.discount_3_option_85:
                if (isChecked) setSortDiscount3(0.85);
                break;
            case R.id.discount_3_option_80:
                if (isChecked) setSortDiscount3(0.80);
                break;

            case R.id.discount_4_option_95:
                if (isChecked) setSortDiscount4(0.95);
                break;
            case R.id.discount_4_option_90:
                if (isChecked) setSortDiscount4(0.90);
                break;
            case R.id.discount_4_option_85:
                if (isChecked) setSortDiscount4(0.85);
                break;
            case R.id.discount_4_option_80:
                if (isChecked) setSortDiscount4(0.80);
                break;

            case R.id.discount_5_option_95:
                if (isChecked) setSortDiscount5(0.95);
                break;
            case R.id.discount_5_option_90:
                if (isChecked) setSortDiscount5(0.90);
                break;
            case R.id.discount_5_option_85:
                if (isChecked) setSortDiscount5(0.85);
                break;
            case R.id.discount_5_option_80:
                if (isChecked) setSortDiscount5(0.80);
                break;
        }
    }

    /**
     * Handles back, the ten step buttons and save; each step moves its level by 0.01 and refreshes
     * its buttons and text, leaving the preset boxes as they are.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.increase_discount_1_button:
                // The step is the float 0.01f widened to double. When a step passes 1.0, the
                // increase button is disabled first and the clamp below then sets exactly 1.0, so
                // the text reads 1.00.
                if (sortDiscount1 < 1.0) {
                    sortDiscount1 += 0.01f;
                }
                increaseDiscount1Button.setEnabled(sortDiscount1 < 1.0);
                decreaseDiscount1Button.setEnabled(sortDiscount1 > 0.0);
                if (sortDiscount1 > 1.0) sortDiscount1 = 1.0;
                discount1Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount1));
                break;
            case R.id.decrease_discount_1_button:
                // Decrease applies only above 0.11, so stepping down stops near 0.10 to 0.11
                // rather than near zero; this side subtracts a double 0.01.
                if (sortDiscount1 > 0.11) {
                    sortDiscount1 -= 0.01;
                }
                increaseDiscount1Button.setEnabled(sortDiscount1 < 1.0);
                decreaseDiscount1Button.setEnabled(sortDiscount1 > 0.0);
                discount1Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount1));
                break;

            case R.id.increase_discount_2_button:
                if (sortDiscount2 < 1.0) {
                    sortDiscount2 += 0.01f;
                }
                increaseDiscount2Button.setEnabled(sortDiscount2 < 1.0);
                decreaseDiscount2Button.setEnabled(sortDiscount2 > 0.0);
                if (sortDiscount2 > 1.0) sortDiscount2 = 1.0;
                discount2Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount2));
                break;
            case R.id.decrease_discount_2_button:
                if (sortDiscount2 > 0.11) {
                    sortDiscount2 -= 0.01;
                }
                increaseDiscount2Button.setEnabled(sortDiscount2 < 1.0);
                decreaseDiscount2Button.setEnabled(sortDiscount2 > 0.0);
                discount2Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount2));
                break;

            case R.id.increase_discount_3_button:
                if (sortDiscount3 < 1.0) {
                    sortDiscount3 += 0.01f;
                }
                increaseDiscount3Button.setEnabled(sortDiscount3 < 1.0);
                decreaseDiscount3Button.setEnabled(sortDiscount3 > 0.0);
                if (sortDiscount3 > 1.0) sortDiscount3 = 1.0;
                discount3Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount3));
                break;
            case R.id.decrease_discount_3_button:
                if (sortDiscount3 > 0.11) {
                    sortDiscount3 -= 0.01;
                }
                increaseDiscount3Button.setEnabled(sortDiscount3 < 1.0);
                decreaseDiscount3Button.setEnabled(sortDiscount3 > 0.0);
                discount3Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount3));
                break;

            case R.id.increase_discount_4_button:
                if (sortDiscount4 < 1.0) {
                    sortDiscount4 += 0.01f;
                }
                increaseDiscount4Button.setEnabled(sortDiscount4 < 1.0);
                decreaseDiscount4Button.setEnabled(sortDiscount4 > 0.0);
                if (sortDiscount4 > 1.0) sortDiscount4 = 1.0;
                discount4Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount4));
                break;
            case R.id.decrease_discount_4_button:
                if (sortDiscount4 > 0.11) {
                    sortDiscount4 -= 0.01;
                }
                increaseDiscount4Button.setEnabled(sortDiscount4 < 1.0);
                decreaseDiscount4Button.setEnabled(sortDiscount4 > 0.0);
                discount4Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount4));
                break;

            case R.id.increase_discount_5_button:
                if (sortDiscount5 < 1.0) {
                    sortDiscount5 += 0.01f;
                }
                increaseDiscount5Button.setEnabled(sortDiscount5 < 1.0);
                decreaseDiscount5Button.setEnabled(sortDiscount5 > 0.0);
                if (sortDiscount5 > 1.0) sortDiscount5 = 1.0;
                discount5Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount5));
                break;
            case R.id.decrease_discount_5_button:
                if (sortDiscount5 > 0.11) {
                    sortDiscount5 -= 0.01;
                }
                increaseDiscount5Button.setEnabled(sortDiscount5 < 1.0);
                decreaseDiscount5Button.setEnabled(sortDiscount5 > 0.0);
                discount5Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount5));
                break;

            // Saves all five levels for the shop read in onCreate, not the local copy found by the
            // query.
            case R.id.save_button:
                saveSubShopSort(subShopInfo);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.activity_sub_shop_member_discount);
        TextView titleView = findViewById(R.id.title);
        if (memberCard.isAMode1004() || memberCard.isAMode1005()) {
            titleView.setText(R.string.text_shop_member_discount);
        } else {
            titleView.setText(R.string.text_sub_shop_member_discount);
        }
        initViews();
    }

    /**
     * Routes every level through its setter so the boxes, buttons and text follow; a null sort
     * sets all five levels to 1.0, which turns off every increase button.
     */
    private void applySort(MchMSort mchMSort) {
        if (mchMSort != null) {
            setSortDiscount1(mchMSort.getSort1());
            setSortDiscount2(mchMSort.getSort2());
            setSortDiscount3(mchMSort.getSort3());
            setSortDiscount4(mchMSort.getSort4());
            setSortDiscount5(mchMSort.getSort5());
        } else {
            setSortDiscount1(1.0);
            setSortDiscount2(1.0);
            setSortDiscount3(1.0);
            setSortDiscount4(1.0);
            setSortDiscount5(1.0);
        }
    }

    /**
     * Same sync as setSortDiscount3, applied to level two.
     */
    private void setSortDiscount2(double discount) {
        sortDiscount2 = discount;
        discount2Option95.setChecked(Math.abs(sortDiscount2 - 0.95f) < 0.001f);
        discount2Option90.setChecked(Math.abs(sortDiscount2 - 0.90f) < 0.001f);
        discount2Option85.setChecked(Math.abs(sortDiscount2 - 0.85f) < 0.001f);
        discount2Option80.setChecked(Math.abs(sortDiscount2 - 0.80f) < 0.001f);
        increaseDiscount2Button.setEnabled(sortDiscount2 < 1.0);
        decreaseDiscount2Button.setEnabled(sortDiscount2 > 0.0);
        discount2Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount2));
    }

    /**
     * Same sync as setSortDiscount3, applied to level five.
     */
    private void setSortDiscount5(double discount) {
        sortDiscount5 = discount;
        discount5Option95.setChecked(Math.abs(sortDiscount5 - 0.95f) < 0.001f);
        discount5Option90.setChecked(Math.abs(sortDiscount5 - 0.90f) < 0.001f);
        discount5Option85.setChecked(Math.abs(sortDiscount5 - 0.85f) < 0.001f);
        discount5Option80.setChecked(Math.abs(sortDiscount5 - 0.80f) < 0.001f);
        increaseDiscount5Button.setEnabled(sortDiscount5 < 1.0);
        decreaseDiscount5Button.setEnabled(sortDiscount5 > 0.0);
        discount5Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount5));
    }

    /**
     * Sends only the five levels, in a fresh MchCreateParam, for the given shop's id. Success
     * shows a toast and closes the screen; failure shows the save-failed message with the error
     * and keeps the screen open for another try.
     */
    private void saveSubShopSort(SubShopInfo subShopInfo) {
        MchCreateParam mchCreateParam = new MchCreateParam();
        mchCreateParam.mch_m_sort = buildMchSort();
        showWaitDialog();
        addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, mchCreateParam)
                .compose(ApiCompose.<BasePlatformResponse>handlePlatformCodeIgnoreData())
                .compose(ApiCompose.<BasePlatformResponse>rxIoSchedulerHelper())
                .subscribe(new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse response) throws Exception {
                        dismissWaitDialog();
                        ToastUtils.show(getString(R.string.text_save_succuss_info));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        dismissWaitDialog();
                        ToastUtils.showErrorWithTag(SubShopMemberDiscountActivity.this, getString(R.string.text_save_failed_with_colon), e);
                    }
                }));
    }

    /**
     * Same sync as setSortDiscount3, applied to level one.
     */
    private void setSortDiscount1(double discount) {
        sortDiscount1 = discount;
        discount1Option95.setChecked(Math.abs(sortDiscount1 - 0.95f) < 0.001f);
        discount1Option90.setChecked(Math.abs(sortDiscount1 - 0.90f) < 0.001f);
        discount1Option85.setChecked(Math.abs(sortDiscount1 - 0.85f) < 0.001f);
        discount1Option80.setChecked(Math.abs(sortDiscount1 - 0.80f) < 0.001f);
        increaseDiscount1Button.setEnabled(sortDiscount1 < 1.0);
        decreaseDiscount1Button.setEnabled(sortDiscount1 > 0.0);
        discount1Text.setText(String.format(Locale.CHINA, "%.2f", sortDiscount1));
    }
}
