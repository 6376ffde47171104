/*
 * Shows wallpapers in a RecyclerView, loading each image through Glide and drawing a heart from
 * the item's fave flag. Image taps go to the registered FrameCall listener with the row position.
 * A heart tap toggles the favourite: it reads the favourites JSON from SharedPreferences, removes
 * the entry with a matching id if there is one and otherwise appends this item, then writes the
 * list back and redraws.
 */
package com.dalvidor.wallpaper.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvidor.wallpaper.Model.StoryModel;
import com.dalvidor.wallpaper.R;

import java.util.ArrayList;

public class WallpaperListAdapter extends RecyclerView.Adapter<WallpaperListAdapter.SingleItemRowHolder> {

    /**
     * Held by reference, so fave flags set here are visible to the caller's list.
     */
    private ArrayList<StoryModel> items;
    /**
     * Null until RegisterInterFace is called, in which case image taps are ignored.
     */
    FrameCall frameCall;
    private Activity mContext;

    public WallpaperListAdapter(Activity context, ArrayList<StoryModel> itemsList) {
        this.items = itemsList;
        this.mContext = context;

    }

    public void RegisterInterFace(FrameCall frameCall) {
        this.frameCall = frameCall;
    }

    public interface FrameCall {
        void ClickFrame(int position);
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_wallpaper_list, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {
        // The image is decoded at no more than 200x200, with the placeholder shown while loading
        // and after a failed load.
        Glide.with(mContext).load(items.get(i).getImage()).apply(new RequestOptions().override(200, 200)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_place_holder).error(R.drawable.ic_place_holder).into(holder.itemImage);
        holder.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameCall != null) {
                    frameCall.ClickFrame(i);
                }
            }
        });
        // A null Boolean is treated as not favourite and is checked before unboxing.
        if (items.get(i).getFave() != null && items.get(i).getFave()) {
            holder.ivFav.setImageResource(R.drawable.favourite_press);
        } else {
            holder.ivFav.setImageResource(R.drawable.favourite);
        }

        holder.ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //geeting share preference
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("LikeWallpaper", Context.MODE_PRIVATE);
                String stored = sharedPreferences.getString("Likewall", "");
                // Set only when a stored entry matched and was removed, which is what decides
                // whether to add below.
                boolean removed = false;
                Gson gson = new Gson();
                // Uses the same file and key as WallpaperFavListAdapter, which reads this list.
                ArrayList<StoryModel> array = gson.fromJson(stored, new TypeToken<ArrayList<StoryModel>>() {
                }.getType());
                //check either favorit is empty
                if (array == null) {
                    // When nothing is stored yet the parse gives null, so start from an empty
                    // list.
                    array = new ArrayList<>();
                }

                //for fetching favorit from share
                for (int j = 0; j < array.size(); j++) {
                    //check existing favoit equal with curret selected
                    if (String.valueOf(array.get(j).getId()).equalsIgnoreCase(String.valueOf(items.get(i).getId()))) {
                        // With stored ids [3, 7], tapping item 7 leaves [3] and clears its heart.
                        array.remove(j);//for remove existing favorit
                        items.get(i).setFave(false);//changing flag
                        holder.ivFav.setImageResource(R.drawable.favourite);//change favo icon

                        //store the updated array
                        String json = gson.toJson(array);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("Likewall", json);//favoubrit key
                        // commit writes synchronously, so a read made right after this click sees
                        // the new list.
                        editor.commit();
                        removed = true;//mark as removed
                        // Stops at the first match, so only one entry per tap is removed.
                        break;
                    }
                }


                //check flag is false means no favoubrit in this item
                if (!removed) {//if no favorite exist
                    // With stored ids [3], tapping item 7 finds no match and the list becomes [3,
                    // 7].
                    holder.ivFav.setImageResource(R.drawable.favourite_press);
                    // Set before serialising, so the stored copy carries fave true and shows a
                    // filled heart when listed from storage.
                    items.get(i).setFave(true);
                    // The whole model is stored, not only its id.
                    array.add(items.get(i));
                    //store in sharedpref
                    String json = gson.toJson(array);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("Likewall", json);
                    editor.commit();
                }

                //for refresh the list
                notifyDataSetChanged();
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != items ? items.size() : 0);
    }


    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView itemImage, ivFav;

        public SingleItemRowHolder(View view) {
            super(view);
            this.itemImage = view.findViewById(R.id.imgShape);
            this.ivFav = view.findViewById(R.id.ivFav);

        }
    }

}
