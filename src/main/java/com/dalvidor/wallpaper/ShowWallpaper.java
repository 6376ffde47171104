/*
 * Pages through wallpapers in a ViewPager and keeps the heart icon in step with the favourites,
 * stored as JSON under "Likewall" in the "LikeWallpaper" preferences. onCreate picks the page list
 * once: the stored list or the static list of ActivityWallpaperList. The heart, share and set
 * buttons all act on the current pager item. toggleFavourite rewrites the whole stored list, and
 * FavWallpaperActivity reads it through getFavourites.
 */
package com.dalvidor.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvidor.wallpaper.Adapter.ImageAdapter;
import com.dalvidor.wallpaper.Adapter.MyImageAdapter;
import com.dalvidor.wallpaper.Model.StoryModel;

import java.util.ArrayList;

/**
 * Pages through the wallpapers of ActivityWallpaperList.arrayStory, or through the stored
 * favourites when the "fav" extra is set, from position "pos". The heart toggles the current one in
 * the favourites; share and set-as save it into the app's folder first.
 */
public class ShowWallpaper extends AppCompatActivity {

    ViewPager viewPager;
    ImageAdapter imageAdapter;
    ArrayList<StoryModel> arrayStory;
    ImageView btnHart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_wallpaper);
        viewPager = findViewById(R.id.view_pager);
        btnHart = findViewById(R.id.btnHart);
        // With "fav" set, the pager holds a new list parsed from preferences, so toggling there
        // changes storage but keeps the page on screen. Without it, the pager shares the static
        // list object itself.
        arrayStory = getIntent().getBooleanExtra("fav", false) ? getFavourites(this) : ActivityWallpaperList.arrayStory;

        viewPager.setPageMargin(10);
        viewPager.setClipToPadding(false);
        // With clipToPadding off, neighbouring pages show within the 100 px side padding, 10 px
        // apart.
        viewPager.setPadding(100, 0, 100, 0);
        imageAdapter = new ImageAdapter(this, arrayStory);
        viewPager.setAdapter(imageAdapter);
        // The listener is added after setCurrentItem, so the first heart state comes from the
        // explicit showHeart call below.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHeart();
            }
        });
        showHeart();

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnHart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite(arrayStory.get(viewPager.getCurrentItem()));
                showHeart();
            }
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrent("share");
            }
        });
        findViewById(R.id.btnSetWall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrent("wall");
            }
        });
    }

    /**
     * The stored wallpaper favourites, in the order they were added.
     */
    public static ArrayList<StoryModel> getFavourites(Context context) {
        String json = context.getSharedPreferences("LikeWallpaper", MODE_PRIVATE).getString("Likewall", "");
        ArrayList<StoryModel> list = new Gson().fromJson(json, new TypeToken<ArrayList<StoryModel>>() {
        }.getType());
        // An absent key yields the empty default, which Gson parses to null, so callers get an
        // empty list instead.
        return list == null ? new ArrayList<StoryModel>() : list;
    }

    void showHeart() {
        // An empty list leaves the outline heart, and a null fave counts as not favourite.
        Boolean fave = arrayStory.isEmpty() ? null : arrayStory.get(viewPager.getCurrentItem()).getFave();
        btnHart.setImageResource(fave != null && fave ? R.drawable.favourite_press : R.drawable.favourite);
    }

    /**
     * Removes the wallpaper from the stored favourites when its id is there, else appends it, as the
     * list's heart does.
     */
    void toggleFavourite(StoryModel story) {
        SharedPreferences sharedPreferences = getSharedPreferences("LikeWallpaper", MODE_PRIVATE);
        ArrayList<StoryModel> array = getFavourites(this);
        boolean removed = false;
        for (int j = 0; j < array.size(); j++) {
            // Ids are compared as strings ignoring case. String.valueOf turns a null id into
            // "null", so two null ids match.
            if (String.valueOf(array.get(j).getId()).equalsIgnoreCase(String.valueOf(story.getId()))) {
                array.remove(j);
                removed = true;
                break;
            }
        }
        // The passed story's flag is set either way, so the current page's heart flips at once.
        // For example, an id found at index 2 is removed and fave becomes false.
        story.setFave(!removed);
        if (!removed) {
            array.add(story);
        }
        // commit writes synchronously, so a getFavourites call right after already sees the
        // change.
        sharedPreferences.edit().putString("Likewall", new Gson().toJson(array)).commit();
    }

    /**
     * Draws the image shown on the current page into a bitmap and hands it to
     * MyImageAdapter.saveImage with the action ("share" or "wall").
     */
    void saveCurrent(String action) {
        CardView cardView = imageAdapter.getCardViewAt(viewPager.getCurrentItem());
        Drawable drawable = cardView == null ? null : ((ImageView) cardView.findViewById(R.id.ivImage)).getDrawable();
        // Nothing is saved when the page has no card yet, or its image has no drawable with a
        // positive size.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The bitmap uses the image's own size, not its on-screen size: a 1080x1920 drawable gives
        // a 1080x1920 ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        new MyImageAdapter(this, new ArrayList<String>()).saveImage(bitmap, action);
    }
}
