/*
 * Lists favourite ringtones, stored as JSON in preferences, through the static Utils.RingtoneList
 * that both the adapter and SoundPlayerActivity read. onResume reloads that list from storage and
 * installs a new adapter, so returning from the player shows the stored state. A heart tap removes
 * the row from the shared list and its match from storage, then refreshes the rows. A row tap
 * passes only a position, so the player relies on the shared list still holding these favourites.
 */
package com.dalvidor.wallpaper.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.Ringtones;
import com.dalvidor.wallpaper.SoundPlayerActivity;
import com.dalvidor.wallpaper.extra.Utils;

import java.util.ArrayList;

/**
 * The stored ringtone favourites ("Likeandbookmar"/"Like"), put in Utils.RingtoneList on every
 * resume so the player reads them by position. The heart removes one.
 */
public class FavRingtoneActivity extends AppCompatActivity {

    RecyclerView rvRingtoneList;
    FavAdapter favAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rvRingtoneList = findViewById(R.id.rvRingtoneList);
        rvRingtoneList.setLayoutManager(new GridLayoutManager(this, 1));
        ((TextView) findViewById(R.id.tvTitle)).setText("Favourite Ringtones");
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
        // Clearing first drops whatever another screen put in the shared list, so positions here
        // index the favourites.
        Utils.RingtoneList.clear();
        Utils.RingtoneList.addAll(getFavourites());
        favAdapter = new FavAdapter();
        rvRingtoneList.setAdapter(favAdapter);
    }

    ArrayList<Ringtones> getFavourites() {
        // Mode 0 is MODE_PRIVATE. An absent key gives Gson an empty string, and its null result
        // becomes an empty list.
        String json = getSharedPreferences("Likeandbookmar", 0).getString("Like", "");
        ArrayList<Ringtones> list = new Gson().fromJson(json, new TypeToken<ArrayList<Ringtones>>() {
        }.getType());
        return list == null ? new ArrayList<Ringtones>() : list;
    }

    void removeFavourite(int position) {
        // The row leaves the in-memory list by position, while the freshly read stored list is
        // searched by id, because its entries are separate parsed objects.
        Ringtones ringtones = Utils.RingtoneList.remove(position);
        ArrayList<Ringtones> list = getFavourites();
        for (int k = 0; k < list.size(); k++) {
            // Only the first stored entry with the same int id is removed, so a duplicate id would
            // leave one copy in storage.
            if (list.get(k).getId() == ringtones.getId()) {
                list.remove(k);
                break;
            }
        }
        SharedPreferences.Editor editor = getSharedPreferences("Likeandbookmar", 0).edit();
        editor.putString("Like", new Gson().toJson(list));
        editor.commit();
        favAdapter.notifyDataSetChanged();
    }

    class FavAdapter extends RecyclerView.Adapter<FavAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            CardView cvCard;
            TextView tvName, tvDuration;
            ImageView ivFav;

            MyViewHolder(View view) {
                super(view);
                cvCard = view.findViewById(R.id.cvCard);
                tvName = view.findViewById(R.id.tvName);
                tvDuration = view.findViewById(R.id.tvDuration);
                ivFav = view.findViewById(R.id.ivFav);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            Ringtones ringtones = Utils.RingtoneList.get(position);
            holder.tvName.setText(ringtones.getName());
            // The stored duration is shown with " Length" appended, for example "0:30 Length".
            holder.tvDuration.setText(ringtones.getDuration() + " Length");
            // Every row here is a favourite, so the filled heart is set without checking fav.
            holder.ivFav.setImageResource(R.drawable.favourite_press);
            holder.cvCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FavRingtoneActivity.this, SoundPlayerActivity.class);
                    // Both listeners read the holder's adapter position at click time, so after a
                    // removal and refresh a tap maps to the row's current index.
                    intent.putExtra("pos", holder.getAdapterPosition());
                    startActivity(intent);
                }
            });
            holder.ivFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFavourite(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return Utils.RingtoneList.size();
        }
    }
}
