/*
 * Fills RecyclerView rows from a list of MoreAppModel entries, each row showing a name and a logo.
 * Tapping a row opens the entry's URL with ACTION_VIEW. The holder looks up its three views once.
 * onBindViewHolder fills them and sets a new click listener each time a reused row is bound to a
 * position.
 */
package com.dalvidor.wallpaper.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvidor.wallpaper.Model.MoreAppModel;
import com.dalvidor.wallpaper.R;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.SingleItemRowHolder> {

    private ArrayList<MoreAppModel> itemsList;
    private Context mContext;

    public MoreAppAdapter(Context context, ArrayList<MoreAppModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }


    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated without a parent, so the RecyclerView does not supply layout
        // parameters for the row's root.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_more_app, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int position) {
        MoreAppModel singleItem = itemsList.get(position);
        holder.tvTitle.setText(singleItem.getName());
        // A TextView set to marquee ellipsizing only starts scrolling once it is selected, so
        // selecting the title here lets long names scroll.
        holder.tvTitle.setSelected(true);

        Glide.with(mContext).load(singleItem.getLogo()).into(holder.itemImage);
        // The listener captures the position at bind time and looks the item up again when the row
        // is tapped.
        holder.cvMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null or empty URL makes the tap do nothing. Any other URL is parsed and
                // opened, and a toast replaces the crash when no app can handle it.
                if (itemsList.get(position).getUrl() != null && !itemsList.get(position).getUrl().equalsIgnoreCase("")) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(itemsList.get(position).getUrl())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "No app found to open this link", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;
        protected ImageView itemImage;
        /**
         * The view with id cvMain must be a RelativeLayout in row_more_app, or the assignment in
         * the constructor fails with a cast error.
         */
        private RelativeLayout cvMain;

        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = view.findViewById(R.id.tvName);
            this.itemImage = view.findViewById(R.id.ivSingerName);
            this.cvMain = view.findViewById(R.id.cvMain);


        }

    }

}
