/*
 * Loads the wallpaper categories into a two-column grid once the app holds storage and camera
 * permissions, and opens ActivityWallpaperList for a tapped category. onCreate starts
 * checkPermissionsAndLoad, which either calls GetMore at once or asks the user;
 * onRequestPermissionsResult calls GetMore only when all three are granted. GetMore posts the
 * package name to an endpoint whose address, header name and header value come from native
 * methods, fills arrayStory from the reply's "data" array and hands it to setdata. The same
 * arrayStory is read later by the click callback, which picks the tapped entry by its position.
 */
package com.dalvidor.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvidor.wallpaper.Adapter.StoryCategoryAdapter;
import com.dalvidor.wallpaper.Model.StoryModel;
import com.dalvidor.wallpaper.admodel.loadads;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCategoryOfWallpaper extends AppCompatActivity {
    RecyclerView rvStatus;
    StoryCategoryAdapter categoryAdapter;
    Activity activity;
    String url = "";
    ArrayList<StoryModel> arrayStory = new ArrayList<>();
    /**
     * Counts permission prompts, starting at 1. Each denial increments it, and another prompt
     * follows only while the new value is below 4. The first denial gives 2 and the second gives
     * 3, so both ask again; the third gives 4 and stops, so the user is asked at most three times
     * in all.
     */
    int retryCount = 1;
    private final int REQUEST_PERMISSION = 1;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults at indexes 0 to 2, which match
     * these three entries.
     */
    private String[] PERMISSIONS_STORAGE =
            {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        LoadAds();
        activity = this;
        rvStatus = findViewById(R.id.rvStatus);
        // The response arrives later through a callback, so the layout manager set just below is
        // already in place when setdata attaches the adapter.
        checkPermissionsAndLoad();
        rvStatus.setLayoutManager(new GridLayoutManager(activity, 2));
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    public void LoadAds() {

            RelativeLayout myLayout = findViewById(R.id.rl_adview);
            // Clearing first keeps a single banner if LoadAds runs again.
            myLayout.removeAllViews();
            myLayout.addView(loadads.getInstance().addbanner(this));

    }

    private void checkPermissionsAndLoad() {
        // Before API 23, permissions are granted at install time, so the list loads without
        // asking.
        if (Build.VERSION.SDK_INT >= 23) {
            int write = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int camera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (write == PackageManager.PERMISSION_GRANTED
                    && read == PackageManager.PERMISSION_GRANTED
                    && camera == PackageManager.PERMISSION_GRANTED) {

                GetMore();

            } else {
                // The user's answer comes back asynchronously in onRequestPermissionsResult with
                // this same request code.
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_PERMISSION);
            }
        }
        else
        {
            GetMore();        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Every requested permission must be granted, as checkPermissionsAndLoad checks.
                if (grantResults.length == PERMISSIONS_STORAGE.length
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    GetMore();
                } else {
                    // Ask again, at most a few times
                    retryCount++;
                    // After the third denial nothing more happens and the grid stays empty.
                    if (retryCount < 4) {
                        checkPermissionsAndLoad();
                    }
                }
        }
    }

    public void GetMore() {
        // Each call, including every Try Again, creates its own dialog and client. Every callback
        // path below dismisses the dialog.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader(GetKey(), GetKeyValues());
        RequestParams params = new RequestParams();
        params.put(GetKey1(),getPackageName());
        client.post(GetWallpaperCategory(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // Clearing before parsing keeps a retried load from duplicating entries.
                    arrayStory.clear();
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StoryModel story = new StoryModel();
                        story.setName(jsonArray.getJSONObject(i).getString("name"));
                        story.setImage(jsonArray.getJSONObject(i).getString("image"));
                        story.setId(jsonArray.getJSONObject(i).getString("id"));
                        arrayStory.add(story);
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
                // The entries read before a bad one are shown too.
                setdata();


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A reply that is a top-level array is ignored: the dialog closes, but setdata is
                // not called, so no adapter is set.
                progressDialog.dismiss();
            }

            // An error status with a body that is not JSON is handled the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityCategoryOfWallpaper.this);
                dialog.setMessage("Your Internet Connection is Lost Please Try Again");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retries the whole request with a fresh dialog.
                        GetMore();
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is not cancelable, so Cancel is the only way out, and it
                        // closes this screen.
                        finish();
                    }
                });
                dialog.show();
            }
        });


    }

    void setdata() {
        // Each load builds a new adapter over the same arrayStory and registers the click callback
        // on it.
        categoryAdapter = new StoryCategoryAdapter(activity, arrayStory);
        rvStatus.setAdapter(categoryAdapter);
        categoryAdapter.RegisterInterFace(new StoryCategoryAdapter.FrameCall() {
            @Override
            public void ClickFrame(int position) {
                Intent intent = new Intent(ActivityCategoryOfWallpaper.this, ActivityWallpaperList.class);
                // ActivityWallpaperList.onCreate reads these extras back: the name becomes its
                // title, and the id is sent with each of its requests.
                intent.putExtra("Category", arrayStory.get(position).getName());
                intent.putExtra("cat_id", arrayStory.get(position).getId());

                startActivity(intent);
            }
        });
    }


    // Request keys and endpoint are provided by the native library
    public native String GetKey();

    public native String GetKeyValues();

    public native String GetKey1();

    public native String GetWallpaperCategory();

    static {
        // Runs when the class loads, before any instance exists, so the native methods are bound
        // before onCreate calls them. A missing library fails here with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }
}
