/*
 * Pages through the saved images in ActivityMyWallpaper.arrayStory, starting at the "pos" extra,
 * with neighbouring pages peeking in at the sides and shrunk vertically. The share and
 * set-wallpaper buttons each set the from field and then call ShowFinal. ShowFinal turns the
 * current file into a FileProvider URI and picks a share chooser, a "Set as" chooser or a toast
 * depending on from.
 */
package com.dalvidor.wallpaper.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.dalvidor.wallpaper.Adapter.MyImageAdapter;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.admodel.loadads;

import java.io.File;

public class ActivityMyWallpaperShow extends AppCompatActivity {

    ViewPager viewPager;
    /**
     * Defaults to 0 when the intent has no "pos" extra.
     */
    int startPos;
    Context context;
    String nameFile;
    ProgressDialog pDialog;
    String res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_wallpaper);
        LoadAds();
        context = ActivityMyWallpaperShow.this;
        viewPager = findViewById(R.id.view_pager);
        startPos = getIntent().getIntExtra("pos", 0);

        //       center items
        viewPager.setPageMargin(10);
        // Turning off clipping, together with 100px side padding, lets the neighbouring pages show
        // at the edges, 10px apart.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(100, 0, 100, 0);
        initViewPager();
        findViewById(R.id.btnHart).setVisibility(View.GONE);
        nameFile = getString(R.string.app_name);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before ShowFinal, which uses it to choose the intent.
                from = "share";
                // After a restart the static list is empty and the pager shows nothing to share.
                if (ActivityMyWallpaper.arrayStory.isEmpty()) {
                    return;
                }
                // getCurrentItem indexes the same list the pager's adapter was built from.
                File files = new File(ActivityMyWallpaper.arrayStory.get(viewPager.getCurrentItem()));
                if (files.exists()) {
                    ShowFinal(files);
                }

            }
        });

        findViewById(R.id.btnSetWall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                from = "wall";
                if (ActivityMyWallpaper.arrayStory.isEmpty()) {
                    return;
                }
                File files = new File(ActivityMyWallpaper.arrayStory.get(viewPager.getCurrentItem()));
                if (files.exists()) {
                    ShowFinal(files);
                }

            }
        });
    }

    public void LoadAds() {
        RelativeLayout adContainer = findViewById(R.id.rl_adview);
        adContainer.removeAllViews();
        adContainer.addView(loadads.getInstance().addbanner(this));
    }


    protected void initViewPager() {
        MyImageAdapter viewPagerAdapter = new MyImageAdapter(this, ActivityMyWallpaper.arrayStory);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(startPos);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The visible page width excludes the side padding.
                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int paddingLeft = viewPager.getPaddingLeft();

                // page offset from the centre, in page widths
                float transformPos = (float) (page.getLeft() - (viewPager.getScrollX() + paddingLeft)) / pageWidth;

                // Only height is scaled, and pages within one width of the centre keep full size.
                if (transformPos < -1) {
                    page.setScaleY(0.9f);
                } else if (transformPos <= 1) {
                    page.setScaleY(1);
                } else {
                    page.setScaleY(0.9f);
                }
            }
        });
    }

    /**
     * Empty until a button is pressed; ShowFinal shows the toast for any value other than "share"
     * or "wall".
     */
    String from = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void ShowFinal(File file) {
        try {
            // getUriForFile throws when no provider with this authority covers the file, and the
            // catch below only logs it, so nothing opens.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            if (from.equals("share")) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(intent, "Share Image"));
            } else if (from.equals("wall")) {
                // The chooser offers apps that accept image data, titled "Set as:".
                Intent wallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                wallpaper.addCategory(Intent.CATEGORY_DEFAULT);
                wallpaper.setDataAndType(uri, "image/jpg");
                // Lets the chosen app read the content URI, since it cannot open the raw file
                // path.
                wallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                wallpaper.putExtra("mimeType", "image/jpg");
                context.startActivity(Intent.createChooser(wallpaper, "Set as:"));

            } else {
                // Reached only when from is neither "share" nor "wall".
                Toast.makeText(context.getApplicationContext(), "File is Saved in  " + file.getName(), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Any failure is only logged, and the user sees nothing.
            e.printStackTrace();
        }

    }


}
