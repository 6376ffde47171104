// Stand-in for asksira's LoopingViewPager: a ViewPager that, with a looping LoopingPagerAdapter,
// starts on the first real item and, on settling on an edge copy, jumps without animation to the
// real page it copies, so paging wraps from last to first and back.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    private int scrollState = SCROLL_STATE_IDLE;

    public LoopingViewPager(Context context) {
        super(context);
        init();
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A jump without scrolling (setCurrentItem(x, false)) never reports IDLE again.
                if (scrollState == SCROLL_STATE_IDLE) post(LoopingViewPager.this::jumpOffEdgeCopy);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) jumpOffEdgeCopy();
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter) {
            setCurrentItem(((LoopingPagerAdapter<?>) adapter).getFirstPagerPosition(), false);
        }
    }

    private void jumpOffEdgeCopy() {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof LoopingPagerAdapter)) return;
        LoopingPagerAdapter<?> looping = (LoopingPagerAdapter<?>) adapter;
        if (!looping.isLooping()) return;
        int last = looping.getCount() - 1;
        int current = getCurrentItem();
        if (current == 0) {
            setCurrentItem(last - 1, false);
        } else if (current == last) {
            setCurrentItem(1, false);
        }
    }
}
