/*
 * Shows the wallpapers of one category in a two-column grid, loading them one page at a time and
 * marking those already stored as liked. onCreate reads the category name and id from the
 * launching intent. GetMore then fetches the current page, replaces arrayStory with it and calls
 * setdata. setdata attaches the adapter and a scroll listener whose onLoadMore advances page and
 * calls GetMoreData, which appends the next page and refreshes the same adapter. Both loaders read
 * the liked list from shared preferences to set each item's fave flag, and a tap opens
 * ShowWallpaper with only the item's position.
 */
package com.dalvidor.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvidor.wallpaper.Adapter.WallpaperListAdapter;
import com.dalvidor.wallpaper.Model.StoryModel;
import com.dalvidor.wallpaper.admodel.loadads;
import com.dalvidor.wallpaper.extra.EndlessRecyclerViewScrollListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWallpaperList extends AppCompatActivity {
    RecyclerView rvStatus;
    WallpaperListAdapter wallpaperAdapter;
    Activity activity;
    String url = "", value1, Cate_Id;
    /**
     * The list is public and static, so other classes can reach it and it outlives this activity.
     * A tap sends ShowWallpaper only an index into it.
     */
    public static ArrayList<StoryModel> arrayStory = new ArrayList<>();
    /**
     * page is the page number last requested and starts at 1. Total_Row holds the latest "count"
     * from the server and bounds onLoadMore.
     */
    int position = 0, page = 1, Total_Row = 1;
    ProgressBar proBar;
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    String[] values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story);
        LoadAds();
        activity = this;
        rvStatus = findViewById(R.id.rvStatus);
        proBar = findViewById(R.id.proBar);
        TextView tvtitle = findViewById(R.id.tvTitle);
        String Category = getIntent().getStringExtra("Category");
        // Cate_Id has to be set before GetMore runs, because GetMore sends it with the request.
        Cate_Id = getIntent().getStringExtra("cat_id");
        tvtitle.setText(Category);
        GetMore();
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void LoadAds() {

        RelativeLayout myLayout = findViewById(R.id.rl_adview);
        myLayout.removeAllViews();
        myLayout.addView(loadads.getInstance().addbanner(this));

    }

    /**
     * Initial load: shows a blocking dialog, posts the package name, category id and current page,
     * and on a reply that parses fully it replaces the list and builds the grid.
     */
    public void GetMore() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader(GetKey(), GetKeyValues());
        RequestParams params = new RequestParams();
        params.put(GetKey1(),getPackageName());
		params.put(GetKey2(), Cate_Id);
        // page is sent as text; on the first call it is "1".
        params.put(GetKey3(), String.valueOf(page));
        client.post(GetWallpaperList(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // Cleared before parsing, so a retry replaces the list instead of duplicating
                    // it.
                    arrayStory.clear();
                    Total_Row = response.getInt("count");

                    JSONArray jsonArray = response.getJSONArray("data");

                    // The liked list is stored as Gson JSON of StoryModel objects under
                    // "Likewall". It is read again for every page, so likes saved in the meantime
                    // are reflected.
                    SharedPreferences sharedPreferences = getSharedPreferences("LikeWallpaper", MODE_PRIVATE);
                    String json = sharedPreferences.getString("Likewall", "");
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<StoryModel>>() {
                    }.getType();
                    // fromJson may return null, for example when nothing is stored yet. The empty
                    // list below keeps the matching loop valid.
                    ArrayList<StoryModel> likedWallpapers = gson.fromJson(json, type);
                    if (likedWallpapers == null) {
                        likedWallpapers = new ArrayList<StoryModel>();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        StoryModel story = new StoryModel();
                        story.setImage(jsonArray.getJSONObject(i).getString("url"));
                        story.setId(jsonArray.getJSONObject(i).getString("id"));
                        // Mark wallpapers already saved as liked
                        boolean Favourite = false;
                        for (int j = 0; j < likedWallpapers.size(); j++) {
                            // Ids are compared as text, ignoring case, and String.valueOf turns a
                            // null liked id into "null" instead of failing. For example, a liked
                            // id "42" matches a server id "42". The scan stops at the first match,
                            // so each item costs at most one pass over the liked list.
                            if (String.valueOf(likedWallpapers.get(j).getId()).equalsIgnoreCase(jsonArray.getJSONObject(i).getString("id"))) {
                                Favourite = true;
                                break;
                            }
                        }

                        if (Favourite) {
                            story.setFave(true);
                        } else {
                            story.setFave(false);
                        }

                        arrayStory.add(story);
                    }


                    progressDialog.dismiss();
                    // setdata runs only when the whole reply parsed. On a JSONException the dialog
                    // closes, but no adapter or scroll listener is attached.
                    setdata();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A reply that is a top-level array only closes the dialog; the grid is not built.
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
                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityWallpaperList.this);
                dialog.setMessage("Your Internet Connection is Lost Please Try Again");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retries the initial load for the same page.
                        GetMore();
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.show();
            }
        });


    }

    /**
     * Fetches the page that onLoadMore has just set and appends it to arrayStory without clearing,
     * showing the inline proBar instead of a blocking dialog. It relies on wallpaperAdapter
     * already existing, and that holds because only the listener created in setdata, or this
     * method's own retry, calls it.
     */
    public void GetMoreData() {
        proBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader(GetKey(), GetKeyValues());
        RequestParams params = new RequestParams();
        params.put(GetKey1(),getPackageName());
        params.put(GetKey2(), Cate_Id);
        params.put(GetKey3(), String.valueOf(page));
        client.post(GetWallpaperList(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    Total_Row = response.getInt("count");

                    JSONArray jsonArray = response.getJSONArray("data");

                    SharedPreferences sharedPreferences = getSharedPreferences("LikeWallpaper", MODE_PRIVATE);
                    String json = sharedPreferences.getString("Likewall", "");
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<StoryModel>>() {
                    }.getType();
                    ArrayList<StoryModel> likedWallpapers = gson.fromJson(json, type);
                    if (likedWallpapers == null) {
                        likedWallpapers = new ArrayList<StoryModel>();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        StoryModel story = new StoryModel();
                        story.setImage(jsonArray.getJSONObject(i).getString("url"));
                        story.setId(jsonArray.getJSONObject(i).getString("id"));
                        boolean Favourite = false;
                        for (int j = 0; j < likedWallpapers.size(); j++) {
                            if (String.valueOf(likedWallpapers.get(j).getId()).equalsIgnoreCase(jsonArray.getJSONObject(i).getString("id"))) {
                                Favourite = true;
                                break;
                            }
                        }

                        if (Favourite) {
                            story.setFave(true);
                        } else {
                            story.setFave(false);
                        }

                        arrayStory.add(story);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Items appended before a parse error are shown too.
                wallpaperAdapter.notifyDataSetChanged();
                // The progress bar is hidden on every path: here, after a top-level array reply
                // and on failure.
                proBar.setVisibility(View.GONE);


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                proBar.setVisibility(View.GONE);
            }

            // An error status with a body that is not JSON is handled the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                proBar.setVisibility(View.GONE);
                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityWallpaperList.this);
                dialog.setMessage("Your Internet Connection is Lost Please Try Again");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // page was already advanced by onLoadMore, so Try Again requests the same
                        // page again.
                        GetMoreData();
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.show();
            }
        });


    }

    void setdata() {

        // Runs once per successful GetMore and builds a fresh layout manager, adapter and scroll
        // listener over arrayStory.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        rvStatus.setLayoutManager(gridLayoutManager);
        wallpaperAdapter = new WallpaperListAdapter(activity, arrayStory);
        rvStatus.setAdapter(wallpaperAdapter);
        endlessRecyclerViewScrollListener =
                new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                    // The page parameter hides the field, so the field is written through
                    // ActivityWallpaperList.this.
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // Fetch the next page while it stays within the server's count
                        ActivityWallpaperList.this.page = ActivityWallpaperList.this.page + 1;
                        // Every call raises page, even when nothing is fetched. With a count of 3,
                        // pages 2 and 3 are requested; later calls only keep raising page.
                        if (ActivityWallpaperList.this.page <= Total_Row) {
                            GetMoreData();
                        }

                    }
                };
        rvStatus.addOnScrollListener(endlessRecyclerViewScrollListener);

        wallpaperAdapter.RegisterInterFace(new WallpaperListAdapter.FrameCall() {
            @Override
            public void ClickFrame(int position) {
                Intent intent = new Intent(ActivityWallpaperList.this, ShowWallpaper.class);
                // Only the index is sent. It points into the static arrayStory, which GetMoreData
                // keeps extending.
                intent.putExtra("pos", position);

                startActivity(intent);
            }
        });
    }


    // Request keys and endpoint are provided by the native library
    public native String GetKey();

    public native String GetKeyValues();

    public native String GetKey1();

    public native String GetKey2();

    public native String GetKey3();

    public native String GetWallpaperList();


    static {
        // Loads the library before any native method of this class can be called.
        System.loadLibrary("native-lib");
    }
}
