/*
 * Holds the element names that XMLParser.getValue looks up under each item element of a reply, so
 * a renamed tag only needs to change here.
 */
package com.cyriro.xml;

/**
 * Element names of the portal's XML replies.
 */
public class TagXml {
    public static final String ITEM = "item";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String CATEGORY = "category";
    public static final String CAT_ID = "catid";
    public static final String DATE = "date";
    public static final String QUESTION = "question";
    public static final String URL = "url";
    public static final String STATUS = "status";
    public static final String TEXT = "text";
    public static final String OPEN = "open";
    public static final String IMAGE = "image";
    public static final String MESSAGE = "message";
}
