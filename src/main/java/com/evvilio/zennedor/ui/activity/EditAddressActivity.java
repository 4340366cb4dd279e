/*
 * Lets the user edit one address string and returns it to the caller. The result goes back as
 * RESULT_OK with KEY_ADDRESS when Save is tapped. Save is enabled only when the text is non-empty
 * and differs from the address passed in by start.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
    public final static int REQUEST_CODE_ADDRESS = 1002;

    public static final String KEY_ADDRESS = "key_address";
    private TextView saveButton;
    private EditText addressInput;
    private String originalAddress;

    /**
     * Examples: with original "Room 5", the text "Room 5" gives false and "Room 6" gives true.
     * Empty text is false even if the original was non-empty. With a null original, any non-empty
     * text counts as changed.
     */
    private boolean isAddressChanged() {
        if (TextUtils.isEmpty(addressInput.getText())) {
            return false;
        }

        return !addressInput.getText().toString().equals(originalAddress);
    }

    private void updateSaveButton() {
        if (isAddressChanged()) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_address_save:
                String address = addressInput.getText().toString();
                Intent intent = new Intent();
                intent.putExtra(KEY_ADDRESS, address);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null when the caller passes no address; isAddressChanged then treats any
        // non-empty text as a change.
        originalAddress = getIntent().getStringExtra(KEY_ADDRESS);

        setContentView(R.layout.activity_edit_address);
        saveButton = findViewById(R.id.edit_address_save);

        addressInput = findViewById(R.id.edit_address_input);
        addressInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });

        if (!TextUtils.isEmpty(originalAddress)) {
            addressInput.setText(originalAddress);
        }
        // setText above already fires the watcher, but this call also sets the initial disabled
        // state when the original address is empty and setText is skipped.
        updateSaveButton();
    }

    /**
     * Callers must match REQUEST_CODE_ADDRESS (1002) in onActivityResult and read KEY_ADDRESS from
     * the returned intent.
     */
    public static void start(BaseActivity context, String address) {
        final Intent intent = new Intent(context, EditAddressActivity.class);
        intent.putExtra(KEY_ADDRESS, address);
        context.startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }
}
