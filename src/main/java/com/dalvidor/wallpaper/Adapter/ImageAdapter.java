/*
 * Pages StoryModel images into card-style ViewPager pages and, through CardAdapter, exposes each
 * live page's CardView and a shared base elevation. instantiateItem inflates a page, loads its
 * image with a placeholder and stores the card in mViews at that position. destroyItem removes the
 * page and sets the slot back to null. mViews is pre-sized to the list's length, so these set
 * calls stay in range while the list keeps that size.
 */
package com.dalvidor.wallpaper.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvidor.wallpaper.Model.StoryModel;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.extra.CardAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends PagerAdapter implements CardAdapter {

    /**
     * The constructor replaces this with the caller's list, and the adapter then reads that list
     * directly.
     */
    List<StoryModel> AllImage = new ArrayList<>();
    /**
     * There is one slot per item, and it holds null while that page is not instantiated, so
     * getCardViewAt can return null.
     */
    private List<CardView> mViews;
    LayoutInflater mLayoutInflater;
    private float mBaseElevation;
    Activity context;

    public ImageAdapter(Activity context, List<StoryModel> allImage) {
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AllImage = allImage;
        mViews = new ArrayList<>();
        for (int i = 0; i < allImage.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return AllImage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root as the key object. The cast requires
        // pager_item's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        ImageView ivImageView = itemView.findViewById(R.id.ivImage);


        CardView cardView = itemView.findViewById(R.id.cardView);
        // Zero means no base elevation has been captured yet, so the first inflated card sets the
        // shared value. Max elevation is then four times that value, e.g. a 2dp base gives 8dp.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(mBaseElevation * 4);
        Glide.with(context).load(AllImage.get(position).getImage()).apply(new RequestOptions().placeholder(R.drawable.ic_place_holder)).into(ivImageView);
        container.addView(itemView);
        // Recording the card here is what lets getCardViewAt return it until destroyItem clears
        // the slot.
        mViews.set(position, cardView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
        mViews.set(position, null);

    }
}
