/*
 * Confirmation screen shown after a question form is sent. It displays the message passed in the
 * extras and offers two buttons: one to send another question, and one to return to the main
 * screen on its ask tab.
 */
package com.cyriro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SendFormDone extends AppCompatActivity {

    TextView questionMSG;
    Button send_agin,gotomain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_form_done);

        Intent in = getIntent();
        Bundle b = in.getExtras();

        questionMSG = (TextView) findViewById(R.id.questionMSG);
        send_agin = (Button) findViewById(R.id.send_agin);
        gotomain = (Button) findViewById(R.id.gotomain);


        // All wiring depends on extras; without them the message keeps its layout text and neither
        // button gets a listener.
        if(b!=null)
        {
            String sendMSG = b.getString("KeyDataSendMsg");
            // When extras are present they must carry KeyDataSendSTATUS, since contains is called
            // on its value directly.
            Boolean sendSTATUS = b.getString("KeyDataSendSTATUS").contains("success");
            questionMSG.setText(sendMSG);

            send_agin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(SendFormDone.this,SendFatwaWap.class);
                    startActivity(in);
                }
            });

            gotomain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(SendFormDone.this,MainActivity.class);
                    // "indextakeFatwa" makes MainActivity's setTabs open tab 3, and finish removes
                    // this screen from the back stack.
                    in.putExtra("from", "indextakeFatwa");
                    startActivity(in);
                    finish();
                }
            });
        }

    }
}
