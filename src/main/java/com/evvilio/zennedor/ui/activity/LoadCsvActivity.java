/*
 * Accepts a CSV file that another app opens or shares, and passes its path to AiDocumentImporter.
 * handleIntent runs on creation and on each new intent. It checks the stored login session, then
 * the vote deadline, then the intent's action and type. It then resolves the file path and asks
 * for storage permission before importing. Each failed check finishes the activity; a failed
 * session or deadline check also starts WelcomeActivity.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.log.Logger;
import app.order.print.AiDocumentImporter;
import app.order.print.PermissionHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;
import app.util.UriUtils;

public class LoadCsvActivity extends BaseActivity {

    /**
     * Filled in by isLoginValid. isVoteExpired and uploadCsv read them, so they are only usable
     * after that check has passed.
     */
    protected ActivityBrief activityBrief;
    protected SubShopInfo subShopInfo;

    public static void start(final Context from) {
        final Intent intent = new Intent(from, LoadCsvActivity.class);
        from.startActivity(intent);
    }

    /**
     * 處理Csv文件
     *
     * @param documentPath 文件路徑
     */
    private void uploadCsv(final String documentPath) {
        AiDocumentImporter.parseDocument(self(), activityBrief, subShopInfo, documentPath);
    }

    protected boolean isVoteExpired() {
        // handleIntent moves on to the file only when this returns true for the member card's vote
        // deadline; otherwise it shows label_header_message and leaves.
        return ConsumptionKeyBuilder.isBeforeNow(activityBrief.getVoteDeadlineX());
    }

    /**
     * 是否已登录
     *
     * @return true 已登陆
     */
    protected boolean isLoginValid() {
        // A valid session needs a token, a user id, a clerk type of exactly "shopkeeper" or
        // "clerk", a member card in the target activity mode, and sub-shop info. The first one
        // missing returns false.
        if (TextUtils.isEmpty(PlatformPreference.INSTANCE.getToken())) {
            return false;
        } else if (TextUtils.isEmpty(PlatformPreference.INSTANCE.getUserId())) {
            return false;
        } else {
            final String clerkType = PlatformPreference.INSTANCE.getClerkType();
            if (TextUtils.isEmpty(clerkType) || !(clerkType.equals("shopkeeper") || clerkType.equals("clerk"))) {
                return false;
            } else {
                activityBrief = PlatformPreference.INSTANCE.getMemberCard();
                if (activityBrief == null || !activityBrief.isTargetActivityMode()) {
                    return false;
                }
                subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
                return subShopInfo != null;
            }
        }
    }

    /**
     *
     * 处理Intent
     *
     * @param intent 新意图{@link Intent}
     */
    protected void handleIntent(final Intent intent) {
        //未登录
        if (!isLoginValid()) {
            WelcomeActivity.start(LoadCsvActivity.this);
            finish();
        } else if (!isVoteExpired()) {
            ToastUtils.showResource(R.string.label_header_message);
            WelcomeActivity.start(LoadCsvActivity.this);
            finish();
        } else {
            final String action = intent.getAction();
            final String mimeType = intent.getType();
            // Only ACTION_VIEW and ACTION_SEND with a non-null MIME type are accepted; anything
            // else closes the screen without a message.
            if (mimeType == null || !(Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action))) {
                //ACTION verify failed
                finish();
                return;
            }
            Uri uri = intent.getData();
            // ACTION_SEND usually carries the file in EXTRA_STREAM rather than in the data URI, so
            // that extra is the fallback.
            if (uri == null) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            final String documentPath = UriUtils.getPath2(getApplicationContext(), uri);
            Logger.log(tag, "receiveActionSend = " + documentPath);
            // The extension check ignores case: "Orders.CSV" passes, while "orders.txt" or an
            // unresolved path shows the label_title toast and closes.
            if (TextUtils.isEmpty(documentPath) || !documentPath.toLowerCase().endsWith(".csv")) {
                ToastUtils.showResource(R.string.label_title);
                finish();
            } else {
                // The import runs inside the callback handed to PermissionHelper, not directly
                // here.
                PermissionHelper.requestStoragePermission(self(), () -> uploadCsv(documentPath));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadhtmlact);

        final LocalIntent intent = new LocalIntent(getIntent());
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Lets an instance that is already running handle a newly shared file; the login and
        // deadline checks run again for it.
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
