/*
 * Activity base that adds speech input on top of image picking. It reads the stored token in
 * onCreate and uses it to fetch a member's secret config over the network. The result goes to the
 * caller's consumer, and startSpeechDialog launches the speech dialog with that config under
 * request code 60.
 */
package com.evvilio.zennedor.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.ToastUtils;

import bmodel.speech.param.VoiceConfig;
import bmodel.speech.ui.ASRDigitalDialog;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.CodeException;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.param.MemSecretConfigParam;
import com.evvilio.network.response.MemSecretConfig;

import java.io.File;
import java.util.function.Consumer;

public abstract class BaseVoiceActivity extends ImagePickActivity {

  protected String token;
  protected String logTag2 = getClass().getSimpleName();

  protected void startSpeechDialog(String text, MemSecretConfig config) {
    // The cache directory path goes into VoiceConfig with the text and config; the result comes
    // back to onActivityResult with request code 60.
    File dir = getCacheDir();
    VoiceConfig voiceConfig = new VoiceConfig(text, dir.getAbsolutePath(), config);
    Intent intent = new Intent(this, ASRDigitalDialog.class);
    intent.putExtra("key_voice_config", voiceConfig);
    startActivityForResult(intent, 60);
  }

  @Override
  protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // fetchMemSecretConfig sends this value, so it is only set once onCreate has run.
    token = PlatformPreference.INSTANCE.getToken();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  protected void fetchMemSecretConfig(String memName, Consumer<MemSecretConfig> consumer) {
    showEmptyMessage((CharSequence) getString(R.string.message_fetching_mem_config));
    // The request goes through RetryWhenHandler(2) and the shared code and scheduler transformers,
    // and addDisposable tracks it so teardown disposes it. A null consumer is skipped on success.
    addDisposable(IApi.getAgiService()
      .getMemSecretConfig(IApi.getBearerSharedToken(),
        new MemSecretConfigParam(token, memName))
      .retryWhen(new RetryWhenHandler(2))
      .compose(ApiCompose.handleBaseAgiCode())
      .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(config -> {
          dismissPauseDialog();
          if (consumer != null) {
            consumer.accept(config);
          }
        }, throwable -> {
          dismissPauseDialog();
          // Error cases: an EmptyException shows its own message. A CodeException with code 500
          // and a non-empty message shows that message. Everything else goes to showError.
          if (throwable instanceof EmptyException) {
            ToastUtils.show(throwable.getMessage());
          } else {
            if (throwable instanceof CodeException) {
              CodeException cException = (CodeException) throwable;
              if (cException.getErrCode() == 500 && !TextUtils
                .isEmpty(throwable.getMessage())) {
                ToastUtils.show(throwable.getMessage());
              } else {
                ToastUtils.showError(this, throwable);
              }
            } else {
              ToastUtils.showError(this, throwable);
            }
          }
        }));
  }
}
