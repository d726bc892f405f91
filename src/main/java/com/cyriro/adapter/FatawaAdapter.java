/*
 * Shows a list of Items, with each row showing the item's title in the shared list_item layout.
 */
package com.cyriro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.xml.Item;

import java.util.ArrayList;

/**
 * A list of fatwas, articles or decisions, one row with its title each.
 */
public class FatawaAdapter extends ArrayAdapter<Item> {

    public FatawaAdapter(Activity activity, ArrayList<Item> items) {
        // The layout and text id let ArrayAdapter inflate and reuse the rows itself.
        super(activity, R.layout.list_item, R.id.lblListItem, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class first fills the text with the item's toString; the next line replaces it
        // with the title.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.lblListItem)).setText(getItem(position).getTitle());
        return row;
    }
}
