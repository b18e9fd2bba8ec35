/*
 * Plays the splash screen and moves to the home screen when a two-second countdown ends. onCreate
 * builds a StatisticsUtils and starts the countdown. onFinish sets the inherited isJump flag
 * before calling toHome. When the activity is restarted after being stopped, it sets adComplete
 * and calls toHome at once, without waiting for the timer.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui;

import android.os.Bundle;
import android.os.CountDownTimer;

import fenbevan.free.vpn.proxy.vpnunion.util.ad.StatisticsUtils;

public class SplashActivity extends SuperSplash {

    /**
     * In seconds; createTimer multiplies it by 1000.
     */
    private static final long COUNTER_TIME = 2;

    private long secondsRemaining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatisticsUtils(this);
        createTimer(COUNTER_TIME);
    }



    private void createTimer(long seconds) {
        CountDownTimer countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds the remaining time up: 1500 ms left gives 1500 / 1000 + 1 = 2.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                    }

                    @Override
                    public void onFinish() {
                        secondsRemaining = 0;
                        isJump = true;
                        toHome();
                    }
                };
        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to a stopped splash skips the wait and goes home straight away.
        adComplete = true;
        toHome();
    }
}
