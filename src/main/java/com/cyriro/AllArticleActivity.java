/*
 * Downloads a list of articles as XML, turns each <item> element into an Item, and shows them in a
 * list whose rows open ArticleDetailsActivity. A progress dialog covers the screen from onCreate
 * until the request either succeeds or fails. onDestroy dismisses that dialog and cancels the
 * pending request. listArticles is both the adapter's data and the lookup table for clicks, so row
 * positions and list indexes match.
 */
package com.cyriro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyriro.adapter.FatawaAdapter;
import com.cyriro.xml.Item;
import com.cyriro.xml.TagXml;
import com.cyriro.xml.XMLParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AllArticleActivity extends AppCompatActivity{
    /**
     * Filled only by onSuccess, so it is empty and there are no rows to click until the response
     * arrives.
     */
    public ArrayList<Item> listArticles = new ArrayList<>();
    ListView listView;
    ProgressDialog progress;
    RequestHandle request;
    /**
     * Both hold this activity so the anonymous listener and handler can use it without a qualified
     * this.
     */
    Context context = this;
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_article);

        progress= ProgressDialog. show (this , getString( R.string.wait) , getString( R.string. wait), true);

        AsyncHttpClient client = new AsyncHttpClient();
        listView = (ListView) findViewById(R.id.listFatwa);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Item item = listArticles.get(position);
                Intent intent = new Intent(context, ArticleDetailsActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);

            }
        });


        progress.show();



        // The handle is kept so that onDestroy can cancel the request if the screen closes while
        // it is still running.
        request = client.get("https://portal.example/ApiArticles.ashx?No=30", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

                // The bytes are decoded with the platform default charset.
                String xml = new String(responseBody);
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(xml); // getting DOM element
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);

                Log.d("", "length is " + nl.getLength());
                // looping through all item nodes <item>
                for (int i = 0; i < nl.getLength(); i++) {
                    // Each item gets only id, category, date, title, question and url; any other
                    // child tags are ignored here.
                    Element e = (Element) nl.item(i);
                    Item item = new Item();
                    item.setId(parser.getValue(e, TagXml.ID));
                    item.setCategory(parser.getValue(e, TagXml.CATEGORY));
                    item.setDate(parser.getValue(e, TagXml.DATE));
                    item.setTitle(parser.getValue(e, TagXml.TITLE));
                    item.setQuestion(parser.getValue(e, TagXml.QUESTION));
                    item.setUrl(parser.getValue(e, TagXml.URL));
                    listArticles.add(item);
                }

                // The adapter is built once, after every item has been added, so the whole list
                // appears in one step.
                FatawaAdapter adapter = new FatawaAdapter(activity,listArticles);
                listView.setAdapter(adapter);
                progress.dismiss();
            }

            @Override
            public void onFailure(int status, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                progress.dismiss();
                // Shown on any failure, whatever the status code, and the list stays empty.
                Toast.makeText(context, getString(R.string.no_connection_try_later), Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        progress.dismiss();
        // Passing true lets a request that is already running be interrupted.
        request.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
