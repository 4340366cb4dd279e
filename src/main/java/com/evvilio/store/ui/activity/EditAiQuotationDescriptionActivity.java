/*
 * Edits the account's AI quotation description. The stored text is loaded into an editor from the
 * AidSomeThing record for the member card's aid, and confirm saves the trimmed text back through
 * ConsumptionKeyBuilder before closing. A text watcher keeps a character counter current and
 * enables the confirm button on any change. Clear, after a confirmation dialog, and paste from the
 * clipboard are the other editing actions; back closes without saving.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.zennedor.model.AidSomeThing;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;

import app.order.print.ConsumptionKeyBuilder;
import app.text.StringUtils;

public class EditAiQuotationDescriptionActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief memberCard;

    private SubShopInfo subShopInfo;

    private TextView confirmButton;

    private TextView countView;

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ai_quotation_description);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initViews();
        placeholder();
        loadDescription();
    }

    private void initViews() {
        TextView titleTextView = findViewById(R.id.title);
        confirmButton = findViewById(R.id.confirm);
        countView = findViewById(R.id.count);
        // Starting counter text, replaced on the first text change.
        countView.setText(R.string.btn_character_count);
        contentEdit = findViewById(R.id.content);
        // The watcher is attached before loadDescription runs, so the setText there already
        // updates the counter and enables confirm.
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the chars of the whole text, so "abc" shows 3.
                countView.setText(getString(R.string.template_character_count, String.valueOf(s.toString().length())));

                enableConfirm();
            }
        });
    }

    /**
     * Reads the description from the account's AidSomeThing record and puts whatever
     * ConsumptionKeyBuilder returns into the editor.
     */
    private void loadDescription() {
        String contextId = memberCard.getAid();
        AidSomeThing json = DaoHelper.getInstance().findAidSomeThing(contextId);
        String description = ConsumptionKeyBuilder.getAiQuotationDescription(json);
        contentEdit.setText(description);
    }

    private void placeholder() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear:
                showConfirmDialog(getString(R.string.confirm_to_clear_input), ok -> {
                    if (ok) {
                        // Clearing happens only when the dialog answer is ok; the resulting empty
                        // text sets the counter to 0 through the watcher.
                        clearContent();
                    }
                });
                break;
            case R.id.paste:
                ClipboardManager cm = (ClipboardManager) self().getSystemService(CLIPBOARD_SERVICE);
                ClipData cd = cm.getPrimaryClip();
                // Only the first clip item's text is used; an empty clip or one without text
                // changes nothing.
                if (cd != null && cd.getItemCount() > 0) {
                    CharSequence clipText = cd.getItemAt(0).getText();
                    String text = clipText != null ? clipText.toString() : null;
                    if (!TextUtils.isEmpty(text)) {
                        // Selection indexes can be -1 without a cursor, so they are clamped to 0,
                        // and min and max order them when the selection was made backwards. The
                        // pasted text replaces the selected range, or is inserted at the cursor
                        // when start equals end.
                        int start = Math.max(contentEdit.getSelectionStart(), 0);
                        int end = Math.max(contentEdit.getSelectionEnd(), 0);
                        contentEdit.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
                    }
                }
                break;
            case R.id.confirm:
                // Surrounding whitespace is dropped and the result passes through emptyToNull, so
                // a blank entry is saved through the same call as any other.
                String content = StringUtils.emptyToNull(contentEdit.getText().toString().trim());

                String contextId = memberCard.getAid();
                ConsumptionKeyBuilder.setAiQuotationDescription(contextId, content);

                finish();
                break;
        }
    }

    private void enableConfirm() {
        TextView button = confirmButton;
        button.setEnabled(true);
    }

    private void clearContent() {
        contentEdit.setText(null);
    }

    /**
     * Needs no extra data, because onCreate takes the account from PlatformPreference.
     */
    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, EditAiQuotationDescriptionActivity.class));
    }
}
