/*
 * Receives Firebase Cloud Messaging data messages and, when the user is logged in, turns them into
 * a system notification that opens InboxActivity. onMessageReceived pulls title, message, activity
 * and id from the data payload and hands them to sendNotification. That method reads the isLogin
 * flag from Prefs, picks the inbox type from activity, builds the notification and creates its
 * channel on Android 8.0 and later. Every notification uses id 1, so a new one replaces the one
 * shown before.
 */
package id.co.talmenex.mymugen.utility.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.view.InboxActivity;

import java.util.Map;

public class MugenMessagingService extends FirebaseMessagingService {

    private String showMessage;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // Check if message contains a data payload.
        String title = null;
        String message = null;
        String activity = null;
        String id = null;

        // An empty payload skips the loop, so sendNotification still runs with all four values
        // null.
        if (remoteMessage.getData() != null) {
            // Each pass reads the same four keys, so the values after the loop are just those
            // lookups; a missing key gives null.
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                title = remoteMessage.getData().get("title");
                message = remoteMessage.getData().get("message");
                activity = remoteMessage.getData().get("activity");
                id = remoteMessage.getData().get("id");
            }
            sendNotification(title,message,activity,id);
        }
    }

    private void sendNotification(String title, String message, String activity, String id) {
        System.out.println("FIREBASE NOTIF "+title);
        System.out.println("FIREBASE NOTIF "+message);
        System.out.println("FIREBASE NOTIF "+activity);
        System.out.println("FIREBASE NOTIF "+id);

        // Nothing is shown unless isLogin is true in Prefs; a missing key counts as logged out.
        if (Prefs.getBoolean("isLogin", false)){

            Intent intent;

            // Only an activity equal to service opens the inbox with type 2; any other value, null
            // included, uses type 1. CLEAR_TOP reuses an InboxActivity already on the back stack
            // and closes the activities above it.
            if ("service".equals(activity)){
                intent = new Intent(this, InboxActivity.class);
                intent.putExtra("type", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(this, InboxActivity.class);
                intent.putExtra("type", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // FLAG_ONE_SHOT lets this intent fire only once. Request code 0 is shared by every
            // notification, so FLAG_UPDATE_CURRENT puts this message's type into it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 ,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new  NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.mipmap.ic_launcher))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setChannelId("channel-01")
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26; below that NotificationCompat ignores setChannelId
            // and the builder's sound applies. The channel id here must match the one set on the
            // builder.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("channel-01", "MyMugen", importance);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationManager.notify(1, notificationBuilder.build());
        }
    }

    private int getNotificationIcon() {
        // From Lollipop the small icon is drawn as a silhouette from its alpha, so a white icon is
        // used there and the launcher icon before.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification_white : R.mipmap.ic_launcher;
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
}
