package com.ui.countdowntimer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Stopping a countdown. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTimer2Test {

    /** A paused countdown that is stopped ends with onCancel, and a later resume does not restart it. */
    @Test
    public void stopWhilePausedCancels() {
        CountDownTimer2 timer = new CountDownTimer2(60000, 1000);
        List<String> calls = new ArrayList<>();
        timer.setListener(new TimerListenerAdapter() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        timer.start();
        timer.pause();
        timer.stop();
        timer.resume();
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel]", calls.toString());
        assertEquals(TimerState.FINISH, timer.getState());
    }
}
