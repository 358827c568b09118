/*
 * Robolectric tests of the welcome screen: the splash timing, the start button's choice between
 * the login dialog and the home screen, and the login, registration and forgot-password dialogs,
 * which talk to the test backend. Each test launches the welcome activity through the shared
 * helpers and drives its views by typing and clicking. It then checks the outcome through the
 * dialog on top, the next started activity, the stored Prefs values and the message that submit
 * returns. Prefs values persist from one step of a test to the next, so the order of steps
 * matters, as when isLogin is set before the second click on start.
 */
package id.co.talmenex.mymugen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
        // Picasso.get() must return an instance, and a Prefs write followed by a read must return
        // the same value, which shows both libraries were set up during launch.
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
        // The two idle periods add up, so the label is checked at 1000 ms after launch and the
        // start button at 1500 ms, not at 500 ms.
        idle(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, label.getVisibility());
        idle(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    @Test
    public void startOpensLoginDialogOrHomeWhenLoggedIn() throws Exception {
        Activity activity = launch();
        // With no isLogin flag stored, start must show a dialog that holds the login button and
        // must leave the welcome activity open.
        click(activity.findViewById(R.id.btn_start));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_login));
        assertFalse(activity.isFinishing());

        // The flag is set after launch and the same button then behaves differently, so the app
        // must read the flag on each click, not once at startup.
        Prefs.putBoolean("isLogin", true);
        click(activity.findViewById(R.id.btn_start));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logsInStoresTheProfileAndOpensHome() throws Exception {
        // The avatar path contains a space so that the stored URL can be checked further down for
        // percent-encoding, where the space must appear as %20.
        backend.user(BUDI).put("avatar", backend.baseUrl() + "files/budi avatar.png");
        Activity welcome = launch();
        Dialog dialog = openLogin(welcome);
        type(dialog.findViewById(R.id.et_email_id), BUDI);
        type(dialog.findViewById(R.id.et_password), "budi1234");
        click(dialog.findViewById(R.id.btn_login));
        assertTrue(next(welcome) instanceof MainActivity);
        assertFalse(dialog.isShowing());
        assertTrue(welcome.isFinishing());
        // The profile from the login answer must be stored field by field: the id, the name, the
        // encoded avatar URL and the car list as a JSON string that contains vehicle 12.
        assertTrue(Prefs.getBoolean("isLogin", false));
        assertEquals("1", Prefs.getString("user_id", ""));
        assertEquals("Budi Santoso", Prefs.getString("user_name", ""));
        assertEquals(backend.baseUrl() + "files/budi%20avatar.png", Prefs.getString("avatar", ""));
        assertTrue(Prefs.getString("carlist", "").contains("\"vehicle_id\":\"12\""));
        // Only the presence of the token key is checked, not its value.
        assertTrue(Prefs.contains("fcm_token"));
        // The typed password must not be kept in plain text in the stored preferences.
        assertFalse(Prefs.getString("password", "").contains("budi1234"));
    }

    @Test
    public void loginChecksTheFormAndShowsTheServersRefusal() throws Exception {
        Activity welcome = launch();
        Dialog dialog = openLogin(welcome);
        type(dialog.findViewById(R.id.et_password), "budi1234");
        // An empty email and one with nothing after the at sign must both be refused locally with
        // the same email error.
        for (String email : new String[]{"", "budi.santoso@"}) {
            type(dialog.findViewById(R.id.et_email_id), email);
            assertEquals(welcome.getString(R.string.err_msg_email), submit(dialog.findViewById(R.id.btn_login)));
        }
        type(dialog.findViewById(R.id.et_email_id), BUDI);
        type(dialog.findViewById(R.id.et_password), "");
        assertEquals(welcome.getString(R.string.err_msg_password), submit(dialog.findViewById(R.id.btn_login)));
        assertSame(dialog, ShadowDialog.getLatestDialog()); // no request: no progress dialog

        // A wrong password passes the local checks and reaches the server. Its refusal text must
        // appear in a toast that is not green, while the dialog stays open and nothing is stored
        // or started.
        type(dialog.findViewById(R.id.et_password), "wrong");
        assertEquals("Wrong email or password", submit(dialog.findViewById(R.id.btn_login)));
        assertFalse(toastIsGreen());
        assertTrue(dialog.isShowing());
        assertFalse(Prefs.getBoolean("isLogin", false));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void dialogsReportALostConnectionAndAnUnreadableAnswer() throws Exception {
        Activity welcome = launch();
        Dialog dialog = openLogin(welcome);
        type(dialog.findViewById(R.id.et_email_id), BUDI);
        type(dialog.findViewById(R.id.et_password), "budi1234");
        // After loseConnection the submit must report the connection message. After
        // answerWithHtmlPage(502) the answer is an HTML page that cannot be read as JSON, and it
        // must give the generic error.
        loseConnection();
        assertEquals("Make sure you are connected to stable connection", submit(dialog.findViewById(R.id.btn_login)));
        answerWithHtmlPage(502);
        assertEquals("Something went wrong, please try again", submit(dialog.findViewById(R.id.btn_login)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress
        assertFalse(Prefs.getBoolean("isLogin", false));

        // The forgot request for a known email also gets the generic error, so the
        // unreadable-answer setting from above still holds for later requests. Its progress dialog
        // must close while the forgot dialog stays open.
        click(dialog.findViewById(R.id.btn_forgot));
        Dialog forgot = ShadowDialog.getLatestDialog();
        type(forgot.findViewById(R.id.et_email_id), SITI);
        assertEquals("Something went wrong, please try again", submit(forgot.findViewById(R.id.btn_forgot)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(forgot.isShowing());
    }

    @Test
    public void registersANewUserWhoThenLogsInWithTheMailedPassword() throws Exception {
        Activity welcome = launch();
        click(openLogin(welcome).findViewById(R.id.btn_register));
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.et_username), "Dewi Lestari");
        type(dialog.findViewById(R.id.et_email_id), "dewi@example.com");
        type(dialog.findViewById(R.id.et_no_telepon), "0812000");
        assertEquals("Registration success, check your email for your password", submit(dialog.findViewById(R.id.btn_register)));
        assertTrue(toastIsGreen());
        assertFalse(dialog.isShowing());

        // The newest mail holds the generated password after the label "Password: ", which is ten
        // characters long, hence the +10. The trim then drops the line break that follows the
        // password.
        String body = backend.mails.get(backend.mails.size() - 1).get("body");
        String password = body.substring(body.indexOf("Password: ") + 10).trim();
        // Logging in with the mailed password must reach MainActivity and store the name typed at
        // registration.
        dialog = openLogin(welcome);
        type(dialog.findViewById(R.id.et_email_id), "dewi@example.com");
        type(dialog.findViewById(R.id.et_password), password);
        click(dialog.findViewById(R.id.btn_login));
        assertTrue(next(welcome) instanceof MainActivity);
        assertEquals("Dewi Lestari", Prefs.getString("user_name", ""));
    }

    @Test
    public void registerChecksTheFormAndRefusesAKnownEmail() throws Exception {
        Activity welcome = launch();
        click(openLogin(welcome).findViewById(R.id.btn_register));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name is left empty first, and then filled while the phone is cleared, so each
        // required-field error is checked on its own. The register dialog is still the latest
        // afterwards, which shows that neither attempt opened a progress dialog.
        type(dialog.findViewById(R.id.et_email_id), SITI);
        type(dialog.findViewById(R.id.et_no_telepon), "0812000");
        assertEquals(welcome.getString(R.string.err_msg_name), submit(dialog.findViewById(R.id.btn_register)));
        type(dialog.findViewById(R.id.et_username), "Siti");
        type(dialog.findViewById(R.id.et_no_telepon), "");
        assertEquals(welcome.getString(R.string.err_msg_phone), submit(dialog.findViewById(R.id.btn_register)));
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // With every field valid, SITI's email is already known, so the server's refusal must
        // appear in a toast that is not green and the dialog must stay open.
        type(dialog.findViewById(R.id.et_no_telepon), "0812000");
        assertEquals("Email already registered", submit(dialog.findViewById(R.id.btn_register)));
        assertFalse(toastIsGreen());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void forgotPasswordMailsAKnownEmailAndRefusesAnUnknownOne() throws Exception {
        Activity welcome = launch();
        click(openLogin(welcome).findViewById(R.id.btn_forgot));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An unknown email must be refused by the server and keep the dialog open. A known email
        // closes the dialog with a green toast, and the last mail must be addressed to it.
        type(dialog.findViewById(R.id.et_email_id), "nobody@example.com");
        assertEquals("Email not registered", submit(dialog.findViewById(R.id.btn_forgot)));
        assertFalse(toastIsGreen());
        assertTrue(dialog.isShowing());

        type(dialog.findViewById(R.id.et_email_id), SITI);
        assertEquals("A new password has been sent to your email", submit(dialog.findViewById(R.id.btn_forgot)));
        assertTrue(toastIsGreen());
        assertFalse(dialog.isShowing());
        assertEquals(SITI, backend.mails.get(backend.mails.size() - 1).get("to"));
    }
}
