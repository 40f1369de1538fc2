/*
 * Holds the splash screen until two things are done: Game.loadGame reports completion and a 1500
 * ms timer expires. Each callback sets its own flag and calls startApp, so the consent screen
 * opens only when the second of the two finishes. Whatever result the consent screen returns, the
 * activity opens MenuActivity and finishes.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.galvivik.lib.consent.ConsentActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.LoadGameListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;

public class SplashActivity extends Activity {

    private boolean timeFinish;
    private boolean loadFinish;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_lib);

        // Both flags start false, so neither callback alone can pass the check in startApp.
        timeFinish = false;
        loadFinish = false;

        progressBar = findViewById(R.id.progressBarSplash);
        // Progress values from loadGame are shown against a maximum of 240. For example,
        // onProgress(120) fills half the bar.
        progressBar.setMax(240);
        progressBar.setProgress(0);

        Game.getInstance().loadGame(getApplicationContext(), new LoadGameListener() {
            @Override
            public void onGameLoaded(Integer error) {
                // The error value is not checked, so a failed load still counts as finished.
                loadFinish = true;
                startApp();
            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }
        });

        startCountDown();

    }

    private void startCountDown() {
        // The interval equals the total time, so onTick has no work and onFinish fires after 1.5
        // s.
        new CountDownTimer(1500, 1500) {

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {

                timeFinish = true;

                startApp();
            }

        }.start();
    }

    // Continues only once both the game load and the minimum splash time are done
    private void startApp() {

        if (loadFinish && timeFinish) {
            ConsentActivity.showConsentActivity(this, R.string.app_name, R.drawable.ic_launcher, false,false);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // MenuActivity is started for any request or result code, and the splash finishes so back
        // does not return to it.
        startActivity(new Intent(this, MenuActivity.class));
        finish();


    }
}
