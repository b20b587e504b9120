/*
 * Handles GCM callbacks by turning each push message's JSON into a system notification and by
 * sending new registration tokens to the backend. onMessage reads the type, text, id and url
 * fields and passes them to displayNotification, whose tap action comes from
 * RedirectionMaster.redirect. onRegistered hands the device id and token to GCMManager.register,
 * while onUnregistered only clears the local flag.
 */
package com.dalvimex.annuaire.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Errors reported by the library are ignored, with no notification or log.
     */
    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        if (context != null) {
            try {
                // The payload is a JSON string in the message extra; if it is missing or not a
                // JSON object, the exception is caught below and no notification is shown.
                JSONObject intentMessage = new JSONObject(intent.getStringExtra("message"));
                /*type of Push-notif*/
                int type = Functions.setIntAttribute("t", intentMessage, -1);
                /*Message body*/
                String message = Functions.setAttribute("m", intentMessage, context.getString(R.string.app_name));
                /*Extra ID*/
                int id = Functions.setIntAttribute("id", intentMessage, -1);
                /*Extra URL*/
                String url = Functions.setAttribute("u", intentMessage, "");

                // Passing id then url makes them obj[0] and obj[1] for RedirectionMaster.redirect,
                // which reads the url from obj[1]. The fallback type of -1 opens the splash
                // screen. Notification ids come from the clock, so successive pushes usually post
                // separately.
                displayNotification(context, message, type, id, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        if (context != null) {
            // GCMManager.register marks the device as registered on the server only when the
            // backend answers SUCCESS.
            GCMManager.register(context, Functions.getUIDDevice(context), regId);
        }
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        if (context != null) {
            // Only the local registered-on-server flag is cleared, and the backend is not told.
            GCMRegistrar.setRegisteredOnServer(context, false);
        }
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // Returns the library's own decision on whether to retry.
        return super.onRecoverableError(context, errorId);
    }

    /* Show notification/Alert to user */
    private void displayNotification(Context context, String message,
                                     int type, int id, String url) {
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(Math.abs((int) System.currentTimeMillis()), new NotificationCompat.Builder(context)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(
                                context.getString(R.string.app_name))
                        .setContentTitle(
                                context.getString(R.string.app_name))
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                                | Notification.DEFAULT_LIGHTS)
                        .setContentIntent(RedirectionMaster.redirect(context, type, id, url))
                        .setAutoCancel(true).getNotification());
    }
}
