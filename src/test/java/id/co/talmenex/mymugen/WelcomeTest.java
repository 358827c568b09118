package id.co.talmenex.mymugen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import id.co.talmenex.mymugen.view.MainActivity;
import id.co.talmenex.mymugen.view.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WelcomeTest extends AppTest {

    @Test
    public void startsTheLauncherWithTheLibrariesSetUp() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof WelcomeActivity);
        assertTrue(activity.getApplication() instanceof MyMugenApplication);
        assertNotNull(Picasso.get());
        Prefs.putString("probe", "set");
        assertEquals("set", Prefs.getString("probe", ""));
    }

    @Test
    public void splashShowsLabelAfterOneSecondAndStartAfterOneAndAHalf() throws Exception {
        Activity activity = launch();
        View label = activity.findViewById(R.id.tv_label_serve), start = activity.findViewById(R.id.btn_start);
        assertEquals(View.INVISIBLE, label.getVisibility());
        assertEquals(View.INVISIBLE, start.getVisibility());
        idle(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, label.getVisibility());
        idle(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    @Test
    public void startOpensLoginDialogOrHomeWhenLoggedIn() throws Exception {
        Activity activity = launch();
        click(activity.findViewById(R.id.btn_start));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_login));
        assertFalse(activity.isFinishing());

        Prefs.putBoolean("isLogin", true);
        click(activity.findViewById(R.id.btn_start));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
