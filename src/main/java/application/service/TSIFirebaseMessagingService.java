/*
 * Receives Firebase data messages and turns them into device notifications. onMessageReceived
 * ignores messages with an empty data map, builds a JSON object from the data and passes it to
 * sendPushNotification. That method reads a nested "data" object with title, message and image,
 * and hands them to TsiNotificationManager with an intent that opens MainActivity. Parse and
 * display failures are only logged.
 */
package application.service;

import android.content.Intent;
import android.util.Log;

import application.manager.TsiNotificationManager;

import com.torlalin.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class TSIFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = TSIFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // Any failure here is caught below and logged, so a malformed payload produces no
                // notification and no crash.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                sendPushNotification(json);

            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void sendPushNotification(JSONObject json) {
        //optionally we can display the json into log
        Log.e(TAG, "Notification JSON " + json.toString());
        try {
            //getting the json data
            JSONObject data = json.getJSONObject("data");

            //parsing json data
            String title = data.getString("title");
            String message = data.getString("message");
            String imageUrl = data.getString("image");

            TsiNotificationManager notificationManager = new TsiNotificationManager(getApplicationContext());

            //creating an intent for the notification
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);

            //if there is no image
            if(imageUrl.equals("null")){
                //displaying small notification
                notificationManager.showSmallNotification(title, message, intent);
            }else{
                //displaying a big notification
                notificationManager.showBigNotification(title, message, imageUrl, intent);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }
}
