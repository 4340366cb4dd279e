/*
 * Collects a prompt text and writes it into the address3 field of every client passed in, with one
 * server request per client. onCreate reads the client list from the LocalIntent. The text box
 * shows a character count and can take clipboard text at the cursor, and confirm asks before
 * applyPromptToClients runs. That method sends the requests in list order. Only after every one
 * succeeds does it copy the new fields onto the local clients, save them, post a bus event and
 * open AiPromptActivity.
 */
package com.evvilio.store.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.store.R;

import app.util.ToastUtils;
import app.text.StringUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

import org.reactivestreams.Publisher;

public class BatchSettingClientPromptActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private List<ConsumptionDetail> clients;

    private TextView confirmButton;
    private TextView countText;
    private EditText promptEdit;

    private void enableConfirm() {
        confirmButton.setEnabled(true);
    }

    private void clearPrompt() {
        promptEdit.setText(null);
    }

    private void refreshState() {
        enableConfirm();
    }

    private void initViews() {
        ((TextView) findViewById(org.angmarch.views.R.id.title)).setText(getString(R.string.store_aij1tsu7));

        confirmButton = findViewById(R.id.confirm);
        countText = findViewById(R.id.count);
        countText.setText(R.string.store_7zowv4qx);
        promptEdit = findViewById(R.id.edit);
        promptEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length after each change. Any edit, including clearing, leaves
                // confirm enabled.
                countText.setText(getString(R.string.store_q1egyhsw, s.toString().length() + ""));
                enableConfirm();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear:
                String title = getString(R.string.store_845da0sm);
                showConfirmDialog(title, confirmed -> {
                    if (confirmed) {
                        clearPrompt();
                    }
                });
                break;
            case R.id.ai_prompt:
                AiPromptActivity.launch(self());
                break;
            case R.id.paste: {
                // Only the first clip item's text is used; a missing clip or empty text does
                // nothing.
                ClipboardManager cmb = (ClipboardManager) self().getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = cmb.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    CharSequence text = clipData.getItemAt(0).getText();
                    String pasteText = text != null ? text.toString() : null;
                    if (!TextUtils.isEmpty(pasteText)) {
                        int selectStart = promptEdit.getSelectionStart();
                        int selectEnd = promptEdit.getSelectionEnd();
                        // 无选区时位置为负数
                        if (selectStart < 0) {
                            selectStart = 0;
                        }
                        if (selectEnd < 0) {
                            selectEnd = 0;
                        }

                        // Replaces the selection, or inserts at the cursor when start equals end.
                        // min and max order a backward selection, so start 5 and end 2 replace
                        // characters 2 to 5.
                        promptEdit.getText().replace(Math.min(selectStart, selectEnd),
                                Math.max(selectStart, selectEnd), pasteText,
                                0, pasteText.length());
                    }
                }
                break;
            }
            case R.id.confirm:
                String confirmText = getString(R.string.store_4llsvn1h);
                showConfirmDialog(confirmText, confirmed -> {
                    if (confirmed) {
                        // Passes the clicked confirm view so it can be disabled during the upload.
                        applyPromptToClients(clients, v);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before setContentView, so a missing list shows the error without inflating the
        // layout.
        clients = (List<ConsumptionDetail>) new LocalIntent(getIntent()).getLocal("key_card_list");
        if (clients == null) {
            showNullParamError();
            return;
        }

        setContentView(R.layout.store_activity_batch_setting_client_prompt);
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initViews();
        initDefaults();
        // Confirm starts enabled, even with an empty prompt.
        refreshState();
    }

    public static void start(Context context, List<ConsumptionDetail> clients) {
        LocalIntent localIntent = new LocalIntent(context, BatchSettingClientPromptActivity.class);
        localIntent.putLocal("key_card_list", clients);
        context.startActivity(localIntent);
    }

    private void applyPromptToClients(List<ConsumptionDetail> clients, View view) {
        memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        PlatformPreference.INSTANCE.getUserId();

        showEmptyMessage((CharSequence) getString(R.string.store_1jgc6umzt));

        // Blocks repeated submits. Only the error branch enables it again, since success moves to
        // another page.
        view.setEnabled(false);

        // The same prompt value goes to every client.
        final String address3 = StringUtils.emptyToNull(promptEdit.getText().toString());
        Map<String, CardUserParam> map = new androidx.collection.ArrayMap<>();
        addDisposable(Flowable.fromIterable(clients)
                .concatMap((Function<ConsumptionDetail, Publisher<?>>) item -> {
                    String address1 = StringUtils.emptyToNull(item.getAddress1());
                    CardUserParam userParam = new CardUserParam(item.getUsername(), null, null, null);
                    // When emptyToNull returns null for a client's address1, system is sent
                    // instead.
                    userParam.address1 = address1 == null ? "system" : address1;
                    // 地址三：提示
                    userParam.address3 = address3;

                    // Keyed by prize id, so a later client with the same id overwrites the earlier
                    // entry.
                    map.put(item.getPrizeId(), userParam);

                    return IApi.getPlatformService()
                            .cardRename(IApi.getSharedToken(), item.getPrizeId(), userParam)
                            .retryWhen(new RetryWhenHandler(2))
                            .compose(ApiCompose.handlePlatformCodeIgnoreData());
                })
                .toList()
                .toFlowable()
                .map(results -> {
                    // 把提交成功的地址写回本地客户并保存
                    for (ConsumptionDetail detail : clients) {
                        // Runs only once toList holds every result, so a single failed request
                        // skips this write-back. Clients missing from the map keep their fields.
                        CardUserParam userParam = map.get(detail.getPrizeId());
                        if (userParam != null) {
                            detail.address1 = userParam.address1;
                            detail.address3 = userParam.address3;
                        }
                    }
                    DaoHelper.getInstance().saveConsumptionDetails(clients);
                    return results;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    dismissPauseDialog();

                    ToastUtils.showResource(R.string.store_knvrxdo0);
                    // Listeners receive the same client objects that were just updated and saved.
                    RxBus.getInstance().post(EventId.MSG_ID_BATCH_RENAME_SUCCESS, clients);

                    startActivityByName(AiPromptActivity.class.getName());
                }, e -> {
                    // Re-enabling confirm lets the user retry the whole batch, including clients
                    // whose request already went through.
                    view.setEnabled(true);
                    dismissPauseDialog();

                    ToastUtils.showErrorWithTag(this, getString(R.string.store_pvba9f0e), e);
                }));
    }

    private void initDefaults() {

    }
}
