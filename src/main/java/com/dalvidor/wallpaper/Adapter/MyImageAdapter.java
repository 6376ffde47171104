/*
 * Pages image strings into ViewPager cards and, through CardAdapter, exposes each card and a
 * shared base elevation. It also provides saveImage for writing a bitmap to external storage.
 * instantiateItem loads the image, takes the base elevation from the first card and stores the
 * card in mViews. destroyItem only removes the page from the container. saveImage writes a JPEG
 * into a folder named after the app and adds it to the MediaStore. It then opens a share chooser,
 * opens a "Set as" chooser, or shows the saved path, depending on the action string.
 */
package com.dalvidor.wallpaper.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.extra.CardAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyImageAdapter extends PagerAdapter implements CardAdapter {

    /**
     * This holds the caller's list, and each element is passed unchanged to Glide.load.
     */
    List<String> AllImage = new ArrayList<>();
    /**
     * The list is pre-filled with nulls, so the set call in instantiateItem stays in range. A slot
     * holds null until the page at that position is first instantiated.
     */
    private List<CardView> mViews;
    LayoutInflater mLayoutInflater;
    private float mBaseElevation;
    Activity context;

    public MyImageAdapter(Activity context, List<String> allImage) {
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
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        ImageView ivImageView = itemView.findViewById(R.id.ivImage);
        CardView cardView = itemView.findViewById(R.id.cardView);

        Glide.with(context).load(AllImage.get(position)).apply(new RequestOptions().placeholder(R.drawable.ic_place_holder)).into(ivImageView);

        // Zero means the base elevation is still unset, so only the first inflated card supplies
        // it. Max elevation becomes four times the base, e.g. a 3dp base gives 12dp.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * 4);
        container.addView(itemView);
        mViews.set(position, cardView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);

    }

    /**
     * The action "share" opens a send chooser and "wall" opens a set-as chooser. Any other string
     * only toasts the saved path. A null action throws after the file is written, and the outer
     * catch then shows an error toast.
     */
    public void saveImage(Bitmap m, String action) {
        try {
            String path = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name);
            // The timestamp, to the millisecond, goes into the file name, so saves made at
            // different times do not overwrite each other.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            File dir = new File(path);
            try {
                // mkdirs returns false on failure instead of throwing. If the folder is still
                // missing, the FileOutputStream below throws and the outer catch reports the
                // error.
                dir.mkdirs();
            } catch (Exception e) {
                Toast.makeText(context.getBaseContext(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // The file goes in the same folder as path, and its name is the app name, then the
            // timestamp, then .jpg.
            File f = new File(Environment.getExternalStorageDirectory().toString() + "/" + context.getString(R.string.app_name), context.getString(R.string.app_name) + formatter.format(new Date()) + ".jpg");
            FileOutputStream fos = new FileOutputStream(f);
            // 100 is the highest JPEG quality setting. The stream is flushed and closed before
            // MediaStore reads the file.
            m.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Registers the saved file with the device's media store, using the file name as both
            // title and description.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), f.getName(), f.getName());
            if (action.equals("share")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                Uri uri = Uri.fromFile(f);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(share, "Share Image"));
            } else if (action.equals("wall")) {
                Uri uri = Uri.fromFile(f);
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(uri, "image/jpg");
                intent.putExtra("mimeType", "image/jpg");
                context.startActivity(Intent.createChooser(intent, "Set as:"));
            } else {
                Toast.makeText(context.getApplicationContext(), "File is Saved in  " + f, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
