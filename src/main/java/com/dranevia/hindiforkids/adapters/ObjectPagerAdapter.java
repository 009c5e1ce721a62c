/*
 * Builds one ViewPager page per item map, showing an asset image, an optional word and, for the
 * numbers category, two corner labels. The SHOW_ALPHABET_LETTER and SHOW_WORDS switches are read
 * once in the constructor and default to true. instantiateItem inflates a fresh layout for each
 * page, adds it to the pager and returns that root view as the page key. isViewFromObject compares
 * against that key, and destroyItem removes it.
 */
package com.dranevia.hindiforkids.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranevia.hindiforkids.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ObjectPagerAdapter extends PagerAdapter {
    private ArrayList<HashMap<String, String>> items;
    /**
     * These view fields are overwritten on every instantiateItem call, so they only point into the
     * most recently built page.
     */
    private TextView topLeftView;
    private TextView topRightView;
    private TextView sentenceView;
    private ImageView imageView;
    private Context context;
    private String category;
    private LayoutInflater inflater;
    private View currentView = null;
    private boolean showLetters;
    private boolean showWords;

    public ObjectPagerAdapter(Context context, ArrayList<HashMap<String, String>> items, String category) {
        this.context = context;
        this.items = items;
        // Compared ignoring case in instantiateItem, so "Numbers" and "numbers" behave the same.
        this.category = category;
        SharedPreferences adSettings = PreferenceManager.getDefaultSharedPreferences(context);
        showLetters = adSettings.getBoolean("SHOW_ALPHABET_LETTER", true);
        showWords = adSettings.getBoolean("SHOW_WORDS", true);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private Drawable loadImage(String filepath) {
        InputStream is = null;
        Drawable drawable = null;
        try {
            is = context.getAssets().open(filepath);
            drawable = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return drawable;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Page keys are the root views returned by instantiateItem, so identity decides which view
        // belongs to a page. The cast expects the layout root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        View currentView = (View) object;
        ((ViewPager) container).removeView(currentView);
    }


    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        HashMap<String, String> item = items.get(position);

        // attachToRoot is false because the page is added to the pager explicitly before
        // returning.
        currentView = inflater.inflate(R.layout.viewpager_object_item, container, false);
        LinearLayout letterContainer = (LinearLayout) currentView.findViewById(R.id.letterContainer);
        // Only numbers pages fill the corner labels, with u on the left and l on the right. Days,
        // months, bodyparts and solarsystem hide the whole letter container, and other categories
        // keep the layout's default.
        if (category.equalsIgnoreCase("numbers")) {

            // Numbers items must carry a u key, since get() returns null for a missing key and
            // isEmpty() would then throw.
            if (!item.get("u").isEmpty()) {
                topLeftView = (TextView) currentView.findViewById(R.id.topLeftText);
                topLeftView.setText(item.get("u"));
                if (showLetters) {
                    topLeftView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the label's space, so the page layout
                    // doesn't shift when letters are switched off.
                    topLeftView.setVisibility(View.INVISIBLE);
                }
            }
            if (!item.get("u").isEmpty()) {
                topRightView = (TextView) currentView.findViewById(R.id.topRightText);
                topRightView.setText(item.get("l"));
                if (showLetters) {
                    topRightView.setVisibility(View.VISIBLE);
                } else {
                    topRightView.setVisibility(View.INVISIBLE);
                }
            }
        } else if (category.equalsIgnoreCase("days")|| category.equalsIgnoreCase("months")
                ||category.equalsIgnoreCase("bodyparts")|| category.equalsIgnoreCase("solarsystem")){
            letterContainer.setVisibility(View.GONE);
        }

        sentenceView = (TextView) currentView.findViewById(R.id.sentences);
        if (showWords) {
            sentenceView.setText(item.get("word"));
            // setTextSize(float) takes scaled pixels, so this is 35sp.
            sentenceView.setTextSize(35);
        } else {
            sentenceView.setVisibility(TextView.INVISIBLE);
        }


        imageView = (ImageView) currentView.findViewById(R.id.imageContainer);
        // The image file is the item's image value plus ".webp". A null drawable leaves the view
        // empty.
        imageView.setImageDrawable(loadImage(item.get("image") + ".webp"));

        ((ViewPager) container).addView(currentView);
        return currentView;
    }
}
