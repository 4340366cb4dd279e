/*
 * Shows and edits the remark of the single effective image-prompt card record stored locally for
 * one prize id. onCreate reads the page parameter, builds the views, then loadRemark runs a flag
 * sync and afterwards queries the local database and fills the editor. Save and delete both go
 * through a confirmation dialog. Saving sends the remark through cardRename when a record was
 * found, then updates the local copy, posts an event and closes. Paste inserts clipboard text over
 * the current selection.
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
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.store.R;

import app.order.print.SortOrderUtil;
import app.util.ToastUtils;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import app.text.StringUtils;

/**
 * Edits the remark on one card, matched by the prize id of pageParam.detail. Saving
 * updates the found record, or adds a card label when none was found.
 */
public class ImagePromptActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed card mode, used both as a query filter in loadRemark and when adding a new label on
     * save.
     */
    private final CardUserParam.CardMchMode mchMode = CardUserParam.CardMchMode.IMAGE_PROMPT;
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;
    private CardOrderParamWrapper pageParam;
    private TextView saveButton;
    private TextView countView;
    private EditText remarkEdit;
    private ConsumptionDetail consumptionDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView; when missing, the page shows an error and stops, so later
        // code assumes it is non-null.
        pageParam = (CardOrderParamWrapper) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        setContentView(R.layout.activity_image_prompt);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initViews();
        onViewsReady();
        loadRemark();
    }

    private void onViewsReady() {

    }

    public static void start(BaseActivity activity, CardOrderParamWrapper param) {
        LocalIntent localIntent = new LocalIntent(activity, ImagePromptActivity.class);
        localIntent.putLocal("key_page_param", param);
        activity.startActivity(localIntent);
    }

    /**
     * Wraps the sync in a loading dialog; the callback runs after the sync completes whether or
     * not err is set.
     */
    private void loadWithCallback(Runnable callback) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 1, null, (r, err) -> {
            dismissLoadingDialog();
            if (callback != null) {
                callback.run();
            }
        });
    }

    private void loadRemark() {
        loadWithCallback(() -> {
            Long mchId = subShopInfo.mch_id;
            // Matches on three conditions at once: image-prompt mode, effective status, and Mch_sn
            // equal to the prize id. The first match is used. With no match, consumptionDetail is
            // null, the editor is cleared, and Save takes the add-label path.
            List<ConsumptionDetail> details = DaoHelper.getInstance().findConsumptionDetails(mchId, new WhereCondition[]{ConsumptionDetailDao.Properties.MchMode.eq(mchMode.getValue()),
                    ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                    ConsumptionDetailDao.Properties.Mch_sn.eq(pageParam.detail.getPrizeId())});

            consumptionDetail = details.isEmpty() ? null : details.get(0);
            String remark = consumptionDetail != null ? consumptionDetail.getRemark() : null;
            // setText fires the TextWatcher, so the letter count is refreshed as well.
            remarkEdit.setText(remark);
            enableSave();
        });
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText(pageParam.detail.getUsername());
        saveButton = findViewById(R.id.tv_save);
        countView = findViewById(R.id.tv_letter_count);
        // Initial text shown until the first edit replaces it with the live count.
        countView.setText(R.string.longest_71_characters);
        remarkEdit = findViewById(R.id.et_remark);
        remarkEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts Java chars of the current text, updated on each edit.
                countView.setText(getString(R.string.letter_count, String.valueOf(s.toString().length())));
                enableSave();
            }
        });
    }

    private void enableSave() {
        saveButton.setEnabled(true);
    }

    /**
     * target is disabled during the request so repeated taps cannot send it twice, and it is
     * re-enabled on both success and failure.
     */
    private void saveRemark(ConsumptionDetail detail, String remark, View target) {
        target.setEnabled(false);
        CardUserParam param = new CardUserParam(detail.getUsername(), null, null, null);
        param.remark = remark;
        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), detail.getPrizeId(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((BasePlatformResponse response) -> {
                    target.setEnabled(true);
                    ToastUtils.showResource(R.string.save_prompt_success);
                    // The local record is updated and stored only after the server accepts it; the
                    // event then carries the updated detail to listeners.
                    detail.remark = param.remark;
                    DaoHelper.getInstance().insertConsumptionDetail(detail);
                    RxBus.getInstance().post(EventId.MSG_ID_IMAGE_PROMPT_CHANGED, detail);
                    finish();
                }, (Throwable e) -> {
                    target.setEnabled(true);
                    ToastUtils.showResource(R.string.save_prompt_failed);
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_delete:
                // Deleting only clears the editor; nothing is sent until Save is confirmed.
                showConfirmDialog(getString(R.string.image_prompt_delete_prompt), (result) -> {
                    if (result) {
                        clearRemark();
                    }
                });
                break;
            case R.id.tv_paste:
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = clipboard.getPrimaryClip();
                if (data != null && data.getItemCount() > 0) {
                    // non-text clips (e.g. a URI) carry no text
                    CharSequence clipText = data.getItemAt(0).getText();
                    String text = clipText == null ? null : clipText.toString();
                    if (!TextUtils.isEmpty(text)) {
                        // Selection indexes can be -1 when the field has none, so they are clamped
                        // to 0; min and max handle a reversed selection. For example, a selection
                        // from 5 back to 2 replaces chars 2 to 5, and a bare cursor at 3 inserts
                        // at 3.
                        int selectionStart = Math.max(remarkEdit.getSelectionStart(), 0);
                        int selectionEnd = Math.max(remarkEdit.getSelectionEnd(), 0);
                        remarkEdit.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd),
                                text, 0, text.length());
                    }
                }
                break;
            case R.id.tv_save:
                showConfirmDialog(getString(R.string.image_prompt_save_prompt), (result) -> {
                    if (result) {
                        // Empty text becomes null, so clearing the editor and saving sends a null
                        // remark.
                        String remark = StringUtils.emptyToNull(remarkEdit.getText().toString());
                        if (consumptionDetail != null) {
                            saveRemark(consumptionDetail, remark, v);
                        } else {
                            // With no existing record, a new card label is created from the page's
                            // detail, and the page finishes through the passed callback.
                            SortOrderUtil.addCardLabel(this, activityBrief.getAid(), mchMode, remark, pageParam.detail, subShopInfo, this::finish, v);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void clearRemark() {
        remarkEdit.setText(null);
    }
}
