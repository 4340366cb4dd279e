/*
 * Records microphone audio to an AAC (ADTS) file with MediaRecorder. A second capture of the same
 * microphone through AudioRecord feeds a background worker, which turns 16-bit PCM chunks into a
 * smoothed 0–100 level and posts it, throttled, to a callback on the main thread. start() picks
 * the output path, prepares and starts the encoder, opens the level capture and launches the
 * worker, all under one lock. stopRecording() reverses those steps, then releaseAll() drops every
 * resource and resets the level state. The volatile recording flag is what the worker polls to
 * know when to quit.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import e3.y.exception.SdkException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录音管理类，支持录音控制、音量计算、文件保存
 * 适配 Android 10+ 存储权限变更
 */
public class AudioRecorderManager {
    private static final String LOG_TAG = "AudioRecorderManager";

    // 音频参数
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Used twice: as the floor for the AudioRecord buffer size, since the record itself gets
     * double that, and as the size of the array each worker read fills. One read therefore holds
     * at most 1024 samples, which is 64 ms at 16 kHz mono.
     */
    private static final int MIN_BUFFER_SIZE = 2048;
    /**
     * Minimum gap between two delivered levels. Once a first value has gone out, notifyLevel needs
     * both this gap and the change threshold below to be met.
     */
    private static final long VOLUME_INTERVAL_MS = 100; // 节流间隔
    /**
     * A new level must differ from the last delivered one by at least this many points on the
     * 0–100 scale.
     */
    private static final float VOLUME_CHANGE_THRESHOLD = 1.5f; // 音量变化阈值
    /**
     * The worker sleeps in 10 ms steps until this much time has passed since its last successful
     * read.
     */
    private static final long READ_INTERVAL_MS = 50; // 读取间隔

    // 核心成员
    private final Context appContext;
    /**
     * Null or empty sends file creation straight to the public or app-private fallback
     * directories.
     */
    private final String directory;
    /**
     * Does the actual encoding to the file. It is created anew on every start and released by
     * releaseAll.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Used only for level computation. It is nulled after release, which is one of the conditions
     * that ends the worker loop.
     */
    private AudioRecord audioRecord;
    private Thread recordingThread;

    // 状态与回调
    private volatile boolean recording = false;
    /**
     * Serialises start and stopRecording. pause, resume and the worker thread do not take it.
     */
    private final Object lock = new Object(); // 线程同步锁
    /**
     * Chosen by the file-creation helpers before the encoder is prepared. It is kept after stop,
     * so stopRecording and getOutputPath can still return the finished file.
     */
    private String outputPath;
    private LevelCallback levelCallback;
    /**
     * Main-thread handler used to deliver levels. releaseAll sets it to null, so start has to
     * recreate it.
     */
    private Handler handler;

    // 音量平滑相关变量
    private float smoothedLevel = 0.0f;
    /**
     * Weight of each new reading in the moving average: every level moves 30% of the way from the
     * previous average toward the raw value.
     */
    private final float SMOOTHING_FACTOR = 0.3f;

    // 节流控制
    private long lastVolumeTime = 0;
    private float lastVolume = 0.0f;

    /**
     * 音量回调接口
     */
    public interface LevelCallback {
        /**
         * 音量变化回调
         * @param level 音量级别 [0, 100]
         */
        void onLevel(float level);
    }

