/*
 * Covers the showroom screen: its paged banner list, unread badge, brochure popup, STNK and BPKB
 * document tracking, and the my-account dialog. Each test logs in, opens the showroom from home
 * through showroom(), and compares what is shown with the stub's showroom, brochure, message and
 * user data. Popups are read as the app's latest PopupWindow, and the brochure test reopens its
 * popup until the list has loaded. The error test for tracking rewrites the user id stored in
 * Prefs to reach both the no-rows answer and the unknown-user answer.
 */
package id.co.talmenex.mymugen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShowroomTest extends AppTest {

    private Activity showroom(String email, String password) throws Exception {
        Activity main = login(email, password);
        click(main.findViewById(R.id.btn_showroom));
        return next(main);
    }

    /**
     * Returns the most recently shown PopupWindow, so each menu tap has to come before it is read.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void listPagesUpToTotalPageAndOpensTappedBanner() throws Exception {
        Activity showroom = showroom(BUDI, "budi1234");
        Dialog progress = ShadowDialog.getLatestDialog();
        RecyclerView list = showroom.findViewById(R.id.rv_showroom);
        // The first page holds 10 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Scrolling to the last row loads one more page each time: 10 grows to 20 and then to 25,
        // which is the full total.
        for (int count : new int[] {20, 25}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> list.getAdapter().getItemCount() == count);
        }
        // At the total page a further scroll to the end must load nothing, so the progress dialog
        // has been shown exactly three times, once per page.
        list.scrollToPosition(24);
        waitFor(() -> !progress.isShowing());
        assertEquals(3, Collections.frequency(ShadowDialog.getShownDialogs(), progress));

        tapRow(list, 24);
        Intent view = started(showroom);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The tapped banner's URL is opened with ACTION_VIEW.
        assertEquals(backend.showroom.get(24).get("banner_url"), view.getDataString());
    }

    @Test
    public void unreadBadgeShowsCountHidesAtZeroAndReloadsWhenInboxReturnsOk() throws Exception {
        Activity showroom = showroom(BUDI, "budi1234");
        TextView badge = showroom.findViewById(R.id.tv_unread);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The stub holds four unread type-1 messages for this user.
        assertEquals("4", badge.getText().toString());

        click(showroom.findViewById(R.id.menu_inbox));
        Intent inbox = started(showroom);
        // Marks every message read on the server, so after RESULT_OK the reloaded count is 0 and
        // the badge hides.
        for (Map<String, String> m : backend.messages("1", 1)) m.put("message_status", "0");
        shadowOf(showroom).receiveResult(inbox, Activity.RESULT_OK, null);
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void brochurePopupListsBrochuresAndOpensTappedFile() throws Exception {
        Activity showroom = showroom(BUDI, "budi1234");
        waitFor(() -> {
            click(showroom.findViewById(R.id.menu_e_brochure)); // again until the brochures have come
            if (((ListView) popup().getContentView().findViewById(R.id.lv_brochure)).getCount() > 0) return true;
            popup().dismiss();
            return false;
        });
        PopupWindow popup = popup();
        ListView list = popup.getContentView().findViewById(R.id.lv_brochure);
        assertEquals(3, list.getCount());
        // Position 1 is the stub's second brochure.
        assertEquals("Honda HR-V", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        // Tapping an entry opens that brochure's file and closes the popup.
        list.performItemClick(null, 1, 1);
        Intent view = started(showroom);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.brochures.get(1).get("brochure_file"), view.getDataString());
        assertFalse(popup.isShowing());
    }

    /**
     * Opens the tracking popup and taps either its STNK or its BPKB entry.
     */
    private void track(Activity showroom, int menu) {
        click(showroom.findViewById(R.id.menu_document_tracking));
        click(popup().getContentView().findViewById(menu));
    }

    @Test
    public void documentTrackingShowsTheUsersStnkAndBpkb() throws Exception {
        Activity showroom = showroom(BUDI, "budi1234");
        for (String doc : new String[] {"STNK", "BPKB"}) {
            track(showroom, doc.equals("STNK") ? R.id.menu_stnk : R.id.menu_bpkb);
            // The tracking dialog appears only after its answer arrives, so the test waits until
            // the latest dialog contains the rows list.
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_bpkb_stnk) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Progress " + doc, ((TextView) dialog.findViewById(R.id.tv_label_doc_tracking)).getText().toString());
            RecyclerView rows = dialog.findViewById(R.id.rv_bpkb_stnk);
            assertEquals(2, rows.getAdapter().getItemCount());
            // The first laid-out row must show both the order number and the status text for that
            // document.
            String first = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item)).getText().toString();
            assertTrue(first, first.contains("SPK/2024/0001") && first.contains(doc.equals("STNK")
                    ? "STNK sudah jadi, siap diambil di dealer" : "BPKB sudah jadi"));
            dialog.dismiss();
        }
    }

    @Test
    public void documentTrackingWithoutRowsOrWithAFailingAnswerToastsRed() throws Exception {
        Activity showroom = showroom(SITI, "siti1234");
        // User "2" exists but has no tracking rows, which gives "Data not found". "99" is not a
        // user, which gives "User not found". Both cases show a red toast.
        for (String user : new String[] {"2", "99"}) {
            // The test relies on the tracking requests taking the user id from Prefs, so
            // overwriting it changes which user is asked about.
            Prefs.putString("user_id", user);
            for (int menu : new int[] {R.id.menu_stnk, R.id.menu_bpkb}) {
                // Resetting before each request makes toast() return only this request's toast.
                ShadowToast.reset();
                track(showroom, menu);
                assertEquals(user.equals("2") ? "Data not found" : "User not found", toast());
                assertFalse(toastIsGreen());
            }
        }
    }

    @Test
    public void myAccountShowsAvatarNameAndPhoneAndOneRowPerCar() throws Exception {
        // The avatar URL is set on the stub user before login, so the profile the app loads
        // includes it.
        backend.user(BUDI).put("avatar", backend.baseUrl() + "files/avatar-1.png");
        Activity showroom = showroom(BUDI, "budi1234");
        click(showroom.findViewById(R.id.menu_my_account));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Budi Santoso", ((TextView) dialog.findViewById(R.id.tv_nama)).getText().toString());
        assertEquals("081234567801", ((TextView) dialog.findViewById(R.id.tv_no_telepon)).getText().toString());
        ListView cars = dialog.findViewById(R.id.lv_car_list);
        assertEquals(2, cars.getCount());
        assertTrue(((TextView) cars.getAdapter().getView(1, null, cars)).getText().toString().contains("B 5678 XYZ"));
        // The no-data label stays hidden when the user has cars.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_no_data).getVisibility());
        ImageView avatar = dialog.findViewById(R.id.iv_profile);
        // the stub serves every image as a 1x1 PNG
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 1);
    }

    @Test
    public void myAccountWithoutCarsShowsNoData() throws Exception {
        Activity showroom = showroom(ANDI, "andi1234");
        click(showroom.findViewById(R.id.menu_my_account));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(0, ((ListView) dialog.findViewById(R.id.lv_car_list)).getCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_no_data).getVisibility());
        // A user without cars sees an empty list and the no-data label, yet the profile image
        // still has a drawable set.
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_profile)).getDrawable());
    }
}
