/*
 * Robolectric tests of the home screen reached through a real login against the stub backend. They
 * cover the greeting drawn from Prefs and redrawn after the profile fetch, the picture upload,
 * profile editing and password change, local validation, logout, and the service and showroom
 * buttons. Every test begins with login, which waits for the home screen to start. Several then
 * call settle so that the profile fetch the screen starts with cannot overlap later edits or
 * backend changes. Assertions check the views, the toast text and colour, Prefs, and the backend's
 * user record.
 */
package id.co.talmenex.mymugen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.view.ServiceMugenActivity;
import id.co.talmenex.mymugen.view.ShowroomMugenActivity;
import id.co.talmenex.mymugen.view.WelcomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void homeGreetsFromPrefsThenRedrawsTheFetchedProfile() throws Exception {
        Activity main = login(ANDI, "andi1234");
        assertEquals("Hello, Andi Wijaya!", greeting(main));
        // The avatar view is expected to hold the ic_avatar resource for this account.
        assertEquals(R.drawable.ic_avatar, shadowOf(((ImageView) main.findViewById(R.id.iv_profile)).getDrawable()).getCreatedFromResId());

        // The first screen's fetch has to finish before the record changes; otherwise it could
        // save the new name itself, and the test could not show that the second screen redraws.
        settle();
        backend.user(ANDI).put("user_name", "Andi W.");
        // The second launch reaches home by tapping start alone, with no credentials typed,
        // relying on the login that Prefs kept from the first run.
        Activity welcome = launch();
        openLogin(welcome);
        Activity home = next(welcome); // drawn from Prefs, then redrawn when the fetch lands
        // The fetch is answered on another thread, so the greeting is polled until the new name
        // appears; Prefs must then hold it too.
        waitFor(() -> greeting(home).equals("Hello, Andi W.!"));
        assertEquals("Andi W.", Prefs.getString("user_name", ""));
    }

    @Test
    public void changePictureUploadsThePickedImage() throws Exception {
        Activity main = login(SITI, "siti1234");
        File image = new File(main.getCacheDir(), "picked.png");
        // These bytes are written to the cache file that is later handed back as the picked image.
        Files.write(image.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="));
        click(main.findViewById(R.id.btn_change_profile));
        // The button asks for a result through a chooser, and the test answers that request
        // directly with the file's URI.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals("Profile updated", toast());
        assertTrue(toastIsGreen());
        // The stored avatar is a URL on the stub backend under uploads/avatar-2-, and the
        // backend's user record holds the same URL.
        assertTrue(Prefs.getString("avatar", "").startsWith(backend.baseUrl() + "uploads/avatar-2-"));
        assertEquals(backend.user(SITI).get("avatar"), Prefs.getString("avatar", ""));
    }

    @Test
    public void editProfileSavesTheNameAndChangesThePassword() throws Exception {
        Activity main = login(SITI, "siti1234");
        click(main.findViewById(R.id.btn_edit_profile));
        Activity profile = next(main);
        // Waits out the profile fetch this screen starts, so its answer cannot land after the
        // typing below.
        settle();
        type(profile.findViewById(R.id.et_name), "Siti R.");
        assertEquals("Profile updated", submit(profile.findViewById(R.id.btn_save)));
        assertTrue(toastIsGreen());
        assertEquals("Siti R.", backend.user(SITI).get("user_name"));
        // The profile screen sets RESULT_OK. Feeding that result to the home screen makes it
        // redraw the greeting with the saved name.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        shadowOf(main).receiveResult(profile.getIntent(), Activity.RESULT_OK, null);
        assertEquals("Hello, Siti R.!", greeting(main));

        // The password change reuses the same profile screen after the save.
        type(profile.findViewById(R.id.et_password), "siti1234");
        type(profile.findViewById(R.id.et_new_password), "siti5678");
        assertEquals("Password changed", submit(profile.findViewById(R.id.btn_change_password)));
        assertTrue(toastIsGreen());
        assertEquals("siti5678", backend.user(SITI).get("password"));
        // Prefs must hold no copy of the new password.
        assertFalse(Prefs.getString("password", "").contains("siti5678"));
    }

    @Test
    public void editProfileChecksTheAddressAndTheCurrentPassword() throws Exception {
        Activity main = login(SITI, "siti1234");
        click(main.findViewById(R.id.btn_edit_profile));
        Activity profile = next(main);
        settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // An emptied address is refused before any request, with the address message.
        type(profile.findViewById(R.id.et_address), "");
        assertEquals(profile.getString(R.string.err_msg_address), submit(profile.findViewById(R.id.btn_save)));
        // A wrong current password is also refused locally, with its own message.
        type(profile.findViewById(R.id.et_password), "wrong");
        type(profile.findViewById(R.id.et_new_password), "siti5678");
        assertEquals(profile.getString(R.string.err_msg_current_password), submit(profile.findViewById(R.id.btn_change_password)));
        assertSame(latest, ShadowDialog.getLatestDialog()); // no request: no progress dialog
        // The backend record keeps its old address and password, so neither form reached it.
        assertEquals("Jl. Kenanga No. 5, Bandung", backend.user(SITI).get("user_address"));
        assertEquals("siti1234", backend.user(SITI).get("password"));
    }

    @Test
    public void logoutCancelsOrClearsPrefsAndReturnsToWelcome() throws Exception {
        Activity main = login(BUDI, "budi1234");
        click(main.findViewById(R.id.btn_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog; the home screen stays open.
        click(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        click(main.findViewById(R.id.btn_logout));
        dialog = ShadowDialog.getLatestDialog();
        // The dialog's own logout button confirms. Home then starts WelcomeActivity and finishes,
        // the dialog closes, and Prefs lose the login flag and the user id.
        click(dialog.findViewById(R.id.btn_logout));
        assertTrue(next(main) instanceof WelcomeActivity);
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());
        assertFalse(Prefs.getBoolean("isLogin", false));
        assertEquals("", Prefs.getString("user_id", ""));
    }

    @Test
    public void serviceAndShowroomButtonsOpenTheirScreens() throws Exception {
        Activity main = login(BUDI, "budi1234");
        click(main.findViewById(R.id.btn_service));
        // Only the started intents are checked; the target screens are never built.
        assertEquals(ServiceMugenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.btn_showroom));
        assertEquals(ShowroomMugenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceIsRefusedWithoutCars() throws Exception {
        Activity main = login(ANDI, "andi1234");
        // This account has no cars, so the service button gives a red refusal toast and starts
        // nothing.
        assertEquals("Your data car doesn't exist in our system", submit(main.findViewById(R.id.btn_service)));
        assertFalse(toastIsGreen());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static String greeting(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_nama)).getText().toString();
    }

    /** Waits for the requests in flight (the profile fetch a screen starts with) to be answered. */
    private void settle() {
        // Requests run on RxJava's newThread scheduler, whose worker threads carry this name
        // prefix. When no such thread is alive, no request is in flight.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("RxNewThreadScheduler")));
    }
}
