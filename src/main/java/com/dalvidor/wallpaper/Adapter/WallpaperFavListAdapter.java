/*
 * Shows the user's favourite wallpapers in a RecyclerView, with each row loading its image through
 * Glide and drawing a heart icon from the item's fave flag. Tapping the image passes the row
 * position to the registered FrameCall listener. Tapping the heart reads the favourites JSON from
 * SharedPreferences, deletes the entry whose id matches, writes the list back, drops the row from
 * the shown list and redraws. The heart here only removes; adding favourites happens elsewhere.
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

public class WallpaperFavListAdapter extends RecyclerView.Adapter<WallpaperFavListAdapter.SingleItemRowHolder> {

    /**
     * Held by reference, so rows removed on unfavourite also disappear from the caller's list.
     */
    private ArrayList<StoryModel> items;
    /**
     * Stays null until RegisterInterFace is called, and until then image taps do nothing.
     */
    FrameCall frameCall;
    private Activity mContext;
    public WallpaperFavListAdapter(Activity context, ArrayList<StoryModel> itemsList) {
        this.items = itemsList;
        this.mContext = context;

    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void RegisterInterFace(FrameCall frameCall){
        this.frameCall=frameCall;
    }
    public interface FrameCall{
        void ClickFrame(int position);
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_wallpaper_list, null);
        return new SingleItemRowHolder(v);
    }
    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder,final  int i) {
         // The image is decoded at no more than 200x200, and the placeholder shows both while
         // loading and when loading fails.
         Glide.with(mContext).load(items.get(i).getImage()).apply(new RequestOptions().override(200, 200)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_place_holder).error(R.drawable.ic_place_holder).into(holder.itemImage);
        holder.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameCall!=null){
                    frameCall.ClickFrame(i);
                }
            }
        });
        // getFave returns a Boolean that may be null, so it is null-checked before unboxing, and
        // null counts as not favourite.
        if (items.get(i).getFave()!=null && items.get(i).getFave()) {
            holder.ivFav.setImageResource(R.drawable.favourite_press);
        }else {
            holder.ivFav.setImageResource(R.drawable.favourite);
        }

        holder.ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same preference file and key as WallpaperListAdapter, so both adapters see one
                // shared favourites list.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("LikeWallpaper", Context.MODE_PRIVATE);
                String stored = sharedPreferences.getString("Likewall", "");
                Gson gson = new Gson();
                ArrayList<StoryModel> array = gson.fromJson(stored,new TypeToken<ArrayList<StoryModel>>(){}.getType());
                // With nothing stored yet the parse gives null, so an empty list is used instead.
                if (array == null) {
                    array = new ArrayList<>();
                }
                for (int j = 0; j < array.size(); j++) {
                    // Ids are compared as strings, ignoring case, whatever type getId returns; a
                    // stored 42 matches an item with id 42.
                    if (String.valueOf(array.get(j).getId()).equalsIgnoreCase(String.valueOf(items.get(i).getId()))) {
                        array.remove(j);//for remove existing favorit
                        items.get(i).setFave(false);//changing flag
                        // Also removes the row from the list passed in by the caller.
                        items.remove(i);//for remove from main
                        holder.ivFav.setImageResource(R.drawable.favourite);//change favo icon
                        String json = gson.toJson(array);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("Likewall", json);
                        editor.commit();
                        // Only the first matching entry is removed. If none matches, nothing is
                        // written and only the redraw below runs.
                        break;
                    }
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


    /**
     * Caches the row's image view and heart view so binding skips repeated lookups.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView itemImage,ivFav;

        public SingleItemRowHolder(View view) {
            super(view);
            this.itemImage = view.findViewById(R.id.imgShape);
            this.ivFav = view.findViewById(R.id.ivFav);

        }
    }

}
