/*
 * Tests the service area under Robolectric: the service screen's card, banners, unread badge and
 * menus, the contact support popup and dialling, the support ticket form, and booking from date
 * and dealer choice through to the hour form. The helpers set up state in a fixed order. service()
 * logs in and waits until both the card number and the unread badge have loaded. contactPopup
 * reopens the popup until the call-friend groups have arrived. pickPhoto and locateAt supply the
 * photo and GPS fix that a ticket needs. Results are checked on screen and in the stub's stored
 * tickets, bookings and phone logs. Failure cases switch the stub to HTML answers and check that
 * progress dialogs hide and nothing is stored.
 */
package id.co.talmenex.mymugen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import id.co.talmenex.mymugen.adapter.InboxAdapter;
import id.co.talmenex.mymugen.view.BookingFormActivity;
import id.co.talmenex.mymugen.view.ContactActivity;
import id.co.talmenex.mymugen.view.InboxActivity;
import id.co.talmenex.mymugen.view.ServiceMugenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServiceTest extends AppTest {

    /** BUDI's service screen, opened from home, once its card and unread badge have loaded. */
    private ServiceMugenActivity service() throws Exception {
        Activity home = login(BUDI, "budi1234");
        click(home.findViewById(R.id.btn_service));
        ServiceMugenActivity service = next(home);
        // Waits for both values, because the badge and the card number are filled by separate
        // answers.
        waitFor(() -> service.findViewById(R.id.tv_unread).getVisibility() == View.VISIBLE
                && text(service.findViewById(R.id.tv_card_number)).length() > 0);
        return service;
    }

    /** Opens contact support's popup (again, until the call friends have loaded) and returns its content. */
    private View contactPopup(ServiceMugenActivity service) {
        // A one-element array lets the lambda store the popup, since a lambda can only capture
        // effectively final locals.
        PopupWindow[] popup = new PopupWindow[1];
        waitFor(() -> {
            click(service.findViewById(R.id.menu_contact_support));
            popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ExpandableListView list = popup[0].getContentView().findViewById(R.id.elv_call_friend);
            if (list.getExpandableListAdapter().getGroupCount() > 0) return true;
            // Dismisses the empty popup before retrying, so the next click opens a fresh popup
            // with whatever has loaded by then.
            popup[0].dismiss();
            return false;
        });
        return popup[0].getContentView();
    }

    private ContactActivity ticketForm(ServiceMugenActivity service) {
        click(contactPopup(service).findViewById(R.id.menu_ticket));
        return next(service);
    }

    /** Writes a small PNG and picks it through the form's photo button. */
    private File pickPhoto(ContactActivity form) throws Exception {
        File photo = new File(form.getCacheDir(), "problem.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x8 bitmap saved as PNG gives a real image file, whose length is later compared
            // with the stored image_size.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(form.findViewById(R.id.btn_photo));
        // Taking the chooser intent removes it from the queue, and receiveResult then hands back
        // the file URI as if the user had picked it.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }

    private void locateAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The form reads the GPS provider's last known location, so calling this before or after
        // opening the form decides whether the location check passes.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void servicePageShowsCardBannersUnreadAndMenus() throws Exception {
        ServiceMugenActivity service = service();
        // The stub holds two unread service messages for this user.
        assertEquals("2", text(service.findViewById(R.id.tv_unread)));
        assertEquals("MGN-0001-2345", text(service.findViewById(R.id.tv_card_number)));
        ImageView card = service.findViewById(R.id.iv_card_number);
        waitFor(() -> {
            idle(Duration.ofMillis(100)); // Picasso's dispatcher batches its results on the clock
            return card.getDrawable() != null;
        });
        RecyclerView banners = service.findViewById(R.id.rv_banner);
        assertEquals(3, banners.getAdapter().getItemCount());
        // Each slide label shows its 1-based position over the total, for example index 0 shows
        // "1/3".
        for (int i = 0; i < 3; i++) {
            banners.scrollToPosition(i);
            // Runs pending main-looper work so the scrolled-to banner is laid out before
            // findViewByPosition reads it.
            idle(Duration.ZERO);
            assertEquals((i + 1) + "/3", text(banners.getLayoutManager().findViewByPosition(i).findViewById(R.id.tv_slide)));
        }

        click(service.findViewById(R.id.menu_inbox));
        ShadowActivity.IntentForResult inbox = shadowOf(service).getNextStartedActivityForResult();
        assertEquals(InboxActivity.class.getName(), inbox.intent.getComponent().getClassName());
        // The service screen opens the inbox with type 2, while the showroom uses type 1.
        assertEquals(2, inbox.intent.getIntExtra("type", 0));
        synchronized (backend) {
            // Marks one type-2 message read on the server only, so the badge can drop from 2 to 1
            // only if returning RESULT_OK makes the screen reload the count.
            backend.messages("1", 2).get(0).put("message_status", "0");
        }
        shadowOf(service).receiveResult(inbox.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(service.findViewById(R.id.tv_unread)).equals("1"));

        click(service.findViewById(R.id.menu_my_account));
        ListView cars = ShadowDialog.getLatestDialog().findViewById(R.id.lv_car_list);
        // This user has two cars in the stub, one row each in the dialog.
        assertEquals(2, cars.getAdapter().getCount());

        click(service.findViewById(R.id.btn_back_to_main));
        assertTrue(service.isFinishing());
    }

    @Test
    public void contactSupportListsCallFriendsAndDialsALoggedNumber() throws Exception {
        ServiceMugenActivity service = service();
        ExpandableListView list = contactPopup(service).findViewById(R.id.elv_call_friend);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> shown = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Every group must already be expanded when the popup opens.
            assertTrue(list.isGroupExpanded(g));
            shown.add(text(adapter.getGroupView(g, true, null, list)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // isLastChild is true only for each group's final child, as a real list would pass
                // it.
                shown.add(text(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list)));
            }
        }
        // Group names come first, each followed by its children, in display order.
        assertEquals(Arrays.asList("Mugen Jakarta", "Sunter - (021) 555-0101", "Kelapa Gading - (021) 555-0102",
                "Mugen Bandung", "Dago - (022) 555-0201", "Buah Batu - (022) 555-0202",
                "Mugen Surabaya", "Darmo - (031) 555-0301"), shown);

        // Packed position (group 1, child 1) is the second entry of the second group, "Buah Batu -
        // (022) 555-0202". Its flat position is what performItemClick takes, and the dial URI
        // keeps only the digits, 0225550202.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0225550202", dial.getDataString());
        // The call is logged by a request that finishes after the dial intent starts, so the test
        // waits for the stub to record it.
        waitFor(() -> !backend.phoneLogs.isEmpty());
        assertEquals("1", backend.phoneLogs.get(0).get("user_id"));
        assertEquals("0225550202", backend.phoneLogs.get(0).get("dest_phone"));
    }

    @Test
    public void ticketIsStoredAndShownInTheServiceInbox() throws Exception {
        // Location permission is granted before the form opens so that it may read the last known
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locateAt(-6.14, 106.89);
        ServiceMugenActivity service = service();
        ContactActivity form = ticketForm(service);
        ((Spinner) form.findViewById(R.id.spinner_car)).setSelection(1);
        type(form.findViewById(R.id.et_problem), "Engine light stays on");
        type(form.findViewById(R.id.et_address), "Jl. Melati No. 12");

        File photo = pickPhoto(form);

        // The success text carries the ticket number the stub assigned, and the first ticket gets
        // #1.
        assertEquals("Ticket #1 submitted, our team will contact you soon", submit(form.findViewById(R.id.btn_send)));
        assertTrue(toastIsGreen());
        assertTrue(form.isFinishing());
        Map<String, String> ticket = backend.tickets.get(0);
        assertEquals(Arrays.asList("1", "12", "Engine light stays on", "-6.14", "106.89", "Jl. Melati No. 12", "081234567801"),
                Arrays.asList(ticket.get("user_id"), ticket.get("vehicle_id"), ticket.get("problem"), ticket.get("latitude"),
                        ticket.get("longitude"), ticket.get("address"), ticket.get("phone")));
        // The stored image size equals the file length, so the whole PNG was uploaded.
        assertEquals(photo.length(), Long.parseLong(ticket.get("image_size")));

        click(service.findViewById(R.id.menu_inbox));
        RecyclerView messages = ((InboxActivity) next(service)).findViewById(R.id.rv_inbox);
        waitFor(() -> messages.getAdapter() != null);
        // After a ticket, the stub puts a received message at the head of the service inbox.
        assertEquals("Ticket #1 received", ((InboxAdapter) messages.getAdapter()).getData().get(0).getMessage_title());
    }

    @Test
    public void ticketNeedsALocationThenAPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No location has been set, so the location check must fail first; the checks run as
        // location, then photo, then server.
        ContactActivity form = ticketForm(service());
        type(form.findViewById(R.id.et_problem), "Engine light stays on");
        assertEquals(form.getString(R.string.err_msg_location), submit(form.findViewById(R.id.btn_send)));

        locateAt(-6.14, 106.89);
        // With the location now set, the missing photo is the next error reported.
        assertEquals(form.getString(R.string.err_msg_image), submit(form.findViewById(R.id.btn_send)));
        assertFalse(toastIsGreen());
        assertFalse(form.isFinishing());

        pickPhoto(form);
        // A 502 HTML answer must lead to the generic error, with the progress hidden, the form
        // kept open and nothing stored.
        answerWithHtmlPage(502);
        assertEquals("Something went wrong, please try again", submit(form.findViewById(R.id.btn_send)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress
        assertFalse(form.isFinishing());
        assertTrue(backend.tickets.isEmpty());
    }

    /** Opens the booking dialog, picks the first date and the dealer, if any, and taps Next. */
    private Dialog checkBooking(ServiceMugenActivity service, int dealer) {
        // A dealer of 0 leaves every radio unchecked. The toast is reset before tapping so that
        // toast() reads only the toast from this tap.
        click(service.findViewById(R.id.menu_booking_service));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dealer != 0) ((RadioButton) dialog.findViewById(dealer)).setChecked(true);
        ShadowToast.reset();
        click(dialog.findViewById(R.id.btn_lanjut));
        return dialog;
    }

    @Test
    public void bookingAFreeHourStoresItAndAFullDayIsRefused() throws Exception {
        ServiceMugenActivity service = service();
        Dialog dialog = checkBooking(service, 0);
        assertEquals("Select Location First!", toast());
        assertFalse(toastIsGreen());
        Spinner dates = dialog.findViewById(R.id.spinner_date);
        // Dates run for 13 days starting two days ahead in dd-MM-yyyy, so position 0 is today plus
        // 2 and position 12 is today plus 14.
        assertEquals(13, dates.getCount());
        for (int i = 0; i < 13; i++) {
            assertEquals(LocalDate.now().plusDays(2 + i).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), dates.getItemAtPosition(i));
        }
        String day = (String) dates.getSelectedItem();

        checkBooking(service, R.id.rdo_mugen_place_2);
        BookingFormActivity form = next(service);
        // rdo_mugen_place_2 sends location "2", "jadwal" carries the chosen date, and "jam" is a
        // JSON array of free hours, here only 10:00.
        assertEquals("2", form.getIntent().getStringExtra("lokasi"));
        assertEquals(day, form.getIntent().getStringExtra("jadwal"));
        assertEquals("[\"10:00\"]", new JSONArray(form.getIntent().getStringExtra("jam")).toString());
        Spinner hours = form.findViewById(R.id.spinner_hour);
        assertEquals(1, hours.getCount());
        assertEquals("10:00", hours.getItemAtPosition(0));
        assertEquals("Booking success", submit(form.findViewById(R.id.btn_book)));
        assertTrue(toastIsGreen());
        assertTrue(form.isFinishing());
        Map<String, String> booking = backend.bookings.get(0);
        // The stored booking mixes profile data (name, plate, phone, car type, email, year, user
        // id) with the chosen date, hour and location.
        assertEquals(Arrays.asList("Budi Santoso", "B 1234 ABC", "081234567801", "Honda Civic Type R", BUDI, day, "10:00", "2",
                "2019", "1"), Arrays.asList(booking.get("booking_nama"), booking.get("booking_nopol"), booking.get("booking_tlp"),
                booking.get("booking_tipe"), booking.get("booking_email"), booking.get("booking_jadwal"), booking.get("booking_jam"),
                booking.get("booking_lokasi"), booking.get("booking_tahun"), booking.get("user_id")));

        // The day's only free hour is now taken, so the same date and dealer are refused: the
        // dialog stays open and no form starts.
        dialog = checkBooking(service, R.id.rdo_mugen_place_2);
        assertEquals("Booking full on that date", toast());
        assertFalse(toastIsGreen());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void unreadableAnswersHideTheProgressAndAreReported() throws Exception {
        // The screen is opened without service(), so the stub still answers normally up to here.
        Activity home = login(BUDI, "budi1234");
        click(home.findViewById(R.id.btn_service));
        ServiceMugenActivity service = next(home);
        checkBooking(service, R.id.rdo_mugen_place_2);
        BookingFormActivity form = next(service);

        // The stub switches to HTML only after the booking form has opened, so the free-hours
        // check above still received valid data.
        answerWithHtmlPage(502);
        assertEquals("Something went wrong, please try again", submit(form.findViewById(R.id.btn_book)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertTrue(backend.bookings.isEmpty());

        click(home.findViewById(R.id.btn_service)); // card, unread count and call friends all refused
        next(home);
        // Every request of the freshly opened screen fails, and the progress dialog must still
        // hide.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }
}
