/*
 * Binds a list of image strings into RecyclerView rows, loading each image with Glide. The adapter
 * does not act on clicks itself. It passes the tapped position to a FrameCall that the caller
 * registers through RegisterInterFace.
 */
package com.dalvidor.wallpaper.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvidor.wallpaper.R;

import java.util.ArrayList;

public class MyWallpaperAdapter extends RecyclerView.Adapter<MyWallpaperAdapter.SingleItemRowHolder> {

    private ArrayList<String> items;
    private Activity mContext;
    FrameCall frameCall;

    public MyWallpaperAdapter(Activity context, ArrayList<String> photos) {
        this.items = photos;
        this.mContext = context;
    }

    /**
     * The listener reads frameCall at tap time, so a callback registered after binding still
     * applies to rows already shown. While no callback is set, taps do nothing.
     */
    public void RegisterInterFace(FrameCall frameCall) {
        this.frameCall = frameCall;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_wallpaper_list, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int position) {
        // The same drawable serves as placeholder and error image, so a failed load keeps showing
        // the placeholder.
        Glide.with(mContext).load(items.get(position)).placeholder(R.drawable.ic_place_holder).error(R.drawable.ic_place_holder).into(holder.itemImage);
        holder.itemImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (frameCall != null) {
                    // This passes the position captured at bind time, which indexes the items
                    // list.
                    frameCall.ClickFrame(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected ImageView itemImage;

        public SingleItemRowHolder(View view) {
            super(view);
            this.itemImage = view.findViewById(R.id.imgShape);

        }

    }

    /**
     * The host implements this interface to receive the index of the tapped image.
     */
    public interface FrameCall {
        public void ClickFrame(int position);
    }

}
