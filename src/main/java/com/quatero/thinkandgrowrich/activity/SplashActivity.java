/*
 * Shows the splash layout, then after SPLASH_DELAY starts MainActivity on the main thread and
 * finishes itself, so Back from the home screen does not return here.
 */
package com.quatero.thinkandgrowrich.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.quatero.thinkandgrowrich.databinding.ActivitySplashBinding;

/**
 * The launcher: shows the splash screen for a moment, then opens MainActivity and closes.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * postDelayed takes milliseconds, so 1500 holds the splash for one and a half seconds.
     */
    private static final long SPLASH_DELAY = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySplashBinding binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }, SPLASH_DELAY);
    }
}
