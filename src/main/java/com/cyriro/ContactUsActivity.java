/*
 * Contact screen: it shows links, map pins, dial buttons and an email subscription form, and hands
 * each tap to another app or to a web request. onCreate first calls initialization to look up the
 * location, call and text views, then wires them. Some views get their own anonymous listeners,
 * while the twelve location views, the twelve call views and the number text share this activity's
 * onClick, which picks an intent by view id. Intents started from this activity's own methods pass
 * through the overridden startActivity, which turns a missing handler into a toast. subscribe
 * sends the typed email to a subscription endpoint and shows the server's reply in a dialog.
 */
package com.cyriro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriro.xml.TagXml;
import com.cyriro.xml.XMLParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements View.OnClickListener so the views handled in the shared switch can register the
 * activity itself as their listener.
 */
public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept as a field so the async callbacks in subscribe can build dialogs on this
     * activity.
     */
    Context context=this;
    /**
     * Looked up in onCreate, not in initialization; each gets its own anonymous listener.
     */
    ImageView imageMail, imageTwitter, imageFace;
    EditText txtEmail;
    Button btnSend;

    /**
     * One map pin per place; all twelve go to onClick, which opens Google Maps at a fixed position
     * for each.
     */
    ImageView location_amman, location_arbid, location_Zarqa, location_Mafraq, location_Jarash, location_Ajlo, location_Blga, location_Madba, location_karak, location_Maan, location_Tafela, location_Aqaba;
    /**
     * One dial button per place, also routed through onClick; each opens the dialer with its own
     * fixed number.
     */
    ImageView call_amman, call_arbid, call_Zarqa, call_Mafraq, call_Jarash, call_Ajlon, call_Blga, call_Madba, callkarak, call_Maan, call_Tafela, call_Aqaba;


    /**
     * Holds a clickable link built from HTML in onCreate.
     */
    TextView Youtube;
    /**
     * A tap on it goes to onClick, which opens the add-contact screen with a fixed number.
     */
    TextView whatsappNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Must run before anything below, because the text and listener calls dereference fields
        // that stay null until initialization fills them.
        initialization();

        // Html.fromHtml only turns the anchor into a link span; without LinkMovementMethod a tap
        // on the text would not open the link.
        Youtube.setMovementMethod(LinkMovementMethod.getInstance());
        Youtube.setText(Html.fromHtml("<a href=https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID >Our YouTube</a>"));
        Youtube.setLinkTextColor(getResources().getColor(R.color.red));

        whatsappNumber.setTextColor(Color.BLUE);
        // Both header icons drive the static menu held by MainActivity, so they rely on
        // MainActivity having set that field first.
        ImageView menuIcon = (ImageView) findViewById(R.id.imageView1);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        imageMail = (ImageView) findViewById(R.id.imageMail);
        imageMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("", " click");
                // ACTION_SENDTO with a mailto: URI is matched only by mail apps; subject and body
                // start empty for the user to fill in.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                        .fromParts("mailto", "info@office.example", null));

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                // createChooser shows the app picker every time, even when the user has a default
                // mail app.
                startActivity(Intent.createChooser(emailIntent, "Send email..."));

            }
        });
        imageTwitter = (ImageView) findViewById(R.id.imageTwitter);
        imageTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("", " click");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_office")));

            }
        });
        imageFace = (ImageView) findViewById(R.id.imageFace);
        imageFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("", " click");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example_office")));
            }
        });
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("", " click");
                // The text goes to subscribe as typed, even when empty; whatever the server
                // answers is what the user sees.
                String email = txtEmail.getText().toString();
                Log.v("", " email " + email);
                subscribe(email);
            }
        });
        // Registering the activity itself sends all these taps to onClick, which tells them apart
        // by view id.
        location_amman.setOnClickListener(this);
        location_arbid.setOnClickListener(this);
        location_Zarqa.setOnClickListener(this);
        location_Mafraq.setOnClickListener(this);
        location_Jarash.setOnClickListener(this);
        location_Ajlo.setOnClickListener(this);
        location_Blga.setOnClickListener(this);
        location_Madba.setOnClickListener(this);
        location_karak.setOnClickListener(this);
        location_Maan.setOnClickListener(this);
        location_Tafela.setOnClickListener(this);
        location_Aqaba.setOnClickListener(this);



        call_amman.setOnClickListener(this);
        call_arbid.setOnClickListener(this);
        call_Zarqa.setOnClickListener(this);
        call_Mafraq.setOnClickListener(this);
        call_Jarash.setOnClickListener(this);
        call_Ajlon.setOnClickListener(this);
        call_Blga.setOnClickListener(this);
        call_Madba.setOnClickListener(this);
        callkarak.setOnClickListener(this);
        call_Maan.setOnClickListener(this);
        call_Tafela.setOnClickListener(this);
        call_Aqaba.setOnClickListener(this);



        whatsappNumber.setOnClickListener(this);


    }

    /**
     * Looks up the map, dial and text views that onCreate wires; it must be called after
     * setContentView, since findViewById searches the inflated layout and returns null before it
     * exists.
     */
    private void initialization() {
        location_amman = (ImageView) findViewById(R.id.location_amman);
        location_arbid = (ImageView) findViewById(R.id.location_arbid);
        location_Zarqa = (ImageView) findViewById(R.id.location_Zarqa);
        location_Mafraq = (ImageView) findViewById(R.id.location_Mafraq);
        location_Jarash = (ImageView) findViewById(R.id.location_Jarash);
        location_Ajlo = (ImageView) findViewById(R.id.location_Ajlo);
        location_Blga = (ImageView) findViewById(R.id.location_Blga);
        location_Madba = (ImageView) findViewById(R.id.location_Madba);
        location_karak = (ImageView) findViewById(R.id.location_karak);
        location_Maan = (ImageView) findViewById(R.id.location_Maan);
        location_Tafela = (ImageView) findViewById(R.id.location_Tafela);
        location_Aqaba = (ImageView) findViewById(R.id.location_Aqaba);

        call_amman =(ImageView)findViewById(R.id.call_amman);
        call_arbid =(ImageView)findViewById(R.id.call_arbid);
        call_Zarqa = (ImageView)findViewById(R.id.call_Zarqa);
        call_Mafraq =(ImageView)findViewById(R.id.call_Mafraq);
        call_Jarash =(ImageView)findViewById(R.id.call_Jarash);
        call_Ajlon =(ImageView)findViewById(R.id.call_Ajlon);
        call_Blga =(ImageView)findViewById(R.id.call_Blga);
        call_Madba =(ImageView)findViewById(R.id.call_Madba);
        callkarak =(ImageView)findViewById(R.id.callkarak);
        call_Maan =(ImageView)findViewById(R.id.call_Maan);
        call_Tafela =(ImageView)findViewById(R.id.call_Tafela);
        call_Aqaba =(ImageView)findViewById(R.id.call_Aqaba);

         Youtube = (TextView) findViewById(R.id.Youtube);
        whatsappNumber = (TextView) findViewById(R.id.whatsappNumber);

    }

    /**
     * Sends the address as a GET request and reports the outcome: a spinner shows while the
     * request runs, then success shows the reply message in a dialog and failure shows a toast.
     * The request is asynchronous, so the method returns at once and the callbacks reach this
     * activity through the context field.
     */
    public void subscribe(String email) {
        // The four-argument show makes a spinner the user cannot cancel, so it stays until one of
        // the callbacks dismisses it.
        final ProgressDialog progress = ProgressDialog.show(context, this.getString(R.string.wait), this.getString(R.string.wait), true);
        progress.setMessage(this.getString(R.string.wait));
        progress.show();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://office.example/Subscription.ashx?email=" + Uri.encode(email);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String message = "";
                XMLParser parser = new XMLParser();
                // Decodes the body with the platform's default charset.
                String xml = new String(responseBody);
                Document doc = parser.getDomElement(xml); // getting DOM element
                // With no item elements the loop below does not run and the dialog shows an empty
                // message.
                NodeList nl = doc.getElementsByTagName(TagXml.ITEM);
                Log.d("", "length is " + nl.getLength());
                // the last item's message is the one shown
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);

                    message = parser.getValue(e, "massege");


                    Log.d("", "massege ::: " + message);

                }
                // The spinner is dismissed on both success and failure, and a failure shows the
                // no-connection message.
                progress.dismiss();

                // The only button has an empty listener, so pressing it just closes the dialog.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.darIfta)).setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setIcon(android.R.drawable.ic_dialog_info);
                dialogBuilder.show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progress.dismiss();
                Toast.makeText(context, getString(R.string.no_connection_try_later), Toast.LENGTH_LONG).show();
            }
        });

    }

    /** Every link, map and number of this screen: a device without an app for it gets a message. */
    @Override
    public void startActivity(Intent intent) {
        // Catching ActivityNotFoundException here covers the map intents tied to one package, the
        // dial, add-contact and link intents, and the email chooser alike; the toast uses the
        // no_app string.
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, getString(R.string.no_app), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the user to the home screen instead of the default back behaviour; the activity is not
     * finished, so it stays in its task and can be returned to.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }

    /**
     * Shared handler for the map, dial and number views; ids not listed match no case and the tap
     * does nothing. Switching on R.id values works because they are constants in this app module.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_amman:
                // gmmIntentUri and mapIntent are declared in this first case and reused by the
                // later ones, since all cases of a switch share one scope. Each URL has the form
                // @latitude,longitude followed by a view size, and hl=ar asks for Arabic labels.
                Uri  gmmIntentUri = Uri.parse("https://www.google.com/maps/@31.9000001,35.9000001,17z?hl=ar");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // setPackage limits the intent to the Google Maps app. If that app is absent,
                // startActivity below says that no app can open it.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.location_arbid:
                 gmmIntentUri = Uri.parse("https://www.google.com/maps/@32.5000002,35.8000002,17z?hl=ar");
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.location_Zarqa:
                 gmmIntentUri = Uri.parse("https://www.google.com/maps/@32.0000003,36.0000003,17z?hl=ar");
                 mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.location_Mafraq:
                 gmmIntentUri = Uri.parse("https://www.google.com/maps/@32.3000004,36.2000004,17z?hl=ar");
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.location_Jarash:
                 gmmIntentUri = Uri.parse("https://www.google.com/maps/@32.2000005,35.8000005,17z?hl=ar");
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.location_Ajlo:
                 gmmIntentUri = Uri.parse("https://www.google.com/maps/@32.3000006,35.7000006,17z?hl=ar");
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.location_Blga:
                 gmmIntentUri = Uri.parse("https://www.google.com/maps/@32.0000007,35.7000007,17z?hl=ar");
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.location_Madba:
                 gmmIntentUri = Uri.parse("https://www.google.com/maps/@31.7000008,35.8000008,17z?hl=ar");
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.location_karak:
                 gmmIntentUri = Uri.parse("https://www.google.com/maps/@31.1000009,35.7000009,1183m?hl=ar");
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.location_Maan:
                 gmmIntentUri = Uri.parse("https://www.google.com/maps/@30.2000010,35.7000010,17z?hl=ar");
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.location_Tafela:
                 gmmIntentUri = Uri.parse("https://www.google.com/maps/@30.8000011,35.6000011,17z?hl=ar");
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.location_Aqaba:
                gmmIntentUri = Uri.parse("https://www.google.com/maps/@29.5000012,35.0000012,17z?hl=ar");
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;

                case R.id.call_amman:
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, so no call permission is needed. callIntent is declared here and
                    // reused by the later call cases.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962600000001"));
                    startActivity(callIntent);

                break;

                case R.id.call_arbid:
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962700000002"));
                    startActivity(callIntent);

                break;

                case R.id.call_Zarqa:
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962700000003"));
                    startActivity(callIntent);

                break;

                case R.id.call_Mafraq:
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962700000004"));
                    startActivity(callIntent);


                break;

                case R.id.call_Jarash:
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962700000005"));
                    startActivity(callIntent);


                break;

                case R.id.call_Ajlon:
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962700000006"));
                    startActivity(callIntent);

                break;

                case R.id.call_Blga:
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962700000007"));
                    startActivity(callIntent);

                break;

                case R.id.call_Madba:
                   callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962700000008"));
                    startActivity(callIntent);

                break;

                case R.id.callkarak:
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962700000009"));
                    startActivity(callIntent);


                break;

                case R.id.call_Maan:
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962700000010"));
                    startActivity(callIntent);


                break;

                case R.id.call_Tafela:
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962700000011"));
                    startActivity(callIntent);

                break;

                case R.id.call_Aqaba:
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:00962700000012"));
                    startActivity(callIntent);

                break;

                case R.id.whatsappNumber:
                // opens the "add contact" screen with the number filled in
                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                // The insert action is resolved with this contact-directory MIME type, and the
                // PHONE extra pre-fills the number field.
                intent.setType("vnd.android.cursor.dir/contact");
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, "00962700000013");
                startActivity(intent);
                break;

        }
    }

    /**
     * Wraps an activity so that startVideo can open a URL as a video through it; being an inner
     * class, each instance also holds this ContactUsActivity.
     */
    public class JavaScriptInterface {

        private Activity activity;


        public JavaScriptInterface(Activity activity) {

            this.activity = activity;

        }


        /**
         * Sets the URL together with the video/3gpp type, so only apps that handle that MIME type
         * match. If the wrapped activity is this one, a missing app gives the no_app toast; any
         * other activity lets ActivityNotFoundException propagate.
         */
        public void startVideo(String url) {

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(Uri.parse(url), "video/3gpp");

            activity.startActivity(intent);

        }

    }

}
