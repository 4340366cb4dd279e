/*
 * Shows a web page under the title and URL passed by startCustom, using a WebView created in code
 * as the whole content view, with no layout file.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseActivity;

/**
 * Shows an agreement page (e.g. the privacy policy in the app's assets) under the given title.
 */
public class UserProtocolActivity extends BaseActivity {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_URL = "key_url";

    public static void startCustom(Context context, String title, String url) {
        Intent intent = new Intent(context, UserProtocolActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(KEY_TITLE));
        WebView webView = new WebView(this);
        setContentView(webView);
        // Both extras are set only by startCustom; when the activity is opened any other way, the
        // title and the URL are null.
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
