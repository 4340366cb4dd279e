package com.ui.countdowntimer;

/**
 * onTick may receive zero or a negative remaining on the final tick.
 */
public interface TimerListener {
    /**
     * 计时器正常计时到底
     */
    void onFinish();

    /**
     * 一次计时
     *
     * @param remaining 剩余毫秒
     */
    void onTick(long remaining);

    /**
     * 计时器被强制取消
     */
    void onCancel();
}
