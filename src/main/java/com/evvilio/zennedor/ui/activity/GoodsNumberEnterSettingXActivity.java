/*
 * Lets the user pick one digit limit (two, three or four) and one search position (goods sn or
 * goods code) for a billing page, starting from the page's stored settings. onCreate reads the
 * page param from the launching intent, then initViews looks up the saved choices by the card's
 * aid and the page name, checks the matching boxes and attaches listeners. onCheckedChanged keeps
 * each group exclusive, and updateSubmitEnabled enables submit only when both groups have a pick.
 * Submit saves the choices through ConsumptionKeyBuilder, posts a settings-changed event carrying
 * the page name, then finishes. activityBrief and pageName must be set before initViews runs.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.LimitedNumberOfDigits;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.SearchPosition;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.ConsumptionKeyBuilder;

public class GoodsNumberEnterSettingXActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private TextView submitButton;
    private OnlyCheckedCheckbox twoDigitsCheckbox;
    private OnlyCheckedCheckbox threeDigitsCheckbox;
    private OnlyCheckedCheckbox fourDigitsCheckbox;
    private OnlyCheckedCheckbox goodsSnCheckbox;
    private OnlyCheckedCheckbox goodsCodeCheckbox;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Launch param read from the intent; its pageName keys both the stored-settings lookup and the
     * save.
     */
    private IntelliBillingPreParam pageParam;
    private String pageName;
    private View contentView;
    private TextView hintTextView;

    /**
     * Both groups must have a checked box. For example, three digits plus goods code enables
     * submit, while three digits alone leaves it disabled.
     */
    private void updateSubmitEnabled() {
        boolean checked = (twoDigitsCheckbox.isChecked() || threeDigitsCheckbox.isChecked() || fourDigitsCheckbox.isChecked())
                && (goodsSnCheckbox.isChecked() || goodsCodeCheckbox.isChecked());
        submitButton.setEnabled(checked);
    }

    private void initViews() {
        contentView = findViewById(R.id.viewGroup1);
        hintTextView = findViewById(R.id.tvHint);
        submitButton = findViewById(R.id.tvSubmit);

        twoDigitsCheckbox = findViewById(R.id.checkBox2);
        threeDigitsCheckbox = findViewById(R.id.checkBox3);
        fourDigitsCheckbox = findViewById(R.id.checkBox4);
        goodsSnCheckbox = findViewById(R.id.checkBoxSn);
        goodsCodeCheckbox = findViewById(R.id.checkBoxCode);

        // Stored settings are keyed by the member card's aid plus pageName. Each helper is given
        // the found record and the ThreeDigits or GoodsSn description, and the results are
        // compared by describe string below.
        String aid = activityBrief.getAid();
        PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, pageName);
        String limitedNumberOfDigits = PageSomeThing.getBillingSettingLimitedNumberOfDigits(pageSomeThing, LimitedNumberOfDigits.ThreeDigits.getDescribe());
        String searchPosition = PageSomeThing.getBillingSettingSearchPosition(pageSomeThing, SearchPosition.GoodsSn.getDescribe());

        // A stored value that matches none of the describe strings leaves its whole group
        // unchecked, so submit stays disabled until the user picks one.
        twoDigitsCheckbox.setChecked(limitedNumberOfDigits.equals(LimitedNumberOfDigits.TwoDigits.getDescribe()));
        threeDigitsCheckbox.setChecked(limitedNumberOfDigits.equals(LimitedNumberOfDigits.ThreeDigits.getDescribe()));
        fourDigitsCheckbox.setChecked(limitedNumberOfDigits.equals(LimitedNumberOfDigits.FourDigits.getDescribe()));
        goodsSnCheckbox.setChecked(searchPosition.equals(SearchPosition.GoodsSn.getDescribe()));
        goodsCodeCheckbox.setChecked(searchPosition.equals(SearchPosition.GoodsCode.getDescribe()));

        // Listeners are attached only after the initial setChecked calls, so restoring the saved
        // state does not run the exclusivity logic in onCheckedChanged.
        twoDigitsCheckbox.setOnCheckedChangeListener(this);
        threeDigitsCheckbox.setOnCheckedChangeListener(this);
        fourDigitsCheckbox.setOnCheckedChangeListener(this);
        goodsSnCheckbox.setOnCheckedChangeListener(this);
        goodsCodeCheckbox.setOnCheckedChangeListener(this);
    }

    /**
     * Callers pass the page param under "key_page_param", which onCreate reads back.
     */
    public static void start(BaseActivity activity, IntelliBillingPreParam param) {
        Intent intent = new Intent(activity, GoodsNumberEnterSettingXActivity.class);
        intent.putExtra("key_page_param", param);
        activity.startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a box unchecks its siblings in the same group, so each group works like a radio
        // group. Uncheck events fall through without action, so the sibling setChecked(false)
        // calls re-enter this method without cascading further. The submit state is recomputed
        // only when a box becomes checked.
        switch (buttonView.getId()) {
            case R.id.checkBox2:
                if (isChecked) {
                    // isChecked is true in this branch, so !isChecked unchecks the other two digit
                    // boxes.
                    threeDigitsCheckbox.setChecked(!isChecked);
                    fourDigitsCheckbox.setChecked(!isChecked);
                    updateSubmitEnabled();
                }
                break;
            case R.id.checkBox3:
                if (isChecked) {
                    twoDigitsCheckbox.setChecked(!isChecked);
                    fourDigitsCheckbox.setChecked(!isChecked);
                    updateSubmitEnabled();
                }
                break;
            case R.id.checkBox4:
                if (isChecked) {
                    twoDigitsCheckbox.setChecked(!isChecked);
                    threeDigitsCheckbox.setChecked(!isChecked);
                    updateSubmitEnabled();
                }
                break;
            case R.id.checkBoxSn:
                if (isChecked) {
                    goodsCodeCheckbox.setChecked(!isChecked);
                    updateSubmitEnabled();
                }
                break;
            case R.id.checkBoxCode:
                if (isChecked) {
                    goodsSnCheckbox.setChecked(!isChecked);
                    updateSubmitEnabled();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // imgBack_Bar closes without saving, and tvSubmit saves and then closes.
        switch (v.getId()) {
            case R.id.imgBack_Bar:
                finish();
                break;
            case R.id.tvSubmit:
                submit(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_number_enter_setting);
        new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // When the param is missing, an error is shown and the rest of setup is skipped, including
        // the view lookup in initViews.
        pageParam = getIntent().getParcelableExtra("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // pageName must be assigned before initViews, which uses it for the lookup; submit uses it
        // again for the save.
        pageName = pageParam.pageName;
        initViews();
        initData();
        updateSubmitEnabled();
    }

    private void initData() {
    }

    private void submit(View v) {
        // Each group takes its first checked box in order. The value stays null only if that group
        // has no checked box.
        String limitedNumberOfDigits = null;
        if (twoDigitsCheckbox.isChecked()) {
            limitedNumberOfDigits = LimitedNumberOfDigits.TwoDigits.getDescribe();
        } else if (threeDigitsCheckbox.isChecked()) {
            limitedNumberOfDigits = LimitedNumberOfDigits.ThreeDigits.getDescribe();
        } else if (fourDigitsCheckbox.isChecked()) {
            limitedNumberOfDigits = LimitedNumberOfDigits.FourDigits.getDescribe();
        }
        String searchPosition = null;
        if (goodsSnCheckbox.isChecked()) {
            searchPosition = SearchPosition.GoodsSn.getDescribe();
        } else if (goodsCodeCheckbox.isChecked()) {
            searchPosition = SearchPosition.GoodsCode.getDescribe();
        }
        // The choices are saved under the same aid and page name used when loading. pageName is
        // then posted on the bus, so subscribers learn which page's settings changed.
        ConsumptionKeyBuilder.updatePageDigitsAndSearchPosition(activityBrief.getAid(), pageName, limitedNumberOfDigits, searchPosition);
        RxBus.getInstance().post(EventId.MSG_ID_BILLING_SETTING_CHANGED, pageName);
        finish();
    }
}
