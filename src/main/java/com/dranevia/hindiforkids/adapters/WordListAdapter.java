/*
 * Shows each item map as one list row holding its word in 35sp text. Row views are recycled
 * through a holder kept as each view's tag, so child lookup happens only on first inflation.
 */
package com.dranevia.hindiforkids.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranevia.hindiforkids.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WordListAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<HashMap<String, String>> items;
    private WordViewHolder holder;

    public WordListAdapter(Activity activity,
                           ArrayList<HashMap<String, String>> items) {
        this.activity = activity;
        this.items = items;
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
     * Both branches set text, tag and size, because a recycled row still carries the previous
     * item's values. The TextView's tag holds the item's index string.
     */
    public View getView(final int location, View convertView, ViewGroup parent) {

        HashMap<String, String> item = items.get(location);

        if (convertView == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.custom_listview, null,
                    true);

            holder = new WordViewHolder();

            holder.wordView = (TextView) convertView
                    .findViewById(R.id.objectname);
            // Set values to TextViews
            holder.wordView.setText(item.get("word"));
            holder.wordView.setTag(
                    item.get("index"));

            holder.wordView.setTextSize(35);
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (WordViewHolder) convertView.getTag();
            holder.wordView.setText(item.get("word"));
            holder.wordView.setTag(item.get("index"));

            holder.wordView.setTextSize(35);


        }
        return convertView;
    }


    /**
     * Holds the row's single TextView so recycled rows skip findViewById.
     */
    private static class WordViewHolder {
        protected TextView wordView;

    }


}
