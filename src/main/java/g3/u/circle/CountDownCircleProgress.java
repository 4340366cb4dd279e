/*
 * Shows a countdown on a circular text progress view, whose value is set to the whole seconds left
 * on each tick of a CountDownTimer2. An inner listener forwards tick, cancel and finish events to
 * the single listener given to setOnTimerListener. On finish it may restart the same timer after a
 * delay. The view is visible while a timer runs; stopTimer hides it and drops the timer, after
 * which pause, resume and reset do nothing and the state query returns null.
 */
package g3.u.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ui.countdowntimer.CountDownTimer2;
import com.ui.countdowntimer.TimerListener;
import com.ui.countdowntimer.TimerState;

import g3.v.d.R;

public class CountDownCircleProgress extends TextCircleProgress {
    private static final String TAG2 = CountDownCircleProgress.class.getSimpleName() ;

    private CountDownTimer2 timer;
    private TimerListener timerListener;
    private boolean recycle;//是否自动开始下一轮计时
    private int recycleDelayTime;//自动开始下一轮计时的延迟时间

    public CountDownCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownCircleProgress);
        recycle = tArray.getBoolean(R.styleable.CountDownCircleProgress_recycle, false);
        recycleDelayTime = tArray.getInt(R.styleable.CountDownCircleProgress_recycleDelayTime, 0);
    }

    public void pauseTimer() {
        if (timer != null) {
            timer.pause();
        }
    }

    public void resumeTimer() {
        if (timer != null) {
            timer.resume();
        }
    }

    /**
     * Returns null when no timer has been started or after stopTimer.
     */
    public TimerState getStateText() {
        return timer == null ? null : timer.getState();
    }

    public void setOnTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    /**
     * Any earlier timer is stopped first, so only one timer drives the view. millis is truncated
     * to whole seconds, so 2500 ms gives a maximum of 2.
     */
    public void startTimer(final long millis, long countDownInterval) {
        this.stopTimer();
        float maxValue = (float) (millis / 1000L);
        setMaxValue(maxValue);
        setPercent(1f);
        setValue(maxValue);
        timer = new CountDownTimer2(millis, countDownInterval);
        timer.setListener(new TimerListener() {

            @Override
            public void onTick(long t) {
                // Integer division truncates, so 1999 ms left shows as 1.
                long sec = t / 1000L;
                setValue(sec);
                if (timerListener != null) {
                    timerListener.onTick(t);
                }
            }

            @Override
            public void onCancel() {
                if (timerListener != null) {
                    timerListener.onCancel();
                }
            }

            @Override
            public void onFinish() {
                if (timerListener != null) {
                    timerListener.onFinish();
                }

                // Restarts the same timer instance. This is skipped if the forwarded onFinish
                // called stopTimer, since resetTimer finds timer null.
                if (recycle) {
                    resetTimer(recycleDelayTime);
                }
            }
        });
        timer.start();
        this.setVisibility(VISIBLE);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        // Hides the view even when no timer existed.
        this.setVisibility(GONE);
    }

    /**
     * Does nothing until startTimer has created a timer.
     */
    public void resetTimer(long delay) {
        if (timer != null) {
            timer.reset();
            timer.startWithDelay(delay);
        }
    }
}
