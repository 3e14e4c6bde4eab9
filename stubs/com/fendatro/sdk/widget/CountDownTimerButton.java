/*
 * Stand-in for the channel SDK (com.fendatro): the "get code" button. startTimer disables it and
 * shows the seconds left for 60 s, then restores its label and enables it again.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class CountDownTimerButton extends Button {
    private static final long COUNT_DOWN_MS = 60_000;
    private static final long TICK_MS = 1_000;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        final CharSequence label = getText();
        setEnabled(false);
        new CountDownTimer(COUNT_DOWN_MS, TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(label);
                setEnabled(true);
            }
        }.start();
    }
}
