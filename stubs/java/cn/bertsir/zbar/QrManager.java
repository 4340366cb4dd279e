/*
 * Stand-in for cn.bertsir.zbarLibary:zbarlibary (QrManager), which no registry serves: there is
 * no camera scanner here, so "scanning" asks for the code in a dialog (typed, pasted or sent by a
 * keyboard-wedge scanner) and hands it to the callback as the scan result.
 */
package cn.bertsir.zbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

public class QrManager {

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }

    private static final QrManager INSTANCE = new QrManager();
    private QrConfig config = new QrConfig.Builder().create();

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setSingleLine(true);
        input.setHint(config.desText);
        new AlertDialog.Builder(activity)
                .setTitle(config.titleText)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callback != null) {
                        callback.onScanSuccess(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
