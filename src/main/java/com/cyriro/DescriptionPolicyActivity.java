/*
 * Displays a fixed HTML contact paragraph in a TextView. onCreate inflates the layout and converts
 * the markup with Html.fromHtml into styled text. It colours the links blue and installs
 * LinkMovementMethod, so taps on the web anchor and the mailto anchor open them.
 */
package com.cyriro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class DescriptionPolicyActivity extends AppCompatActivity {
    TextView linkWebSiteIftaa, linkEmailIftaa, numberCallAboutMe;
    /**
     * Html.fromHtml treats the embedded newline as ordinary whitespace, so it does not break the
     * rendered line; only the tags shape the output.
     */
    private final String htmlText = "<body><p>إذا كان لديك أي استفسار أو سؤال بخصوص سياسة الخصوصية والاستخدام , " +
            "يمكنك زيارة موقعنا الإلكتروني  " +
            "<a href=\"http://www.portal.example\">www.portal.example</a>\n" +
            "أو إرسال رسالة إلكترونية على البريد التالي  " +
            "<a href=\"mailto:contact@portal.example\">contact@portal.example</a> " +
            "<b>أو الاتصال على الرقم  5550100 6 000 +</b></p></body>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description_policy);
        TextView tx = (TextView) findViewById(R.id.htmltextDescTwasl);
        tx.setText(Html.fromHtml(htmlText));
        tx.setLinkTextColor(Color.BLUE);
        // Without a LinkMovementMethod the link spans are drawn, but taps on them do nothing.
        tx.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
