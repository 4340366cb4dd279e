// Stand-in for bmodel.speech.ui.ASRDigitalDialog (the voice-input library's recording dialog, not
// served): started with a VoiceConfig under "key_voice_config", it records the microphone into
// config.dirPath until "完成" is tapped, then returns the config with filePath set to the
// recording under "key_voice_config_response" (RESULT_OK). Back or a failed start cancels.
package bmodel.speech.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bmodel.speech.param.VoiceConfig;

import java.io.File;

public class ASRDigitalDialog extends Activity {

    private static final int REQUEST_RECORD_AUDIO = 1;

    private VoiceConfig config;
    private MediaRecorder recorder;
    private File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getIntent().getParcelableExtra("key_voice_config");
        if (config == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView promptView = new TextView(this);
        promptView.setText("正在录音…");
        layout.addView(promptView);
        Button doneButton = new Button(this);
        doneButton.setText("完成");
        doneButton.setOnClickListener(v -> finishRecording());
        layout.addView(doneButton);
        setContentView(layout);

        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                finish();
            }
        }
    }

    private void startRecording() {
        File dir = new File(config.dirPath);
        dir.mkdirs();
        outputFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void finishRecording() {
        if (recorder == null) {
            finish();
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the empty file is then reported by the caller
        }
        releaseRecorder();
        config.filePath = outputFile.getAbsolutePath();
        Intent data = new Intent();
        data.putExtra("key_voice_config_response", config);
        setResult(RESULT_OK, data);
        finish();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseRecorder();
        super.onDestroy();
    }
}
