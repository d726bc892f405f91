/*
 * Holds the id and display name of a sub-category, which ExpandableSubCategoryListAdapter shows as
 * a child row.
 */
package com.cyriro.xml;

/**
 * A subcategory of a fatwa category.
 */
public class SubCategory {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
