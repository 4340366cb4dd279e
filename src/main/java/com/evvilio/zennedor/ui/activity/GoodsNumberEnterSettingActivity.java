/*
 * Settings screen with two choice groups: a digit limit (two, three or four digits) and a search
 * position (goods sn or goods code). onCheckedChanged keeps each group to a single choice.
 * initViews restores both choices from CachePreference. Confirm is enabled only when each group
 * has a checked box; it writes the chosen descriptions back and closes. Back closes without
 * saving.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LimitedNumberOfDigits;
import com.evvilio.zennedor.model.SearchPosition;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

public class GoodsNumberEnterSettingActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View container;
    private TextView titleText;
    private TextView confirmButton;
    private OnlyCheckedCheckbox twoDigitsBox;
    private OnlyCheckedCheckbox threeDigitsBox;
    private OnlyCheckedCheckbox fourDigitsBox;
    private OnlyCheckedCheckbox goodsSnBox;
    private OnlyCheckedCheckbox goodsCodeBox;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ListDataAdapter adapter;

    private void placeholder() {}

    /**
     * Both groups need a choice: three digits checked with no search position keeps confirm
     * disabled.
     */
    private void updateConfirmEnabled() {
        boolean limitedDigitsChecked = twoDigitsBox.isChecked() || threeDigitsBox.isChecked() || fourDigitsBox.isChecked();
        boolean searchPositionChecked = goodsSnBox.isChecked() || goodsCodeBox.isChecked();
        confirmButton.setEnabled(limitedDigitsChecked && searchPositionChecked);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.confirm_text:
                saveSettings(view);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_code_enter_float);
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Views and the restored checks must exist before updateConfirmEnabled reads them.
        initViews();
        placeholder();
        updateConfirmEnabled();
    }

    /**
     * Takes the first checked box in each group, in the order two, three, four digits and goods
     * sn, goods code, and stores its enum description, or null when none is checked.
     */
    private void saveSettings(View view) {
        String limitedNumberOfDigits = null;
        if (twoDigitsBox.isChecked()) {
            limitedNumberOfDigits = LimitedNumberOfDigits.TwoDigits.getDescribe();
        } else if (threeDigitsBox.isChecked()) {
            limitedNumberOfDigits = LimitedNumberOfDigits.ThreeDigits.getDescribe();
        } else if (fourDigitsBox.isChecked()) {
            limitedNumberOfDigits = LimitedNumberOfDigits.FourDigits.getDescribe();
        }
        String searchPosition = null;
        if (goodsSnBox.isChecked()) {
            searchPosition = SearchPosition.GoodsSn.getDescribe();
        } else if (goodsCodeBox.isChecked()) {
            searchPosition = SearchPosition.GoodsCode.getDescribe();
        }
        CachePreference.INSTANCE.setLimitedNumberOfDigits(limitedNumberOfDigits);
        CachePreference.INSTANCE.setSearchPosition(searchPosition);
        finish();
    }

    private void initViews() {
        container = findViewById(R.id.container);
        titleText = findViewById(R.id.title_text);
        confirmButton = findViewById(R.id.confirm_text);
        twoDigitsBox = findViewById(R.id.two_digits_box);
        threeDigitsBox = findViewById(R.id.three_digits_box);
        fourDigitsBox = findViewById(R.id.four_digits_box);
        goodsSnBox = findViewById(R.id.local_goods_code);
        goodsCodeBox = findViewById(R.id.global_bar_code);
        // The stored digit limit is read with ThreeDigits' description passed in and compared with
        // each box's description. Only the box whose description equals the stored value comes up
        // checked.
        boolean isTwoDigitsChecked = CachePreference.INSTANCE.getLimitedNumberOfDigits(LimitedNumberOfDigits.ThreeDigits.getDescribe())
                .equals(LimitedNumberOfDigits.TwoDigits.getDescribe());
        twoDigitsBox.setChecked(isTwoDigitsChecked);
        boolean isThreeDigitsChecked = CachePreference.INSTANCE.getLimitedNumberOfDigits(LimitedNumberOfDigits.ThreeDigits.getDescribe())
                .equals(LimitedNumberOfDigits.ThreeDigits.getDescribe());
        threeDigitsBox.setChecked(isThreeDigitsChecked);
        boolean isFourDigitsChecked = CachePreference.INSTANCE.getLimitedNumberOfDigits(LimitedNumberOfDigits.ThreeDigits.getDescribe())
                .equals(LimitedNumberOfDigits.FourDigits.getDescribe());
        fourDigitsBox.setChecked(isFourDigitsChecked);
        // The search position is read the same way with GoodsSn's description passed in.
        boolean isGoodsSnChecked = CachePreference.INSTANCE.getSearchPosition(SearchPosition.GoodsSn.getDescribe())
                .equals(SearchPosition.GoodsSn.getDescribe());
        goodsSnBox.setChecked(isGoodsSnChecked);
        boolean isGoodsCodeChecked = CachePreference.INSTANCE.getSearchPosition(SearchPosition.GoodsSn.getDescribe())
                .equals(SearchPosition.GoodsCode.getDescribe());
        goodsCodeBox.setChecked(isGoodsCodeChecked);
        // Listeners are attached after the initial setChecked calls, so restoring state does not
        // run onCheckedChanged.
        twoDigitsBox.setOnCheckedChangeListener(this::onCheckedChanged);
        threeDigitsBox.setOnCheckedChangeListener(this::onCheckedChanged);
        fourDigitsBox.setOnCheckedChangeListener(this::onCheckedChanged);
        goodsSnBox.setOnCheckedChangeListener(this::onCheckedChanged);
        goodsCodeBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance in the task forward and clears
     * activities above it, instead of creating another.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GoodsNumberEnterSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Plain launch through LocalIntent, without those flags.
     */
    public static void startWithLocalIntent(Context context) {
        context.startActivity(new LocalIntent(context, GoodsNumberEnterSettingActivity.class));
    }

    /**
     * Acts only when a box becomes checked: its siblings in the same group are unchecked, which
     * calls back here with checked false and does nothing, and then confirm is re-evaluated.
     * Checking four digits while two is checked clears two and three.
     */
    @Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

		switch (compoundButton.getId()){
			case R.id.two_digits_box:
				if (checked) {
					threeDigitsBox.setChecked(!checked);
					fourDigitsBox.setChecked(!checked);
					updateConfirmEnabled();
				}
				break;
			case R.id.three_digits_box:
				if (checked) {
					twoDigitsBox.setChecked(!checked);
					fourDigitsBox.setChecked(!checked);
					updateConfirmEnabled();
				}
				break;
			case R.id.four_digits_box:
				if (checked) {
					twoDigitsBox.setChecked(!checked);
					threeDigitsBox.setChecked(!checked);
					updateConfirmEnabled();
				}
				break;
			case R.id.local_goods_code:
				if (checked) {
					goodsCodeBox.setChecked(!checked);
					updateConfirmEnabled();
				}
				break;
			case R.id.global_bar_code:
				if (checked) {
					goodsSnBox.setChecked(!checked);
					updateConfirmEnabled();
				}
				break;
			default:break;
		}
	}
}
