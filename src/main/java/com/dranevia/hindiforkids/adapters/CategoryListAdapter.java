/*
 * Feeds category rows, each a map of strings, into a list view that shows a name, an asset image
 * and a lock icon. The constructor computes the unlocked flag once from the default shared
 * preferences. getView reads that flag for each row, so a preference change only shows after a new
 * adapter is built. Row views are recycled through a holder stored as the view's tag.
 */
package com.dranevia.hindiforkids.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dranevia.hindiforkids.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
	
	/**
	 * Tags of the categories that show a lock while the adapter is not unlocked. A row's
	 * ObjTagList value must match one of these exactly, case included.
	 */
	public static final List<String> CATEGORIES = Arrays.asList("BIRDS", "NUMBERS", "FRUITS", "VEGETABLES",
			"COLORS", "SHAPES", "VEHICLES", "DAYS", "MONTHS", "SEASONS", "BODYPARTS", "PLACES", "PROFESSIONS",
			"SOLARSYSTEM");

	private final Activity activity;
	ArrayList<HashMap<String, String>> items;
	CategoryViewHolder holder;
	/**
	 * Set only by checkPremiumStatus, and true when any of the three preference flags read there
	 * is true.
	 */
	private boolean unlocked;



	public CategoryListAdapter(Activity activity,ArrayList<HashMap<String, String>> items) {

		this.activity = activity;
		this.items = items;
		checkPremiumStatus(activity);

	}

	/**
	 * Opens a path relative to the assets root and decodes it. It returns null when the file can't
	 * be opened or decoded, and the image view is then left empty.
	 */
	private Drawable loadAsset(String filepath) {
		InputStream is = null;
		Drawable drawable = null;
		try {
			is = activity.getAssets().open(filepath);
			drawable = Drawable.createFromStream(is, null);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * First stores IS_OLD_USER as true when ADSETTINGS holds non-blank text. It then ORs
	 * IS_PREMIUM, IS_DONATED and IS_OLD_USER in that order. apply() updates the in-memory
	 * preferences at once, so the read of IS_OLD_USER below sees the value just written. Example:
	 * ADSETTINGS " x " with no other flags gives unlocked true, while ADSETTINGS of only spaces
	 * gives false.
	 */
	public void checkPremiumStatus(Context context) {

		SharedPreferences adSettings = PreferenceManager
				.getDefaultSharedPreferences(context);

		String newString = adSettings.getString("ADSETTINGS", "");
		if (!newString.trim().isEmpty()){
			adSettings.edit().putBoolean("IS_OLD_USER", true).apply();
		}else {
			adSettings.edit().putBoolean("IS_OLD_USER", false).apply();
		}

		// Unlocked for premium, donated or old users
		unlocked = adSettings.getBoolean("IS_PREMIUM", false);
		if (!unlocked) {
			unlocked = adSettings.getBoolean("IS_DONATED", false);
		}
		if (!unlocked) {
			unlocked = adSettings.getBoolean("IS_OLD_USER", false);
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Both branches fill every holder field, because a recycled view still carries the previous
	 * row's text, tag, image and lock state. The container is tagged with the row's ObjTagList.
	 */
	public View getView(final int location, View convertView, ViewGroup parent)
	{

		HashMap<String, String> item = items.get(location);

		if (convertView == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.homescreen_custom_list, null,
					true);

			holder = new CategoryViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.categoryName);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.categoryContainer);
			holder.image = (ImageView) convertView
					.findViewById(R.id.categoryImage);

			holder.lockIcon = convertView.findViewById(R.id.lock_status_img);

			holder.name.setText(item.get("ObjList"));
			holder.container.setTag(item.get("ObjTagList"));
			// The image file is the ObjLogoList value plus ".webp", decoded again on every bind.
			holder.image.setImageDrawable(loadAsset(item.get("ObjLogoList") + ".webp"));

			// Example: a row tagged "FRUITS" shows the lock when the adapter is not unlocked. A
			// tag outside CATEGORIES, or any row once unlocked, hides the icon with GONE.
			if ( CATEGORIES.contains(item.get("ObjTagList")) && !unlocked) {
				holder.lockIcon.setVisibility(View.VISIBLE);
				holder.lockIcon.setImageResource(R.drawable.baseline_lock_white_48);
			}else{
				holder.lockIcon.setVisibility(View.GONE);
			}

			convertView.setTag(holder);

		} else {
			// view already defined, retrieve view holder
			holder = (CategoryViewHolder) convertView.getTag();
			holder.name.setText(item.get("ObjList"));
			holder.container.setTag(item.get("ObjTagList"));
			holder.image.setImageDrawable(loadAsset(item.get("ObjLogoList") + ".webp"));
			if ( CATEGORIES.contains(item.get("ObjTagList")) && !unlocked) {
				holder.lockIcon.setVisibility(View.VISIBLE);
				holder.lockIcon.setImageResource(R.drawable.baseline_lock_white_48);
			}else{
				holder.lockIcon.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class CategoryViewHolder {
		protected TextView name;
		LinearLayout container;
		protected ImageView image;
		protected AppCompatImageView lockIcon;


	}

}
