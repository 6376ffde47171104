/*
 * Shows a splash screen that, on API 23 and later, first makes sure storage read and write access
 * is granted, then posts the package name to a configuration address supplied by native code. The
 * reply refills the shared Utils.arrayMore and Utils.arrayBanner lists and says whether an update
 * is needed. A version_code other than "1" shows an update dialog, which cannot be skipped when
 * hard_update is true; "1" or a malformed reply leads to StartNewActivity after one second. A
 * network failure offers a retry or closes the screen, and a denied permission is asked for again
 * up to the limit kept in deniedCount.
 */
package com.dalvidor.wallpaper.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.facebook.ads.internal.settings.AdInternalSettings;
import com.google.gson.Gson;
import com.dalvidor.wallpaper.Model.AdsBannerAd;
import com.dalvidor.wallpaper.Model.MoreAppModel;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.extra.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenAcitivity extends AppCompatActivity {


    /**
     * Both this and activity are set to this screen in onCreate; context builds the intent in
     * GotoHome once the delay has passed.
     */
    Context context;

    Activity activity;

    /**
     * Counts denied permission prompts. With the first prompt and three repeats, at most four are
     * shown; after the fourth denial checkPermissionsAndLoad is not called again.
     */
    int deniedCount = 0;

    /**
     * Matched in onRequestPermissionsResult, which ignores results carrying any other request
     * code.
     */
    private final int REQUEST_PERMISSION = 1;
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView, so the layout is laid out without
        // the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        context = this;
        activity = this;
        AdInternalSettings.setTestMode(true);

        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
            vmPolicyBuilder.detectFileUriExposure();
        }
        // Begins the permission check, which leads to GetMore once both permissions are granted.
        checkPermissionsAndLoad();
    }

    /**
     * Posts the package name as "package" to the address from GetMoreAPp. On a JSON object reply
     * it fills both shared lists from "data", then either shows the update dialog or goes home.
     * The lists are filled before the version check, so they are ready on either path. A
     * JSONException at any step goes home with whatever was parsed up to that point.
     */
    public void GetMore() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("package", getPackageName());
        client.post(GetMoreAPp(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Both lists are emptied first, so a retried call does not add the same entries
                // twice.
                Utils.arrayBanner.clear();
                Utils.arrayMore.clear();

                try {

                    JSONObject object = response.getJSONObject("data");

                    // getBoolean accepts a JSON boolean or the text "true" or "false" in any case.
                    // Any other value throws, and the catch below then goes home.
                    boolean isHardUpdate = object.getBoolean("hard_update");
                    // getString turns a JSON number into its text, so a version_code of 1 or "1"
                    // both compare equal to "1" below.
                    String versionCode = object.getString("version_code");
                    final String redirectUrl = object.getString("redirect_url");

                    JSONArray jsonArray = object.getJSONArray("moreApp");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject moJsonObject = jsonArray.getJSONObject(i);
                        // Gson maps each element onto the model class by matching field names.
                        MoreAppModel moreAppModelObj = new Gson().fromJson(
                                moJsonObject.toString(), MoreAppModel.class);
                        Utils.arrayMore.add(moreAppModelObj);
                    }

                    JSONArray bannerArray = object.getJSONArray("bannerAds");

                    for (int i = 0; i < bannerArray.length(); i++) {
                        JSONObject moJsonObject = bannerArray.getJSONObject(i);
                        AdsBannerAd bannerAd = new Gson().fromJson(
                                moJsonObject.toString(), AdsBannerAd.class);
                        Utils.arrayBanner.add(bannerAd);
                    }

                    // Only the exact text "1" counts as current. For example, "2" and "1.0" both
                    // show the update dialog.
                    if (!versionCode.equals("1")) {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashScreenAcitivity.this);
                        alertDialogBuilder.setTitle("Update App");
                        alertDialogBuilder.setMessage("Please Update App and Enjoy New Functionality");
                        // Not cancelable: back would close the dialog and leave the splash open.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, close
                                // current activity
                                dialog.dismiss();

                                try {
                                    // Opens the store listing for the package named in
                                    // redirect_url through the market scheme. When no app handles
                                    // that scheme, it opens the store's web page instead. The
                                    // splash then finishes.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + redirectUrl)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + redirectUrl)));
                                }
                                finish();
                            }
                        });
                        // Try Later is offered only when hard_update is false; a hard update must
                        // be taken.
                        if (!isHardUpdate) {
                            alertDialogBuilder.setNegativeButton("Try Later", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Leaves the update for later and continues to the home screen
                                    // after the usual delay.
                                    GotoHome();
                                }
                            });
                        }

                        // When hard_update is true, OK is the only button, so the splash can only
                        // be left through the store.
                        alertDialogBuilder.show();

                    } else {
                        GotoHome();
                    }


                } catch (JSONException e) {
                    // The parse error is not shown to the user; the app continues to the home
                    // screen.
                    e.printStackTrace();
                    GotoHome();
                }
            }




            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The prompt cannot be cancelled. Try Again repeats GetMore, while Cancel closes
                // the splash without ever reaching StartNewActivity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashScreenAcitivity.this);
                alertDialogBuilder.setMessage("Your Internet Connection is Lost Please Try Again");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GetMore();
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialogBuilder.show();
            }

            // An error status with a body that is not JSON gets the same retry dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            // A JSON array reply takes no action, so it is followed by neither a dialog nor
            // GotoHome.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            }
        });
    }

    /**
     * Waits one second, then finishes this screen and starts StartNewActivity. Finishing keeps the
     * splash out of the back stack. The inner runOnUiThread runs at once when it is already on the
     * main thread.
     */
    public void GotoHome() {
        // The no-argument Handler uses the looper of the calling thread, here the thread that
        // delivers responses and dialog clicks.
        Handler handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                startActivity(new Intent(context, StartNewActivity.class));
                            }
                        });
                    }
                },
                1000);
    }

    /**
     * Below API 23, permissions are granted at install time, so this goes straight to GetMore.
     * Otherwise, if either storage permission is missing, the system prompt is shown and the
     * answer arrives in onRequestPermissionsResult.
     */
    private void checkPermissionsAndLoad() {
        if (Build.VERSION.SDK_INT >= 23) {

            int write = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (write != PackageManager.PERMISSION_GRANTED || read != PackageManager.PERMISSION_GRANTED) {

                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_PERMISSION
                );
            } else {
                GetMore();
            }
        } else {
            GetMore();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == REQUEST_PERMISSION) {

            // Only the first result decides, and it belongs to READ_EXTERNAL_STORAGE, the first
            // entry of PERMISSIONS_STORAGE. An empty result array, which the platform returns when
            // the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GetMore();
            } else {
                deniedCount++;
                // After the first, second or third denial the prompt is shown again. After the
                // fourth, deniedCount is 4 and the test fails, so neither the prompt nor GetMore
                // runs and the splash stays on screen.
                if (deniedCount < 4) {
                    checkPermissionsAndLoad();
                }
            }
        }
    }

    /**
     * Implemented in native-lib and returns the address that GetMore posts to.
     */
    public native String GetMoreAPp();

    static {
        // Loaded when the class is initialised, so GetMoreAPp can be resolved before GetMore first
        // calls it.
        System.loadLibrary("native-lib");
    }


}
