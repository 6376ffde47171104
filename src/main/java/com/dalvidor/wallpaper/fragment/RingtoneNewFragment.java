/*
 * Shows up to five ringtones of one category in a single-column list and lets the user mark each
 * one as a favourite. Each onResume opens a loading dialog and calls GetRing, which posts the
 * category id from the arguments to a URL supplied by native methods, using a header name, a
 * parameter name and values that also come from native methods. The JSON reply is turned into
 * Ringtones objects in the shared Utils.RingtoneList, and each is flagged by comparing its id with
 * the favourites stored as JSON in shared preferences. RingtoneAdapter reads and writes that same
 * "Like" entry, so a toggle made in the list is seen on the next load.
 */
package com.dalvidor.wallpaper.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.Ringtones;
import com.dalvidor.wallpaper.SoundPlayerActivity;
import com.dalvidor.wallpaper.activity.RingtoneListActivity;
import com.dalvidor.wallpaper.extra.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneNewFragment extends Fragment {

    /**
     * Set in onCreateView and filled by GetRing's success callback, which sets a new adapter on
     * it.
     */
    RecyclerView rvRingtoneList;

    /**
     * Replaced on every onResume; the network callbacks dismiss whichever dialog this field holds
     * when they run.
     */
    ProgressDialog progressDialog;
     /**
      * Filled from the "id" argument in onResume and read by both GetRing and the llNewSong click,
      * so both use the same category.
      */
     String categoryId="";

    public RingtoneNewFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_all_ringtone, container, false);

        rvRingtoneList=layout.findViewById(R.id.rvRingtoneList);
        // A grid with a span count of 1 lays the items out as a single column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        rvRingtoneList.setLayoutManager(layoutManager);
        rvRingtoneList.setItemAnimator(new DefaultItemAnimator());

        // Falls back to "Most Popular" when the arguments lack a "name" key; getArguments() must
        // not be null here, so the fragment has to be created with a Bundle.
        final String Name=getArguments().getString("name","Most Popular");

        RelativeLayout llNewSong = layout.findViewById(R.id.llNewSong);
        llNewSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // categoryId is read at tap time, so the opened list gets the value set by the
                // latest onResume.
                Intent intent = new Intent(getActivity(), RingtoneListActivity.class);
                intent.putExtra("name",Name);
                intent.putExtra("id",categoryId);
                startActivity(intent);

            }
        });

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds and shows a new dialog and starts a new request. The success and
        // failure callbacks dismiss it, and a dialog left from an earlier resume is closed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.show();
        // Read just before GetRing so the request posts the current argument; a missing "id" falls
        // back to "1".
        categoryId = getArguments().getString("id","1");
        GetRing();
        Log.e("Call", "yes");
    }

    /**
     * Binds Ringtones to ringtone_list rows; it keeps the given list by reference, so favourite
     * flags changed here land on the same objects that GetRing put into Utils.RingtoneList.
     */
    public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.MyViewHolder> {


        ArrayList<Ringtones> ringtoneList;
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


        public RingtoneAdapter(ArrayList<Ringtones> ringtones, Activity activity) {
            this.ringtoneList = ringtones;
            this.context = activity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ringtone_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Ringtones ringtone = ringtoneList.get(position);

            holder.tvName.setText(ringtone.getName());
            holder.tvDuration.setText(ringtone.getDuration() + " Length");

            // The heart icon follows the flag GetRing set while matching stored favourites; it is
            // set on every bind because a recycled holder keeps the previous row's image.
            if (ringtoneList.get(position).isFav()) {
                holder.ivFav.setImageResource(R.drawable.favourite_press);
            } else {
                holder.ivFav.setImageResource(R.drawable.favourite);
            }

            // The bound position is passed as "pos"; it indexes ringtoneList, which is
            // Utils.RingtoneList when the adapter comes from GetRing.
            holder.cvCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, SoundPlayerActivity.class);
                    intent.putExtra("pos",position);
                    context.startActivity(intent);
                }
            });

            holder.ivFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the favourite: the list stored under "Like" is read, searched by id,
                    // and either the match is removed or this ringtone is appended, then the list
                    // is written back with commit().
                    boolean is_duplicate = false;
                    SharedPreferences sharedPrefs = context.getSharedPreferences("Likeandbookmar", 0);
                    final SharedPreferences.Editor editor = sharedPrefs.edit();
                    String json = sharedPrefs.getString("Like", "");
                    Gson gson = new Gson();
                    ArrayList<Ringtones> storeditemList = gson.fromJson(json, new TypeToken<ArrayList<Ringtones>>() {
                    }.getType());
                    // When nothing usable is stored, fromJson gives null, and starting from an
                    // empty list lets the search below simply find nothing.
                    if (storeditemList == null) {
                        // if it is empty, create a new one
                        storeditemList = new ArrayList<Ringtones>();
                    }

                    // Ids are compared as strings ignoring case; for example, a stored id 42
                    // matches a row with id 42, so that entry is removed, the flag cleared and the
                    // list saved, and break stops the loop since removal shifts later entries
                    // down.
                    for (int i = 0; i < storeditemList.size(); i++) {
                        if (String.valueOf(storeditemList.get(i).getId()).equalsIgnoreCase(String.valueOf(ringtoneList.get(position).getId()))) {
                            is_duplicate = true;
                            storeditemList.remove(i);
                            ringtoneList.get(position).setFav(false);
                            holder.ivFav.setImageResource(R.drawable.favourite);
                            String updated = gson.toJson(storeditemList);
                            editor.putString("Like", updated).commit();
                            break;
                        }
                    }

                    // No stored entry had this id, so the row becomes a favourite and the whole
                    // Ringtones object is appended and serialised with the list.
                    if (!is_duplicate) {

                        holder.ivFav.setImageResource(R.drawable.favourite_press);
                        ringtoneList.get(position).setFav(true);
                        storeditemList.add(ringtoneList.get(position));
                        String updated = gson.toJson(storeditemList);
                        editor.putString("Like", updated).commit();

                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the rows at five even when more came back: 8 ringtones show 5, 3 show 3.
            if (ringtoneList.size() >= 5) {
                return 5;
            } else {
                return ringtoneList.size();
            }
        }
    }

    /**
     * Posts one request with a header and two body parameters; the third parameter carries
     * categoryId, and the callbacks run later, possibly after the fragment is detached.
     */
    public void GetRing() {


        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader(GetKey(), GetKeyValues());
        final RequestParams params = new RequestParams();
        params.put(GetKey2(), GetKeyValues2());
        params.put(GetKey3(),categoryId);

        client.post(GetRingtoneList(), params, new JsonHttpResponseHandler() {
            @Override

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                final JSONArray jsonarray;
                // The screen was left before the answer came, so there is nothing to fill.
                if (getActivity() == null) {
                    return;
                }
                try {

                    // Clearing first makes a new load replace the earlier rows instead of
                    // appending; if parsing fails midway, the list keeps only the rows added so
                    // far.
                    Utils.RingtoneList.clear();
                    jsonarray = response.getJSONArray("data");

                    SharedPreferences sharedPrefs = getActivity().getSharedPreferences("Likeandbookmar", 0);
                    String json = sharedPrefs.getString("Like", "");
                    Gson gson = new Gson();
                    ArrayList<Ringtones> favourites = gson.fromJson(json, new TypeToken<ArrayList<Ringtones>>() {
                    }.getType());
                    boolean isFavourite = false;

                    // Favourites are read once per reply, and each row's audio_id is then checked
                    // against all of them.
                    if (favourites == null) {
                        // if it is empty, create a new one
                        favourites = new ArrayList<Ringtones>();
                    }

                    for (int i = 0; i < jsonarray.length(); i++) {
                        Ringtones ringtone = new Ringtones();
                        ringtone.setName(jsonarray.getJSONObject(i).getString("name"));
                        // audio_id arrives as a string and is parsed to int for setId, while the
                        // favourite check below compares the raw string with the stored id's text.
                        ringtone.setId(Integer.parseInt(jsonarray.getJSONObject(i).getString("audio_id")));

                        // Reset for each row so that one match does not also mark the rows after
                        // it.
                        isFavourite = false;

                        for (int j = 0; j < favourites.size(); j++) {
                            if (String.valueOf(favourites.get(j).getId()).equalsIgnoreCase(jsonarray.getJSONObject(i).getString("audio_id"))) {
                                isFavourite = true;
                                break;
                            }
                        }
                        if (isFavourite) {
                            ringtone.setFav(true);
                        } else {
                            ringtone.setFav(false);
                        }

                        // The playable address is the reply's top-level AUDIO_URL prefix joined to
                        // the row's audio value, e.g. prefix p/ and audio x.mp3 give p/x.mp3.
                        ringtone.setMusic(response.getString("AUDIO_URL")+jsonarray.getJSONObject(i).getString("audio"));
                        ringtone.setDuration(jsonarray.getJSONObject(i).getString("duration"));

                        Utils.RingtoneList.add(ringtone);
                    }
                    // A new adapter is built for each reply over Utils.RingtoneList, and
                    // setAdapter replaces any previous one.
                    RingtoneAdapter adapter = new RingtoneAdapter(Utils.RingtoneList,
                            getActivity());
                    rvRingtoneList.setAdapter(adapter);
                    progressDialog.dismiss();

                } catch (JSONException e1) {
                    // A missing key or wrong type in the reply lands here; the dialog closes and
                    // the list keeps whatever adapter it already had.
                    progressDialog.dismiss();
                    e1.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A top-level array is not the shape parsed above, so this only closes the dialog
                // and leaves the list unchanged.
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
                // The screen was left before the answer came, so there is nothing to ask.
                if (getActivity() == null) {
                    return;
                }

                progressDialog.dismiss();
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setMessage("Your Internet Connection is Lost Please Try Again");
                // The user cannot dismiss the alert by tapping outside it, so only its two buttons
                // leave it.
                alert.setCancelable(false);

                alert.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retries with the current categoryId without opening a new loading
                        // dialog.
                        GetRing();

                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the whole host activity, not just the alert.
                        getActivity().finish();
                    }
                });
                alert.show();
            }

        });
    }

    static {
        // Runs when the class is first loaded, before any instance exists, so the native methods
        // below are bound before GetRing first calls them.
        System.loadLibrary("native-lib");
    }

    /**
     * Supplies the URL that GetRing posts to.
     */
    public native String GetRingtoneList();
    /**
     * GetKey and GetKeyValues give the header name and value, GetKey2 and GetKeyValues2 give one
     * body parameter, and GetKey3 names the parameter that carries categoryId.
     */
    public native String GetKey();
    public native String GetKey2();
    public native String GetKey3();
    public native String GetKeyValues();
    public native String GetKeyValues2();

}
