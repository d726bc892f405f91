/*
 * Collects a question form (name, email, phone, age, job, question text, a country picked from a
 * spinner, a newsletter switch and a print checkbox) and posts it as form data to a remote
 * endpoint on a background thread with Jsoup. The button handler first checks that name, email and
 * question are filled. The XML reply is then parsed on the UI thread, and each item in it opens
 * SendFormDone with its status, message and ID. At startup a separate async GET reads a control
 * reply whose status turns the print option on or greys it out. The spinner listener sets
 * countrySelected and the send step reads it, along with the checkbox and switch state at the
 * moment of sending.
 */
package com.cyriro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriro.utils.DeviceID;
import com.cyriro.utils.VolleyCalls;
import com.cyriro.xml.Item;
import com.cyriro.xml.TagXml;
import com.cyriro.xml.XMLParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is its own click and spinner listener, so one onClick serves the button, the form
 * background and the print row, switching on view ID.
 */
public class SendFatwaWap extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Bound in initialization, which looks each one up in the send_wap layout.
     */
    EditText enterAge,enterPhoneNumber, enterNameOfWork, Enter_question, enterEmail, nameUser;
    Activity activity=this;
    /**
     * Both activity and context refer to this instance; context is what Alert_Dialog hands to the
     * dialog builder.
     */
    final Context context = this;
    /**
     * makeSendQuestion declares a local ProgressDialog with the same name, which shadows this
     * field inside that method.
     */
    ProgressDialog progress;
    Button _question;
    /**
     * Holds the label text of the spinner row last reported to onItemSelected, and is null before
     * the first such call.
     */
    String countrySelected;
    Spinner spinnerNameOfCountry;
    LinearLayout backgroundsendForm;
    String terms_Text = null;
    /**
     * Overwritten from termsSwitch on every send in SendQuestionToWebsite, then read by
     * makeSendQuestion when it builds its params.
     */
    boolean newsletter = false;
    private LinearLayout printLayout;
    private CheckBox checkBox;
    Switch termsSwitch;

    TextView termsText;
    /**
     * Reassigned to a fresh Item for each parsed reply element and left otherwise empty.
     */
    Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initialization, because findViewById only searches
        // the content view set here and returns null otherwise.
        setContentView(R.layout.send_wap);

        initialization();

        // A tap on the form background hides the keyboard, and a tap on the print row toggles the
        // checkbox. Setting a listener also makes printLayout clickable until requestPrintStatus
        // decides otherwise.
        backgroundsendForm.setOnClickListener(this);
        _question.setOnClickListener(this);
        printLayout.setOnClickListener(this);


        // The spinner shows these names in list order, and the selected name's text is what gets
        // sent as Country.
        ArrayList<String> countryList = new ArrayList<String>();
        countryList.add("الأردن");
        countryList.add("آروبا");
        countryList.add("أسبانيا");
        countryList.add("أستراليا");
        countryList.add("أرمينيا");
        countryList.add("أذربيجان");
        countryList.add("أفغانستان");
        countryList.add("ألبانيا");
        countryList.add("ألمانيا");
        countryList.add("أنتيجوا وبربودا");
        countryList.add("أنجولا");
        countryList.add("أنجويلا");
        countryList.add("أندورا");
        countryList.add("أورجواي");
        countryList.add("أوزبكستان");
        countryList.add("أوغندا");
        countryList.add("أوكرانيا");
        countryList.add("أيرلندا");
        countryList.add("أيسلندا");
        countryList.add("اثيوبيا");
        countryList.add("اريتريا");
        countryList.add("استونيا");
        countryList.add("اسرائيل");
        countryList.add("الأرجنتين");
        countryList.add("الاكوادور");
        countryList.add("الامارات العربية المتحدة");
        countryList.add("الباهاما");
        countryList.add("البحرين");
        countryList.add("البرازيل");
        countryList.add("البرتغال");
        countryList.add("البوسنة والهرسك");
        countryList.add("الجابون");
        countryList.add("الجبل الأسود");
        countryList.add("الجزائر");
        countryList.add("الدانمرك");
        countryList.add("الرأس الأخضر");
        countryList.add("السلفادور");
        countryList.add("السنغال");
        countryList.add("السودان");
        countryList.add("السويد");
        countryList.add("الصحراء الغربية");
        countryList.add("الصومال");
        countryList.add("الصين");
        countryList.add("العراق");
        countryList.add("الفاتيكان");
        countryList.add("الفيلبين");
        countryList.add("القطب الجنوبي");
        countryList.add("الكاميرون");
        countryList.add("الكونغو - برازافيل");
        countryList.add("الكويت");
        countryList.add("المجر");
        countryList.add("المحيط الهندي البريطاني");
        countryList.add("المغرب");
        countryList.add("المقاطعات الجنوبية الفرنسية");
        countryList.add("المكسيك");
        countryList.add("المملكة العربية السعودية");
        countryList.add("المملكة المتحدة");
        countryList.add("النرويج");
        countryList.add("النمسا");
        countryList.add("النيجر");
        countryList.add("الهند");
        countryList.add("الولايات المتحدة الأمريكية");
        countryList.add("اليابان");
        countryList.add("اليمن");
        countryList.add("اليونان");
        countryList.add("اندونيسيا");
        countryList.add("ايران");
        countryList.add("ايطاليا");
        countryList.add("بابوا غينيا الجديدة");
        countryList.add("باراجواي");
        countryList.add("باكستان");
        countryList.add("بالاو");
        countryList.add("بتسوانا");
        countryList.add("بتكايرن");
        countryList.add("بربادوس");
        countryList.add("برمودا");
        countryList.add("بروناي");
        countryList.add("بلجيكا");
        countryList.add("بلغاريا");
        countryList.add("بليز");
        countryList.add("بنجلاديش");
        countryList.add("بنما");
        countryList.add("بنين");
        countryList.add("بوتان");
        countryList.add("بورتوريكو");
        countryList.add("بوركينا فاسو");
        countryList.add("بوروندي");
        countryList.add("بولندا");
        countryList.add("بوليفيا");
        countryList.add("بولينيزيا الفرنسية");
        countryList.add("بيرو");
        countryList.add("تانزانيا");
        countryList.add("تايلند");
        countryList.add("تايوان");
        countryList.add("تركمانستان");
        countryList.add("تركيا");
        countryList.add("ترينيداد وتوباغو");
        countryList.add("تشاد");
        countryList.add("توجو");
        countryList.add("توفالو");
        countryList.add("توكيلو");
        countryList.add("تونجا");
        countryList.add("تونس");
        countryList.add("تيمور الشرقية");
        countryList.add("جامايكا");
        countryList.add("جبل طارق");
        countryList.add("جرينادا");
        countryList.add("جرينلاند");
        countryList.add("جزر أولان");
        countryList.add("جزر الأنتيل الهولندية");
        countryList.add("جزر الترك وجايكوس");
        countryList.add("جزر القمر");
        countryList.add("جزر الكايمن");
        countryList.add("جزر المارشال");
        countryList.add("جزر الملديف");
        countryList.add("جزر الولايات المتحدة البعيدة الصغيرة");
        countryList.add("جزر سليمان");
        countryList.add("جزر فارو");
        countryList.add("جزر فرجين الأمريكية");
        countryList.add("جزر فرجين البريطانية");
        countryList.add("جزر فوكلاند");
        countryList.add("جزر كوك");
        countryList.add("جزر كوكوس");
        countryList.add("جزر ماريانا الشمالية");
        countryList.add("جزر والس وفوتونا");
        countryList.add("جزيرة الكريسماس");
        countryList.add("جزيرة بوفيه");
        countryList.add("جزيرة مان");
        countryList.add("جزيرة نورفوك");
        countryList.add("جزيرة هيرد وماكدونالد");
        countryList.add("جمهورية افريقيا الوسطى");
        countryList.add("جمهورية التشيك");
        countryList.add("جمهورية الدومينيك");
        countryList.add("جمهورية الكونغو الديمقراطية");
        countryList.add("جمهورية جنوب افريقيا");
        countryList.add("جواتيمالا");
        countryList.add("جوادلوب");
        countryList.add("جوام");
        countryList.add("جورجيا");
        countryList.add("جورجيا الجنوبية وجزر ساندويتش الجنوبية");
        countryList.add("جيبوتي");
        countryList.add("جيرسي");
        countryList.add("دومينيكا");
        countryList.add("رواندا");
        countryList.add("روسيا");
        countryList.add("روسيا البيضاء");
        countryList.add("رومانيا");
        countryList.add("روينيون");
        countryList.add("زامبيا");
        countryList.add("زيمبابوي");
        countryList.add("ساحل العاج");
        countryList.add("ساموا");
        countryList.add("ساموا الأمريكية");
        countryList.add("سان مارينو");
        countryList.add("سانت بيير وميكولون");
        countryList.add("سانت فنسنت وغرنادين");
        countryList.add("سانت كيتس ونيفيس");
        countryList.add("سانت لوسيا");
        countryList.add("سانت مارتن");
        countryList.add("سانت هيلنا");
        countryList.add("ساو تومي وبرينسيبي");
        countryList.add("سريلانكا");
        countryList.add("سفالبارد وجان مايان");
        countryList.add("سلوفاكيا");
        countryList.add("سلوفينيا");
        countryList.add("سنغافورة");
        countryList.add("سوازيلاند");
        countryList.add("سوريا");
        countryList.add("سورينام");
        countryList.add("سويسرا");
        countryList.add("سيراليون");
        countryList.add("سيشل");
        countryList.add("شيلي");
        countryList.add("صربيا");
        countryList.add("صربيا والجبل الأسود");
        countryList.add("طاجكستان");
        countryList.add("عمان");
        countryList.add("غامبيا");
        countryList.add("غانا");
        countryList.add("غويانا");
        countryList.add("غيانا");
        countryList.add("غينيا");
        countryList.add("غينيا الاستوائية");
        countryList.add("غينيا بيساو");
        countryList.add("فانواتو");
        countryList.add("فرنسا");
        countryList.add("فلسطين");
        countryList.add("فنزويلا");
        countryList.add("فنلندا");
        countryList.add("فيتنام");
        countryList.add("فيجي");
        countryList.add("قبرص");
        countryList.add("قرغيزستان");
        countryList.add("قطر");
        countryList.add("كازاخستان");
        countryList.add("كاليدونيا الجديدة");
        countryList.add("كرواتيا");
        countryList.add("كمبوديا");
        countryList.add("كندا");
        countryList.add("كوبا");
        countryList.add("كوريا الجنوبية");
        countryList.add("كوريا الشمالية");
        countryList.add("كوستاريكا");
        countryList.add("كولومبيا");
        countryList.add("كيريباتي");
        countryList.add("كينيا");
        countryList.add("لاتفيا");
        countryList.add("لاوس");
        countryList.add("لبنان");
        countryList.add("لوكسمبورج");
        countryList.add("ليبيا");
        countryList.add("ليبيريا");
        countryList.add("ليتوانيا");
        countryList.add("ليختنشتاين");
        countryList.add("ليسوتو");
        countryList.add("مارتينيك");
        countryList.add("ماكاو الصينية");
        countryList.add("مالطا");
        countryList.add("مالي");
        countryList.add("ماليزيا");
        countryList.add("مايوت");
        countryList.add("مدغشقر");
        countryList.add("مصر");
        countryList.add("مقدونيا");
        countryList.add("ملاوي");
        countryList.add("منطقة غير معرفة");
        countryList.add("منغوليا");
        countryList.add("موريتانيا");
        countryList.add("موريشيوس");
        countryList.add("موزمبيق");
        countryList.add("مولدافيا");
        countryList.add("موناكو");
        countryList.add("مونتسرات");
        countryList.add("ميانمار");
        countryList.add("ميكرونيزيا");
        countryList.add("ناميبيا");
        countryList.add("نورو");
        countryList.add("نيبال");
        countryList.add("نيجيريا");
        countryList.add("نيكاراجوا");
        countryList.add("نيوزيلاندا");
        countryList.add("نيوي");
        countryList.add("هايتي");
        countryList.add("هندوراس");
        countryList.add("هولندا");
        countryList.add("هونج كونج الصينية  ");


        // The adapter draws both the closed spinner and its dropdown rows from spinner_item.
        CountryAdapter countryAdapter = new CountryAdapter(R.layout.spinner_item, countryList,true);
        spinnerNameOfCountry.setAdapter(countryAdapter);
        spinnerNameOfCountry.setOnItemSelectedListener(this);

        // The reply arrives asynchronously, so until it does the print row keeps the clickable
        // state given by the listener set above.
        requestPrintStatus();
    }

    /**
     * Every lookup here depends on an ID in send_wap. An ID missing from that layout leaves its
     * field null, and the first use of it would throw.
     */
    private void initialization() {
        nameUser=(EditText) findViewById(R.id.nameUser);
        enterEmail=(EditText) findViewById(R.id.enterEmail);
        Enter_question=(EditText) findViewById(R.id.Enter_question);
        enterPhoneNumber=(EditText)findViewById(R.id.enterPhoneNumber);
        enterNameOfWork=(EditText)findViewById(R.id.enterNameOfWork);

        backgroundsendForm = (LinearLayout) findViewById(R.id.backgroundsendForm);
        spinnerNameOfCountry=(Spinner) findViewById(R.id.spinnerNameOfCountry);
        _question = (Button) findViewById(R.id._question);
        enterAge = (EditText)findViewById(R.id.enterAge);

        termsSwitch = (Switch) findViewById(R.id.termsSwitch);
        termsText = (TextView) findViewById(R.id.termsText);

        checkBox = (CheckBox) findViewById(R.id.printCheckBox);
        printLayout = (LinearLayout) findViewById(R.id.printLayout);
    }

    /**
     * Reads the stream line by line and appends a newline after every line, including the last, so
     * input "a\nb" comes back as "a\nb\n" and an empty stream gives "". An IOException partway
     * through is swallowed, and the text read up to that point is returned.
     */
    public String convertToString(InputStream inputStream){
        StringBuffer string = new StringBuffer();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                string.append(line + "\n");
            }
        } catch (IOException e) {
        }
        return string.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id._question:
                // These three calls run outside the short-circuiting && below, so every failing
                // field shows its own error at once rather than only the first one. Phone, age,
                // job and the terms switch are not checked on this path.
                validateNameUser();
                validateEmail();
                validateEnter_question();
                // With && the checks run again only until one fails; all three must pass before
                // anything is sent.
                if(validateNameUser() && validateEmail() && validateEnter_question()){
                    send_done();
                }
                else{
                    Toast.makeText(getApplicationContext() , getResources().getString(R.string.toast_fill_all) , Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.backgroundsendForm:
                hideKeyboard();
                break;

            case R.id.printLayout:
                // Forwards the tap so the whole row acts as the checkbox's label. Once
                // setPrintClickable(false) has run the row is unclickable, and these taps stop
                // arriving.
                checkBox.performClick();
                break;
        }

    }

    private void send_done() {
        // Blocks repeat taps while the post is in flight. Clickability comes back once the reply,
        // or the failure, is back on the UI thread.
        _question.setClickable(false);
        SendQuestionToWebsite();
    }

    /**
     * Jsoup's post blocks until the server replies, and Android rejects network calls on the main
     * thread, so the work runs on a new Thread and only the UI part is posted back.
     */
    private void SendQuestionToWebsite(){
        new Thread(new Runnable() {
            // Kept as a field of the Runnable so the UI-thread Runnable below can read it. It
            // stays null when post throws, and the UI step treats that as the failure signal.
            Document doc;
            @Override
            public void run() {
                try {
                    String userName = nameUser.getText().toString();
                    String userEmail = enterEmail.getText().toString();
                    String userPhone = enterPhoneNumber.getText().toString();
                    String userAge = enterAge.getText().toString();
                    String userWork = enterNameOfWork.getText().toString();
                    String textQuestion = Enter_question.getText().toString();
                    // The print checkbox maps to RadDoc "1" when ticked and "0" otherwise.
                    String radDocStr = "0";
                    if(checkBox.isChecked()) {
                        radDocStr = "1";
                    }
                    // The newsletter flag comes from termsSwitch, the same switch validateTerms
                    // checks, and is sent as "1" or "0".
                    newsletter = termsSwitch.isChecked();
                    // Jsoup sends these pairs form-encoded in a POST and parses the reply as an
                    // HTML document. A non-success HTTP status surfaces as an IOException, so it
                    // also leaves doc null.
                    doc= Jsoup.connect("https://www.questions.example/ApiAddQuestion-New.ashx")
                            .data("Name",userName)
                            .data("Email", userEmail)
                            .data("Mobile", userPhone)
                            .data("Age", userAge)
                            .data("Job",userWork)
                            .data("Question", textQuestion)
                            .data("Country", countrySelected)
                            .data("Newsletter", newsletter ? "1" : "0")
                            .data("RadDoc", radDocStr)
                            .post();
                    Log.d("rundoc","runrundoc" + doc.body());
                } catch (IOException ex) {
                    Logger.getLogger(SendFatwaWap.class.getName()).log(Level.SEVERE, null, ex);
                }

                // Views and Toasts must be touched on the main thread, so the result is handed
                // back through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabled before the null check so the button works again whether the
                        // post succeeded or failed.
                        _question.setClickable(true);
                        if (doc == null) {
                            Toast.makeText(getApplicationContext() , getResources().getString(R.string.no_connection_try_later) , Toast.LENGTH_LONG).show();
                            return;
                        }
                        XMLParser parser = new XMLParser();
                        // The Jsoup document is turned back into markup text with String.valueOf
                        // and re-parsed by XMLParser. Elements named TagXml.ITEM are then
                        // collected from that text.
                        NodeList nl = parser.getDomElement(String.valueOf(doc)).getElementsByTagName(TagXml.ITEM);
                        Log.d("","nlength is "+ nl.getLength());

                        // Each item starts its own SendFormDone: two items open two screens. A
                        // reply with no items opens nothing and shows no message.
                        for (int i = 0; i < nl.getLength(); i++){
                            Element e = (Element) nl.item(i);
                            item = new Item();

                            String dataSendSTATUS = parser.getValue(e,TagXml.STATUS);
                            String dataSendMsg = parser.getValue(e,TagXml.MESSAGE);
                            String dataSendID = parser.getValue(e,TagXml.ID);

                            // SendFormDone receives the ID, message and status read from this item
                            // under these three extra keys.
                            Intent intent=new Intent(SendFatwaWap.this,SendFormDone.class);
                            intent.putExtra("KeyDataSendID",dataSendID);
                            intent.putExtra("KeyDataSendMsg",dataSendMsg);
                            intent.putExtra("KeyDataSendSTATUS",dataSendSTATUS);
                            startActivity(intent);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A second way to send the form, through VolleyCalls with a parameter map. It shows a progress
     * dialog that both callbacks hide, and reports the outcome from the JSON field Result.
     */
    private void makeSendQuestion(){

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.loading));
        progress.show();
        DeviceID.generateDeviceId(this);

        Map<String, String> params = new HashMap<>();

        final String userName=nameUser.getText().toString();
        final String userEmail=enterEmail.getText().toString();
        final String userPhone=enterPhoneNumber.getText().toString();
        final String userAge=enterAge.getText().toString();
        final String userWork=enterNameOfWork.getText().toString();
        final String textQuestion=Enter_question.getText().toString();

        params.put("Name", userName);
        params.put("Email", userEmail);
        params.put("Mobile", userPhone);
        params.put("Age", userAge);
        params.put("Job", userWork);
        params.put("Question", textQuestion);
        params.put("Country", countrySelected);
        // String.valueOf on a boolean gives "true" or "false" here, not the "1" or "0" sent by
        // SendQuestionToWebsite.
        params.put("Newsletter", String.valueOf(newsletter));

        Log.e("Name", userName);
        Log.e("Email", userEmail);
        Log.e("Mobile", userPhone);
        Log.e("Age", userAge);
        Log.e("Job", userWork);
        Log.e("Question", textQuestion);
        Log.e("Country", countrySelected);
        Log.e("Newsletter",terms_Text);



        // The VolleyCallback gets either onSuccess with the raw response text or onFailure with no
        // detail.
        VolleyCalls.postString(new VolleyCalls.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("submit_send", "volley success: "+ response);
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getBoolean throws JSONException when Result is missing or is neither a
                    // boolean nor the string "true" or "false". In that case the catch only prints
                    // the trace and no Toast appears.
                    Boolean res = jsonResponse.getBoolean("Result");

                    if(res){
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_success), Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(getApplicationContext() , getResources().getString(R.string.send_fail) , Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog closes even when the reply could not be
                // parsed.
                progress.hide();
            }

            @Override
            public void onFailure() {
                progress.hide();
                Log.e("submit_send" , "volley fail");
                Toast.makeText(getApplicationContext() , getResources().getString(R.string.no_connection_try_later) , Toast.LENGTH_LONG).show();
            }
        }, "https://www.questions.example/ApiAddQuestion-New.ashx", params);
    }

    /**
     * Asks the server whether the print option is open. loopj delivers these callbacks on the main
     * thread when the request is made from it, as here from onCreate, so setPrintClickable can
     * touch views directly.
     */
    private void requestPrintStatus(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://www.questions.example/ApiQuestionsDocControl.ashx", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                XMLParser parser = new XMLParser();
                // The raw bytes are decoded with the platform default charset before XML parsing.
                NodeList nl = parser.getDomElement(new String(responseBody)).getElementsByTagName(TagXml.ITEM);

                // Each item overwrites the state set by the one before, so the last item decides.
                // Items "open" then "close" leave it disabled, and zero items change nothing.
                for (int i = 0; i < nl.getLength(); i++){
                    Element e = (Element) nl.item(i);
                    // Only a status exactly equal to "close" disables printing; any other value,
                    // including an empty one, enables it.
                    if(parser.getValue(e, TagXml.STATUS).equals("close")){
                        setPrintClickable(false);
                    }
                    else{
                        setPrintClickable(true);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                setPrintClickable(false);
            }
        });
    }

    /**
     * Shows a dialog with the given title and message whose one button closes the activity.
     */
    private void Alert_Dialog(final String ItemTitle,final String _message,final String _fatwaNum){

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ItemTitle);
        builder.setMessage(_message)
                .setCancelable(false)
                .setPositiveButton("تم الارسال", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();


                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The error is shown on the label TextView next to the switch rather than on the switch
     * itself. It is cleared again once the switch is on.
     */
    private boolean validateTerms()
    {
        if (!termsSwitch.isChecked()) {

            termsText.setError(getResources().getString(R.string.terms_error));
            return false;
        } else {
            termsText.setError(null);
            return true;
        }
    }

    private Boolean validateAge(){
        // Trimming first means whitespace-only input such as "   " counts as empty and fails.
        if (!TextUtils.isEmpty(enterAge.getText().toString().trim()) && !enterAge.getText().toString().equals("")) {
            enterAge.setError(null);
            return true;
        } else {

            enterAge.setError(getResources().getString(R.string.error_required_Qestion));
            return false;
        }
    }

    private Boolean validateEnter_question(){
        // Same emptiness rule as the age check. The question field shows error_required_Qestion
        // while it is blank.
        if (!TextUtils.isEmpty(Enter_question.getText().toString().trim()) && !Enter_question.getText().toString().equals("")) {
            Enter_question.setError(null);
            return true;
        } else {

            Enter_question.setError(getResources().getString(R.string.error_required_Qestion));
            return false;
        }
    }
    private Boolean validateNameOfWork(){
        if (!TextUtils.isEmpty(enterNameOfWork.getText().toString().trim()) && !enterNameOfWork.getText().toString().equals("")) {
            enterNameOfWork.setError(null);
            return true;
        } else {
            enterNameOfWork.setError(getResources().getString(R.string.error_required_field));
            return false;
        }
    }
    /**
     * Checked in two stages: blank input gets the required-field error, and non-blank input that
     * does not match Patterns.PHONE gets error_mobile_valid. The pattern runs on the untrimmed
     * text.
     */
    private Boolean validatePhone(){

        if (!TextUtils.isEmpty(enterPhoneNumber.getText().toString().trim()) && !enterPhoneNumber.getText().toString().equals("")) {
            if (Patterns.PHONE.matcher(enterPhoneNumber.getText().toString()).matches()) {
                enterPhoneNumber.setError(null);
                return true;
            } else {
                enterPhoneNumber.setError(getResources().getString(R.string.error_mobile_valid));
                return false;
            }
        } else {
            enterPhoneNumber.setError(getResources().getString(R.string.error_required_field));
            return false;
        }
    }
    private Boolean validateEmail(){

        if (!TextUtils.isEmpty(enterEmail.getText().toString().trim()) && !enterEmail.getText().toString().equals("")) {
            if (Patterns.EMAIL_ADDRESS.matcher(enterEmail.getText().toString()).matches()) {
                enterEmail.setError(null);
                return true;
            } else {
                enterEmail.setError(getResources().getString(R.string.error_email_format));
                return false;
            }
        } else {
            enterEmail.setError(getResources().getString(R.string.error_required_field));
            return false;
        }
    }
    /**
     * Passes for any name containing a non-space character; no format is checked.
     */
    private Boolean validateNameUser(){
        if (!TextUtils.isEmpty(nameUser.getText().toString().trim()) && !nameUser.getText().toString().equals("")) {
            nameUser.setError(null);
            return true;
        } else {

            nameUser.setError(getResources().getString(R.string.error_required_field));
            return false;
        }
    }

    /**
     * Switches the row and the checkbox together and dims the row to 0.6 alpha when disabled. The
     * checked state is left as it is, so a box ticked before disabling still sends RadDoc "1". The
     * null checks let this run even if the views were never bound.
     */
    private void setPrintClickable(boolean clickable){
        if(clickable){
            if (printLayout != null){
                printLayout.setClickable(true);
                printLayout.setFocusable(true);
                printLayout.setAlpha(1);
            }
            if(checkBox != null){
                checkBox.setClickable(true);
                checkBox.setFocusable(true);
            }
        }
        else{
            if (printLayout != null){
                printLayout.setClickable(false);
                printLayout.setFocusable(false);
                printLayout.setAlpha(0.6f);
            }
            if(checkBox != null){
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
            }
        }
    }

    /**
     * Runs when the form background is tapped. hideSoftInputFromWindow needs a window token, and
     * these three fields supply it.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameUser.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(enterEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(Enter_question.getWindowToken(), 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Stores the row's text, the country name itself rather than its position or a code, and
        // that name is what the send step posts as Country.
        countrySelected =adapterView.getItemAtPosition(i).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Builds each spinner row from the data list, one TextView per country, for both the closed
     * view and the dropdown.
     */
    public class CountryAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        private ArrayList<String> data;
        private boolean flags;

        public CountryAdapter(int viewResourceID,ArrayList<String> countries,boolean flags) {
            super(SendFatwaWap.this, viewResourceID,countries);
            this.data = countries;
            this.flags = flags;
            // The inflater comes from the enclosing activity's system service, so rows use the
            // activity's theme.
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused. attachToRoot is
            // false because the spinner adds the returned row to parent itself.
            View row = inflater.inflate(R.layout.spinner_item, parent, false);

            TextView text = (TextView)row.findViewById(R.id.text);
            text.setText(data.get(position));
            return row;
        }
    }
}
