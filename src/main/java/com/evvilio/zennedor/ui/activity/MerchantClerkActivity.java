/*
 * Shows one clerk's name, uid, employee id and role, taken from the launching intent, plus a QR
 * code that encodes the clerk's uid.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.response.data.AccountLoginItem;

import app.qrcode.QrCodeEncoder;

public class MerchantClerkActivity extends BaseActivity implements View.OnClickListener
{
    public static final String EXTRA_CLERK_ITEM = "key_clerk_item";
    private AccountLoginItem clerkItem;

    private TextView nameText;
    private TextView uidText;
    private TextView employeeIdText;
    private TextView roleText;
    private ImageView qrCodeImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_clerk);

        // May be null when the extra is missing. initViews then leaves every view empty and draws
        // no QR code.
        clerkItem = getIntent().getParcelableExtra(EXTRA_CLERK_ITEM);
        initViews();
    }

    private void initViews()
    {
        nameText = findViewById(R.id.merchant_clerk_name);
        uidText = findViewById(R.id.merchant_clerk_uid);
        employeeIdText = findViewById(R.id.merchant_clerk_employee_id);
        roleText = findViewById(R.id.merchant_clerk_role);
        qrCodeImage = findViewById(R.id.image_qr_code);

        if (clerkItem != null)
        {
            nameText.setText(clerkItem.name);
            uidText.setText(clerkItem.uid);
            employeeIdText.setText(clerkItem.employeeId);
            roleText.setText(clerkItem.getDefaultRoleText());
            showQrCode(clerkItem.uid);
        }
    }

    /**
     * Encodes the uid into a square bitmap whose side is the dp_150 dimension converted to pixels.
     */
    private void showQrCode(String uidText)
    {
        Bitmap bitmap = QrCodeEncoder.encodeToBitmap(uidText, getResources().getDimensionPixelSize(R.dimen.dp_150));

        qrCodeImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_button:
                finish();
                break;
        }
    }

    public static void start(Context context, AccountLoginItem accountLoginItem)
    {
        Intent intent = new Intent(context, MerchantClerkActivity.class);
        // The cast selects the Parcelable overload of putExtra, which matches the
        // getParcelableExtra call in onCreate.
        intent.putExtra(EXTRA_CLERK_ITEM, (Parcelable) accountLoginItem);
        context.startActivity(intent);
    }
}
