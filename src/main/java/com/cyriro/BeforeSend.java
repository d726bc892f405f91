/*
 * Shows a message passed in by the caller and lets the user either go on to SendFatwaWap or go
 * back to MainActivity. onCreate reads the "text" and "Key_STATUS" extras, puts the text in the
 * title and sets the follow button's visibility from the status. Each of the three listeners
 * starts the next activity and then finishes this one, so pressing back there does not return
 * here.
 */
package com.cyriro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BeforeSend extends AppCompatActivity {
    TextView textTitle;
    Button btn_follow;
    TextView textclose;
    ImageView btnImageClose;

    String text;
    String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_befor_send);

        textTitle=(TextView)findViewById(R.id.textViewTitle);
        btn_follow=(Button)findViewById(R.id.btn_follow);
        textclose=(TextView)findViewById(R.id.textclose);
        btnImageClose=(ImageView)findViewById(R.id.btnImageClose);

        // With no extras at all, text stays null and setText below shows an empty title.
        Bundle bundle = getIntent().getExtras();
        if(bundle !=null) {
            text = bundle.getString("text");
            status = bundle.getString("Key_STATUS");

        }
        textTitle.setText(text);

        if (status.equals("open")){

            btn_follow.setVisibility(View.VISIBLE);

        }else if (status.equals("close")){

            // INVISIBLE hides the button but keeps its space in the layout, unlike GONE; a status
            // other than "open" or "close" leaves the layout's own visibility.
            btn_follow.setVisibility(View.INVISIBLE);

        }


        btnImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeforeSend.this, MainActivity.class);
                // Both close controls send this same "from" value to MainActivity.
                intent.putExtra("from", "indextakeFatwa");
                startActivity(intent);
                finish();
            }
        });

        textclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeforeSend.this, MainActivity.class);
                intent.putExtra("from", "indextakeFatwa");
                startActivity(intent);
                finish();
            }
        });

        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent ( BeforeSend.this , SendFatwaWap.class);
                startActivity(i);
                finish();

            }
        });
    }

}
