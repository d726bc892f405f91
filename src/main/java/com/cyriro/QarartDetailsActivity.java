/*
 * Shows one decision's full text. onCreate reads an Item from the "item" extra, requests that id's
 * XML, and on success fills the subject, date and body views. The share button sends the current
 * item's title and link as plain text. The request handle and progress dialog are kept in fields
 * so onDestroy can dismiss the dialog and cancel the fetch.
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

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QarartDetailsActivity extends AppCompatActivity {

    Item item;
    List<Related> listRelated;
    ProgressDialog progress;
    RequestHandle request;
    Context context = this;
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qarart_details);

        listRelated = new ArrayList<>();

        progress = ProgressDialog.show(QarartDetailsActivity.this, this.getString(R.string.wait), this.getString(R.string.wait), true);

        // Only the id of this incoming Item is used before the response replaces the field.
        item = (Item) getIntent().getSerializableExtra("item");


        progress.show();
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("", "https://aliftaa.jo/ApiDecision.ashx?id=" + item.id);
        request = client.get("https://aliftaa.jo/ApiDecision.ashx?id=" + item.id, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                XMLParser parser = new XMLParser();
                String xml = new String(bytes);
                Document doc = parser.getDomElement(xml); // getting DOM element
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);
                Log.d("", "length is " + nl.getLength());

                for (int j = 0; j < nl.getLength(); j++) {
                    Element e = (Element) nl.item(j);

                    // Each ITEM element replaces the field, so with several elements the last one
                    // is shown; with none, the views use the incoming item's title, date and body.
                    item = new Item();

                    String id = parser.getValue(e, TagXml.ID);
                    item.setId(id);


                    String category = parser.getValue(e, TagXml.CATEGORY);
                    item.setCategory(category);

                    String catid = parser.getValue(e, TagXml.CAT_ID);
                    item.setCategoryid(catid);

                    // The moftee, type, answer, body and author tags are read by literal name
                    // rather than through TagXml constants.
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


                    String urlValue = parser.getValue(e, TagXml.URL);
                    item.setUrl(urlValue);

                    String answer = parser.getValue(e, "answer");
                    item.setAnswer(answer);

                    String body = parser.getValue(e, "body");
                    item.setBody(body);

                    String author = parser.getValue(e, "author");
                    item.setAuthor(author);

                }

                TextView subText = (TextView) findViewById(R.id.subText);
                TextView fatwadateText = (TextView) findViewById(R.id.fatwadateText);

                // The subject and date lines are prefixed with their string-resource labels.
                subText.setText(getString(R.string.fatawasubject) + " " + item.getTitle());
                fatwadateText.setText(getString(R.string.fatwadate) + " " + item.getDate());

                TextView textanswer = (TextView) findViewById(R.id.textanswer);
                textanswer.setText(item.getBody());

                progress.dismiss();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                progress.dismiss();
                Toast.makeText(context, getString(R.string.no_connection_try_later), Toast.LENGTH_LONG).show();
            }

        });


        ImageView shareImage = (ImageView) findViewById(R.id.shareImage);


        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares whatever item the field holds at click time, which is still the incoming
                // one if the response has not arrived.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, item.getUrl());
                startActivity(Intent.createChooser(sharingIntent, "Share link!"));

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and cancels the fetch with interruption, so the callbacks do not
        // touch the views of a destroyed activity.
        progress.dismiss();
        request.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
