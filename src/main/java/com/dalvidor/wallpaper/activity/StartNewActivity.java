/*
 * Home screen that shows a looping banner pager and a three-column grid of other apps. Its tiles
 * and side drawer open the wallpaper, ringtone, favourites and download screens, and the drawer
 * can also share the app or open a policy page. Banner and app data live in the shared lists
 * Utils.arrayBanner and Utils.arrayMore: onCreate shows them if they are already filled and
 * otherwise calls GetMore, which refills both lists from a URL returned by the native method. Back
 * opens BackExitActivity for a result, and a RESULT_OK answer to request 100 closes every activity
 * of the task.
 */
package com.dalvidor.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.dalvidor.wallpaper.ActivityCategoryOfWallpaper;
import com.dalvidor.wallpaper.Adapter.AdsBannerAdapter;
import com.dalvidor.wallpaper.Adapter.MoreAppAdapter;
import com.dalvidor.wallpaper.Model.AdsBannerAd;
import com.dalvidor.wallpaper.Model.MoreAppModel;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.admodel.fullads;
import com.dalvidor.wallpaper.extra.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartNewActivity extends AppCompatActivity {


    LoopingViewPager loopingViewPager;
    AdsBannerAdapter bannerAdapter;
    RecyclerView rvMoreapp;
    MoreAppAdapter moreAppAdapter;

    DrawerLayout drawer;
    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    @BindView(R.id.ivStart)
    LinearLayout ivStart;

    @BindView(R.id.llWallpaper)
    LinearLayout llWallpaper;

    static {
        // Loads the native library that supplies GetMoreAPp once, when the class is first
        // initialised, so a missing library fails before any onCreate runs.
        System.loadLibrary("native-lib");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_new);
        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout; until it runs, ivMenu, ivStart and llWallpaper are null.
        ButterKnife.bind(this);


        loopingViewPager = findViewById(R.id.viewpager);

        rvMoreapp = findViewById(R.id.rvMoreapp);
        rvMoreapp.setLayoutManager(new GridLayoutManager(this, 3));


        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);




        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);

            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawer.closeDrawers();
                switch (menuItem.getItemId()) {


                    case R.id.nav_faveW:

                        startActivity(new Intent(StartNewActivity.this, FavWallpaperActivity.class));
                        break;
                    case R.id.nav_favR:

                        startActivity(new Intent(StartNewActivity.this, FavRingtoneActivity.class));
                        break;
                    case R.id.nav_MyWallpaper:

                        startActivity(new Intent(StartNewActivity.this, ActivityMyWallpaper.class));
                        break;
                    case R.id.nav_wallpaper:

                        startActivity(new Intent(StartNewActivity.this, ActivityCategoryOfWallpaper.class));
                        break;
                    case R.id.nav_ringtone:

                        startActivity(new Intent(StartNewActivity.this, ActivityRingtoneCategory.class));
                        break;
                    case R.id.nav_privacy:
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/privacy_policy.html"));
                        startActivity(intent);
                        break;
                    case R.id.nav_share:
                        // Any exception while building or starting the chooser is ignored, so the
                        // only visible effect is the closed drawer.
                        try {

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            String shareMessage = "\nSet Ringtone and wallpaper using this app please download below link\n\n";
                            // The store link is built from getPackageName, so it follows the
                            // installed application id rather than a fixed string.
                            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";

                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            startActivity(Intent.createChooser(shareIntent, "choose one"));

                        } catch (Exception e) {
                        }
                        break;


                }
                // Returning false tells NavigationView not to mark the tapped item as selected, so
                // no entry stays highlighted when the user comes back.
                return false;
            }
        });


        loopingViewPager.setClipToPadding(false);
        // With clipping off, the pages beside the current one draw into the 50-pixel left and
        // right padding, so the edges of neighbouring banners stay visible; these values are raw
        // pixels, not density-scaled.
        loopingViewPager.setPadding(50, 0, 50,0);


        // Each of the three tiles starts its screen on top of this one without finishing it, so
        // Back from there returns here.
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartNewActivity.this,
                        ActivityRingtoneCategory.class);
                startActivity(intent);
            }
        });

        llWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartNewActivity.this,
                        ActivityCategoryOfWallpaper.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.llMydownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartNewActivity.this,
                        ActivityMyWallpaper.class);
                startActivity(intent);
            }
        });
 // Lists filled by an earlier GetMore, possibly on a previous visit, are reused without a new
 // request; otherwise the pager stays hidden until data arrives.
 if (Utils.arrayBanner.size() > 0) {
            loopingViewPager.setVisibility(View.VISIBLE);
            bannerAdapter = new AdsBannerAdapter(StartNewActivity.this, Utils.arrayBanner, true);
            loopingViewPager.setAdapter(bannerAdapter);
        } else {
            loopingViewPager.setVisibility(View.GONE);
            GetMore();
        }
        // This branch toggles the grid. If both lists are empty, GetMore runs twice and sends two
        // requests.
        if (Utils.arrayMore.size() > 0) {
            rvMoreapp.setVisibility(View.VISIBLE);
            moreAppAdapter = new MoreAppAdapter(StartNewActivity.this, Utils.arrayMore);
            rvMoreapp.setAdapter(moreAppAdapter);
        } else {
            rvMoreapp.setVisibility(View.GONE);
            GetMore();
        }
        // Interstitial preloading is skipped while Utils.isFirstTime is true, and the empty
        // callback means this screen ignores what fullads reports back.
        if (!Utils.isFirstTime) {
            fullads.getInstance().loadintertialads(StartNewActivity.this, new fullads.MyCallback1() {
                @Override
                public void callbackCall1() {
                }
            });
        }
    }

    // Returns the "more apps" endpoint URL from the native library.
    public native String GetMoreAPp();

    /**
     * Reports Up as handled without finishing or navigating, so pressing Up leaves this screen in
     * place.
     */
    @Override
    public boolean onSupportNavigateUp() {

        return true;
    }

    /**
     * Posts the package name as form field "package" to the URL from GetMoreAPp and handles the
     * reply asynchronously; onCreate may call it again before an earlier reply arrives.
     */
    public void GetMore() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("package", getPackageName());
        asyncHttpClient.post(GetMoreAPp(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    JSONObject data = response.getJSONObject("data");
                    // Each list is cleared only after "data" is read and just before its own array
                    // is parsed. A reply lacking "bannerAds" therefore leaves arrayMore refilled,
                    // arrayBanner empty, the old adapters in place and the pager hidden by the
                    // catch.
                    Utils.arrayMore.clear();
                    JSONArray moreApp = data.getJSONArray("moreApp");
                    for (int j = 0; j < moreApp.length(); j++) {
                        JSONObject jsonObject = moreApp.getJSONObject(j);
                        MoreAppModel more = new Gson().fromJson(jsonObject.toString(), MoreAppModel.class);
                        Utils.arrayMore.add(more);
                    }
                    Utils.arrayBanner.clear();
                    JSONArray bannerAds = data.getJSONArray("bannerAds");
                    for (int k = 0; k < bannerAds.length(); k++) {
                        JSONObject jsonObject = bannerAds.getJSONObject(k);
                        AdsBannerAd banner = new Gson().fromJson(jsonObject.toString(), AdsBannerAd.class);
                        Utils.arrayBanner.add(banner);
                    }
                    // New adapters are built over the shared lists instead of notifying the old
                    // ones, so both views show exactly what was just parsed.
                    bannerAdapter = new AdsBannerAdapter(StartNewActivity.this, Utils.arrayBanner, true);
                    loopingViewPager.setAdapter(bannerAdapter);
                    moreAppAdapter = new MoreAppAdapter(StartNewActivity.this, Utils.arrayMore);
                    rvMoreapp.setAdapter(moreAppAdapter);
                    // Shown even when the returned arrays are empty.
                    loopingViewPager.setVisibility(View.VISIBLE);
                    rvMoreapp.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    // Only the pager is hidden on a parse error; the grid keeps whatever
                    // visibility it had.
                    loopingViewPager.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures go only to the superclass handler, so the views stay as onCreate left
                // them, possibly hidden.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }



    @Override
    public void onBackPressed() {

        Intent intent = new Intent(StartNewActivity.this, BackExitActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 100) {
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity; any other result, such as RESULT_CANCELED, just returns here.
                finishAffinity();
            }
        }
    }

}
