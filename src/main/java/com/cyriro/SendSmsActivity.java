/*
 * Builds a screen where a four-segment selector chooses one of four SMS requests, then opens the
 * device's SMS app with the chosen message filled in. The selector listener stores the chosen
 * segment in index and changes the send button label, the explanatory text and which views are
 * shown. The send button reads index to build the message body, and all four messages go to the
 * same short code. Segment 3 is the starting state, so onCreate sets both the control and index to
 * it. sendMsg sends nothing itself: it opens a compose screen and reports whether one could be
 * opened.
 */
package com.cyriro;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriro.ui.SegmentedButton;

public class SendSmsActivity extends AppCompatActivity {

    EditText textSms;
    TextView titleMsg;
    SegmentedButton buttonSegment;
    Context context = this;
    /**
     * Mirrors the selected segment and is read by the send handler. It starts at 3 to match the
     * segment pushed in onCreate; if the two differed, the first tap on send would build the wrong
     * message.
     */
    private int index = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);
        textSms = (EditText) findViewById(R.id.textSms);
        final Button send = (Button) findViewById(R.id.btnsend);
        titleMsg = (TextView) findViewById(R.id.titlemsg);
        buttonSegment = (SegmentedButton) findViewById(R.id.segmented);
        buttonSegment.clearButtons();
        // The branches below assume the segment indexes follow this argument order, 0 to 3.
        buttonSegment.addButtons("حساب الزكاة", "إلغاء الإشتراك", "الإشتراك", "طلب فتوى");
        // Pushing segment 3, setting index and setting the button text together puts the screen in
        // the same state the listener produces for index 3.
        buttonSegment.setPushedButtonIndex(3);
        index = 3;
        send.setText("طلب فتوى");
        titleMsg.setText("عزيزي المستخدم\nتتيح لك هذه الميزة إرسال سؤالك " +
                " لدائرة الإفتاء العام مباشرة من خلال بوابة الرسائل " +
                "القصيرة للحكومة الإلكترونية\n\nحيث سيتم الإجابة على سؤالك في " +
                "مدة زمنية يفترض أن لا تتجاوز الـ 48 ساعة\n" +
                "هذه الخدمة متاحة على مدار الـ 24 ساعة");
        // Every branch sets the button label, the title text and the visibility of the title and
        // the input field. Segment 1 hides both views. Segment 2 hides only the input field,
        // because its message carries no typed text.
        buttonSegment.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {
            @Override
            public void onClick(int index) {
                Log.d("", "index is " + index);
                // The field has to be qualified because the parameter has the same name; a plain
                // assignment would change only the parameter, and the send handler would keep the
                // old index.
                SendSmsActivity.this.index = index;
                if (index == 0) {
                    send.setText("حساب الزكاة");
                    titleMsg.setText("هذه الخدمة تتيح لك حساب زكاة المال المترتبة على المدخرات النقدية\n" +
                            "حيث سيصلك جواب العملية الحسابية  على شكل  رسالة نصية قصيرة");
                    titleMsg.setVisibility(View.VISIBLE);
                    textSms.setVisibility(View.VISIBLE);
                } else if (index == 1) {
                    send.setText("الغاء الإشتراك في خدمة الفتاوى");
                    titleMsg.setText("سوف يتم إلغاء اشتراكك في خدمة الفتاوى بعد الضغط على زر أرسل");
                    titleMsg.setVisibility(View.GONE);
                    textSms.setVisibility(View.GONE);
                } else if (index == 2) {
                    send.setText("الإشتراك في خدمة الفتاوى");
                    titleMsg.setText("خدمة الفتاوى\n" +
                            "تقوم دائرة الإفتاء العام بنشر رسائل توعوية وإرشادية " +
                            "على شكل رسالة نصية قصيرة وبشكل يومي في مختلف الأمور " +
                            "الشرعية والفقهية\n" +
                            "لذا في حال الإشتراك في هذه الخدمة ستصلك " +
                            "رسالة يومية بمواضيع مختلفة");
                    titleMsg.setVisibility(View.VISIBLE);
                    textSms.setVisibility(View.GONE);

                } else if (index == 3) {
                    send.setText("طلب فتوى");
                    titleMsg.setText("عزيزي المستخدم\nتتيح لك هذه الميزة إرسال سؤالك مباشرة من خلال " +
                            "بوابة الرسائل القصيرة للحكومة الإلكترونية\n\nحيث " +
                            "سيتم الإجابة على سؤالك في مدة زمنية يفترض أن " +
                            "لا تتجاوز الـ 48 ساعة\n" +
                            "هذه الخدمة متاحة على مدار الـ 24 ساعة");
                    titleMsg.setVisibility(View.VISIBLE);
                    textSms.setVisibility(View.VISIBLE);

                }


            }

        });

        // Each body is a numeric prefix, followed by the typed text for segments 3 and 0. For
        // example, with index 3 and typed text "abc" the body is "122 abc".
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("", "index :::::: " + index);

                // This is a separate if, not part of the chain below, but index 3 matches none of
                // those branches, so only one message is built per tap.
                if (index == 3) {
                    String msg = "122 " + textSms.getText();
                    String code = "94444";
                    sendMsg(msg, code);
                }

                // Segments 2 and 1 send fixed bodies and never read textSms, which matches those
                // segments hiding the field.
                if (index == 2) {

                    String msg = "121 أ";
                    String code = "94444";
                    sendMsg(msg, code);

                } else if (index == 1) {
                    String msg = "121 خروج";
                    String code = "94444";
                    sendMsg(msg, code);

                } else if (index == 0) {
                    String msg = "123 " + textSms.getText();
                    String code = "94444";
                    // The confirmation appears only when the compose screen could be started. True
                    // means the SMS app was opened, not that the user sent the message. On false
                    // the user has already seen the toast from sendMsg.
                    if (sendMsg(msg, code)) {
                        String text = "لقد تم إرسال المبلغ المراد حساب زكاته";
                        showAlert(text);
                    }
                }
            }
        });


    }

    /** Opens the SMS app with the message; false, with a message, when the device has none. */
    public boolean sendMsg(String msg, String code) {

        // An smsto: URI with ACTION_SENDTO reaches only apps that handle SMS and fills in the
        // recipient; the sms_body extra fills in the text.
        Uri smsUri = Uri.parse("smsto:" + code); //Phone number
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        smsIntent.putExtra("sms_body", msg);
        // startActivity throws ActivityNotFoundException when no installed app handles the intent.
        // That case becomes a toast and a false return.
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, getString(R.string.no_app), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Shows an information dialog titled from a string resource. Its positive button's listener is
     * empty, so tapping it only dismisses the dialog, as AlertDialog buttons do by default.
     */
    public void showAlert(String msg) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.darIfta))
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }
}
