package com.dalvidor.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvidor.wallpaper.ExitActivity;
import com.dalvidor.wallpaper.R;

/**
 * Asks whether to leave. Yes returns RESULT_OK, so home finishes the app, and shows the exit
 * screen; No just closes the prompt.
 */
public class BackExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_exit);
        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                startActivity(new Intent(BackExitActivity.this, ExitActivity.class));
                finish();
            }
        });
        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
