package com.cyriro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Shows ShowSmsAlert when an SMS arrives from the department's service number, the one
 * SendSmsActivity writes to.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if ("94444".equals(message.getOriginatingAddress())) {
                Intent alert = new Intent(context, ShowSmsAlert.class);
                alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alert);
                return;
            }
        }
    }
}
