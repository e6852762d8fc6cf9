/*
 * Relays Firebase Cloud Messaging events to the rest of the app as local broadcasts, all with the
 * action "wi_token_receiver". A message's notification part is sent as a JSON string of its title
 * and body, and its data map as a JSON string of its entries, tagged by the "type" extra "notify"
 * or "data". A token refresh is sent with type "refresh" and the raw token in a "token" extra
 * instead of "data".
 */
package com.valrelor.wisdk;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebase messaging service
 *
 */
@Instrumented
public class TesFirebaseMessageService extends FirebaseMessagingService {


    /**
     * A message carrying both a notification and a data payload yields two broadcasts,
     * notification first.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("TesFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            RemoteMessage.Notification notify = remoteMessage.getNotification();

            Log.d("TesFirebaseMsgService", "Message Notification Body: " + notify.getBody());

            JSONObject obj = new JSONObject();

            // A failed put is only printed, so the broadcast still goes out with whatever fields
            // were added.
            try {
                obj.put("title", notify.getTitle());
                obj.put("body", notify.getBody());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            Intent intent = new Intent("wi_token_receiver");
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

            intent.putExtra("type", "notify");
            intent.putExtra("data", JSONObjectInstrumentation.toString(obj));

            lbm.sendBroadcast(intent);

        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("TesFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            // Built straight from the string map, so every value arrives in the JSON as a string.
            JSONObject obj = new JSONObject(remoteMessage.getData());

            Intent intent = new Intent("wi_token_receiver");
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

            intent.putExtra("type", "data");
            intent.putExtra("data", JSONObjectInstrumentation.toString(obj));

            lbm.sendBroadcast(intent);

        }

    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("TesFirebaseMsgService", "Refreshed token: " + token);

        Intent intent = new Intent("wi_token_receiver");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

        intent.putExtra("type", "refresh");
        intent.putExtra("token", token);

        lbm.sendBroadcast(intent);
    }

}
