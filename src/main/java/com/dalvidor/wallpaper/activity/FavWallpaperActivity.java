/*
 * Shows the stored wallpaper favourites in a grid and opens one in ShowWallpaper by position.
 * onResume reads storage and builds a new adapter each time, so a heart toggled in ShowWallpaper
 * shows up on return.
 */
package com.dalvidor.wallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvidor.wallpaper.Adapter.WallpaperFavListAdapter;
import com.dalvidor.wallpaper.Model.StoryModel;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.ShowWallpaper;

import java.util.ArrayList;

/**
 * The stored wallpaper favourites in a two-column grid, read again on every resume. The heart
 * removes one; a tap opens it in ShowWallpaper among the favourites.
 */
public class FavWallpaperActivity extends AppCompatActivity {

    RecyclerView rvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        rvStatus = findViewById(R.id.rvStatus);
        rvStatus.setLayoutManager(new GridLayoutManager(this, 2));
        ((TextView) findViewById(R.id.tvTitle)).setText("Favourite Wallpapers");
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ShowWallpaper parses the favourites from storage again, so the passed position indexes a
        // list in the same stored order.
        ArrayList<StoryModel> favourites = ShowWallpaper.getFavourites(this);
        WallpaperFavListAdapter adapter = new WallpaperFavListAdapter(this, favourites);
        rvStatus.setAdapter(adapter);
        adapter.RegisterInterFace(new WallpaperFavListAdapter.FrameCall() {
            @Override
            public void ClickFrame(int position) {
                Intent intent = new Intent(FavWallpaperActivity.this, ShowWallpaper.class);
                intent.putExtra("pos", position);
                // With "fav" true, ShowWallpaper pages through the favourites instead of
                // ActivityWallpaperList.arrayStory.
                intent.putExtra("fav", true);
                startActivity(intent);
            }
        });
    }
}
