/*
 * Builds ViewPager pages from a JSON array of sentence objects, each page showing corner letters,
 * a sentence with one optional red-coloured span, and an asset image. The SHOW_ALPHABET_LETTER and
 * SHOW_WORDS switches are read once in the constructor and default to true. Each page is a freshly
 * inflated layout, added to the pager and returned as its own key for isViewFromObject and
 * destroyItem.
 */
package com.dranevia.hindiforkids.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentencePagerAdapter extends PagerAdapter {
	private JSONArray items;
	private TextView topLeftView;
	/**
	 * These view fields are reassigned per page, so they refer only to the last page built.
	 */
	private TextView topRightView;
	private TextView sentenceView;
	private Context context;
	private LayoutInflater inflater;
	private View currentView = null;
	private boolean showLetters;
	private boolean showWords;

	public SentencePagerAdapter(Context context, JSONArray items) {
		this.context = context;
		this.items = items;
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

	// Colours the text between <SPAN1> and </SPAN1> red and drops the tags
	private Spannable styleSentence(String sentence) {
		// start is found in the original text and end after the opening tag is removed, so both
		// index into the fully stripped text. Example: "a<SPAN1>bc</SPAN1>d" gives start 1, str1
		// "abc</SPAN1>d", end 3, and the text "abcd" with "bc" red. replace strips every tag, but
		// only the first pair is coloured.
		int start = sentence.indexOf("<SPAN1>");
		String str1 = sentence.replace("<SPAN1>", "");
		int end = str1.indexOf("</SPAN1>");
		str1 = str1.replace("</SPAN1>", "");
		Spannable spannable = new SpannableString(str1);

		// When either tag is absent, the stripped text is returned with no colour.
		if (start != -1 && end != -1) {
			spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannable;

	}

	@Override
	public int getCount() {
		return items.length();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// The root view returned by instantiateItem is the page key, compared by identity. The
		// cast expects that root to be a LinearLayout.
		return view == ((LinearLayout) object);
	}


	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
		View currentView = (View) object;
		((ViewPager) container).removeView(currentView);
	}


	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		currentView = inflater.inflate(R.layout.viewpager_item, container, false);

		// A JSONException, for example from a missing key, stops filling at that point. The page
		// is still added and returned with whatever was set before it.
		try {
			JSONObject item = this.items.getJSONObject(position);

			topLeftView = (TextView) currentView.findViewById(R.id.topLeftText);

			// An empty u leaves both labels and the sentence at the layout's defaults.
			if (!item.getString("u").isEmpty()) {
				topLeftView.setText(item.getString("u"));
				if (showLetters) {
					topLeftView.setVisibility(View.VISIBLE);
				} else {
					topLeftView.setVisibility(View.INVISIBLE);
				}
			}

			if (!item.getString("u").isEmpty()) {
				topRightView = (TextView) currentView.findViewById(R.id.topRightText);
				topRightView.setText(item.getString("l"));
				if (showLetters) {
					topRightView.setVisibility(View.VISIBLE);
				} else {
					topRightView.setVisibility(View.INVISIBLE);
				}
			}

			if (!item.getString("u").isEmpty()) {
				sentenceView = (TextView) currentView.findViewById(R.id.sentences);
				if (showWords) {
					sentenceView.setText(styleSentence(item.getString("word")));
					sentenceView.setVisibility(TextView.VISIBLE);
					// setTextSize(float) uses scaled pixels, so this is 35sp.
					sentenceView.setTextSize(35);
				} else {
					sentenceView.setVisibility(TextView.INVISIBLE);
				}
			}

			ImageView viewImage = (ImageView) currentView.findViewById(R.id.imageContainer);
			// The image file is the img value plus ".webp". If it can't be decoded, the view gets
			// a null drawable.
			viewImage.setImageDrawable(loadImage(item.getString("img") + ".webp"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		((ViewPager) container).addView(currentView);
		return currentView;
	}
}
