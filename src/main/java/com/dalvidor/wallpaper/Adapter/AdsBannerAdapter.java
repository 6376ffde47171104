/*
 * Supplies the pages of a looping banner carousel. The LoopingPagerAdapter base holds the list of
 * AdsBannerAd items and calls inflateView to build a page and bindView to fill it. Each page shows
 * the item's banner image, loaded by Glide, and opens the item's link in a matching app when
 * tapped.
 */
package com.dalvidor.wallpaper.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.Glide;
import com.dalvidor.wallpaper.Model.AdsBannerAd;
import com.dalvidor.wallpaper.R;

import java.util.ArrayList;

public class AdsBannerAdapter extends LoopingPagerAdapter<AdsBannerAd> {
    Context context;

    public AdsBannerAdapter(Context context, ArrayList<AdsBannerAd> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
        this.context = context;
    }

    @Override
    protected View inflateView() {
        // The page is inflated with a null parent, so no container is used to resolve the root's
        // layout parameters.
        return LayoutInflater.from(context).inflate(R.layout.row_silder, null);
    }

    @Override
    protected void bindView(View convertView, final int listPosition) {
        ImageView ivBannner = convertView.findViewById(R.id.ivBannner);

        Glide.with(context).load(itemList.get(listPosition).getBanner()).into(ivBannner);
        // The listener captures listPosition, so a tap always reads the item this page was bound
        // to.
        ivBannner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null URL or an empty one ("" compared ignoring case) makes the tap do nothing.
                if (itemList.get(listPosition).getUrl() != null && !itemList.get(listPosition).getUrl().equalsIgnoreCase("")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(itemList.get(listPosition).getUrl())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "No app found to open this link", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

}
