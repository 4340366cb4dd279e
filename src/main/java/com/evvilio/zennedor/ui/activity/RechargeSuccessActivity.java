/*
 * Result screen shown after a payment-related action such as a member card recharge or a purchase.
 * start packs the consumption detail and action result parameters into a LocalIntent. onCreate
 * reads them back, takes the member card from PlatformPreference, registers the SMS result
 * receiver and builds the views. initViews picks titles and buttons from the numeric action type
 * and may print a receipt once. Clicks then share the print data, repeat the action or return
 * home, and onDestroy unregisters the receiver that was registered in onCreate.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.ActionResultParam;

import app.order.print.PrintOrderHelper;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款相关业务（会员卡充值、消费等）完成后的回馈页面。
 *
 * @see SmsSendResultReceiver
 */
public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_CONSUMPTION_DETAIL = "KEY_CONSUMPTION_DETAIL";
    public static final String EXTRA_RECHARGE_SUCCESS_PARAM = "key_recharge_success_param";

    private TextView messageView;

    /**
     * Blocks the back key while true; it starts false and every handled action type in initViews
     * sets it to false.
     */
    private boolean resultPending;
    private Button primaryButton;
    private Button secondaryButton;
    private Button tertiaryButton;
    private Button homeButton;

    private ActivityBrief activityBrief;
    private ConsumptionDetail consumptionDetail;
    private ActionResultParam actionResultParam;
    /**
     * Stays 0 when no ActionResultParam arrives, and then none of the branches in initViews
     * matches.
     */
    private int actionType;

    /**
     * Filled with the SMS action only in registerSmsReceiver.
     */
    private IntentFilter intentFilter = new IntentFilter();
    private SmsSendResultReceiver smsReceiver = new SmsSendResultReceiver();

    private List<String> messageLines = new ArrayList<>();

    /**
     * Joins the lines with a newline between them and none after the last, so ["a", "b"] gives
     * "a\nb" and an empty list clears the text.
     */
    private void showMessages() {
        String showMessage = "";
        for (int i = 0; i < messageLines.size(); i++) {
            showMessage += messageLines.get(i);
            if (i != messageLines.size() - 1) {
                showMessage += '\n';
            }
        }
        messageView.setText(showMessage);
    }

    /**
     * 判断是否需要打印小票并处理
     */
    private void printIfFirstTime() {
        // Both checks must pass: the parameter must ask for a first print and carry print data,
        // otherwise nothing is printed.
        if (actionResultParam != null && actionResultParam.firstTimePrint) {
            if (actionResultParam.pmData != null) {
                PrintOrderHelper.printWithPaperFormat(this, actionResultParam.pmData);
            }
        }
    }

    /**
     * 得到结果之后显示交互按钮
     */
    private void showInterfaceActions() {
        showResultButtons(true);
    }

    /**
     * Must stay paired with unregisterSmsReceiver in onDestroy so the receiver is removed when the
     * screen goes away.
     */
    private void registerSmsReceiver() {
        intentFilter.addAction(SmsSendResultReceiver.ACTION_SENT_SMS);
        registerReceiver(smsReceiver, intentFilter);
    }

    private void unregisterSmsReceiver() {
        unregisterReceiver(smsReceiver);
    }

    /**
     * The activityBrief argument is not put into the intent; onCreate reads the member card from
     * PlatformPreference instead.
     */
    public static void start(Context context,
                             ActivityBrief activityBrief,
                             ConsumptionDetail consumptionDetail,
                             ActionResultParam actionResultParam) {
        LocalIntent localIntent = new LocalIntent(
                context, RechargeSuccessActivity.class
        );
        // The keys must match the ones read back through getLocal in onCreate.
        localIntent.putLocal(EXTRA_CONSUMPTION_DETAIL, consumptionDetail);
        localIntent.putLocal(EXTRA_RECHARGE_SUCCESS_PARAM, actionResultParam);
        context.startActivity(localIntent);
    }


    /**
     * Does nothing when passed false; with true it clears the pending flag, shows the secondary
     * and home buttons and hides the tertiary one.
     */
    private void showResultButtons(boolean result) {
        if (result) {
            resultPending = false;
            secondaryButton.setVisibility(View.VISIBLE);
            tertiaryButton.setVisibility(View.GONE);
            homeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * super is not called, so back never simply finishes this screen. When no result is pending it
     * restarts the main task, and otherwise the key is ignored.
     */
    @Override
    public void onBackPressed() {
        if (!resultPending) {
            MainActivity.restartTask(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.primary_button:
                // Sharing applies only to the recharge type, 21, which is also the only type that
                // shows this button; the returned disposable is handed to addDisposable.
                if (actionType == 21) {
                    if (actionResultParam != null && actionResultParam.pmData != null) {
                        addDisposable(ShareHelper2.getInstance().shareData(this, actionResultParam.pmData, v));
                    }
                }
                break;
            case R.id.tertiary_button:
                // Repeats a recharge (21) or a purchase (22) by opening the activity named in the
                // parameter's mClass. The secondary button has no case and falls to default.
                if (actionType == 21 || actionType == 22) {
                    startActivityByName(actionResultParam.mClass);
                }
                break;
            case R.id.home_button:
                MainActivity.restartTask(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);

        LocalIntent localIntent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        consumptionDetail = (ConsumptionDetail) localIntent.getLocal(EXTRA_CONSUMPTION_DETAIL);
        // Either value may be null if the extra was never set; actionType is read from the
        // parameter only when it is present.
        actionResultParam = (ActionResultParam) localIntent.getLocal(EXTRA_RECHARGE_SUCCESS_PARAM);

        if (actionResultParam != null) {
            actionType = actionResultParam.actionType;
        }

        // Registered before the views are built and unregistered in onDestroy.
        registerSmsReceiver();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSmsReceiver();
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        TextView titleView0 = findViewById(R.id.title_0);
        TextView titleView1 = findViewById(R.id.title_1);
        TextView titleView2 = findViewById(R.id.title_2);

        primaryButton = findViewById(R.id.primary_button);
        secondaryButton = findViewById(R.id.secondary_button);
        tertiaryButton = findViewById(R.id.tertiary_button);
        homeButton = findViewById(R.id.home_button);

        messageView = findViewById(R.id.message);
        // Hidden up front, so only type 21 ends up showing it.
        primaryButton.setVisibility(View.GONE);
        // Types 9, 17, 21 and 22 each get their own title and hide the three subtitles. Any other
        // value leaves the layout's defaults in place.
        if (actionType == 9) {
            titleView.setText(R.string.title_modify_success);
            titleView0.setVisibility(View.GONE);
            titleView1.setVisibility(View.GONE);
            titleView2.setVisibility(View.GONE);
            resultPending = false;
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            tertiaryButton.setVisibility(View.GONE);
        } else if (actionType == 17) {
            titleView.setText(R.string.title_change_store_success);
            titleView0.setVisibility(View.GONE);
            titleView1.setVisibility(View.GONE);
            titleView2.setVisibility(View.GONE);
            resultPending = false;
            primaryButton.setVisibility(View.GONE);
            // The text is set, but the button is hidden on the next line.
            secondaryButton.setText(R.string.enter);
            secondaryButton.setVisibility(View.GONE);
        } else if (actionType == 21) {
            titleView.setText(R.string.title_recharge_success);
            titleView0.setVisibility(View.GONE);
            titleView1.setVisibility(View.GONE);
            titleView2.setVisibility(View.GONE);
            resultPending = false;
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.send_message);
            secondaryButton.setVisibility(View.GONE);
            tertiaryButton.setText(R.string.repeat_recharge);
            tertiaryButton.setVisibility(View.VISIBLE);
            tertiaryButton.setTextColor(ContextCompat.getColor(this, R.color.text_dark));
        } else if (actionType == 22) {
            titleView.setText(R.string.title_consume_success);
            titleView0.setVisibility(View.GONE);
            titleView1.setVisibility(View.GONE);
            titleView2.setVisibility(View.GONE);
            resultPending = false;
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            tertiaryButton.setText(R.string.repeat_consume);
            tertiaryButton.setVisibility(View.VISIBLE);
            tertiaryButton.setTextColor(ContextCompat.getColor(this, R.color.text_dark));
        }

        // Runs after the buttons are set up, on every onCreate call.
        printIfFirstTime();

        // Runs only while a result is pending. It hides the secondary and home buttons, and both
        // branches below end in showResultButtons(true), which shows them again.
        if (resultPending) {
            messageView.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.INVISIBLE);
            homeButton.setVisibility(View.INVISIBLE);
            if (actionResultParam.interfaceRelative) {
                showInterfaceActions();
            } else {
                showResultButtons(true);
            }
        }
    }

    /**
     * Logs the outcome of an SMS send broadcast; it does not change the screen.
     */
    static class SmsSendResultReceiver extends BroadcastReceiver {
        public static final String TAG = "SMSSendResultReceiver";
        public static final String ACTION_SENT_SMS = "SENT_SMS_ACTION";
        public static final String EXTRA_PHONE_NUMBER = "phonenum";

        @Override
        public void onReceive(Context context, Intent intent) {
            // May be null if the sender set no number, and it is then logged as "null".
            String phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
            // Any result code other than RESULT_OK is logged as a failure along with the code.
            if (getResultCode() != Activity.RESULT_OK) {
                Logger.log(TAG, "Send Message to " + phoneNumber + " fail! resultCode = " + getResultCode());
            } else {
                Logger.log(TAG, "Send Message to " + phoneNumber + " success!");
            }

        }
    }
}
