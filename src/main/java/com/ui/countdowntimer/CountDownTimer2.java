/*
 * Counts down duration milliseconds on a java.util.Timer thread and posts each tick, the natural
 * end or a cancel to the TimerListener through a Handler on the constructing thread. State starts
 * at FINISH. startWithDelay schedules a new Timer and task and sets START, and pause cancels a
 * running one but keeps remaining. resume restarts only from PAUSE, and stop, reset or reaching
 * zero return to FINISH with remaining refilled. A null timer field means nothing is scheduled.
 */
package com.ui.countdowntimer;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimer2 implements CountDownController {

    /**
     * 每多少毫秒更新一次
     */
    private long period;
    /**
     * 应该持续的毫秒数
     */
    private long duration;
    /**
     * 还剩余多少毫秒,用于暂停后保存
     */
    private long remaining;
    /**
     * 定时器
     */
    private Timer timer;
    private TimerListener listener;
    /**
     * 定时器状态
     */
    private TimerState state = TimerState.FINISH;
    private Handler handler;

    /**
     * 默认不自动开启计时器
     */
    @Deprecated
    public CountDownTimer2() {
        // Leaves duration and period at 0, and Timer rejects a period of 0, so setPeriod must come
        // before start.
        handler = new Handler();
    }

    /**
     * 设置时长和回调时间
     *
     * @param duration 倒计时时长 ms为单位
     * @param period   间隔时长 ms为单位
     */
    public CountDownTimer2(long duration, long period) {
        setDuration(duration);
        setPeriod(period);
        // new Handler() throws if this thread has no Looper.
        handler = new Handler();
    }

    /**
     * 继续计时
     */
    @Override
    public void resume(){
        if(state == TimerState.PAUSE)
            start();
    }

    /**
     * 获取剩余时间
     *
     * @return 剩余毫秒
     */
    public long getRemaining() {
        return remaining;
    }

    @Deprecated
    public void setDuration(long duration) {
        this.duration = duration;
        // Also refills remaining, discarding any paused progress.
        remaining = this.duration;
    }

    @Deprecated
    public void setPeriod(long period) {
        this.period = period;
    }

    /**
     * 创建倒计时任务
     */
    protected TimerTask createTask() {
        return new TimerTask() {
            private long lastRun = -1; // 第一次执行标记位
            @Override
            public void run() {
                if (lastRun < 0) {
                    // 第一次执行 初始化
                    lastRun = scheduledExecutionTime() - (duration - remaining);
                    // Local copy so the posted callback reports this run's value, not a later one.
                    final long r = remaining;
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onTick(r);
                        }
                    });
                } else {
                    // Fixed rate steps exactly by period: duration 2500 and period 1000 give ticks
                    // 2500, 1500, 500 and -500, then onFinish.
                    remaining = duration - (scheduledExecutionTime() - lastRun);
                    final long r = remaining;
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onTick(r);
                        }
                    });
                    // Cancelling the Timer from its own task lets this run end and stops later
                    // runs.
                    if (remaining <= 0) {
                        // 到时间了
                        stopTimer(false);
                    }
                }
            }
        };
    }

    private void cancelTimer() {
        timer.cancel();
        timer.purge();
        timer = null;
    }

    public boolean isFinished() {
        return state == TimerState.FINISH;
    }

    public boolean isStarted() {
        return state == TimerState.START;
    }

    /**
     * 设置监听器
     */
    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * 暂停
     */
    @Override
    public synchronized void pause() {
        if (timer != null) {
            if (state == TimerState.START) {
                //只有开始的时候能被暂停
                cancelTimer();
                // remaining keeps the last tick's value, which resume continues from.
                state = TimerState.PAUSE;
            }
        }
    }

    /**
     * 计时器重置
     */
    @Override
    public synchronized void reset() {
        // Unlike stop, no listener callback is sent.
        if (timer != null) {
            cancelTimer();
        }
        remaining = duration;
        state = TimerState.FINISH;
    }

    /**
     * 默认不等待，直接开始
     */
    @Override
    public void start() {
        startWithDelay(0);
    }

    /**
     * 计时器直接关闭
     */
    @Override
    public void stop() {
        stopTimer(true);
    }

    private synchronized void stopTimer(boolean isCancel) {
        // Does nothing once finished. A paused timer has no Timer left but is still ended, so
        // stop while paused sends onCancel and a later resume does nothing.
        if (state != TimerState.FINISH) {
            if (timer != null)
                cancelTimer();
            remaining = duration;
            state = TimerState.FINISH;
            handler.post(() -> {
                if (listener != null) {
                    if (isCancel)
                        listener.onCancel();
                    else
                        listener.onFinish();
                }
            });
        }
    }

    /**
     * 等delay毫秒之后开始计时
     *
     * @param delay 等待时间
     */
    public synchronized void startWithDelay(long delay) {
        if (timer != null) {
            // Already scheduled, so a second start is ignored.
            return;
        }
        if (state != TimerState.START) {
            timer = new Timer();
            // A cancelled Timer cannot be rescheduled, hence a new one per start.
            timer.scheduleAtFixedRate(createTask(), delay, period);
            state = TimerState.START;
        }
    }

    /**
     * 获取当前计时状态
     */
    public TimerState getState() {
        return state;
    }
}
