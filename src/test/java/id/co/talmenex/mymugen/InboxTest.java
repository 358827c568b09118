/*
 * Drives the inbox screen under Robolectric against the backend stub that AppTest provides. Each
 * test logs in, goes from home to the showroom and taps its inbox menu, then checks the list,
 * dialogs and activity result against the stub's messages. The inbox helper checks the launch
 * intent and waits for the first page's progress dialog to hide, so every test starts from a
 * loaded list. serverTitles and unreadOnServer read the expected values straight from user "1"'s
 * type-1 messages. The tests cover paging, pull-to-refresh, reading a message and a malformed
 * server answer.
 */
package id.co.talmenex.mymugen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import id.co.talmenex.mymugen.view.InboxActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class InboxTest extends AppTest {

    /** Logs in, opens the showroom and its inbox, and waits for the first page. */
    private Activity inbox(String email, String password) throws Exception {
        Activity main = login(email, password);
        click(main.findViewById(R.id.btn_showroom));
        Activity showroom = next(main);
        click(showroom.findViewById(R.id.menu_inbox));
        // Peeking leaves the started intent in the shadow's queue instead of removing it, so it is
        // still there when next(showroom) runs below.
        IntentForResult started = shadowOf(showroom).peekNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("type", 0));
        Activity inbox = next(showroom);
        assertTrue(inbox instanceof InboxActivity);
        // The latest dialog at this point is the inbox's progress dialog, and it hides once the
        // first page has arrived.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        return inbox;
    }

    /**
     * Scrolls to each row before reading it, because findViewHolderForAdapterPosition returns null
     * for rows that are not laid out. Reaching the last row can start the next page load, and the
     * paging test depends on that.
     */
    private List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0, count = list.getAdapter().getItemCount(); i < count; i++) {
            list.scrollToPosition(i);
            // The condition is already true, so this only lets pending layout run before the
            // holder is looked up.
            waitFor(() -> true);
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_inbox_title))
                    .getText().toString());
        }
        return titles;
    }

    /**
     * Returns the stub's titles in stub order, cut to the first count entries, which is the order
     * the list must show. subList throws if count is larger than the number of messages.
     */
    private List<String> serverTitles(int count) {
        List<String> titles = new ArrayList<>();
        for (Map<String, String> m : backend.messages("1", 1)) titles.add(m.get("message_title"));
        return titles.subList(0, count);
    }

    /**
     * Status "1" marks a message as unread, so reading one message lowers this count by one.
     */
    private long unreadOnServer() {
        return backend.messages("1", 1).stream().filter(m -> m.get("message_status").equals("1")).count();
    }

    @Test
    public void listsTheTypesMessagesNewestFirstPagesAndRefreshes() throws Exception {
        Activity inbox = inbox(BUDI, "budi1234");
        Dialog progress = ShadowDialog.getLatestDialog();
        RecyclerView list = inbox.findViewById(R.id.rv_inbox);
        assertEquals(serverTitles(10), titles(list)); // reading every row scrolls to the end: page 2
        // Ten rows from page one plus three from page two give 13.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(serverTitles(13), titles(list));
        waitFor(() -> !progress.isShowing());
        // The same progress dialog is shown once per page load, for page one and page two, hence
        // 2.
        assertEquals(2, Collections.frequency(ShadowDialog.getShownDialogs(), progress));

        // Adds one more type-1 message for user "1". After a refresh the list starts again at 10
        // rows and then grows to 14, the old 13 plus this one.
        backend.inbox.add(Map.of("message_id", "99", "user_id", "1", "type", "1", "message_title", "Newest",
                "message_content", "<p>New</p>", "created_date", "2024-06-30 10:00:00", "message_status", "1"));
        // The refresh listener sits in a private field of SwipeRefreshLayout, so reflection reads
        // it and calls onRefresh directly instead of performing a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(inbox.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(serverTitles(10), titles(list));
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals(serverTitles(14), titles(list));
    }

    @Test
    public void userWithoutMessagesSeesNoInbox() throws Exception {
        Activity inbox = inbox(SITI, "siti1234");
        waitFor(() -> inbox.findViewById(R.id.tv_no_inbox).getVisibility() == View.VISIBLE);
    }

    @Test
    public void readingAnUnreadMessageMarksItReadAndReturnsOk() throws Exception {
        Activity inbox = inbox(BUDI, "budi1234");
        RecyclerView list = inbox.findViewById(R.id.rv_inbox);
        // Index 2 starts with status "0" (read) and index 0 is unread.
        Map<String, String> read = backend.messages("1", 1).get(2), unread = backend.messages("1", 1).get(0);
        assertEquals("0", read.get("message_status"));
        read.put("message_status", "1"); // changed on the server only: the app still lists it as read

        // Opening a message that the app lists as read shows its dialog but must not change
        // anything on the server.
        tapRow(list, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(read.get("message_title"), ((TextView) dialog.findViewById(R.id.tv_message_title)).getText().toString());
        click(dialog.findViewById(R.id.btn_close));
        assertFalse(dialog.isShowing());

        // This baseline is taken after the server-only change to read, so any drop of one can come
        // only from opening the unread message.
        long unreadBefore = unreadOnServer();
        tapRow(list, 0);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(unread.get("message_title"), ((TextView) dialog.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals(unread.get("created_date"), ((TextView) dialog.findViewById(R.id.tv_created_date)).getText().toString());
        String content = ((TextView) dialog.findViewById(R.id.tv_message_content)).getText().toString();
        // The content arrives as HTML and is rendered, so no tags may remain in the text.
        assertTrue(content, content.startsWith("Promo knalpot Mugen di Mugen Sunter.") && !content.contains("<"));
        // Marking the message read sets RESULT_OK for the caller, which reloads its unread badge
        // when it receives the result.
        waitFor(() -> shadowOf(inbox).getResultCode() == Activity.RESULT_OK);
        assertEquals("0", unread.get("message_status"));
        // read's status is still the "1" set directly on the server, which shows the app sent no
        // update for a row it held as read.
        assertEquals("1", read.get("message_status"));
        assertEquals(unreadBefore - 1, unreadOnServer());
        // Marking as read does not close the dialog; only the close button does.
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.btn_close));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anUnreadableInboxHidesTheProgress() throws Exception {
        Activity main = login(BUDI, "budi1234");
        click(main.findViewById(R.id.btn_showroom));
        Activity showroom = next(main);
        // The stub answers with an HTML page and status 200 instead of message data, and the
        // progress dialog must still hide.
        answerWithHtmlPage(200);
        click(showroom.findViewById(R.id.menu_inbox));
        next(showroom);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }
}
