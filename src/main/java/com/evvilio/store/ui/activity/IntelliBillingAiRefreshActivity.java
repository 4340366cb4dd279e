/*
 * Lets the user write a text prompt and sends it to the AI ask-by-picture service, then hands the
 * parsed response back to the page that started it. In onCreate the page parameter is read,
 * initViews wires the editor, counter and confirm button, and loadLocalPrompt fills the editor
 * from the record found by the parameter's pid. On confirm the prompt is first saved under that
 * pid, then askByPicture builds a signed request, strips invalid goods and empty orders from the
 * reply, and on success sets RESULT_OK with the response under "key_ai_ask_by_picture_response"
 * and closes the page.
 */
package com.evvilio.store.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PidSomeThing;
import com.evvilio.network.api.AgiSign;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AskByPictureParam;
import com.evvilio.network.response.data.AiAskByPictureResponse;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.IntelliBillingAiRefreshPP;

import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;
import app.text.StringUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Started for a result through start; the fields set in onCreate are read later by the click
 * handler and by askByPicture, so they must be loaded before any click.
 */
public class IntelliBillingAiRefreshActivity extends BaseActivity implements View.OnClickListener {

    // 页面参数
    private IntelliBillingAiRefreshPP pageParam;

    /**
     * Member card read from PlatformPreference in onCreate; askByPicture takes its aid for the
     * request.
     */
    private ActivityBrief activityBrief;

    private SubShopInfo subShopInfo;

    // 控件类：文本
    private EditText contentInput;

    private TextView confirmButton;

    /**
     * Shows the current prompt length and is refreshed after every change to the editor.
     */
    private TextView countText;

    // 根据输入内容刷新确认按钮状态
    private void updateConfirmState() {
        String text = contentInput.getText().toString();
        // The button is enabled only while the editor holds text, so confirm cannot be pressed
        // with an empty editor.
        confirmButton.setEnabled(!StringUtils.isEmpty(text));
    }

    // 清空输入框
    private void clearInput() {
        // Setting null empties the editor and fires the watcher, which resets the counter and
        // disables confirm.
        contentInput.setText(null);
    }

    // 加载本地提示词记录并刷新显示
    private void loadLocalPrompt() {
        String pid = pageParam.getPid();
        // With an empty pid no record is looked up and a null record is passed, so the editor gets
        // whatever getLocalPagePrompt yields for a missing record.
        String value = PidSomeThing.getLocalPagePrompt(
                !TextUtils.isEmpty(pid) ? DaoHelper.getInstance().findPidRecord(pid) : null, null);

        contentInput.setText(value);
        updateConfirmState();
    }

