/*
 * Shows a full-screen exit layout that closes itself after a fixed delay.
 */
package com.dalvidor.wallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ExitActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        hideStatusBar();

        Handler handler = new Handler();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                finish();
            }
        };
        // 2000 ms after onCreate, the handler runs the runnable on the main thread, and it calls
        // finish.
        handler.postDelayed(r, 2000);
    }
    private void hideStatusBar() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
