package com.cyriro.adapter;

import android.app.Activity;

import com.cyriro.xml.Item;

import java.util.ArrayList;

/**
 * The search results of the left menu, one row with its title each.
 */
public class SearchItemAdapter extends FatawaAdapter {

    public SearchItemAdapter(Activity activity, ArrayList<Item> items) {
        super(activity, items);
    }
}
