/*
 * Loads the user's inbox page by page and marks single messages as read, handing results to an
 * InboxView. The one-argument getInbox fetches the first page into inboxList, passes it to
 * setInbox and reports the server's page count through setEnd. The paged overload fills
 * tempInboxList and passes it to addInbox, so later pages go to the view separately from the
 * first. Both lists are cleared when a call starts, not when its reply arrives. Requests run on
 * new threads, deliver on the main thread and are held in a CompositeSubscription that onDestroy
 * clears.
 */
package id.co.talmenex.mymugen.mvp.imp;

import android.app.Dialog;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.model.Inbox;
import id.co.talmenex.mymugen.mvp.ifc.InboxView;
import id.co.talmenex.mymugen.network.ServiceApi;
import id.co.talmenex.mymugen.network.ServiceGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InboxPresenter extends MvpBasePresenter<InboxView> {

    /**
     * Holds the messages from the latest first-page load, which are handed to setInbox.
     */
    private List<Inbox> inboxList = new ArrayList<>();
    /**
     * Holds only the messages of the latest extra page and never gathers pages together.
     */
    private List<Inbox> tempInboxList = new ArrayList<>();

    private CompositeSubscription subs = new CompositeSubscription();

    /**
     * type is passed to the server unchanged to choose which messages come back. The reply's
     * "totalPage" then tells the view where paging ends.
     */
    public void getInbox(int type) {
        // The list is cleared before the request rather than in onNext, so a failed load leaves it
        // empty.
        inboxList.clear();

        getView().showProgress();

        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .inboxService(Prefs.getString("user_id", ""), type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    JSONObject jsonObject;

                    @Override
                    public void onCompleted() {
                        if (isViewAttached())
                            getView().hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only hides progress. The view gets no message and keeps
                        // whatever it showed before.
                        if (isViewAttached())
                            getView().hideProgress();
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        if (value.isSuccessful()) {
                            try {
                                String response = value.body().string();

                                jsonObject = new JSONObject(response);
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray content = data.getJSONArray("content");

                                // Each element of data.content becomes one Inbox, built from five
                                // string fields. A missing field in any element throws
                                // JSONException, which skips both setInbox and setEnd, so no
                                // partial page reaches the view.
                                for (int i = 0; i < content.length(); i++) {
                                    JSONObject ticketObject = content.getJSONObject(i);
                                    Inbox inbox = new Inbox(ticketObject.getString("message_id"),
                                            ticketObject.getString("message_title"),
                                            ticketObject.getString("message_content"),
                                            ticketObject.getString("created_date"),
                                            ticketObject.getString("message_status")
                                    );

                                    inboxList.add(inbox);
                                }

                                getView().setInbox(inboxList);
                                // setEnd runs after setInbox, so the view already holds the first
                                // page when it gets the total page count.
                                getView().setEnd(data.getInt("totalPage"));

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }));
    }

    /**
     * Parses the same way as the first-page load but for a given page. It reads no "totalPage",
     * since the first load supplies that.
     */
    public void getInbox(int type, int page) {
        tempInboxList.clear();
        getView().showProgress();

        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .inboxService(Prefs.getString("user_id", ""), type, page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    JSONObject jsonObject;

                    @Override
                    public void onCompleted() {
                        if (isViewAttached())
                            getView().hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached())
                            getView().hideProgress();
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        if (value.isSuccessful()) {
                            try {
                                String response = value.body().string();

                                jsonObject = new JSONObject(response);
                                JSONArray content = jsonObject.getJSONObject("data").getJSONArray("content");

                                for (int i = 0; i < content.length(); i++) {
                                    JSONObject ticketObject = content.getJSONObject(i);
                                    Inbox inbox = new Inbox(ticketObject.getString("message_id"),
                                            ticketObject.getString("message_title"),
                                            ticketObject.getString("message_content"),
                                            ticketObject.getString("created_date"),
                                            ticketObject.getString("message_status")
                                    );

                                    // Collected into the separate list, so inboxList from the
                                    // first page stays as it was.
                                    tempInboxList.add(inbox);
                                }

                                getView().addInbox(tempInboxList);

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }));
    }

    /**
     * Tells the server that messageId was read by the stored user. The dialog is not used here and
     * is only handed back to setMessageRead on success.
     */
    public void readInbox(String messageId, Dialog dialog) {
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .readInbox(Prefs.getString("user_id", ""), messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    JSONObject jsonObject;

                    @Override
                    public void onCompleted() {
                        if (isViewAttached())
                            getView().hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached())
                            getView().hideProgress();
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        if (value.isSuccessful()) {
                            try {
                                String response = value.body().string();

                                // The body is parsed only as a check. Unreadable or non-JSON
                                // replies skip setMessageRead, as do non-2xx statuses, and the
                                // error is only printed.
                                jsonObject = new JSONObject(response);

                                getView().setMessageRead(dialog);

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }));
    }

    /**
     * clear() drops any pending inbox or read requests and keeps the composite usable for later
     * loads.
     */
    public void onDestroy() {
        if (subs != null && !subs.isUnsubscribed()) {
            subs.clear();
        }
    }
}
