package com.caltezo.core.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.caltezo.core.R;

/**
 * Button that sends a verification code: after a send it counts down 60 seconds, disabled and
 * showing the seconds left, then shows its text again and is enabled for a new send.
 */
public class SecretCodeView extends AppCompatTextView {

    private static final long COUNTDOWN_MILLIS = 60_000L;

    public interface CountdownListener {
        void onCountdownFinish();
    }

    /**
     * Switches between a text message and a voice call for the code.
     */
    public interface OnSwitchMsgOrPhoneListener {
        void switchMsgOrPhone();
    }

    private CountDownTimer timer;
    private CharSequence idleText;

    public SecretCodeView(Context context) {
        super(context);
    }

    public SecretCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecretCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountdown() {
        startCountdownWithListener(null);
    }

    /**
     * The listener hears the end of this countdown only; reset and disable stop it silently.
     */
    public void startCountdownWithListener(final CountdownListener listener) {
        stopTimer();
        restoreText();
        idleText = getText();
        setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(getContext().getString(R.string.core2_countdown_seconds, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                timer = null;
                restoreText();
                setEnabled(true);
                if (listener != null) {
                    listener.onCountdownFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * Stops a countdown and makes the button ready for a new send.
     */
    public void reset() {
        stopTimer();
        restoreText();
        setEnabled(true);
    }

    /**
     * Stops a countdown and leaves the button disabled.
     */
    public void disable() {
        stopTimer();
        restoreText();
        setEnabled(false);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void restoreText() {
        if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}
