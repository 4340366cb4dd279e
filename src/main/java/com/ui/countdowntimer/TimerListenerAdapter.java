/*
 * Gives each TimerListener callback an empty body, so subclasses override only those they need.
 */
package com.ui.countdowntimer;

/**
 * 方便实现
 */
public abstract class TimerListenerAdapter implements TimerListener {
    @Override
    public void onFinish() {

    }

    @Override
    public void onTick(long remaining) {

    }

    @Override
    public void onCancel() {

    }
}
