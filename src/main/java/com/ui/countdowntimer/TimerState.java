/*
 * Countdown states; FINISH is also the idle state before any start.
 */
package com.ui.countdowntimer;

public enum TimerState {
    START, PAUSE, FINISH
}
