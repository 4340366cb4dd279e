/*
 * Shows a form that adds one common word for the pid in an AddCommonWordPP, which start() passes
 * as the parcelable extra "key_page_param". The user chooses a type from the ICommonWordType
 * descriptions in a ListPickerDialog and types the word; confirm is enabled only when both are
 * non-empty after trimming. On confirm, ConsumptionKeyBuilder.addSubNameIfAbsent stores the word
 * under the type's value for that pid. An existing word becomes an IllegalException shown as a
 * toast, while success posts MSG_ID_ADD_CLIENT_WORD and closes the screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.pp.AddCommonWordPP;
import com.evvilio.common.model.enums.ICommonWordType;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ListPickerDialog;
import app.util.callback.IndexedPredicate;
import app.util.ToastUtils;

import java.util.ArrayList;

public class AddCommonWordActivity extends BaseActivity implements View.OnClickListener {

    private AddCommonWordPP wordParam;
    // 类型,内容
    private TextView typeText;

    private EditText wordEdit;
    // 确认
    private TextView confirmButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is written under this key by start().
        wordParam = getIntent().getParcelableExtra("key_page_param");
        // With no parameter the screen returns before setContentView, so no views are looked up
        // and none of the init methods run.
        if (null == wordParam) {
            showNullParamError();
            return;
        }
        setContentView(R.layout.activity_common_word_add);
        // initViews must come first because initText writes into wordEdit and reads typeText.
        initViews();
        initExtras();
        initText();
    }

    public static void start(BaseActivity activity, AddCommonWordPP param) {
        Intent intent = new Intent(activity, AddCommonWordActivity.class);
        intent.putExtra("key_page_param", param);
        activity.startActivity(intent);
    }

    private void initViews() {
        typeText = findViewById(R.id.type);
        confirmButton = findViewById(R.id.confirm);
        wordEdit = findViewById(R.id.display_word);
        // Only the word field is watched; type changes refresh the button from the picker
        // callback.
        wordEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmState();
            }
        });
    }

    private void initExtras() {

    }

    private void initText() {
        // An empty initText leaves the field untouched; the explicit refresh then sets the
        // starting state either way.
        if (!TextUtils.isEmpty(wordParam.initText)) {
            wordEdit.setText(wordParam.initText);
        }
        refreshConfirmState();
    }

    private void refreshConfirmState() {
        String type = typeText.getText().toString();
        // The word is trimmed, so input made only of spaces does not enable confirm.
        String word = wordEdit.getText().toString().trim();
        confirmButton.setEnabled((!TextUtils.isEmpty(type) && !TextUtils.isEmpty(word) ));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.type_view:
                // The current type text marks the matching description as selected in the picker.
                String firstName = typeText.getText().toString();
                String title = getString(R.string.text_common_word_type);
                String[] stringValues = ICommonWordType.getDescribeArray();
                ArrayList<BeautiTextItem> tList = new ArrayList<>();
                for (String text : stringValues) {
                    tList.add(new BeautiTextItem(text, text.equals(firstName)));
                }

                ListPickerDialog listPickerDialog = ListPickerDialog.newInstance(title, tList, false);

                // Picking an item copies its name into the type field and re-evaluates confirm.
                listPickerDialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (index, item) -> {
                    String name = item.name;
                    typeText.setText(name);
                    refreshConfirmState();
                    return true;
                });

                listPickerDialog.showInActivity(this);
                break;

            case R.id.confirm:
                // Type and word are read at click time, and the word is trimmed as it is in
                // refreshConfirmState, so the stored text has no outer spaces.
                String type = typeText.getText().toString();
                String word = wordEdit.getText().toString().trim();
                // Maps the chosen description back to the type value used as the storage position.
                int position = ICommonWordType.getValue(type);
                addDisposable(ApiCompose.create(() -> {
                    // A false result means the word already exists for this pid and type; the
                    // IllegalException sends the chain straight to the error handler.
                    boolean success = ConsumptionKeyBuilder.addSubNameIfAbsent(wordParam.pid, position, word);
                    if (!success) {
                        throw new IllegalException( getString(R.string.error_common_word_exist));
                    }
                    return success;
                })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(result -> {
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_CLIENT_WORD);
                            finish();
                        }, error -> {
                            // Messages from IllegalException and EmptyException are shown as they
                            // are; any other error goes to showError.
                            if (error instanceof IllegalException || error instanceof EmptyException) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(self(), error);
                            }
                        }));
                break;
            default: break;
        }
    }
}
