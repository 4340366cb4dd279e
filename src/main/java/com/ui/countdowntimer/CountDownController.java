/*
 * Lifecycle operations of a pausable countdown, implemented by CountDownTimer2.
 */
package com.ui.countdowntimer;

public interface CountDownController {
    void resume();
    void pause();
    void reset();
    void start();
    void stop();
}
