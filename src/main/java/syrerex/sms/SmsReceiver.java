/*
 * Turns each PDU of an incoming SMS broadcast into one notification request to
 * SendNotificationIntentService, with the sender's address as the title and the body as the
 * message.
 */
package syrerex.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import syrerex.notification.SendNotificationIntentService;

/******************************************
 * 受け取ったSMSを独自通知として転送するレシーバー
 *******************************************/

public class SmsReceiver extends BroadcastReceiver {

    private String delay = "20000";

    @Override
    public void onReceive(Context context, Intent data) {
        Bundle extras = data.getExtras();
        Object[] pdus = (Object[]) extras.get("pdus");
        // The format, such as "3gpp", tells createFromPdu how to parse the bytes.
        String format = extras.getString("format");

        // Each PDU starts the service once, so a message that arrives in three parts gives three
        // separate notifications.
        for (Object pdu : pdus) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);

            // サービス起動
            Intent intent = new Intent(context, SendNotificationIntentService.class);
            intent.putExtra("title", sms.getOriginatingAddress());
            intent.putExtra("msg", sms.getMessageBody());
            intent.putExtra("delay", delay);
            context.startService(intent);
        }
    }
}
