/*
 * Shows one article. It receives an Item through the "item" extra, requests the full article by
 * that item's id, and fills the title, number, author, date and body views from the response. The
 * parsed response replaces the item field, which the share button also reads. Sharing before the
 * reply therefore uses the list entry's title and url, and sharing after it uses the downloaded
 * ones. A progress dialog stays up until the request ends, and onDestroy dismisses it and cancels
 * the request.
 */
package com.cyriro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriro.xml.Item;
import com.cyriro.xml.Related;
import com.cyriro.xml.TagXml;
import com.cyriro.xml.XMLParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ArticleDetailsActivity extends AppCompatActivity {
    Context context = this;
    Activity activity = this;
    Item item;
    List<Related>listRelated;
    ProgressDialog progress;
    RequestHandle request;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        listRelated = new ArrayList<Related>();
        progress = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.wait), true);
        // The caller must pass an Item under "item"; its id is the only field used to build the
        // request.
        item = (Item) getIntent().getSerializableExtra("item");
        progress.show();
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("", "https://portal.example/ApiArticle.ashx?id=" + item.id);
        // The id is percent-encoded so that characters such as & or spaces stay inside the id
        // parameter.
        request = client.get("https://portal.example/ApiArticle.ashx?id=" + Uri.encode(item.id), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

                String xml = new String(responseBody);
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(xml); // getting DOM element
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);

                Log.d("", "length is " + nl.getLength());
                // looping through all item nodes <item>
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    // Each <item> element builds a fresh Item and assigns it to the field, so when
                    // there are several elements the last one wins. When there are none, the item
                    // from the intent stays in place and its fields are shown as received.
                    item = new Item();
                    String id = parser.getValue(e, TagXml.ID);
                    item.setId(id);
                    String cat = parser.getValue(e, TagXml.CATEGORY);
                    item.setCategory(cat);
                    String catId = parser.getValue(e, TagXml.CAT_ID);
                    item.setCategoryid(catId);
                    // moftee, type, answer, body and author are read by literal tag names rather
                    // than through TagXml constants.
                    String moftee = parser.getValue(e, "moftee");
                    item.setMoftee(moftee);
                    String type = parser.getValue(e, "type");
                    item.setType(type);
                    String title = parser.getValue(e, TagXml.TITLE);
                    item.setTitle(title);
                    String date = parser.getValue(e, TagXml.DATE);
                    item.setDate(date);
                    String question = parser.getValue(e, TagXml.QUESTION);
                    item.setQuestion(question);
                    String url = parser.getValue(e, TagXml.URL);
                    item.setUrl(url);
                    String answer = parser.getValue(e, "answer");
                    item.setAnswer(answer);
                    String body = parser.getValue(e, "body");
                    item.setBody(body);
                    String author = parser.getValue(e, "author");
                    item.setAuthor(author);

                }


                // The views are filled after the loop, from whichever Item the field holds at that
                // point.
                TextView title = (TextView) findViewById(R.id.subText);
                TextView number = (TextView) findViewById(R.id.fatwanoText);
                TextView name = (TextView) findViewById(R.id.namemufteeText);
                TextView date = (TextView) findViewById(R.id.fatwadateText);
                title.setText(getString(R.string.fatawasubject) + " " + item.getTitle());
                // Each label is a string resource followed by a space and then the value; for
                // example, the article-number text, a space, and the id.
                number.setText(getString(R.string.articleNo) + " " + item.getId());
                name.setText(getString(R.string.namemuftee) + " " + item.getAuthor());
                date.setText(getString(R.string.fatwadate) + " " + item.getDate());
                TextView answer = (TextView) findViewById(R.id.textanswer);
                answer.setText(item.getBody());
                progress.dismiss();
            }

            @Override
            public void onFailure(int status, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                progress.dismiss();
                Toast.makeText(context, getString(R.string.no_connection_try_later), Toast.LENGTH_LONG).show();
            }
        });
        ImageView share = (ImageView) findViewById(R.id.shareImage);
        share.setOnClickListener(new View.OnClickListener() {

                                     @Override
                                     public void onClick(View v) {
                                         Intent sendIntent = new Intent();
                                         sendIntent.setAction(Intent.ACTION_SEND);
                                         sendIntent.setType("text/plain");
                                         // When the task is later reset, the activity started from
                                         // here and anything above it are cleared from the task.
                                         sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                         sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
                                         // The shared text is only the item's url; the title goes
                                         // in the subject.
                                         sendIntent.putExtra(Intent.EXTRA_TEXT, item.getUrl());
                                         startActivity(Intent.createChooser(sendIntent, "Share link!"));
                                     }
                                 }
        );

    }

    @Override
    protected void onDestroy() {
        progress.dismiss();
        // Stops the article request if the screen closes before it finishes; passing true allows
        // it to be interrupted mid-run.
        request.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
