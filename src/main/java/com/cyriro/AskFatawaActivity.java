/*
 * Gives three ways to contact the service: dialling a number, opening SendSmsActivity, or asking a
 * question. Asking a question first queries the server for whether questions are accepted.
 * performSearch reads a status and a text from the reply's <item> elements and stores the status
 * in the static ShareData.status. When that status is "open" or "close", it opens BeforeSend with
 * the text and the status and then finishes this screen. The two header icons drive the side menu
 * held statically by MainActivity, and Back sends the user to the home screen instead of closing
 * the activity.
 */
package com.cyriro;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyriro.data.ShareData;
import com.cyriro.xml.Item;
import com.cyriro.xml.TagXml;
import com.cyriro.xml.XMLParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;


import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AskFatawaActivity extends AppCompatActivity {
    ProgressDialog progress;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_fatawa);
        ImageView menuIcon = (ImageView) findViewById(R.id.imageView1);
        menuIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the static menu of MainActivity, which must already be set when this is
                // clicked; the same holds for the second icon below.
                MainActivity.menu.toggle(true);
            }
        });
        ImageView chat = (ImageView) findViewById(R.id.imageView2);
        chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.menu.showSecondaryMenu(true);
            }
        });

        RelativeLayout callLayout = (RelativeLayout) findViewById(R.id.rel3);

        callLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0015550100"));
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, getString(R.string.no_app), Toast.LENGTH_LONG).show();
                }
            }
        });


        RelativeLayout smsLayout = (RelativeLayout) findViewById(R.id.rel2);

        smsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SendSmsActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout questionLayout = (RelativeLayout) findViewById(R.id.rel1);

        questionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v("beforSend", " beforSend");
                performSearch();
            }
        });
    }

    public void performSearch() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://www.portal.example/ApiQuestionsControl-New.ashx", new AsyncHttpResponseHandler() {
            // Starts null and is replaced for each <item>, so after the loop it holds the last
            // element's text, or stays null when there were no elements.
            Item item;

            @Override
            public void onSuccess(int status, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                String xml = new String(responseBody);
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(xml); // getting DOM element
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);
                Log.d("", "length is " + nl.getLength());
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    item = new Item();
                    // Written to shared static state for every element, so the last element's
                    // status is the one the checks below compare.
                    ShareData.status = parser.getValue(e, TagXml.STATUS);
                    String text = parser.getValue(e, TagXml.TEXT);
                    item.setText(text);
                }

                // A reply without an <item> opens nothing.
                if (item == null) {
                    return;
                }
                // Only "open" and "close" lead anywhere; any other status leaves the user on this
                // screen with no message.
                if (ShareData.status.equals("open")) {

                    Intent intent = new Intent(context, BeforeSend.class);
                    intent.putExtra("text", item.getText());
                    intent.putExtra("Key_STATUS", "open");
                    startActivity(intent);
                    Log.d("status_open", "status_open " + nl.getLength());
                    // finish removes this screen, so backing out of BeforeSend does not return
                    // here.
                    finish();
                } else if (ShareData.status.equals("close")) {

                    Intent intent = new Intent(context, BeforeSend.class);
                    intent.putExtra("text", item.getText());
                    intent.putExtra("Key_STATUS", "close");
                    startActivity(intent);
                    Log.d("status_close", "status_close " + nl.getLength());
                    finish();
                }
            }

            @Override
            public void onFailure(int status, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // no progress dialog is ever shown on this screen
                if (progress != null) {
                    progress.dismiss();
                }
                Toast.makeText(context, getString(R.string.no_connection_try_later), Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Opening the home screen moves the app to the background; super is not called, so this
        // activity is not finished and stays on its task.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }
}
