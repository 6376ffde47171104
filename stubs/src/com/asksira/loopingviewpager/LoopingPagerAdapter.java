// Stand-in for asksira's LoopingViewPager library LoopingPagerAdapter: a PagerAdapter over a list
// that, when infinite and holding more than one item, adds an edge copy at each end (the last item
// before the first, the first item after the last) so LoopingViewPager can wrap around.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    /** Creates the view for one page. */
    protected abstract View inflateView();

    /** Fills a page view with the item at listPosition. */
    protected abstract void bindView(View convertView, int listPosition);

    public int getListCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /** True when the pager wraps: infinite and more than one item. */
    public boolean isLooping() {
        return isInfinite && getListCount() > 1;
    }

    @Override
    public int getCount() {
        return isLooping() ? getListCount() + 2 : getListCount();
    }

    /** Maps a pager page (edge copies included) to its index in itemList. */
    public int getListPosition(int pagerPosition) {
        if (!isLooping()) return pagerPosition;
        int n = getListCount();
        if (pagerPosition <= 0) return n - 1;
        if (pagerPosition >= n + 1) return 0;
        return pagerPosition - 1;
    }

    /** Pager page of the first real item. */
    public int getFirstPagerPosition() {
        return isLooping() ? 1 : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflateView();
        bindView(view, getListPosition(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
