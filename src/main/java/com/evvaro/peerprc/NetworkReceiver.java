/*
 * Checks for an active cellular, Wi-Fi or Ethernet network when a broadcast arrives, and if one is
 * found starts a single background sync and unregisters itself. The sync task sends this device's
 * Android ID to a device-lookup endpoint. A trimmed reply of "Not-Existed" marks every local user
 * row expired, rewrites every course row's device_id, and later shows a dialog that cannot be
 * cancelled. Otherwise it fetches a JSON array of app notifications, stores each one not yet in
 * notification_tbl, and posts a system notification for it. Both steps share the field str, which
 * onPostExecute reads after doInBackground has finished.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onReceive unregisters this instance from the context it is given, so it suits a receiver
 * registered at run time; unregisterReceiver throws IllegalArgumentException if this instance is
 * not registered there.
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Result of the connectivity check in onReceive; only true starts the sync.
     */
    Boolean isConnected = false;
    /**
     * Latest HTTP response; the two requests in doInBackground overwrite it in turn.
     */
    HttpResponse response;

    DatabaseHelper db;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    /**
     * On Android 8.0 and later, every notification is moved onto this one channel id.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * str starts empty and holds the body of the last request that succeeded, so a failed first
     * lookup leaves it "" and the task takes the notification branch.
     */
    String str = "", err_message;
    /**
     * Holds the array element being processed in the notification loop.
     */
    JSONObject json = null;
    /**
     * deviceId is the Settings.Secure ANDROID_ID, sent as the device_id query parameter of the
     * lookup.
     */
    String deviceId, company, url;
    Boolean success;

    /**
     * Runs on the main thread for each broadcast: it reads the device id, opens the database
     * helper, decides connectivity, and leaves all network work to SyncData.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMan = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        db = new DatabaseHelper(context);

        company = "compman";
        url = context.getString(R.string.url) + "sync.php";

        // Check internet connection
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Strictly greater than M means API 24 and up use the NetworkCapabilities path, while
            // API 23 and lower use NetworkInfo.
            Log.d("RESULT", "Higher than 6.0");

            final Network network = conMan.getActiveNetwork();
            final NetworkCapabilities capabilities = conMan.getNetworkCapabilities(network);

            Log.d("RESULT", "" + capabilities);
            // Null capabilities, meaning no active network, forces false; a network with none of
            // the three transports leaves isConnected unchanged.
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    isConnected = true;
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    isConnected = true;
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    isConnected = true;
                }
            }
            else {
                isConnected = false;
            }
            Log.d("RESULT", "Connected " + isConnected);
        } else {
            try {
                // getActiveNetworkInfo returns null when there is no default network, and the null
                // check treats that as not connected.
                NetworkInfo info = conMan.getActiveNetworkInfo();
                if (info != null && info.isConnected() == true) {
                    isConnected = true;
                    Log.d("RESULT", "Network is available : true");
                }
            } catch (Exception e) {
                isConnected = false;
                Log.i("RESULT", "" + e.getMessage());
            }
            Log.d("RESULT", "Connected " + isConnected);
        }

        // Sync once, then stop listening for connectivity changes
        if( isConnected == true){
            // execute() runs doInBackground on a worker thread and onPostExecute back on the main
            // thread.
            new NetworkReceiver.SyncData(context).execute();
            // Later connectivity changes start no further sync through this instance, even if this
            // sync fails.
            context.unregisterReceiver(NetworkReceiver.this);
        }



    }

    /**
     * Being a non-static inner class, it reads and writes the receiver's fields deviceId, db, str,
     * response and json directly.
     */
    private class SyncData extends AsyncTask<Void, Void, Void> {
        public Context context;

        /**
         * The context supplies string resources, system services, the notification intent and the
         * dialog.
         */
        public SyncData(Context pContext){
            context = pContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            String url = context.getString(R.string.url) + "search_device.php";
            // Connection Instances
            HttpClient httpClient = new DefaultHttpClient();
            // The parameter goes in the URL query, not a request body, and deviceId is appended
            // without encoding.
            HttpPost httpPost = new HttpPost(url + "?device_id=" + deviceId);

            Log.d("RESULT", url + "?device_id=" + deviceId);

            try {
                // If either catch below runs, str keeps its earlier value and the checks that
                // follow use that.
                response = httpClient.execute(httpPost);
                str = EntityUtils.toString(response.getEntity(), "UTF-8");

                err_message = str;
                Log.d("RESULT ", str);

            } catch (ClientProtocolException e) {
                err_message = "Cannot connect to server.";
                success = false;
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                err_message = "Sorry! Something went wrong." + e;
                success = false;
            }

            // Only an exact "Not-Existed" after trimming takes this branch; neither update has a
            // WHERE clause, so each changes every row of its table.
            if(str.trim().equals("Not-Existed")){
                db.execQuery("UPDATE user_tbl SET COL_EXPIRED = 'Y'");
                db.execQuery("UPDATE course_tbl SET device_id = 'classroomtab'");
            }
            else {

                // Reached for any other str, including an empty or earlier body left by a failed
                // lookup.
                String notifUrl = context.getString(R.string.url) + "enroll_activate.php";
                // Connection Instances
                HttpClient notifClient = new DefaultHttpClient();
                HttpPost notifPost = new HttpPost(notifUrl + "?type=app_notification");

                Log.d("RESULT", notifUrl + "?type=app_notification");

                try {
                    response = notifClient.execute(notifPost);
                    str = EntityUtils.toString(response.getEntity(), "UTF-8");

                    err_message = str;
                    Log.d("RESULT ", str);

                } catch (ClientProtocolException e) {
                    err_message = "Cannot connect to server.";
                    success = false;
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    err_message = "Sorry! Something went wrong." + e;
                    success = false;
                }

                JSONArray jsonArr = null;
                try {
                    // A body that is not a JSON array fails to parse here, leaving jsonArr null so
                    // that no notification is handled.
                    jsonArr = new JSONArray(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(jsonArr != null){
                    for (int i = 0; i < jsonArr.length(); i++) {
                        try {
                            json = jsonArr.getJSONObject(i);

                            // newIntegerId is called for every element, before the duplicate check
                            // below.
                            Integer notification_id = db.newIntegerId("notification_tbl");

                            // getString throws JSONException when a key is missing, and the catch
                            // below then skips only this element.
                            String a_notification_id = json.getString("id");
                            String date_notif = json.getString("date_notif");
                            String title_notif = json.getString("title_notification");
                            String contents = json.getString("contents");

                            Integer notif = db.checkIfExists("app_notification_id", a_notification_id, "notification_tbl");

                            // A result of 0 from checkIfExists for the server id is treated as not
                            // yet stored; any other value skips both the insert and the
                            // notification.
                            if( notif.intValue() == 0){

                                // Quotes in server data are doubled so they stay inside the SQL literals
                                db.execQuery("INSERT INTO notification_tbl (id, app_notification_id, date_notif, title_notification, contents, read) " +
                                        "VALUES ("+notification_id+", " +
                                        "'"+a_notification_id.replace("'", "''")+"', " +
                                        "'"+date_notif.replace("'", "''")+"', " +
                                        "'"+title_notif.replace("'", "''")+"', " +
                                        "'"+contents.replace("'", "''")+"', " +
                                        "'N')");

                                // The single-argument Builder sets no channel; the local row id
                                // set as channel next is replaced on Android 8.0 and later.
                                mBuilder = new NotificationCompat.Builder(context);
                                mBuilder.setSmallIcon(R.drawable.peer_50);
                                mBuilder.setContentTitle("PEER").setChannelId("" + notification_id);
                                // The title is URL-decoded only for display; the stored title
                                // stays as received. A malformed % sequence shows the title as
                                // received.
                                String shown_title = title_notif;
                                try {
                                    shown_title = URLDecoder.decode(title_notif);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                                mBuilder.setContentText(shown_title);
                                // The cast keeps only the low 32 bits of the millisecond clock, so
                                // the id may be negative, and two posts in the same millisecond
                                // share one id.
                                int mNotificationId = (int) System.currentTimeMillis();

                                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // Request code 0 with the same Intent every time, so these
                                // notifications reuse one PendingIntent that opens Alert.
                                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, Alert.class), PendingIntent.FLAG_IMMUTABLE);
                                mBuilder.setContentIntent(contentIntent);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    int importance = NotificationManager.IMPORTANCE_HIGH;
                                    // Creating a channel whose id already exists adds no second
                                    // channel, and the importance given here applies only when the
                                    // channel is first created.
                                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
                                    mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                                    mNotificationManager.createNotificationChannel(notificationChannel);
                                }

                                mNotificationManager.notify(mNotificationId, mBuilder.build());

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground; in the "Not-Existed" case str still
            // holds the lookup reply, because the second request was skipped.
            if(str.trim().equals("Not-Existed")){
                // show() needs a context tied to a window, such as an Activity.
                AlertDialog.Builder login = new AlertDialog.Builder(context, R.style.CustomDialogTheme);

                final TextView err = new TextView(context);

                err.setGravity(Gravity.CENTER_HORIZONTAL);
                err.setText("This device's license is no longer existed or already invalid.");
                err.setTextColor(Color.parseColor("#FFFFFF"));
                err.setTextSize(25);
                err.setPadding(15, 15, 15, 15);
                login.setView(err);
                // Back and outside taps do not close it; CLOSE dismisses it and opens
                // MainActivity.
                login.setCancelable(false);
                login
                        .setPositiveButton("CLOSE",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {

                                    Intent intent = new Intent(context, MainActivity.class);
                                    context.startActivity(intent);
                                }
                            });
                AlertDialog login_diag = login.create();
                login_diag.show();
                // getButton returns null before the dialog is shown, so the colour can only be set
                // after show().
                login_diag.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }

    }

}
