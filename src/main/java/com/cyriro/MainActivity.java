/*
 * Hosts a five-tab screen with left and right sliding menus, a search box backed by an HTTP query,
 * and a one-entry action list. onCreate sets up the sliding menus and calls setTabs, which adds
 * each tab through addTab and picks the starting tab from the "from" extra. It then wires the
 * search field, segmented control and button to performSearch. performSearch fetches XML
 * asynchronously, parses it into listFatawa and rebinds the result list, and tapping a result
 * opens a details screen for that Item. The static tabHost and menu, and registering this activity
 * as ShareData.listener, let other code switch tabs through onChanged.
 */
package com.cyriro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriro.adapter.SearchItemAdapter;
import com.cyriro.data.ShareData;
import com.cyriro.ui.SegmentedButton;
import com.cyriro.utils.TabChangeListener;
import com.cyriro.xml.Item;
import com.cyriro.xml.TagXml;
import com.cyriro.xml.XMLParser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainActivity extends TabActivity implements TabChangeListener {

    /**
     * Static so other classes can reach the host; it is assigned only near the end of setTabs,
     * which is why onChanged checks it for null.
     */
    public static TabHost tabHost;
    /**
     * Static handle to the sliding menu, replaced each time onCreate runs.
     */
    public static SlidingMenu menu;

    ProgressDialog progress;
    EditText editWordTxt;

    /**
     * Results of the latest search, cleared and refilled on each successful response; the result
     * click handler indexes it by list position, so it must stay the same list the adapter was
     * built from.
     */
    public ArrayList<Item> listFatawa = new ArrayList<>();
    /**
     * Starts as the pushed segment index (0, 1 or 2) from the segmented control; performSearch
     * overwrites it with the mapped server search type.
     */
    int typeSearch = 0;

    Context context = this;
    Activity activity = this;
    ListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        // LEFT_RIGHT mode is why both setMenu and setSecondaryMenu are given layouts below.
        menu.setMode(SlidingMenu.LEFT_RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);

        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.left);
        menu.setSecondaryMenu(R.layout.right);


        setTabs();
        // Lets any code holding ShareData.listener switch this screen's tab through onChanged.
        ShareData.listener = this;

        listView = (ListView) findViewById(R.id.listSearch);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight into listFatawa because SearchItemAdapter is built
                // from that same list.
                Item item = listFatawa.get(position);
                Intent intent = new Intent(context, FatwaDetailsActivity.class);
                // This putExtra overload needs Item to be Serializable or Parcelable; the details
                // screen reads it back under the key "item".
                intent.putExtra("item", item);
                startActivity(intent);
            }
        });

        editWordTxt = (EditText) findViewById(R.id.editTextSeacrch);

        editWordTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the keyboard's search action starts a search; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });


        SegmentedButton segmented = (SegmentedButton) findViewById(R.id.segmented);
        segmented.clearButtons();
        segmented.addButtons("جميع الكلمات", "مطابق", "مشابه");
        // Pushing segment 0 first matches the initial typeSearch of 0.
        segmented.setPushedButtonIndex(0);

        segmented.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {
            @Override
            public void onClick(int index) {

                typeSearch = index;

            }
        });

        // Despite its id, this button starts a search rather than cancelling.
        Button searchButton = (Button) findViewById(R.id.btncancel);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("", " click");
                performSearch();
            }
        });

        ListView listAction = (ListView) findViewById(R.id.listAction);
        // The list has one entry, so only position 0 is handled, and it opens the screen listing
        // all entries.
        final String[] listItems = new String[]{getString(R.string.fatawnav)};
        listAction.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, listItems));

        listAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    Intent intent = new Intent(context, AllFavaActivity.class);

                    startActivity(intent);
                }

            }
        });


    }

    @Override
    public void onChanged(int position) {
        // A null tabHost means setTabs has not finished yet, so the request is dropped.
        if (tabHost != null) {

            tabHost.setCurrentTab(position);
        }
    }

    /**
     * Shows a blocking progress dialog, builds the query from the field text and search type, and
     * fetches it asynchronously; both the success and failure callbacks dismiss the dialog and
     * clear the search field, and failure shows a toast instead of changing the list.
     */
    public void performSearch() {
        progress = ProgressDialog.show(MainActivity.this, this.getString(R.string.wait), this.getString(R.string.wait), true);

        AsyncHttpClient client = new AsyncHttpClient();

        progress.show();
        String wordSearch = editWordTxt.getText().toString();

        int serverSearchType = typeSearch;

        // segment index -> server search type
        switch (typeSearch) {

            case 0:
                serverSearchType = 3;
                break;
            case 1:
                serverSearchType = 1;
                break;
            case 2:
                serverSearchType = 2;
                break;
        }
        // The URL is built from typeSearch, so this write-back is what carries the mapped value
        // into the request.
        typeSearch = serverSearchType;

        // Uri.encode percent-escapes the typed words, so spaces and Arabic letters survive in the
        // query string.
        String url = "https://aliftaa.jo/FatwaSearch.ashx?search=" + Uri.encode(wordSearch) + "&Fatwa=1&Article=1&Decision=1&SearchType=" + typeSearch;
        Log.d("urlTAG", "url: " + url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                XMLParser parser = new XMLParser();
                // The bytes are decoded with the platform default charset.
                String xml = new String(bytes);
                Document doc = parser.getDomElement(xml); // getting DOM element
                // Each ITEM element becomes one Item, with its child values read by
                // parser.getValue.
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);
                Log.d("", "length is " + nl.getLength());
                // Clearing before the loop means a response with no ITEM elements leaves an empty
                // result list.
                listFatawa.clear();

                for (int j = 0; j < nl.getLength(); j++) {
                    Element e = (Element) nl.item(j);

                    Item item = new Item();

                    String id = parser.getValue(e, TagXml.ID);
                    item.setId(id);

                    String category = parser.getValue(e, TagXml.CATEGORY);
                    item.setCategory(category);

                    String date = parser.getValue(e, TagXml.DATE);
                    item.setDate(date);

                    String title = parser.getValue(e, TagXml.TITLE);
                    item.setTitle(title);

                    String question = parser.getValue(e, TagXml.QUESTION);
                    item.setQuestion(question);

                    String urlValue = parser.getValue(e, TagXml.URL);
                    item.setUrl(urlValue);

                    listFatawa.add(item);

                }

                // A new adapter replaces the old one on every successful search, so the view
                // always reflects the refilled listFatawa.
                SearchItemAdapter adapter = new SearchItemAdapter(activity, listFatawa);
                listView.setAdapter(adapter);
                progress.dismiss();
                editWordTxt.setText("");

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progress.dismiss();
                editWordTxt.setText("");
                Toast.makeText(context, getString(R.string.no_connection_try_later), Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Adds the five tabs in a fixed order, so indices are about 0, contact 1, fatawa 2, ask 3 and
     * home 4; the index checks later in this method depend on that order.
     */
    private void setTabs() {
        String tabTitle = getString(R.string.title_activity_about_us);
        addTab(tabTitle, R.drawable.tab_about, ServiceActivity.class);

        tabTitle = getString(R.string.title_activity_contact_us);
        addTab(tabTitle, R.drawable.tab_contact, ContactUsActivity.class);

        tabTitle = getString(R.string.title_activity_fatawa);
        addTab(tabTitle, R.drawable.tab_fatwa, FatawaActivity.class);

        tabTitle = getString(R.string.title_activity_ask_fatawa);
        addTab(tabTitle, R.drawable.tab_ask, AskFatawaActivity.class);

        tabTitle = getString(R.string.title_activity_home);
        addTab(tabTitle, R.drawable.tab_home, HomeActivity.class);

        getTabHost()
                .setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                    @Override
                    public void onTabChanged(String str) {
                        int id = getTabHost().getCurrentTab();

                        Log.d("str", "tabId " + id);
                        int nonSelectFont = getResources().getColor(R.color.tabFont);
                        int selectFont = getResources().getColor(R.color.selectFont);
                        TabHost tabs = getTabHost();
                        for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
                            View tabView = ((TabWidget) tabs
                                    .findViewById(android.R.id.tabs)).getChildTabViewAt(i);
                            TextView tv = (TextView) tabView.findViewById(R.id.title);

                            if (id == i) {
                                tv.setTextColor(selectFont);
                            } else {
                                tv.setTextColor(nonSelectFont);
                            }
                        }
                    }
                });


        // Home is the default tab; the change listener is registered first, so switching from the
        // first tab to index 4 runs it and highlights the home title.
        getTabHost().setCurrentTab(4);
        tabHost = getTabHost();


        Intent intent = getIntent();

        // The "from" extra chooses the starting tab: "Y" opens fatawa (2), "indextakeFatwa" opens
        // ask (3), and "all" or any other value keeps home.
        if (null != intent.getStringExtra("from")) {
            String str = intent.getStringExtra("from");
            if (str.equals("Y"))
                getTabHost().setCurrentTab(2);
            else if (str.equals("all"))
                ;
            else if (str.equals("indextakeFatwa")) {
                getTabHost().setCurrentTab(3);
            }
        }


    }

    /**
     * Builds a custom indicator from tab_indicator with the title and icon and sets the given
     * activity as the tab content; the tab tag is "tab" plus the title.
     */
    private void addTab(String tabTitle, int tabIcon, Class<?> activity) {

        TabHost tabHost = getTabHost();
        Intent tabIntent = new Intent(this, activity);
        TabHost.TabSpec tab = tabHost.newTabSpec("tab" + tabTitle);

        int defaultTabBackground = getResources().getColor(R.color.backgroundTab);

        tabHost.setBackgroundColor(defaultTabBackground);

        View tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
                getTabWidget(), false);
        tabView.setBackgroundColor(defaultTabBackground);
        int nonSelectFont = getResources().getColor(R.color.tabFont);

        TextView tv = (TextView) tabView.findViewById(R.id.title);
        tv.setText(tabTitle);
        tv.setTextColor(nonSelectFont);
        // Indicators start in the unselected colour; the tab change listener later recolours the
        // current one.
        tv.setTextSize(10);
        ImageView iconHolderView = (ImageView) tabView.findViewById(R.id.icon);
        iconHolderView.setImageResource(tabIcon);
        tab.setIndicator(tabView);
        tab.setContent(tabIntent);
        tabHost.addTab(tab);

        // Repaints every tab added so far, so after the fifth addTab all five share the background
        // colour.
        setBackgroundColor();
    }

    private void setBackgroundColor() {
        int defaultTabBackground = getResources().getColor(R.color.backgroundTab);

        for (int i = 0; i < getTabWidget().getChildCount(); i++) {

            getTabWidget().getChildAt(i).setBackgroundColor(defaultTabBackground);
        }
    }

    /**
     * Sends the user to the home screen instead of finishing, so this activity and its tabs are
     * not closed by back.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}
