/*
 * Binds StoryModel categories into RecyclerView rows that show an image and a category name.
 * Tapping a row's card reports its position through a FrameCall registered by the caller. The
 * listeners read frameCall when a tap happens, so it does not matter whether registration comes
 * before or after binding. While no callback is set, taps are ignored.
 */
package com.dalvidor.wallpaper.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvidor.wallpaper.Model.StoryModel;
import com.dalvidor.wallpaper.R;

import java.util.ArrayList;

public class StoryCategoryAdapter extends RecyclerView.Adapter<StoryCategoryAdapter.SingleItemRowHolder> {

    private ArrayList<StoryModel> items;
    private Activity mContext;
    FrameCall frameCall;
    int[] backgrounds = {R.drawable.bg_cat1, R.drawable.bg_cat2, R.drawable.bg_cat3, R.drawable.bg_cat4, R.drawable.bg_cat5, R.drawable.bg_cat6, R.drawable.bg_cat7, R.drawable.bg_cat8, R.drawable.bg_cat9, R.drawable.bg_cat10};
    String[] colorcode = {"#F800DE", "#FF2626", "#7225EF", "#5E72F6", "#29BF00", "#F6AA5E", "#D8141D", "#5E72F6", "#5F21B9", "#0FBFB4"};

    public StoryCategoryAdapter(Activity context, ArrayList<StoryModel> categories) {
        this.items = categories;
        this.mContext = context;
    }

    /**
     * Replaces any earlier callback. Passing null stops taps from being reported.
     */
    public void RegisterInterFace(FrameCall frameCall) {
        this.frameCall = frameCall;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_story_frame, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int position) {
        // The placeholder drawable is also the error image, so a missing or failed image looks the
        // same as one still loading.
        Glide.with(mContext).load(items.get(position).getImage()).placeholder(R.drawable.ic_place_holder).error(R.drawable.ic_place_holder).into(holder.itemImage);

        // Taps are taken on the whole card, not only on the image.
        holder.cvMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (frameCall != null) {
                    frameCall.ClickFrame(position);
                }
            }
        });
        holder.tvCategory.setText(items.get(position).getName());

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are shown.
        return (null != items ? items.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected ImageView itemImage;
        TextView tvCategory, tvBg;
        CardView cvMain;

        public SingleItemRowHolder(View view) {
            super(view);
            this.itemImage = view.findViewById(R.id.imgShape);
            this.tvCategory = view.findViewById(R.id.tvCategory);
            this.cvMain = view.findViewById(R.id.cvMain);
            this.tvBg = view.findViewById(R.id.tvBg);

        }

    }

    /**
     * The host implements this interface to receive the index, in the categories list, of the
     * tapped card.
     */
    public interface FrameCall {
        public void ClickFrame(int position);
    }

}
