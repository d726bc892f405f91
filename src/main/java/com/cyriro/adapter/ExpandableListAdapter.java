/*
 * Feeds an expandable list from a list of group titles and a map from each title to its items.
 * Group and child lookups both go through the title list, so a group's position selects its title,
 * and the title selects the child list. Each row is inflated fresh by the static row helper, which
 * the sub-category adapter also uses.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.xml.Item;

import java.util.HashMap;
import java.util.List;

/**
 * Home's groups: a title each, with its items' titles as children.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> listDataHeader;
    /**
     * Keyed by the same strings as listDataHeader; every header needs an entry, or get returns
     * null and the count and child lookups throw.
     */
    private HashMap<String, List<Item>> listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Item>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the header at this position, then its child list; for example, group 1 titled
        // "B" counts the entries under key "B".
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Item getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports false, so the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(context, R.layout.list_group, R.id.lblListHeader, getGroup(groupPosition), parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child row shows only the item's title.
        return row(context, R.layout.list_item, R.id.lblListItem, getChild(groupPosition, childPosition).getTitle(), parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Inflates the layout against the parent without attaching it, so the parent's layout params
     * apply and the list view adds the row itself; the text view with textId must exist in that
     * layout.
     */
    static View row(Context context, int layout, int textId, String text, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) row.findViewById(textId)).setText(text);
        return row;
    }
}
