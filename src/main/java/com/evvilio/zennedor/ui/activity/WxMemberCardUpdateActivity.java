/*
 * Edits a wx member card's title, subtitle, two custom cells and activation mode, then submits
 * them. onCreate reads the stored member card, attaches a text watcher that enables submit only
 * when all seven text fields are non-empty, sets auto activate to yes and one-key activate to no,
 * and calls loadAppidItem. That call fetches the app id record whose weAppid and note4 are needed
 * to submit. On submit, submitCardUpdate fetches an access token for weAppid and sends the card
 * update; if one-key activation is chosen, it also sends an activation form using the same token.
 * The two activation pickers keep their choices exclusive: choosing yes for one sets the other to
 * no.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BaseErrcodeErrmsgResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.TimeLimitException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.YesOrNo;
import com.evvilio.network.param.WxActivateuserformSetParam;
import com.evvilio.network.param.WxCardUpdateParam;
import com.evvilio.network.response.data.AppidItem;
import com.evvilio.network.response.data.wxAccessToken;

import app.order.print.MchKindRepository;
import app.util.callback.IndexedPredicate;
import app.util.ToastUtils;
import app.util.MathUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * wx_card更新Activity
 */
public class WxMemberCardUpdateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown only when a usable app id record has loaded; otherwise bindHintView is shown, and
     * tapping it (tv_update_app) runs the lookup again.
     */
    private View loadingView;
    private TextView bindHintView;
    private TextView submitButton;
    private TextView cardNameView;
    private TextView autoActivateView;
    private TextView oneKeyActivateView;
    private EditText titleInput;
    private EditText subTitleInput;
    private EditText customCell1NameInput;
    private EditText customCell1TipsInput;
    private EditText customCell2NameInput;
    private EditText customCell2TipsInput;
    private ActivityBrief memberCard;
    /**
     * Set by loadAppidItem and read by buildUpdateParam (note4) and submitCardUpdate (weAppid).
     */
    private AppidItem appidItem;

    private void loadAppidItem() {
        // The content stays hidden until the lookup confirms a usable record.
        loadingView.setVisibility(View.GONE);
        final String cUserId = PlatformPreference.INSTANCE.getUserId();
        final String cActivityId = memberCard.getAid();
        long serverTime = System.currentTimeMillis() / 1000;
        final String source = cUserId + ApiConstants.getCreateOrderAuth(this) + serverTime + cActivityId;
        // The token is the first 10 hex characters of the md5 of user id, create-order auth,
        // current seconds and activity id; the same seconds value is passed to queryAppIds.
        String tk = MathUtils.md5(source).substring(0, 10);
        // Closed in the callback by dismissPauseDialog, on success and on failure alike.
        showBlankDialog();
        addDisposable(MchKindRepository.queryAppIds(cActivityId, cUserId, tk, serverTime,
                (response, error) -> {
                    if (response != null) {
                        // Only the first record is used; an empty list leaves appidItem at any
                        // value from an earlier load.
                        if(response.data != null && ((List) response.data).size() > 0) {
                            appidItem = (AppidItem) ((List) response.data).get(0);
                        }
                        // Both weAppid and note4 are needed to submit, so a record missing either
                        // counts as not set up.
                        if(appidItem != null && !TextUtils.isEmpty(appidItem.weAppid) && !TextUtils.isEmpty(appidItem.note4)) {
                            loadingView.setVisibility(View.VISIBLE);
                            bindHintView.setVisibility(View.GONE);
                        } else {
                            ToastUtils.show("请先进行服务商账号设置");
                            loadingView.setVisibility(View.GONE);
                            bindHintView.setVisibility(View.VISIBLE);
                        }
                    } else if(error != null){
                        ToastUtils.showError(this, error);
                        loadingView.setVisibility(View.GONE);
                        bindHintView.setVisibility(View.VISIBLE);
                    }

                    dismissPauseDialog();
                }));
    }

    /**
     * Uses the card id typed into cardNameView: mobile is required, while name, birthday and
     * location are optional, and neither group can be modified.
     */
    private WxActivateuserformSetParam buildActivateFormParam() {

        WxActivateuserformSetParam param = new WxActivateuserformSetParam();
        param.card_id = cardNameView.getText().toString();
        param.required_form = new WxActivateuserformSetParam.RequiredForm();
        param.required_form.can_modify = false;
        param.required_form.common_field_id_list = new ArrayList<>();
        param.required_form.common_field_id_list.add("USER_FORM_INFO_FLAG_MOBILE");

        param.optional_form = new WxActivateuserformSetParam.OptionalForm();
        param.optional_form.can_modify = false;
        param.optional_form.common_field_id_list = new ArrayList<>();
        param.optional_form.common_field_id_list.add("USER_FORM_INFO_FLAG_NAME");
        param.optional_form.common_field_id_list.add("USER_FORM_INFO_FLAG_BIRTHDAY");
        param.optional_form.common_field_id_list.add("USER_FORM_INFO_FLAG_LOCATION");
        return param;
    }

    /**
     * Reads every field at call time; the activation texts map back to booleans through
     * YesOrNo.getValue.
     */
    private WxCardUpdateParam buildUpdateParam() {
        String cardId = cardNameView.getText().toString();
        String centerTitle = titleInput.getText().toString();
        String centerSubTitle = subTitleInput.getText().toString();
        String cell1Name = customCell1NameInput.getText().toString();
        String cell1Tips = customCell1TipsInput.getText().toString();
        String cell2Name = customCell2NameInput.getText().toString();
        String cell2Tips = customCell2TipsInput.getText().toString();
        String autoActivateStr = autoActivateView.getText().toString();
        String oneKeyActivateStr = oneKeyActivateView.getText().toString();

        WxCardUpdateParam.MemberCardInfo memberCard = new WxCardUpdateParam.MemberCardInfo();
        WxCardUpdateParam param = new WxCardUpdateParam();
        param.card_id = cardId;
        param.member_card = memberCard;

        // For example, note4 "abc" gives "abc@app"; this one value is used for every app_brand
        // link on the card.
        String appBrandUserName = appidItem.note4 + "@app";

        WxCardUpdateParam.BaseInfo baseInfo = new WxCardUpdateParam.BaseInfo();
        memberCard.base_info = baseInfo;
        baseInfo.center_title = centerTitle;
        baseInfo.center_sub_title = centerSubTitle;
        baseInfo.center_url = "www.card.example";
        baseInfo.center_app_brand_user_name = appBrandUserName;
        baseInfo.center_app_brand_pass = "pages/promotion/promotion";
        // Each user may get at most one card, and it cannot be given to a friend.
        baseInfo.get_limit = 1;
        baseInfo.can_give_friend = false;

        memberCard.auto_activate = YesOrNo.getValue(autoActivateStr);
        memberCard.wx_activate = YesOrNo.getValue(oneKeyActivateStr);
        memberCard.bonus_app_brand_user_name = appBrandUserName;
        memberCard.bonus_app_brand_pass = "pages/coupons/nearbycoupons";

        WxCardUpdateParam.CustomField1 customField = new WxCardUpdateParam.CustomField1();
        memberCard.custom_field1 = customField;
        customField.name_type = "FIELD_NAME_TYPE_LEVEL";
        customField.url = "www.card.example";
        customField.app_brand_user_name = appBrandUserName;
        customField.app_brand_pass = "pages/coupons/nearbycoupons";

        WxCardUpdateParam.CustomCell1 customCell1 = new WxCardUpdateParam.CustomCell1();
        memberCard.custom_cell1 = customCell1;
        customCell1.name = cell1Name;
        customCell1.tips = cell1Tips;
        customCell1.url = "www.card.example";
        customCell1.app_brand_user_name = appBrandUserName;
        customCell1.app_brand_pass = "pages/coupons/nearbycoupons";

        // The second cell reuses the CustomCell1 type but links to the center page.
        WxCardUpdateParam.CustomCell1 customCell2 = new WxCardUpdateParam.CustomCell1();
        memberCard.custom_cell2 = customCell2;
        customCell2.name = cell2Name;
        customCell2.tips = cell2Tips;
        customCell2.url = "www.card.example";
        customCell2.app_brand_user_name = appBrandUserName;
        customCell2.app_brand_pass = "pages/center/center";

        return param;
    }

    /**
     * All seven fields count, including cardNameView, which is a TextView filled from the member
     * card.
     */
    private boolean isInputComplete() {
        if (TextUtils.isEmpty(cardNameView.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(titleInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(subTitleInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(customCell1NameInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(customCell1TipsInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(customCell2NameInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(customCell2TipsInput.getText())) {
            return false;
        }
        return true;
    }

    private void refreshSubmitButton() {
        if (isInputComplete()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        List<String> yesOrNoList;
        int itemId = v.getId();
        switch (itemId) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.view_auto_activate:
                // The picker is given the prompt, the describe texts of YesOrNo and a callback
                // that writes the chosen text into the view.
                yesOrNoList = Arrays.asList(YesOrNo.getDescribeArray());
                requestPermissionsText(
                        "请选择是否自动激活",
                        new ArrayList<>(yesOrNoList),
                        new IndexedPredicate<String>() {
                            @Override
                            public boolean test(int position, String yesOrNoStr) {
                                WxMemberCardUpdateActivity.this.autoActivateView.setText(yesOrNoStr);
                                // Choosing yes here forces one-key activation to no, so at most
                                // one mode is yes.
                                if (yesOrNoStr.equals(YesOrNo.YES.getDescribe())) {
                                    oneKeyActivateView.setText(YesOrNo.NO.getDescribe());
                                }
                                return true;
                            }
                        });
                break;
            case R.id.view_one_key_activate:
                yesOrNoList = Arrays.asList(YesOrNo.getDescribeArray());
                requestPermissionsText(
                        "请选择是否一键激活",
                        new ArrayList<>(yesOrNoList),
                        new IndexedPredicate<String>() {
                            @Override
                            public boolean test(int position, String yesOrNoStr) {
                                WxMemberCardUpdateActivity.this.oneKeyActivateView.setText(yesOrNoStr);
                                if (yesOrNoStr.equals(YesOrNo.YES.getDescribe())) {
                                    autoActivateView.setText(YesOrNo.NO.getDescribe());
                                }
                                return true;
                            }
                        });
                break;
            case R.id.btn_submit:
                String autoActivateStr = autoActivateView.getText().toString();
                String oneKeyActivateStr = oneKeyActivateView.getText().toString();
                // At least one activation mode must be yes; both no shows a toast and nothing is
                // sent.
                if (!YesOrNo.getValue(autoActivateStr) && !YesOrNo.getValue(oneKeyActivateStr)) {
                    ToastUtils.show("请选择会员卡激活方式");
                    return;
                }
                submitCardUpdate(v);
                break;
            case R.id.tv_update_app:
                // Tapping the hint view runs the app id lookup again.
                loadAppidItem();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        setContentView(R.layout.act_wx_member_card_update);
        loadingView = findViewById(R.id.ll_loading);
        bindHintView = findViewById(R.id.tv_update_app);
        submitButton = findViewById(R.id.btn_submit);
        submitButton = findViewById(R.id.btn_submit);
        cardNameView = findViewById(R.id.tv_activity_describe);
        autoActivateView = findViewById(R.id.tv_auto_activate);
        oneKeyActivateView = findViewById(R.id.tv_one_key_activate);
        titleInput = findViewById(R.id.et_title);
        subTitleInput = findViewById(R.id.et_sub_title);
        customCell1NameInput = findViewById(R.id.et_custom_cell_1_title);
        customCell1TipsInput = findViewById(R.id.et_custom_cell_1_tips);
        customCell2NameInput = findViewById(R.id.et_custom_cell_2_title);
        customCell2TipsInput = findViewById(R.id.et_custom_cell_2_tips);

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitButton();
            }
        };
        cardNameView.addTextChangedListener(textWatcher);
        titleInput.addTextChangedListener(textWatcher);
        subTitleInput.addTextChangedListener(textWatcher);
        customCell1NameInput.addTextChangedListener(textWatcher);
        customCell1TipsInput.addTextChangedListener(textWatcher);
        customCell2NameInput.addTextChangedListener(textWatcher);
        customCell2TipsInput.addTextChangedListener(textWatcher);

        // The card name is prefilled from the activity description unless it is empty or equals
        // the fixed default label.
        if (!TextUtils.isEmpty(memberCard.getActivityDescribe()) && !memberCard.getActivityDescribe().equals("会员卡")) {
            cardNameView.setText(memberCard.getActivityDescribe());
        }
        // These defaults satisfy the activation check in onClick even if the user never opens the
        // pickers.
        autoActivateView.setText(YesOrNo.YES.getDescribe());
        oneKeyActivateView.setText(YesOrNo.NO.getDescribe());
        loadAppidItem();
    }

    /**
     * The screen reads its card from PlatformPreference in onCreate, not from the intent.
     */
    public static void start(Context context, ActivityBrief cMemberCard) {
        Intent starter = new Intent(context, WxMemberCardUpdateActivity.class);
        context.startActivity(starter);
    }

    private void submitCardUpdate(View v) {
        showWaitDialogWithTitle(getString(R.string.is_submitting));
        // The button stays disabled until either callback re-enables it, which blocks a double
        // submit.
        v.setEnabled(false);
        // Read before the async chain, so the choice made at the moment of tapping decides whether
        // the activation form is sent.
        String oneKeyActivateStr = oneKeyActivateView.getText().toString();

        WxCardUpdateParam cardUpdateParam = buildUpdateParam();

        // Holder shared by both flatMaps, so the activation step reuses the token fetched in the
        // first step.
        final wxAccessToken accessToken = new wxAccessToken();
        Flowable<BaseErrcodeErrmsgResponse> updateFlow;
        Flowable<BaseErrcodeErrmsgResponse> memberCardFlow = IApi.getPlatformService()
                .getAccessToken(appidItem.weAppid)
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(wxAccessToken -> {
                    if(wxAccessToken != null) {
                        accessToken.access_token = wxAccessToken.access_token;
                        Flowable<BaseErrcodeErrmsgResponse> flow = IApi.getPlatformService().wxCardUpdate(accessToken.access_token, cardUpdateParam)
                                .compose(ApiCompose.handleBaseErrcodeIgnoreData());
                        return flow;
                    }
                    // A null token response becomes a TimeLimitException and ends up in the error
                    // toast.
                    return Flowable.error(new TimeLimitException());
        });

        updateFlow = memberCardFlow.flatMap(
                baseErrcodeErrmsgResponse -> {
                    // The activation form is sent only after the card update succeeds; with
                    // one-key activation off, the update response passes through.
                    if (YesOrNo.getValue(oneKeyActivateStr)) {
                        WxActivateuserformSetParam param = buildActivateFormParam();
                        return IApi.getPlatformService().wxActivateuserformSet(accessToken.access_token, param)
                                .compose(ApiCompose.handleBaseErrcodeIgnoreData());
                    } else {
                        return Flowable.just(baseErrcodeErrmsgResponse);
                    }
                });
        // Both outcomes re-enable the button and close the wait dialog; on success the screen
        // stays open.
        addDisposable(updateFlow
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    v.setEnabled(true);
                    dismissWaitDialog();
                    ToastUtils.show(getString(R.string.save_success));
                }, error -> {
                    v.setEnabled(true);
                    dismissWaitDialog();
                    ToastUtils.showErrorWithTag(WxMemberCardUpdateActivity.this, getString(R.string.card_update_error), error);
                }));
    }


}
