/*
 * Builds the home screen from three expandable groups, copied from ShareData.listFatawa,
 * listArticle and listQarat. Each group ends with one shared show-all entry. onCreate must call
 * prepareListData before creating the adapter, because that method fills listDataHeader and
 * listDataChild. Child clicks map a group and position back to the ShareData list with the same
 * index and open a details or full-list screen. performSearch fetches a status reply, stores its
 * status in ShareData.status and opens BeforeSend.
 */
package com.cyriro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyriro.adapter.ExpandableListAdapter;
import com.cyriro.data.ShareData;
import com.cyriro.xml.Item;
import com.cyriro.xml.TagXml;
import com.cyriro.xml.XMLParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HomeActivity extends AppCompatActivity {
    Context context = this;
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<Item>> listDataChild;

    ImageView searchImg, imageView4, middleImg;
    TextView downTxt;
    private int previousGroup = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        ///////////For slide menu show for the search image
        searchImg = (ImageView) findViewById(R.id.imageView1);
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click relies on MainActivity.menu having been set before this screen is
                // used.
                MainActivity.menu.toggle(true);
            }
        });
        downTxt = (TextView) findViewById(R.id.downTxt);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        // The banner is filled only when ShareData holds a download item; otherwise the layout
        // defaults stay.
        if (ShareData.downloadItem != null) {
            downTxt.setText(ShareData.downloadItem.getTitle());
            String str = "";
            if (ShareData.downloadItem.getImage() != null) {
                str = ShareData.downloadItem.getImage().trim();
            }
            // The trimmed image string is parsed into a URL. If parsing fails, url stays null and
            // String.valueOf hands Glide the text "null".
            URI uri = null;
            URL url = null;
            try {
                uri = new URI(str);
                url = uri.toURL();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Glide.with(context).load(String.valueOf(url)).into(imageView4);
            Log.d("TagPic", "Pic: " + ShareData.downloadItem.getImage());
            Log.d("str", "str: " + str);
        }
        middleImg = (ImageView) findViewById(R.id.imageView2);
        middleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The middle image opens the secondary menu, while the search image toggles the
                // primary one.
                MainActivity.menu.showSecondaryMenu(true);
            }
        });
        ///////////For show Expandable list in home activity


        expListView = (ExpandableListView) findViewById(R.id.lvExp);

        // Removes the default expand arrow from group headers.
        expListView.setGroupIndicator(null);
        // preparing list data
        prepareListData();

        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Keep only one group expanded at a time
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // This counter belongs to the listener. Example: expanding group 2 while group 0 is
            // open collapses 0 and records 2.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;

            }
        });


        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group indexes follow the header order in prepareListData: 0 for listFatawa, 1
                // for listArticle and 2 for listQarat.
                if (groupPosition == 0) {
                    // Position 3 is treated as the trailing show-all entry, which prepareListData
                    // places there when the shared list holds three items. With three fatawa,
                    // children 0 to 2 open FatwaDetailsActivity and child 3 opens
                    // AllFatawaActivity.
                    if (childPosition != 3) {

                        Item item = ShareData.listFatawa.get(childPosition);
                        Intent intent = new Intent(context, FatwaDetailsActivity.class);
                        intent.putExtra("item", item);
                        // "Y" makes back navigation from the details chain start MainActivity
                        // instead of returning here.
                        intent.putExtra("fromHome", "Y");
                        startActivity(intent);
                        Log.d("tagggitem", "tagggitem: " + item);
                    } else {
                        Intent intent = new Intent(context, AllFatawaActivity.class);
                        startActivity(intent);
                    }

                } else if (groupPosition == 1) {
                    if (childPosition != 3) {
                        Item item = ShareData.listArticle.get(childPosition);
                        Intent intent = new Intent(context, ArticleDetailsActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, AllArticleActivity.class);
                        startActivity(intent);

                    }


                } else if (groupPosition == 2) {
                    if (childPosition != 3) {
                        Item item = ShareData.listQarat.get(childPosition);
                        Intent intent = new Intent(context, QarartDetailsActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, AllQarartActivity.class);
                        startActivity(intent);
                    }
                }

                // Returning false reports the click as not consumed by this handler.
                return false;
            }
        });
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.download);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MyPdfViewActivity.class));
            } //We call here pdf view activity
        });
        // Only the exact string "true" switches the top button to its open colours and text. Its
        // click passes 3 to ShareData.listener.
        if (ShareData.status.equals("true")) {
            RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
            relativeLayout1.setBackgroundColor(getResources().getColor(R.color.openFatawa));
            int returnColor = getResources().getColor(R.color.white);
            TextView titleButton = (TextView) findViewById(R.id.textView1);
            titleButton.setTextColor(returnColor);
            titleButton.setText(getString(R.string.sendfatwa));

            relativeLayout1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    ShareData.listener.onChanged(3);
                }
            });
        }
    }

    public void performSearch() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://www.fatwa-portal.example/ApiQuestionsControl-New.ashx", new AsyncHttpResponseHandler() {
            // Holds the last Item built from the reply. It stays null when the reply has no
            // <item>, which the null check below relies on.
            Item item;

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                XMLParser parser = new XMLParser();
                String xml = new String(bytes);
                Document doc = parser.getDomElement(xml); // getting DOM element
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);
                Log.d("", "length is " + nl.getLength());
                // looping through all item nodes <item>
                for (int k = 0; k < nl.getLength(); k++) {
                    Element e = (Element) nl.item(k);


                    item = new Item();
                    // Each node overwrites ShareData.status, so the last <item> decides. onCreate
                    // reads the same shared field when comparing it with "true".
                    ShareData.status = parser.getValue(e, TagXml.STATUS);
                    String text = parser.getValue(e, TagXml.TEXT);
                    item.setText(text);

                }
                // A reply without an <item>, or any status other than "open" or "close", opens
                // nothing. A failed request shows the no-connection message.
                if (item == null) {
                    return;
                }
                if (ShareData.status.equals("open")) {
                    Intent intent = new Intent(context, BeforeSend.class);
                    // Both branches pass the reply text and a Key_STATUS value equal to the status
                    // string.
                    intent.putExtra("text", item.getText());
                    intent.putExtra("Key_STATUS", "open");
                    startActivity(intent);
                    Log.d("status_open", "status_open " + nl.getLength());
                } else if (ShareData.status.equals("close")) {
                    Intent intent = new Intent(context, BeforeSend.class);
                    intent.putExtra("text", item.getText());
                    intent.putExtra("Key_STATUS", "close");
                    startActivity(intent);
                    Log.d("status_close", "status_close " + nl.getLength());
                }
            }


            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(context, getString(R.string.no_connection_try_later), Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<Item>>();

        // Trailing "show all" item appended to each group
        Item item = new Item();
        // One Item instance serves as the trailing entry of all three groups, so any change to it
        // shows in each group.
        item.title = getString(R.string.lastitem);

        listDataHeader.add(getString(R.string.title_1));
        listDataHeader.add(getString(R.string.title_2));
        listDataHeader.add(getString(R.string.title_3));


        //here we put item for al fatawa
        List<Item> listFatawa = new ArrayList<Item>();
        // Copying into new lists means appending the trailing entry leaves the ShareData lists
        // unchanged; the Item objects themselves are shared.
        for (Item item1 : ShareData.listFatawa) {
            listFatawa.add(item1);
        }
        listFatawa.add(item);

        // here we put item article for al articles


        List<Item> listArticle = new ArrayList<Item>();
        for (Item item1 : ShareData.listArticle) {
            listArticle.add(item1);
        }
        listArticle.add(item);

        // here we put item qarar for all quara

        List<Item> listQarat = new ArrayList<Item>();
        for (Item item2 : ShareData.listQarat) {
            listQarat.add(item2);
        }
        listQarat.add(item);

        // Child lists are keyed by header text, so the three header strings must differ, or a
        // later put replaces an earlier group.
        listDataChild.put(listDataHeader.get(0), listFatawa); // Header, Child data
        listDataChild.put(listDataHeader.get(1), listArticle);
        listDataChild.put(listDataHeader.get(2), listQarat);


    }

    @Override
    public void onBackPressed() {
        // Opens the device home screen instead of finishing, so this activity is not destroyed by
        // back.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