    /**
     * 构造方法
     * @param context 应用上下文
     * @param directory 自定义存储目录（为 null 时使用默认目录）
     */
    public AudioRecorderManager(Context context, String directory) {
        // The application context is kept rather than the caller's context, so this object does
        // not hold on to a shorter-lived component.
        this.appContext = context.getApplicationContext();
        this.directory = directory;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 安全停止录音（忽略异常）
     * @return 录音文件路径（可能为 null）
     */
    public String stopSafely() {
        // Any exception from stopRecording is logged and turned into a null result instead of
        // propagating.
        try {
            return stopRecording();
        } catch (Exception e) {
            Log.e(LOG_TAG, "停止录音失败", e);
        }
        return null;
    }

    /**
     * 检查是否有存储权限
     * @return 是否有存储权限
     */
    public boolean hasStoragePermission() {
        // Either storage permission is enough. Only the Android 9 and lower path asks this, to
        // decide whether the public Music directory may be used.
        return ContextCompat.checkSelfPermission(appContext,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(appContext,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否有录音权限
     * @return 是否有录音权限
     */
    public boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设置音量变化回调
     * @param callback 回调实例
     */
    public void setLevelCallback(LevelCallback callback) {
        this.levelCallback = callback;
    }

    /**
     * 开始录音
     * @return 是否开始成功
     * @throws SdkException 录音初始化失败时抛出
     */
    @SuppressLint("MissingPermission")
    public boolean start() throws SdkException {
        synchronized (lock) {
            if (recording) {
                Log.w(LOG_TAG, "录音正在进行中");
                // A second call while recording does nothing and reports success, so the current
                // file is left untouched.
                return true;
            }
            if (!hasRecordPermission()) {
                throw new SdkException("无录音权限");
            }

            // The order matters: the path must exist before setOutputFile, and the encoder must be
            // prepared before it is started. Any failure lands in the catch below, which tears
            // everything down.
            try {
                // 创建输出文件
                if (!createOutputFile()) {
                    throw new SdkException("创建输出文件失败");
                }

                // 初始化 MediaRecorder（AAC 编码）
                startMediaRecorder();

                // 初始化 AudioRecord（用于音量计算）
                startAudioRecord();

                // 开始录音
                mediaRecorder.start();
                // Set before the worker starts, because the worker loop exits at once while this
                // flag is false.
                recording = true;
                // Resetting the average keeps the previous recording's last level from bleeding
                // into the first readings of this one.
                smoothedLevel = 0.0f;

                // releaseAll 会清空 handler，复用实例时重新创建
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }

                // 启动音量计算线程
                recordingThread = new Thread(new RecordingThread());
                recordingThread.start();

                Log.i(LOG_TAG, "录音已开始，文件路径: " + outputPath);
                return true;
            } catch (Exception e) {
                // releaseAll also clears the handler and the throttle state, so a failed start
                // leaves the instance idle. outputPath still holds the name chosen for this
                // attempt.
                recording = false;
                releaseAll();
                throw new SdkException("开始录音失败: " + e.getMessage());
            }
        }
    }

    /**
     * 停止录音并返回文件路径
     * @return 录音文件路径（可能为 null）
     */
    public String stopRecording() {
        synchronized (lock) {
            if (!recording) {
                // Nothing is torn down here. The caller gets the last chosen path, or null if no
                // start has reached file creation.
                return outputPath; // 返回已保存的路径（可能已停止）
            }

            // Cleared before the interrupt, so the worker loop stops even if the interrupt arrives
            // while it is inside a read.
            recording = false;
            try {
                // 停止录音线程
                if (recordingThread != null) {
                    recordingThread.interrupt();
                    try {
                        // Waits at most 500 ms. If the worker has not ended by then, the code goes
                        // on and releases the capture regardless.
                        recordingThread.join(500);
                    } catch (InterruptedException e) {
                        Log.w(LOG_TAG, "停止音量计算线程被中断", e);
                    }
                    recordingThread = null;
                }

                // 停止 MediaRecorder
                if (mediaRecorder != null) {
                    try {
                        // MediaRecorder.stop throws when no valid audio was captured, for example
                        // when stopping right after starting. That case is logged here and the
                        // path is still returned.
                        mediaRecorder.stop();
                        Log.d(LOG_TAG, "MediaRecorder 已停止");
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "停止 MediaRecorder 失败", e);
                    }
                }

                // 释放 AudioRecord
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                        Log.d(LOG_TAG, "AudioRecord 已释放");
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "停止 AudioRecord 失败", e);
                    }
                }

                Log.i(LOG_TAG, "录音已停止，文件保存至: " + outputPath);
                // The finally block still runs releaseAll after this value is computed, so the
                // encoder is reset and released and the instance goes back to idle.
                return outputPath;
            } catch (Exception e) {
                Log.e(LOG_TAG, "停止录音失败", e);
                return outputPath; // 即使失败也返回路径
            } finally {
                releaseAll();
            }
        }
    }

    /**
     * 获取当前是否在录音
     * @return 是否在录音
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * 获取录音文件路径
     * @return 文件路径（可能为 null）
     */
    public String getOutputPath() {
        return outputPath;
    }

    /**
     * 停止当前录音并重新开始录音（复用实例）
     * @return 已停止的录音文件路径
     */
    public String stop() throws SdkException {
        // Returns the finished file and at once begins a new one with a fresh name. If start
        // throws, the exception propagates and the finished file's path is not returned to the
        // caller.
        String file = this.stopRecording();
        this.start();
        return file;
    }

    /**
     * 创建输出文件（适配存储权限变更）
     * @return 是否创建成功
     */
    private boolean createOutputFile() {
        // Names have millisecond resolution, so only two recordings started in the same
        // millisecond in the same directory would get the same file name.
        try {
            // 生成唯一文件名（时间戳）
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault())
                    .format(new Date());

            // 按 Android 版本处理存储目录
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用分区存储
                return createFileQ(timeStamp);
            } else {
                // Android 9 及以下使用传统存储
                return createFileLegacy(timeStamp);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "创建输出文件失败", e);
            // Any failure in formatting or in the helpers becomes false, which start turns into an
            // SdkException.
            return false;
        }
    }

    /**
     * Android 10+ 分区存储创建文件
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean createFileQ(String timeStamp) {
        // Only a path is chosen here; the file itself is written later by the encoder. A usable
        // custom directory wins; otherwise the app-private Music/Recordings folder is used, and an
        // exception also falls back to it.
        try {
            if (directory != null && !directory.isEmpty()) {
                // 自定义目录
                File dir = new File(directory);
                // This branch is taken only when the directory is missing and mkdirs fails. An
                // existing directory, or one just created, goes to the else branch.
                if (!dir.exists() && !dir.mkdirs()) {
                    Log.w(LOG_TAG, "无法在自定义路径创建目录，使用应用私有目录");
                } else {
                    outputPath = new File(dir, "recording_" + timeStamp + ".aac").getAbsolutePath();
                    Log.d(LOG_TAG, "使用自定义路径: " + outputPath);
                    return true;
                }
            }

            // 使用应用私有目录（不需要特殊权限）
            return createPrivateFile(timeStamp);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Android Q+ 创建文件失败", e);
            // 尝试使用应用私有目录作为备用
            return createPrivateFile(timeStamp);
        }
    }

    /**
     * Android 9- 传统存储创建文件
     */
    private boolean createFileLegacy(String timeStamp) {
        // Tries three places in turn: the custom directory, then public Music/Recordings if a
        // storage permission is granted, then the app-private folder.
        try {
            if (directory != null && !directory.isEmpty()) {
                // 自定义目录
                File dir = new File(directory);
                if (!dir.exists() && !dir.mkdirs()) {
                    Log.w(LOG_TAG, "创建自定义目录失败，尝试其他方案");
                } else {
                    outputPath = new File(dir, "recording_" + timeStamp + ".aac").getAbsolutePath();
                    Log.d(LOG_TAG, "使用自定义路径: " + outputPath);
                    return true;
                }
            }

            // 检查存储权限（Android 9-）
            if (hasStoragePermission()) {
                // 使用公开目录
                File publicDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MUSIC), "Recordings");
                // If the public folder cannot be created, the code falls through to the private
                // folder rather than failing.
                if (publicDir.exists() || publicDir.mkdirs()) {
                    outputPath = new File(publicDir, "recording_" + timeStamp + ".aac").getAbsolutePath();
                    Log.d(LOG_TAG, "使用公开目录: " + outputPath);
                    return true;
                }
            }

            // 使用应用私有目录
            return createPrivateFile(timeStamp);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Android 9- 创建文件失败", e);
            // 尝试使用应用私有目录作为备用
            return createPrivateFile(timeStamp);
        }
    }

    /**
     * 使用应用私有目录创建文件（不需要特殊权限）
     */
    private boolean createPrivateFile(String timeStamp) {
        // Returns true once the path string is built. False comes back only when an exception is
        // thrown, not from the result of mkdirs.
        try {
            // 使用应用的私有文件目录
            File privateDir = new File(appContext.getExternalFilesDir(
                    Environment.DIRECTORY_MUSIC), "Recordings");
            if (!privateDir.exists()) {
                privateDir.mkdirs();
            }

            outputPath = new File(privateDir, "recording_" + timeStamp + ".aac").getAbsolutePath();
            Log.d(LOG_TAG, "使用应用私有目录: " + outputPath);
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "创建私有目录文件失败", e);
            return false;
        }
    }

    /**
     * 初始化 MediaRecorder（AAC 编码）
     */
    private void startMediaRecorder() throws SdkException {
        // Drops any encoder left from an earlier attempt before a new one is created.
        releaseMediaRecorder(); // 避免重复创建

        try {
            mediaRecorder = new MediaRecorder();
            // The setters follow MediaRecorder's state order: source, then output format, then
            // encoder and its parameters, then output file, and prepare last.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS); // 输出格式：AAC_ADTS
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(SAMPLE_RATE);
            mediaRecorder.setAudioChannels(1); // 单声道
            mediaRecorder.setAudioEncodingBitRate(64000);
            // The null check comes after the settings, so a missing path still ends in the
            // release-and-rethrow path of the catch blocks.
            if (outputPath == null) {
                throw new SdkException("输出文件路径为空");
            }
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.prepare();
            Log.d(LOG_TAG, "MediaRecorder 初始化成功");
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "MediaRecorder 状态异常", e);
            releaseMediaRecorder();
            throw new SdkException("MediaRecorder 状态异常: " + e.getMessage());
        } catch (Exception e) {
            Log.e(LOG_TAG, "初始化 MediaRecorder 失败", e);
            releaseMediaRecorder();
            throw new SdkException("初始化 MediaRecorder 失败: " + e.getMessage());
        }
    }

    /**
     * 初始化 AudioRecord（用于音量计算）
     */
    @SuppressLint("MissingPermission")
    private void startAudioRecord() throws SdkException {
        try {
            // getMinBufferSize returns a negative error code for unsupported parameters. Taking
            // the max with 2048 keeps the size positive, so such a failure shows up instead as a
            // constructor exception or as the state check below.
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
            bufferSize = Math.max(MIN_BUFFER_SIZE, bufferSize);

            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE,
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT,
                    bufferSize * 2 // 双倍缓冲
            );

            // An AudioRecord that could not claim the microphone may be constructed without an
            // exception; its state is what reveals the failure.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new SdkException("AudioRecord 初始化失败");
            }

            // Capture starts now, so the worker finds data as soon as it begins reading.
            audioRecord.startRecording(); // 立即开始录音以计算音量
            Log.d(LOG_TAG, "AudioRecord 初始化成功，用于音量计算");
        } catch (Exception e) {
            Log.e(LOG_TAG, "初始化 AudioRecord 失败", e);
            releaseAudioRecord();
            throw new SdkException("AudioRecord 初始化失败: " + e.getMessage());
        }
    }

    /**
     * 计算音量级别 [0, 100]
     */
    private float calculateLevel(byte[] buf, int len) {
        // A null buffer or zero length yields 0 before any smoothing, so the moving average is
        // left unchanged.
        if (buf == null || len == 0) return 0f;
        double sum = 0;
        int sampleCount = 0;
        // Samples are read as little-endian 16-bit values. The low byte is masked to unsigned and
        // the high byte keeps its sign, so bytes 0x00, 0x80 give -32768. An odd trailing byte is
        // ignored.
        for (int i = 0; i < len - 1; i += 2) {
            short sample = (short) ((buf[i + 1] << 8) | (buf[i] & 0xFF));
            // The square is computed in int. The largest value, 32768 squared = 1073741824, still
            // fits.
            sum += sample * sample;
            sampleCount++;
        }
        if (sampleCount == 0) return 0f;
        // Example: a square wave swinging between +16384 and -16384 gives an RMS of 16384, which
        // normalises to about 0.5, a level of about 50 before smoothing.
        double rms = Math.sqrt(sum / sampleCount);
        float normalized = (float) (rms / 32767.0);
        float level = normalized * 100f;
        // Smoothing runs on every read, even when notifyLevel later drops the value.
        float smoothed = smooth(level);
        // The clamp covers an all -32768 buffer, whose RMS divided by 32767 slightly exceeds 1.
        return Math.max(0, Math.min(100, smoothed));
    }

    /**
     * 指数移动平均平滑
     */
    private float smooth(float curr) {
        // Example: from an average of 0, a raw 50 gives 0 + 0.3 × 50 = 15. A second raw 50 gives
        // 15 + 0.3 × 35 = 25.5.
        smoothedLevel = smoothedLevel + SMOOTHING_FACTOR * (curr - smoothedLevel);
        return smoothedLevel;
    }

    /**
     * 通知音量变化（带节流控制）
     */
    private void notifyLevel(float level) {
        // With no callback set, the method returns before touching the throttle fields.
        if (levelCallback == null) return;

        long now = System.currentTimeMillis();
        boolean intervalEnough = (now - lastVolumeTime) >= VOLUME_INTERVAL_MS;
        boolean delta = Math.abs(level - lastVolume) >= VOLUME_CHANGE_THRESHOLD;
        // The first value after a reset, when lastVolumeTime is 0, always passes. After that both
        // conditions are required. Example: with 20.0 sent 120 ms ago, a new 21.0 is dropped
        // because it changed by only 1.0, so a steady level is not sent again.
        if (lastVolumeTime != 0 && (!intervalEnough || !delta)) return;

        lastVolumeTime = now;
        lastVolume = level;

        // 回调切换到主线程
        Handler mainHandler = handler;
        if (mainHandler != null) {
            mainHandler.post(() -> {
                // The callback is read again on the main thread, so one cleared in the meantime is
                // not invoked.
                LevelCallback callback = levelCallback;
                if (callback != null) {
                    try {
                        callback.onLevel(level);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "音量回调执行失败", e);
                    }
                }
            });
        }
    }

    /**
     * 音量计算线程
     */
    private class RecordingThread implements Runnable {
        @Override
        public void run() {
            byte[] buf = new byte[MIN_BUFFER_SIZE];
            int consecutiveErrors = 0;
            long lastReadTime = 0;
            Log.d(LOG_TAG, "音量计算线程开始运行");

            // Ends when the flag drops, when the capture has been released and nulled, or when the
            // thread is interrupted.
            while (recording && audioRecord != null && !Thread.currentThread().isInterrupted()) {
                try {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastReadTime < READ_INTERVAL_MS) {
                        Thread.sleep(10);
                        continue;
                    }

                    int read = audioRecord.read(buf, 0, buf.length);
                    if (read > 0) {
                        consecutiveErrors = 0;
                        lastReadTime = currentTime;
                        float level = calculateLevel(buf, read);
                        notifyLevel(level);
                    } else if (read == 0) {
                        Thread.sleep(5);
                    } else {
                        logError(read);
                        consecutiveErrors++;
                        // Five failed reads in a row end the worker, and a successful read resets
                        // the count. The MediaRecorder file keeps being written; only level
                        // updates stop.
                        if (consecutiveErrors >= 5) {
                            Log.e(LOG_TAG, "连续错误过多，停止音量计算");
                            break;
                        }
                        Thread.sleep(50);
                    }
                } catch (InterruptedException e) {
                    // Interrupts come from stopRecording, pause and releaseAll.
                    Log.d(LOG_TAG, "音量计算线程被中断");
                    break;
                } catch (Exception e) {
                    Log.e(LOG_TAG, "音量计算线程异常", e);
                    consecutiveErrors++;
                    if (consecutiveErrors >= 5) {
                        Log.e(LOG_TAG, "异常过多，停止音量计算线程");
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        break;
                    }
                }
            }
            Log.d(LOG_TAG, "音量计算线程结束运行");
        }

        /**
         * 日志输出 AudioRecord 错误信息
         */
        private void logError(int read) {
            // Each named AudioRecord error code gets its own message; any other negative value is
            // logged with its number.
            switch (read) {
                case AudioRecord.ERROR_INVALID_OPERATION:
                    Log.e(LOG_TAG, "AudioRecord 无效操作");
                    break;
                case AudioRecord.ERROR_BAD_VALUE:
                    Log.e(LOG_TAG, "AudioRecord 参数错误");
                    break;
                case AudioRecord.ERROR_DEAD_OBJECT:
                    Log.e(LOG_TAG, "AudioRecord 对象已失效");
                    break;
                case AudioRecord.ERROR:
                    Log.e(LOG_TAG, "AudioRecord 未知错误");
                    break;
                default:
                    Log.e(LOG_TAG, "AudioRecord 错误代码: " + read);
            }
        }
    }

    /**
     * 暂停录音（API 24+）
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void pause() {
        // Pauses the encoder and interrupts the worker, so no levels are sent while paused. The
        // AudioRecord is not stopped, and the recording flag stays true.
        if (recording && mediaRecorder != null) {
            try {
                mediaRecorder.pause();
                if (recordingThread != null) {
                    recordingThread.interrupt();
                }
                Log.d(LOG_TAG, "录音已暂停");
            } catch (Exception e) {
                Log.e(LOG_TAG, "暂停录音失败", e);
            }
        }
    }

    /**
     * 恢复录音（API 24+）
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void resume() throws SdkException {
        // The recording flag is still true during a pause, which is why resume can rely on it.
        if (!recording) {
            throw new SdkException("录音未开始");
        }

        if (mediaRecorder != null) {
            try {
                mediaRecorder.resume();
                // 重新启动音量计算线程
                if (recordingThread == null || !recordingThread.isAlive()) {
                    recordingThread = new Thread(new RecordingThread());
                    recordingThread.start();
                }
                Log.d(LOG_TAG, "录音已恢复");
            } catch (Exception e) {
                Log.e(LOG_TAG, "恢复录音失败", e);
                throw new SdkException("恢复录音失败: " + e.getMessage());
            }
        }
    }

    /**
     * 释放所有资源
     */
    private void releaseAll() {
        // 停止线程
        if (recordingThread != null) {
            // Each step checks for null, so this can run after a partial start as well as at the
            // end of stopRecording.
            try {
                recordingThread.interrupt();
                recordingThread.join(500);
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, "停止音量计算线程被中断", e);
            }
            recordingThread = null;
        }

        // 释放 MediaRecorder
        releaseMediaRecorder();

        // 释放 AudioRecord
        releaseAudioRecord();

        // 清理 Handler
        if (handler != null) {
            // Removes level updates already posted but not yet run, so no callback fires after
            // teardown.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // 重置状态
        recording = false;
        smoothedLevel = 0;
        // Zeroing the time lets the first level of the next recording pass the throttle in
        // notifyLevel.
        lastVolumeTime = 0;
        lastVolume = 0;

        Log.d(LOG_TAG, "所有资源已释放");
    }

    /**
     * 释放 MediaRecorder 资源
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            try {
                // reset returns the recorder to its idle state before release. Each call is
                // wrapped on its own, so a failing reset does not skip the release.
                mediaRecorder.reset();
            } catch (Exception e) {
                Log.e(LOG_TAG, "重置 MediaRecorder 失败", e);
            }

            try {
                mediaRecorder.release();
            } catch (Exception e) {
                Log.e(LOG_TAG, "释放 MediaRecorder 失败", e);
            }

            mediaRecorder = null;
        }
    }

    /**
     * 释放 AudioRecord 资源
     */
    private void releaseAudioRecord() {
        if (audioRecord != null) {
            try {
                // stop can throw on a record that never started capturing; release is still
                // attempted afterwards.
                audioRecord.stop();
            } catch (Exception e) {
                Log.e(LOG_TAG, "停止 AudioRecord 失败", e);
            }

            try {
                audioRecord.release();
            } catch (Exception e) {
                Log.e(LOG_TAG, "释放 AudioRecord 失败", e);
            }

            audioRecord = null;
        }
    }
}
