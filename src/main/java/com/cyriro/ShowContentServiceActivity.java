/*
 * Shows a local HTML page from the app's assets folder in a WebView and does nothing else.
 */
package com.cyriro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class ShowContentServiceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_content);
        WebView webView = (WebView)findViewById(R.id.webView1);
        webView.loadUrl("file:///android_asset/contactUs.html");
    }
}