    // 初始化逻辑：子视图
    private void initViews() {
        ((TextView)findViewById(org.angmarch.views.R.id.title)).setText(pageParam.getSessionId());

        confirmButton = findViewById(R.id.confirmButton);
        countText = findViewById(R.id.countText);
        countText.setText(R.string.t_input_tip);

        contentInput = findViewById(R.id.contentInput);
        // The watcher also runs for programmatic changes from loadLocalPrompt, clearInput and
        // paste, so the counter and button stay in step with the text. Example: typing "abc" shows
        // the tip filled with "3".
        contentInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int len = s.toString().length();
                countText.setText(getString(R.string.t_input_tip1, String.valueOf(len)));
                updateConfirmState();
            }
        });
        setDebouncedClickById(R.id.confirmButton, this);
    }

    // 点击事件处理
    @Override
    public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.backButton) {
                finish();

            } else if (id == R.id.clearButton) {
                // Clearing is confirmed first; a negative answer leaves the text as it is.
                showConfirmDialog(getString(R.string.clear_logs), ok -> {
                    if (!ok) {
                        return;
                    }
                    clearInput();
                });

            } else if (id == R.id.pasteButton) {
                ClipboardManager clipboard = (ClipboardManager)self()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    // 剪贴板内容可能不是文本
                    CharSequence clipText = clip.getItemAt(0).getText();
                    // A clip whose item has no text yields null and is ignored, as is a clip with
                    // no items.
                    String value = clipText != null ? clipText.toString() : null;
                    if (!TextUtils.isEmpty(value)) {
                        // 光标处添加内容
                        int a = Math.max(contentInput.getSelectionStart(), 0);
                        int b = Math.max(contentInput.getSelectionEnd(), 0);
                        // Both selection ends are clamped to zero and put in order, so the clip
                        // replaces any selected range or goes in at the cursor. Example: start 7
                        // and end 3 replace characters 3 to 7; with no cursor (-1) both become 0
                        // and the text is inserted at the start.
                        contentInput.getText().replace(Math.min(a, b), Math.max(a, b),
                                value, 0, value.length());
                    }
                }

            } else if (id == R.id.confirmButton) {
                String pid = pageParam.getPid();
                // 持久化提示词操作
                String value = StringUtils.emptyToNull(contentInput.getText().toString());
                // The prompt is saved under the pid before the request, so it is kept even if the
                // request fails; an emptied editor is stored as null.
                if (!TextUtils.isEmpty(pid)) {
                    ConsumptionKeyBuilder.setLocalPagePrompt(pid, value);
                }

                // Only a successful reply returns the response to the caller and closes the page;
                // on error the page stays open with the text.
                askByPicture(value, new Consumer<AiAskByPictureResponse>() {
                    @Override
                    public void accept(AiAskByPictureResponse data) {
                        setResult(RESULT_OK, new Intent().putExtra("key_ai_ask_by_picture_response", data));
                        finish();
                    }
                });
            }
    }

    // 生命周期方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 读取页面参数
        pageParam = (IntelliBillingAiRefreshPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        setContentView(R.layout.activity_intelli_billing_ai_refresh);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initViews();
        initExtra();
        loadLocalPrompt();
    }

    // 跳转方法
    public static void start(BaseActivity caller, IntelliBillingAiRefreshPP param) {
        LocalIntent it = new LocalIntent(caller, IntelliBillingAiRefreshActivity.class);
        it.putLocal("key_page_param", param);
        // The caller receives this page's result under request code 76.
        caller.startActivityForResult(it, 76);
    }

    // 网络调用组件
    private void askByPicture(String text, Consumer<AiAskByPictureResponse> callback) {
        String tuid = PlatformPreference.INSTANCE.getUserId();
        // The first stage builds the request from the page parameter and member card: the name
        // falls back to an empty string when the session id is null, and the session id field
        // takes the page token.
        Disposable api = ApiCompose.create(() -> {
            String aid = activityBrief.getAid();
            Long mch_id = subShopInfo.mch_id;

            AskByPictureParam param = new AskByPictureParam();
            param.name = pageParam.getSessionId() != null ? pageParam.getSessionId() : "";
            param.sessionId = pageParam.token;
            param.promtTxt = text;
            param.dialogRound = 5;
            param.label = "ask";
            param.aiModel = 6;

            param.aid = aid;
            return param;
        }).flatMap(param -> {
            // Each call is signed: the raw body and current timestamp produce the signature, and
            // bearer token, timestamp, signature, cid from the user id, and raw body are all
            // passed to the service.
            String bearer = IApi.getBearerSharedToken();

            long ts = DateUtils.getCurrentTime();
            String rawBody = param.getRawBody();
            String signature = AgiSign.generateSign(rawBody, ts);
            String cid = param.calCid(tuid);

            Logger.d(tag, "rawBody:" + rawBody);
            Logger.d(tag, "timestamp:" + ts);
            Logger.d(tag, "signature:" + signature);

            return IApi.getAgiService().getAiAskByPicture(bearer, ts, signature, cid, rawBody);
        }).compose(ApiCompose.handleBaseAgiCode()).map(data -> {
            // Invalid goods are removed from each order and orders left with no goods are dropped.
            // Example: order A with two invalid items and order B with one valid and one invalid
            // item leave only B, holding its valid item.
            List<OrderFromAiParse> list = new ArrayList<>();
            if (data.orderData != null) {
                for (OrderFromAiParse order : data.orderData) {
                    if (order.goodsList != null && !order.goodsList.isEmpty()) {
                        order.goodsList.removeIf(OrderFromAiParse.AiPGoodsItem::isInValid);
                    }
                    if (order.goodsList != null && !order.goodsList.isEmpty()) {
                        list.add(order);
                    }
                }
            }
            // When no usable order remains the stream fails with EmptyException carrying a
            // readable message, which the error handler shows as a plain toast.
            if (list.isEmpty()) {
                throw new EmptyException(getString(R.string.aed_no));
            }
            data.orderData = list;
            return data;
        }).compose(ApiCompose.rxIoSchedulerHelper()).doFinally(this::dismissPauseDialog)
                .subscribe((AiAskByPictureResponse data) -> {
            dismissPauseDialog();
            if (callback != null) {
                callback.accept(data);
            }

        }, err -> {
            dismissPauseDialog();
            // Empty results show their own message; any other error goes through the general error
            // display.
            if (err instanceof EmptyException) {
                ToastUtils.show(err.getMessage());
            } else {
                ToastUtils.showError(this, err);
            }
        });
        // The loading dialog is shown with the disposable after subscribing; doFinally dismisses
        // it once the stream completes, fails or is disposed.
        showPauseDialog(getString(R.string.loading), api);
        addDisposable(api);
    }

    // 初始化逻辑：扩展用
    private void initExtra() {

    }
}
