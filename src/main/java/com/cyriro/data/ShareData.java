package com.cyriro.data;

import com.cyriro.utils.TabChangeListener;
import com.cyriro.xml.Item;

import java.util.ArrayList;

/**
 * What the screens share: the splash screen's downloads, the question status and the tab switcher.
 */
public class ShareData {
    public static String status = "";
    public static ArrayList<Item> listFatawa = new ArrayList<>();
    public static ArrayList<Item> listArticle = new ArrayList<>();
    public static ArrayList<Item> listQarat = new ArrayList<>();
    public static Item downloadItem;
    public static String fileName;
    public static ArrayList<String> listfavorite = new ArrayList<>();
    public static TabChangeListener listener;
}
