/*
 * Fills a tab strip of ringtone categories. The pager adapter makes one argument-carrying fragment
 * per position, and TabLayout takes the tab titles from getPageTitle. The ids array must have at
 * least as many entries as names, because getCount uses names while getItem indexes both.
 */
package com.dalvidor.wallpaper.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.fragment.RingtoneNewFragment;

/**
 * The ringtone categories of res/values/arrays.xml, one RingtoneNewFragment a tab. The fragments
 * share Utils.RingtoneList, so only the page in front is resumed, and it fetches its category.
 */
public class ActivityRingtoneCategory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_category);
        final String[] names = getResources().getStringArray(R.array.ringtone_category_names);
        final String[] ids = getResources().getStringArray(R.array.ringtone_category_ids);

        ViewPager viewPager = findViewById(R.id.view_pager);
        // With this behaviour, neighbouring pages stay at STARTED, so only the selected fragment
        // reaches onResume.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Each fragment gets its category as arguments, for example names[1] and ids[1] at
                // position 1. getItem runs only when the manager holds no fragment for that
                // position yet.
                Bundle bundle = new Bundle();
                bundle.putString("name", names[position]);
                bundle.putString("id", ids[position]);
                RingtoneNewFragment fragment = new RingtoneNewFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return names.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return names[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
