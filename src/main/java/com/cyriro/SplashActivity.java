/*
 * Keeps a splash screen up while five HTTP requests fill the static ShareData fields, then opens
 * MainActivity. Each request, plus a 500 ms timer, sets its own flag when it ends, on success or
 * failure, and then calls checkForNext. Only the call that sets the last missing flag finds all
 * six set, so MainActivity opens once, after at least 500 ms and after the slowest request.
 * Success handlers parse the XML body and either append Item objects to ShareData lists or
 * overwrite a single ShareData field.
 */
package com.cyriro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.cyriro.data.ShareData;
import com.cyriro.xml.Item;
import com.cyriro.xml.TagXml;
import com.cyriro.xml.XMLParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;


import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SplashActivity extends AppCompatActivity {

    /**
     * The minimum time, in milliseconds, that the splash stays up.
     */
    private final int splash_display_time = 500;
    /**
     * Each flag starts false and is set true by its own handler. A request sets its flag on
     * failure as well, so an error never holds the splash open.
     */
    private boolean statusLoaded = false;
    private boolean fatwasLoaded = false;
    private boolean articlesLoaded = false;
    private boolean decisionsLoaded = false;
    private boolean downloadsLoaded = false;
    private boolean isTimerFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The timer sets its flag before checking. If all requests end within 500 ms, this call is
        // the one that opens MainActivity; otherwise it only records that the minimum time has
        // passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isTimerFinished = true;
                checkForNext();
            }
        }, splash_display_time);

        // One client starts all five requests together. They can finish in any order, which is why
        // every handler checks the shared flags instead of assuming it is last.
        AsyncHttpClient client = new AsyncHttpClient();
        loadStatus(client);
        loadFatwas(client);
        loadArticles(client);
        loadDecisions(client);
        loadDownloads(client);
    }

    /**
     * All six flags must be true. For example, if every request ends by 300 ms, the timer's call
     * at 500 ms opens MainActivity; if one request ends at 900 ms, that request's call does.
     */
    private boolean isAllCallsDone()
    {
        return statusLoaded && fatwasLoaded && articlesLoaded && decisionsLoaded && downloadsLoaded && isTimerFinished;
    }

    private void checkForNext()
    {
        if (isAllCallsDone()) {
            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(mainIntent);
            // Finishing the splash stops the back button from returning to it.
            finish();
        }
    }

    /**
     * Every ITEM element overwrites ShareData.status with its OPEN value, so with several items
     * the last one wins, and with none the status keeps its earlier value.
     */
    private void loadStatus(AsyncHttpClient client)
    {
        String url = "https://aliftaa.jo/OpenFatwaNew.ashx";
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform's default charset.
                String xml = new String(responseBody);
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(xml);
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);

                Log.d("", "length is " + nl.getLength());
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);

                    ShareData.status = parser.getValue(e, TagXml.OPEN);
                }
                // The flag is set only after parsing, so the data is in ShareData before
                // checkForNext can open MainActivity.
                statusLoaded = true;
                checkForNext();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                statusLoaded = true;
                checkForNext();
            }
        });
    }

    /**
     * Each ITEM element becomes an Item with id, category, date, title, question and url, appended
     * to ShareData.listFatawa. The list is never cleared here, so any entries already in it stay.
     */
    private void loadFatwas(AsyncHttpClient client)
    {
        String url = "https://aliftaa.jo/Fatwas.ashx?Type=2&No=3&Category=0";
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String xml = new String(responseBody);
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(xml);
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);
                Log.d("", "length is " + nl.getLength());
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    Item item = new Item();
                    item.setId(parser.getValue(e, TagXml.ID));
                    item.setCategory(parser.getValue(e, TagXml.CATEGORY));
                    item.setDate(parser.getValue(e, TagXml.DATE));
                    item.setTitle(parser.getValue(e, TagXml.TITLE));
                    item.setQuestion(parser.getValue(e, TagXml.QUESTION));
                    item.setUrl(parser.getValue(e, TagXml.URL));

                    ShareData.listFatawa.add(item);
                }
                fatwasLoaded = true;
                checkForNext();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // a failed request without any response carries no body to parse
                if (responseBody != null) {
                    String xml = new String(responseBody);
                    XMLParser parser = new XMLParser();
                    Document doc = parser.getDomElement(xml);
                    NodeList nl = doc.getElementsByTagName(TagXml.ITEM);

                    Log.d("", "length is " + nl.getLength());
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);

                        ShareData.status = parser.getValue(e, TagXml.OPEN);
                    }
                }
                // The flag is set whether or not a body came back, so this request still counts as
                // done.
                fatwasLoaded = true;
                checkForNext();
            }
        });
    }

    /**
     * Builds Items with the same six fields as loadFatwas and appends them to
     * ShareData.listArticle without clearing it first.
     */
    private void loadArticles(AsyncHttpClient client)
    {
        String apiUrl = "https://aliftaa.jo/ApiArticles.ashx?No=3";
        client.get(apiUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // called when response HTTP status is "200 OK"
                String xml = new String(responseBody);
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(xml);
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);
                Log.d("", "length is " + nl.getLength());
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);

                    Item item = new Item();
                    item.setId(parser.getValue(e, TagXml.ID));
                    item.setCategory(parser.getValue(e, TagXml.CATEGORY));
                    item.setDate(parser.getValue(e, TagXml.DATE));
                    item.setTitle(parser.getValue(e, TagXml.TITLE));
                    item.setQuestion(parser.getValue(e, TagXml.QUESTION));
                    item.setUrl(parser.getValue(e, TagXml.URL));

                    ShareData.listArticle.add(item);
                }

                // The flag is set after the list is filled, so MainActivity sees the articles.
                articlesLoaded = true;
                checkForNext();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                articlesLoaded = true;
                checkForNext();
            }
        });
    }

    /**
     * Builds Items with the same six fields and appends them to ShareData.listQarat without
     * clearing it first.
     */
    private void loadDecisions(AsyncHttpClient client)
    {
        String apiUrl = "https://aliftaa.jo/ApiDecisions.ashx?No=3";

        client.get(apiUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String xml = new String(responseBody);
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(xml);
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);
                Log.d("", "length is " + nl.getLength());
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    Item item = new Item();
                    item.setId(parser.getValue(e, TagXml.ID));
                    item.setCategory(parser.getValue(e, TagXml.CATEGORY));
                    item.setDate(parser.getValue(e, TagXml.DATE));
                    item.setTitle(parser.getValue(e, TagXml.TITLE));
                    item.setQuestion(parser.getValue(e, TagXml.QUESTION));
                    item.setUrl(parser.getValue(e, TagXml.URL));

                    ShareData.listQarat.add(item);
                }

                decisionsLoaded = true;
                checkForNext();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure listQarat is left unchanged, and only the flag records that the
                // request ended.
                decisionsLoaded = true;
                checkForNext();
            }
        });
    }

    /**
     * Unlike the other list loaders, this one reads an image field instead of a question and keeps
     * a single Item, not a list. The failure handler is declared first, which makes no difference
     * to how the callbacks run.
     */
    private void loadDownloads(AsyncHttpClient client)
    {
        String apiUrl = "https://aliftaa.jo/ApiDownloads.ashx?Type=4&No=1";

        client.get(apiUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                downloadsLoaded = true;
                checkForNext();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
// called when response HTTP status is "200 OK"
                String xml = new String(responseBody);
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(xml);
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);
                Log.d("", "length is " + nl.getLength());
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    Item item = new Item();
                    item.setId(parser.getValue(e, TagXml.ID));
                    item.setCategory(parser.getValue(e, TagXml.CATEGORY));
                    item.setDate(parser.getValue(e, TagXml.DATE));
                    item.setTitle(parser.getValue(e, TagXml.TITLE));
                    item.setUrl(parser.getValue(e, TagXml.URL));
                    item.setImage(parser.getValue(e, TagXml.IMAGE));
                    // Each pass replaces ShareData.downloadItem, so only the last ITEM element is
                    // kept; with no elements the earlier value stays.
                    ShareData.downloadItem = item;

                    Log.d("imageFatwa", "item get imageFatwa  " + item.getImage());
                    Log.d("", "start loading pdf  ");
                }

                // As with the other requests, this flag is set only after downloadItem has been
                // assigned.
                downloadsLoaded = true;
                checkForNext();
            }
        });
    }
}
