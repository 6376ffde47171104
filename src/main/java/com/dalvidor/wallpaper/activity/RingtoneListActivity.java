/*
 * Shows a paged list of ringtones for one category, whose id and title arrive as the intent extras
 * "id" and "name". GetMore loads the first page behind a blocking progress dialog, refills the
 * shared Utils.RingtoneList, creates the adapter and attaches an endless-scroll listener. That
 * listener raises currentPage and calls GetMoreRingtone, which appends later pages to the same
 * list and shows pbLoad while its request runs. No further page is requested while pbLoad is
 * visible, or once isRecordFound has gone false. Favourites are kept as a JSON list of Ringtones
 * in shared preferences; that list marks each row and is rewritten when a row's heart icon is
 * tapped.
 */
package com.dalvidor.wallpaper.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.Ringtones;
import com.dalvidor.wallpaper.SoundPlayerActivity;
import com.dalvidor.wallpaper.admodel.loadads;
import com.dalvidor.wallpaper.extra.EndlessRecyclerViewScrollListener;
import com.dalvidor.wallpaper.extra.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneListActivity extends AppCompatActivity {
    RecyclerView rvRingtoneList;
    /**
     * Replaced in onCreate by the intent's "id" extra, which is null when that extra is absent,
     * and sent unchanged with every page request.
     */
    String categoryId = "";
    RingtoneAdapter ringtoneAdapter;
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Page index sent with each request: 0 for the first load, then raised by one before each
     * GetMoreRingtone call from scrolling, so the third page requested is 2. A failed request does
     * not roll it back, so Try Again asks for the same page.
     */
    private int currentPage = 0;
    /**
     * Goes false when a later page fails, has a status other than "1", lacks "data", cannot be
     * parsed or is a bare array. Once it is false, scrolling requests no more pages, though Try
     * Again in the failure dialog still calls GetMoreRingtone directly.
     */
    private boolean isRecordFound = true;
    /**
     * Filled by ButterKnife.bind through the generated binding class. GetMoreRingtone shows it
     * while a request runs and hides it on every outcome.
     */
    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;
    @BindView(R.id.ivBack)
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view; pbLoad has to be set before any response callback reads it.
        ButterKnife.bind(this);
        LoadAds();
        rvRingtoneList = findViewById(R.id.rvRingtoneList);
        TextView tvTitle = findViewById(R.id.tvTitle);
        // Read before GetMore, because the first request sends categoryId.
        categoryId = getIntent().getStringExtra("id");
        tvTitle.setText(getIntent().getStringExtra("name"));
        GetMore();
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Empties the ad container before adding the banner view from the shared loadads instance, so
     * a repeated call still leaves a single banner.
     */
    public void LoadAds() {
        RelativeLayout adContainer = findViewById(R.id.rl_adview);
        adContainer.removeAllViews();
        adContainer.addView(loadads.getInstance().addbanner(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Posts a request for page currentPage with a header whose name and value come from native
     * methods, showing a progress dialog meanwhile. On a JSON object reply it rebuilds
     * Utils.RingtoneList and creates a fresh adapter and scroll listener; it does not look at the
     * reply's "status" field. A JSON array reply only closes the dialog. On failure, Try Again
     * runs this whole method again and Cancel finishes the activity.
     */
    public void GetMore() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader(GetKey(), GetKeyValues());
        RequestParams params = new RequestParams();
        params.put(GetKey2(), String.valueOf(currentPage));
        params.put(GetKey3(), categoryId);

        client.post(GetRingtoneList(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The list is static shared state that outlives this activity, so it is
                    // emptied before this category's first page is added.
                    Utils.RingtoneList.clear();
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Favourites are stored under "Like" as Gson JSON of an ArrayList of
                    // Ringtones. An empty stored string makes Gson return null, which is why the
                    // empty-list fallback follows.
                    SharedPreferences sharedPreferences = getSharedPreferences("Likeandbookmar", 0);
                    String stored = sharedPreferences.getString("Like", "");
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<Ringtones>>() {
                    }.getType();
                    ArrayList<Ringtones> list = gson.fromJson(stored, type);

                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    // An entry counts as a favourite when any stored id, turned into text, equals
                    // its audio_id text. For example, stored ids 5 and 9 mark an entry with
                    // audio_id "9".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Ringtones ringtones = new Ringtones();
                        ringtones.setName(jsonArray.getJSONObject(i).getString("name"));
                        ringtones.setId(Integer.parseInt(jsonArray.getJSONObject(i).getString("audio_id")));
                        boolean isLike = false;
                        for (int k = 0; k < list.size(); k++) {
                            if (String.valueOf(list.get(k).getId()).equalsIgnoreCase(jsonArray.getJSONObject(i).getString("audio_id"))) {
                                isLike = true;
                                break;
                            }
                        }
                        if (isLike) {
                            ringtones.setFav(true);
                        } else {
                            ringtones.setFav(false);
                        }
                        // The playable address is the reply's top-level AUDIO_URL joined directly
                        // to the entry's "audio" value, with no separator added. For example, "p/"
                        // and "a.mp3" give "p/a.mp3".
                        ringtones.setMusic((response.getString("AUDIO_URL") + jsonArray.getJSONObject(i).getString("audio")));
                        ringtones.setDuration(jsonArray.getJSONObject(i).getString("duration"));
                        Utils.RingtoneList.add(ringtones);
                    }

                    // A grid with one column lays rows out as a vertical list. The same manager is
                    // passed to the scroll listener, which uses it to tell when the end of the
                    // list is near.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(RingtoneListActivity.this, 1);
                    rvRingtoneList.setLayoutManager(mLayoutManager);
                    rvRingtoneList.setItemAnimator(new DefaultItemAnimator());
                    ringtoneAdapter = new RingtoneAdapter(Utils.RingtoneList, RingtoneListActivity.this);
                    rvRingtoneList.setAdapter(ringtoneAdapter);
                    // The page number this listener passes to onLoadMore is ignored; currentPage
                    // alone decides which page is fetched.
                    endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                            // Both checks matter. pbLoad stays visible for the whole of a
                            // GetMoreRingtone request, so overlapping scroll events cannot start a
                            // second request.
                            if (isRecordFound && pbLoad.getVisibility() == View.GONE) {
                                currentPage++;
                                GetMoreRingtone();

                            }
                        }
                    };

                    rvRingtoneList.addOnScrollListener(endlessRecyclerViewScrollListener);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A bare JSON array is not treated as a page; the only effect is that the dialog
                // closes.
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
                // The prompt cannot be cancelled, so the user must choose Try Again, which repeats
                // the first-page load from scratch, or Cancel, which finishes the activity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RingtoneListActivity.this);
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
        });
    }

    /**
     * Binds each Ringtones to a row with its name, duration and favourite icon. It keeps the list
     * reference it is given, which is Utils.RingtoneList itself, so rows that GetMoreRingtone
     * appends there appear after notifyDataSetChanged.
     */
    public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.MyViewHolder> {

        ArrayList<Ringtones> ringtoneList;
        /**
         * Used to start the player screen and to open the favourites preferences.
         */
        Activity context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public CardView cvCard;
            TextView tvName, tvDuration;
            ImageView ivFav;

            public MyViewHolder(View view) {
                super(view);
                cvCard = view.findViewById(R.id.cvCard);
                tvName = view.findViewById(R.id.tvName);
                tvDuration = view.findViewById(R.id.tvDuration);
                ivFav = view.findViewById(R.id.ivFav);


            }
        }


        public RingtoneAdapter(ArrayList<Ringtones> ringtones, Activity context) {
            this.ringtoneList = ringtones;
            this.context = context;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ringtone_list, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Sets the text and heart icon from the item, then attaches listeners that keep the
         * position from bind time; notifyDataSetChanged rebinds the rows so those positions are
         * refreshed.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Ringtones ringtones = ringtoneList.get(position);
            holder.tvName.setText(ringtones.getName());
            // For example, a duration of "0:30" is shown as "0:30 Length".
            holder.tvDuration.setText(ringtones.getDuration() + " Length");
            if (ringtoneList.get(position).isFav()) {
                holder.ivFav.setImageResource(R.drawable.favourite_press);
            } else {
                holder.ivFav.setImageResource(R.drawable.favourite);
            }

            holder.cvCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the row index is passed, as "pos", not the ringtone object.
                    Intent intent = new Intent(context, SoundPlayerActivity.class);
                    intent.putExtra("pos", position);
                    context.startActivity(intent);

                }
            });
            // Toggles the favourite. If any stored entry has this ringtone's id, the first match
            // is removed and the flag is cleared; otherwise this ringtone is appended and the flag
            // is set. Either way the whole list is written back under "Like", and commit writes it
            // synchronously.
            holder.ivFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Likeandbookmar", 0);
                    String stored = sharedPreferences.getString("Like", "");
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<Ringtones>>() {
                    }.getType();
                    // The list is read again on every tap rather than cached, so the write below
                    // starts from what is stored at that moment.
                    ArrayList<Ringtones> list = gson.fromJson(stored, type);

                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    boolean isLike = false;
                    for (int k = 0; k < list.size(); k++) {
                        // Ids are compared as text; two equal ints always give equal strings.
                        if (String.valueOf(list.get(k).getId()).equalsIgnoreCase(String.valueOf(ringtoneList.get(position).getId()))) {
                            list.remove(k);
                            isLike = true;
                            ringtoneList.get(position).setFav(false);
                            holder.ivFav.setImageResource(R.drawable.favourite);
                            String listData = gson.toJson(list);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Like", listData);
                            editor.commit();
                            break;
                        }
                    }

                    if (!isLike) {
                        holder.ivFav.setImageResource(R.drawable.favourite_press);
                        ringtoneList.get(position).setFav(true);
                        // The whole Ringtones object is stored, including its music address, with
                        // its flag already set to true.
                        list.add(ringtoneList.get(position));
                        String listData = gson.toJson(list);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("Like", listData);
                        editor.commit();
                    }
                    // Rebinds every row, not just the tapped one.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return ringtoneList.size();
        }
    }

    /**
     * Requests page currentPage with the same header and fields as GetMore, but shows pbLoad
     * instead of a dialog. It needs the ringtoneAdapter that GetMore's success creates. It appends
     * rows only when "status" is "1" and "data" is present; every other outcome sets isRecordFound
     * to false. Each path ends with pbLoad hidden, which lets onLoadMore run again.
     */
    public void GetMoreRingtone() {
        // While pbLoad is visible, onLoadMore ignores scroll events until this request finishes.
        pbLoad.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader(GetKey(), GetKeyValues());
        RequestParams params = new RequestParams();

        params.put(GetKey2(), String.valueOf(currentPage));
        params.put(GetKey3(), categoryId);
        client.post(GetRingtoneList(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Status is compared as text, ignoring case. A missing "status" key throws
                    // JSONException and ends in the catch below.
                    if (response.getString("status").equalsIgnoreCase("1")) {
                        if (response.has("data")) {
                            isRecordFound = true;
                            JSONArray jsonArray = response.getJSONArray("data");
                            SharedPreferences sharedPreferences = getSharedPreferences("Likeandbookmar", 0);
                            String stored = sharedPreferences.getString("Like", "");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Ringtones>>() {
                            }.getType();
                            ArrayList<Ringtones> list = gson.fromJson(stored, type);

                            if (list == null) {
                                list = new ArrayList<>();
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                Ringtones ringtones = new Ringtones();
                                ringtones.setName(jsonArray.getJSONObject(i).getString("name"));
                                ringtones.setId(Integer.parseInt(jsonArray.getJSONObject(i).getString("audio_id")));
                                boolean isLike = false;
                                for (int k = 0; k < list.size(); k++) {
                                    if (String.valueOf(list.get(k).getId()).equalsIgnoreCase(jsonArray.getJSONObject(i).getString("audio_id"))) {
                                        isLike = true;
                                        break;
                                    }
                                }
                                if (isLike) {
                                    ringtones.setFav(true);
                                } else {
                                    ringtones.setFav(false);
                                }
                                ringtones.setMusic((response.getString("AUDIO_URL") + jsonArray.getJSONObject(i).getString("audio")));
                                ringtones.setDuration(jsonArray.getJSONObject(i).getString("duration"));
                                Utils.RingtoneList.add(ringtones);
                            }
                            // The existing adapter is refreshed rather than replaced, so the list
                            // keeps its place while new rows appear below.
                            ringtoneAdapter.notifyDataSetChanged();

                            pbLoad.setVisibility(View.GONE);
                        } else {
                            isRecordFound = false;
                            pbLoad.setVisibility(View.GONE);
                        }
                    } else {
                        isRecordFound = false;
                        pbLoad.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    isRecordFound = false;
                    pbLoad.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A bare array reply is treated as the end of the data.
                isRecordFound = false;
                pbLoad.setVisibility(View.GONE);

            }

            // An error status with a body that is not JSON is handled the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Scroll loading stops here. Try Again asks for the same page, because currentPage
                // was raised before this request.
                isRecordFound = false;
                pbLoad.setVisibility(View.GONE);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RingtoneListActivity.this);
                alertDialogBuilder.setMessage("Your Internet Connection is Lost Please Try Again");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GetMoreRingtone();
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
        });
    }

    /**
     * Declared here but supplied by the native-lib library loaded below. GetKey and GetKeyValues
     * give the name and the value of the header sent with every request.
     */
    public native String GetKey();

    public native String GetKeyValues();

    /**
     * Gives the request field name that carries currentPage.
     */
    public native String GetKey2();

    public native String GetKeyValues2();

    /**
     * Its value is used as the request field that carries categoryId.
     */
    public native String GetKey3();

    /**
     * Gives the address that both page requests are posted to.
     */
    public native String GetRingtoneList();

    static {
        // Runs when the class is initialised, before any native method can be called. If the
        // library cannot be found, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }


}
