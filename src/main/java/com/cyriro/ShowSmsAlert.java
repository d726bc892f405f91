/*
 * Opens a screen whose only job is to show an information dialog saying an SMS has arrived;
 * confirming the dialog closes the screen.
 */
package com.cyriro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ShowSmsAlert extends AppCompatActivity {

    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sms);

        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.darIfta))
                .setMessage("تنبيه : لقد وصلتك  رسالة نصية قصيرة من دائرة الإفتاء العام")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing the activity returns the user to the previous screen instead
                        // of leaving them on the empty layout behind the dialog.
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

}
