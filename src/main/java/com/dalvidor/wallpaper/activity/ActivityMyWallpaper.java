/*
 * Lists png, jpg and jpeg files from a folder named after the app on external storage and shows
 * them in a two-column grid. onCreate attaches the banner, finds the views, scans the folder into
 * the static arrayStory and then builds the adapter. Tapping a cell opens ActivityMyWallpaperShow
 * with the tapped index, and that screen reads the same static list.
 */
package com.dalvidor.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvidor.wallpaper.Adapter.MyWallpaperAdapter;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.admodel.loadads;

import java.io.File;
import java.util.ArrayList;

public class ActivityMyWallpaper extends AppCompatActivity {
    RecyclerView rvStatus;
    /**
     * Static so ActivityMyWallpaperShow can look up paths by the index passed as "pos".
     */
    public static ArrayList<String> arrayStory = new ArrayList<>();
    MyWallpaperAdapter wallpaperAdapter;

    ProgressBar proBar;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        LoadAds();
        activity = this;
        rvStatus = findViewById(R.id.rvStatus);
        proBar = findViewById(R.id.proBar);
        getAllImagesIsCreated();
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText("My Download");
    }

    private void getAllImagesIsCreated() {

        // The path is the external storage root, then a folder named by the app_name string.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name));
        if (!file.exists()) {
            // The folder is created when it is missing, so a first visit lists nothing.
            file.mkdirs();
        }

        // listFiles returns null when the path is not a readable directory, and that case is
        // checked below.
        File fList[] = file.listFiles();


        // The list outlives this activity, so it is emptied first: files deleted since an earlier
        // visit drop out.
        arrayStory.clear();
        if (fList != null && fList.length > 0) {

            for (File f : fList) {
                if (!f.isDirectory()) {
                    // The suffix test is case-sensitive, so a file named "a.PNG" is skipped.
                    if (f.getName().endsWith(".png") || f.getName().endsWith(".jpg") || f.getName().endsWith(".jpeg")) {
                        arrayStory.add(f.getAbsolutePath());
                    }
                }
            }
        }
        // Runs even when no files were found, giving the grid an empty list.
        setdata();
    }


    public void LoadAds() {
        RelativeLayout adContainer = findViewById(R.id.rl_adview);
        // Clears the container first so repeated calls do not stack banners.
        adContainer.removeAllViews();
        adContainer.addView(loadads.getInstance().addbanner(this));
    }

    void setdata() {

        // Two columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        rvStatus.setLayoutManager(mLayoutManager);
        wallpaperAdapter = new MyWallpaperAdapter(activity, arrayStory);
        rvStatus.setAdapter(wallpaperAdapter);
        wallpaperAdapter.RegisterInterFace(new MyWallpaperAdapter.FrameCall() {
            @Override
            public void ClickFrame(int position) {
                Intent i = new Intent(ActivityMyWallpaper.this, ActivityMyWallpaperShow.class);
                // The position indexes into arrayStory.
                i.putExtra("pos", position);
                startActivity(i);
            }
        });
    }


}
