/*
 * Lists fatwa categories from a remote XML feed in an expandable list, with a two-segment button
 * that picks the fatwa type. onCreate wires the header icons to the shared MainActivity.menu,
 * registers the list listeners and then starts an asynchronous GET. On success, each category
 * element and its subcategory elements are parsed into listDataHeader and listDataChild, and only
 * then is the adapter set. A tap on a group with no children, or on any child, opens
 * AllFatawaActivity with the type, a category id and a name.
 */
package com.cyriro;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.cyriro.adapter.ExpandableSubCategoryListAdapter;
import com.cyriro.ui.SegmentedButton;
import com.cyriro.xml.Item;
import com.cyriro.xml.SubCategory;
import com.cyriro.xml.TagXml;
import com.cyriro.xml.XMLParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FatawaActivity extends AppCompatActivity {

    /**
     * Holds the activity itself so the anonymous listeners and HTTP callbacks can pass it to
     * Intent, Toast and the adapter.
     */
    Context context = this;
    ProgressDialog progress;
    RequestHandle request;
    ExpandableListView expListView;
    /**
     * Its order gives the group positions. listDataChild maps each header's id to its
     * subcategories, so both must be filled together for getChildrenCount and onChildClick to
     * resolve a position.
     */
    List<Item> listDataHeader;
    HashMap<String, List<SubCategory>> listDataChild;
    ExpandableSubCategoryListAdapter listAdapter;
    SegmentedButton buttons;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatawa);

        ImageView menuIcon = (ImageView)findViewById(R.id.imageView1);
        ImageView chat = (ImageView)findViewById(R.id.imageView2);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on the static MainActivity.menu having been set before this screen is
                // tapped.
                MainActivity.menu.toggle(true);
            }
        });

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.menu.showSecondaryMenu(true);
            }
        });

        listDataHeader = new ArrayList<Item>();
        listDataChild = new HashMap<String, List<SubCategory>>();
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        expListView.setGroupIndicator(null);

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1 means no group has been expanded yet. Expanding group 3 while group 1 is open
            // collapses group 1, so at most one group stays open.
            int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                if(groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
                Log.d("onGroupClick:", "worked");
                Log.d("onGroupClick:", "groupPosition :::: "+group);

                // A category with zero subcategories opens the fatwa list directly, yet the code
                // below still toggles its expansion.
                int count = getChildrenCount(group);
                Log.d("onGroupClick:", "count :::: "+count);

                Item selectedItem  = listDataHeader.get(group);
                if(count == 0) {
                    Intent intent = new Intent(context, AllFatawaActivity.class);
                    // Segment index 0 or 1 is type "1" or "2", as for a subcategory below.
                    intent.putExtra("type", (buttons.getSelectedButtonIndex() + 1) + "");
                    intent.putExtra("category", selectedItem.getId());
                    intent.putExtra("catName", selectedItem.getName());
                    startActivity(intent);
                }
                parent.smoothScrollToPosition(group);
                if (parent.isGroupExpanded(group))
                    parent.collapseGroup(group);
                else
                    parent.expandGroup(group);

                // Returning true consumes the click, so the expand and collapse calls above are
                // the only toggle. They still trigger the expand listener's single-open rule.
                return true;
            }
        });


        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {


            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Item category = listDataHeader.get(groupPosition);
                // The child list is found through the category id, not the group position, so it
                // matches what the adapter was built from.
                SubCategory subCategory = listDataChild.get(category.getId()).get(childPosition);

                Intent intent = new Intent(context, AllFatawaActivity.class);

                // Segment 0 sends type "1" and segment 1 sends type "2". Both send the
                // subcategory's id and name as category and catName.
                int selectedPosition = buttons.getSelectedButtonIndex();
                if(selectedPosition == 0){
                    intent.putExtra("type", "1");
                    intent.putExtra("category", subCategory.getId());
                    intent.putExtra("catName", subCategory.getName());
                }
                if(selectedPosition == 1){
                    intent.putExtra("type", "2");
                    intent.putExtra("category", subCategory.getId());
                    intent.putExtra("catName", subCategory.getName());
                }
                startActivity(intent);
                return false;
            }
        });

        // buttons is assigned after the listeners that read it. They read it only when clicked, by
        // which time it is set.
        buttons = (SegmentedButton) findViewById(R.id.segmented);
        buttons.clearButtons();
        buttons.addButtons("فتاوى مختصرة" , "فتاوى بحثية");
        // Preselects the second segment, so taps send type "2" until the user switches.
        buttons.setPushedButtonIndex(1);
        // The callback only logs. The type is read from getSelectedButtonIndex at the moment of
        // each list click.
        buttons.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {
            @Override
            public void onClick(int index) {
                Log.d("","index is "+index);
            }
        });

        // show() already displays the dialog as indeterminate; both network callbacks dismiss it.
        progress = ProgressDialog.show(context,getString(R.string.wait) , getString(R.string.wait), true);

        progress.setMessage(getString(R.string.wait));
        progress.show();

        AsyncHttpClient client = new AsyncHttpClient();
        // The handle is kept so onDestroy can cancel a request still in flight.
        request = client.get("https://portal.example/FatwaCategories.ashx", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                progress.dismiss();
                XMLParser parser = new XMLParser();
                // Decodes the bytes with the platform default charset.
                String xml = new String(responseBody);
                Document doc = parser.getDomElement(xml);
                // getElementsByTagName matches descendants at any depth in document order. The
                // same holds for the subcategory lookup under each category element.
                NodeList nl = doc.getElementsByTagName("category");
                Log.d("", "length is " + nl.getLength());
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    Item category = new Item();
                    String id = parser.getValue(e, TagXml.ID);
                    category.setId(id);
                    Log.d("", " id  " + id);
                    String name = parser.getValue(e, "name");
                    category.setName(name);
                    Log.d("", " name  " + name);
                    listDataHeader.add(category);

                    NodeList nodeSub = e.getElementsByTagName("subcategory");
                    Log.d("", "nodeSub  length is " + nodeSub.getLength());

                    List<SubCategory> children = new ArrayList<SubCategory>();
                    for(int j = 0; j < nodeSub.getLength(); j++){
                        Element eSub = (Element) nodeSub.item(j);
                        SubCategory subCategory = new SubCategory();
                        String subid = parser.getValue(eSub, TagXml.ID);
                        subCategory.setId(subid);
                        String subName = parser.getValue(eSub, "name");
                        subCategory.setName(subName);

                        children.add(subCategory);

                    }
                    // Keyed by category id. If two categories share an id, the later children list
                    // replaces the earlier one, and both groups then show it.
                    listDataChild.put(id, children);

                }

                // The adapter is set only after every category is parsed. Until then the list has
                // no groups, so the click listeners cannot run on half-filled data.
                listAdapter = new ExpandableSubCategoryListAdapter(context, listDataHeader,
                        listDataChild);

                // setting list adapter
                expListView.setAdapter(listAdapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On any failure the list stays empty and only a toast reports it.
                progress.dismiss();
                Toast.makeText(context, getString(R.string.no_connection_try_later), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // progress and request are both assigned in onCreate, so they are non-null here.
        // Cancelling stops a late response from touching this activity's views.
        progress.dismiss();
        request.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fatawa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Maps a group position to its header's id and then to the size of that id's children list.
     * Every parsed header gets a put, so the lookup finds a list.
     */
    public int getChildrenCount(int groupPosition) {
        Item category = listDataHeader.get(groupPosition);
        return listDataChild.get(category.getId()).size();

    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity, because
        // super.onBackPressed is not called.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
