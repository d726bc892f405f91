/*
 * Shows one fatwa. onCreate reads the Item from the launching intent and looks up its stored
 * record by id. It then fetches the fatwa's XML and, on success, replaces item with the parsed one
 * and fills the text views. Up to two related fatwas from the reply are shown, and each one
 * reopens this screen for its own id while carrying the fromHome flag forward. The share and
 * favourite buttons read the item field when clicked, so before the reply arrives they act on the
 * intent's item.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.data.ShareData;
import com.cyriro.database.DBHelper;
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

public class FatwaDetailsActivity extends AppCompatActivity{
    /**
     * item starts as the intent's item and is replaced by the parsed one in onSuccess. itemDb is
     * the database record for the same id and is used only to choose the initial favourite icon.
     */
    Item itemDb,item;
    TextView fat1,fat2,fat3;
    Context context = this;
    Activity activity = this;
    ImageView favbtn;
    ProgressDialog progress;
    RequestHandle request;
    DBHelper db;
    /**
     * Related fatwas parsed from the reply; only indexes 0 and 1 are ever displayed.
     */
    List<Related> listRelated ;
    /**
     * "Y" means this chain of screens began at the home list; any other value, including the
     * default empty string, means ordinary back navigation.
     */
    String fromHome="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fatwa_details);

       db = new DBHelper(this);
        listRelated = new ArrayList<>();
        // The dialog is indeterminate and stays up until the request succeeds or fails, or until
        // the screen is destroyed.
        progress = ProgressDialog.show(context, getString(R.string.wait),  getString(R.string.wait), true);

        /** Getting the item from the intent */
        Intent intent = getIntent();
        item = (Item) intent.getSerializableExtra("item");

        // The id must be a decimal integer string; otherwise parseInt throws NumberFormatException
        // and onCreate stops before any view is wired.
        Integer itemId = Integer.parseInt(item.getId());
        itemDb = db.getItem(itemId);

        // Screens opened from related links always receive "Y" or "N". A missing extra leaves
        // fromHome empty, which onBackPressed treats the same as "N".
        if(intent.getStringExtra("fromHome")!=null)
        {
            fromHome = intent.getStringExtra("fromHome");
        }
        Log.d("", "fromHome :::: " + fromHome);
        progress.show();

        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("", "https://fatwa-portal.example/Fatwa.ashx?Id=" + item.id);


        // The handle is kept so onDestroy can cancel the request. The handler is created on the
        // main thread, so its callbacks run there and can update views directly.
        request = client.get("https://fatwa-portal.example/Fatwa.ashx?Id=" + item.id, new AsyncHttpResponseHandler() {



            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                XMLParser parser = new XMLParser();
                // The body is decoded with the platform default charset.
                String xml = new String(responseBody);
                Document doc = parser.getDomElement(xml); // getting DOM element
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);
                Log.d("", "length is " + nl.getLength());
                // looping through all item nodes <item>
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    // Each <item> node builds a fresh Item, so with several nodes the last one
                    // wins. With no nodes, item keeps the intent's value and the views show its
                    // fields.
                    item = new Item();
                    String id = parser.getValue(e, TagXml.ID);
                    item.setId(id);

                    String category = parser.getValue(e, TagXml.CATEGORY);
                    item.setCategory(category);
                    Log.d("", "category category " + category);

                    String catid = parser.getValue(e, TagXml.CAT_ID);
                    item.setCategoryid(catid);

                    String moftee = parser.getValue(e,"moftee");
                    item.setMoftee(moftee);

                    String type = parser.getValue(e,"type");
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

                }
                // getElementsByTagName on the document collects related nodes anywhere in the
                // reply, and they are appended to listRelated.
                NodeList nl2 = doc.getElementsByTagName("related");
                Log.d("", "length is  related related related " + nl2.getLength());
                // looping through all related nodes <related>
                for (int i = 0; i < nl2.getLength(); i++) {
                    Element e = (Element) nl2.item(i);
                    Related related = new Related();

                    String id = parser.getValue(e, TagXml.ID);
                    related.setId(id);
                    String title = parser.getValue(e, TagXml.TITLE);
                    Log.d("", "title title " + title);

                    related.setTitle(title);

                    listRelated.add(related);
                }
                TextView fatwaSub = (TextView) findViewById(R.id.subText);
                TextView fatwaNum = (TextView) findViewById(R.id.fatwanoText);
                TextView fatwaMoftee = (TextView) findViewById(R.id.namemufteeText);
                TextView fatwaDate = (TextView) findViewById(R.id.fatwadateText);
                // Each label is a localised prefix, a space and the value. A null value shows as
                // the text "null" through string concatenation.
                fatwaSub.setText(getString(R.string.fatawasubject)+" "+item.getTitle()) ;
                fatwaNum.setText(getString(R.string.fatawano)+" "+item.getId()) ;
                fatwaMoftee.setText(getString(R.string.namemuftee)+" "+item.getMoftee()) ;
                fatwaDate.setText(getString(R.string.fatwadate)+" "+item.getDate()) ;


                TextView fatwaCategory = (TextView) findViewById(R.id.textCategory);
                fatwaCategory.setText(" التصنيف : "+item.getCategory());

                TextView question = (TextView) findViewById(R.id.textquestion);
                question.setText(item.getQuestion());

                TextView answer = (TextView) findViewById(R.id.textanswer);
                answer.setText(item.getAnswer());
                // The size guards leave the related views untouched when fewer than two related
                // fatwas come back: with one, only fat1 gets text and a click listener.
                TextView fat1= (TextView)findViewById(R.id.fat1);
                if(!listRelated.isEmpty()) {
                    fat1.setText(listRelated.get(0).getTitle());
                }

                if(listRelated.size()>=2)
                {
                    TextView fat2= (TextView)findViewById(R.id.fat2);
                    fat2.setText(listRelated.get(1).getTitle());
                }

                fat1=(TextView)findViewById(R.id.fat1);
                if(listRelated.size()>=2) {
                    fat2 = (TextView) findViewById(R.id.fat2);
                }

                Log.d("", "ffffffyiuyuiyyuiyui");

                if(!listRelated.isEmpty()) {
                // The listener reads listRelated at click time. The new screen receives an Item
                // with only its id set, and its own request fills in the rest.
                fat1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Related related=  listRelated.get(0);
                        Intent intent = new Intent(context, FatwaDetailsActivity.class);
                        Item item = new Item();
                        item.setId(related.getId());
                        // The flag is forwarded so every screen in a chain of related fatwas
                        // shares the first screen's back behaviour.
                        if(!fromHome.equals("Y"))
                        {
                            intent.putExtra("fromHome","N");
                        }
                        else
                        {
                            intent.putExtra("fromHome","Y");
                        }


                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                });
                }

                if(listRelated.size()>=2) {
                    Log.d("", "dddddddddddddddddddddddddddddddddddd");
                    fat2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Related related = listRelated.get(1);
                            Intent intent = new Intent(context, FatwaDetailsActivity.class);
                            Item item = new Item();
                            item.setId(related.getId());
                            if (!fromHome.equals("Y")) {
                                intent.putExtra("fromHome", "N");
                            } else {
                                intent.putExtra("fromHome", "Y");
                            }


                            intent.putExtra("item", item);
                            startActivity(intent);
                        }
                    });
                }
                // The dialog is dismissed only after all views and listeners are in place.
                progress.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the views keep their layout defaults and no related links are wired.
                progress.dismiss();
            }
        });


        ImageView shareImage = (ImageView) findViewById(R.id.shareImage);

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // Subject and text come from whichever item is current at click time: the parsed
                // one after success, otherwise the intent's.
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, item.getTitle());
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.getUrl());
                startActivity(Intent.createChooser(sharingIntent, "Share link!"));
            }
        });

        favbtn = (ImageView)findViewById(R.id.favbtn);
        // A non-null id on the stored record marks the fatwa as a favourite. The drawable id is
        // also stored as the view tag, because the click handler reads the current state back from
        // the tag rather than from the image.
        if(itemDb.getId()!=null) {
            favbtn.setImageResource(R.drawable.star);
            favbtn.setTag(R.drawable.star);

        }else{
            favbtn.setImageResource(R.drawable.notfav);
             favbtn.setTag(R.drawable.notfav);
        }


        favbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("","favclcik ");
                // Unboxing compares the tag's int value with the drawable id. Removing a favourite
                // deletes the row and appends the title to ShareData.listfavorite; adding one
                // inserts the id and the title.
                if((Integer)favbtn.getTag()==R.drawable.star)
                {
                    db.deleteItem(item);
                    favbtn.setImageResource(R.drawable.notfav);
                    favbtn.setTag(R.drawable.notfav);
                    ShareData.listfavorite.add(item.getTitle());
                }else{
                    // The same parse rule as in onCreate applies here: a non-numeric id throws on
                    // click.
                    Integer itemId = Integer.parseInt(item.getId());
                    db.insertItems(itemId,item.getTitle());
                    favbtn.setImageResource(R.drawable.star);
                    favbtn.setTag(R.drawable.star);
                    Log.d("","itemId is inserted ");
                }
            }
        });

        LinearLayout anotherLayout = (LinearLayout)findViewById(R.id.anotherLayout);


        anotherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the full fatwa list without finishing this screen.
                Intent intent = new Intent(context,AllFatawaActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closing the screen, as a rotation does, closes the dialog and drops the request with it.
        progress.dismiss();
        request.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With "Y", a new MainActivity is started with from set to "N" and this screen is not
        // finished. Any other value takes the default back path.
        if (!fromHome.equals("Y")) {
            super.onBackPressed();
        }
        else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("from","N");
            startActivity(intent);

        }


    }
}
