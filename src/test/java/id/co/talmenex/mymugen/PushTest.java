/*
 * Hands a data message straight to the app's messaging service and reads back the notification
 * posted with id 1. Nothing may be posted before login. After login the test checks the title,
 * text and channel, and that the content intent opens InboxActivity with a type extra taken from
 * the "activity" field: "service" gives type 2 and "showroom" gives type 1.
 */
package id.co.talmenex.mymugen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import id.co.talmenex.mymugen.utility.notifications.MugenMessagingService;
import id.co.talmenex.mymugen.view.InboxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    /** Hands a data message to the service, as Firebase would, and returns notification 1, if posted. */
    private Notification push(String activity) {
        Robolectric.setupService(MugenMessagingService.class).onMessageReceived(new RemoteMessage.Builder("x")
                .addData("title", "Servis selesai").addData("message", "Mobil Anda siap diambil")
                .addData("activity", activity).addData("id", "15").build());
        // getNotification returns null when nothing was posted under id 1, which is what the first
        // assertion of the test relies on before login.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void pushPostsOnlyWhenLoggedInAndOpensTheInboxOfItsKind() throws Exception {
        // No user is logged in yet, so the service must not post anything.
        assertNull(push("service"));

        login(BUDI, "budi1234");
        Notification notification = push("service");
        assertEquals("Servis selesai", shadowOf(notification).getContentTitle().toString());
        assertEquals("Mobil Anda siap diambil", shadowOf(notification).getContentText().toString());
        assertEquals("channel-01", notification.getChannelId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(InboxActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("type", 0));

        // The second push reuses id 1, so this lookup sees the newer notification, and the
        // "showroom" kind maps to inbox type 1.
        assertEquals(1, shadowOf(push("showroom").contentIntent).getSavedIntent().getIntExtra("type", 0));
    }
}
