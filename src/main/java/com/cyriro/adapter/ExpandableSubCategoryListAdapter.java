/*
 * Feeds an expandable list of categories, each with its sub-categories as children. The group
 * position selects a category Item, and that item's id is the key into the child map, so children
 * are matched by id, not by name. Rows are built with ExpandableListAdapter.row.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.cyriro.R;
import com.cyriro.xml.Item;
import com.cyriro.xml.SubCategory;

import java.util.HashMap;
import java.util.List;

/**
 * The fatwa categories by name, with the subcategories stored under each category's id as children.
 */
public class ExpandableSubCategoryListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Item> listDataHeader;
    /**
     * Keyed by category id as returned by Item.getId; every header's id must be present, or the
     * child lookups throw on a null list.
     */
    private HashMap<String, List<SubCategory>> listDataChild;

    public ExpandableSubCategoryListAdapter(Context context, List<Item> listDataHeader, HashMap<String, List<SubCategory>> listDataChild) {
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
        // Goes from the position to the category, then to its id, then to the list; for example, a
        // category with id "7" counts the list stored under "7".
        return listDataChild.get(getGroup(groupPosition).getId()).size();
    }

    @Override
    public Item getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public SubCategory getChild(int groupPosition, int childPosition) {
        return listDataChild.get(getGroup(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        // The group row shows the category's name, not its title.
        return ExpandableListAdapter.row(context, R.layout.list_group, R.id.lblListHeader, getGroup(groupPosition).getName(), parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return ExpandableListAdapter.row(context, R.layout.list_item, R.id.lblListItem, getChild(groupPosition, childPosition).getName(), parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
