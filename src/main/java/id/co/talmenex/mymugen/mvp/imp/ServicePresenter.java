/*
 * Presenter behind a service screen that loads the service card and banners, the unread inbox
 * count, booking hours for a dealer and date, the user profile and a grouped call list, and logs
 * phone calls. Each public method sends one request through ServiceGenerator and ServiceApi on a
 * new thread, then handles the result on the Android main thread. The code parses each JSON body
 * with org.json and passes the values to ServiceView or stores them in Prefs. All methods share
 * the subs composite and reuse the list fields between calls. Most methods call getView() at once
 * to show progress, so they are called while a view is attached.
 */
package id.co.talmenex.mymugen.mvp.imp;

import android.app.Dialog;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.model.Banner;
import id.co.talmenex.mymugen.model.CallFriend;
import id.co.talmenex.mymugen.mvp.ifc.ServiceView;
import id.co.talmenex.mymugen.network.ServiceApi;
import id.co.talmenex.mymugen.network.ServiceGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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

public class ServicePresenter extends MvpBasePresenter<ServiceView> {

    /**
     * CompositeSubscription.clear() in RxJava 1 unsubscribes the members but leaves the composite
     * open, so requests added after onDestroy still run.
     */
    private CompositeSubscription subs = new CompositeSubscription();

    /**
     * Holds the child list of the group being parsed in getCallFriend; a new ArrayList is assigned
     * for each group, so each map entry keeps its own list.
     */
    private List<CallFriend> temp;
    private List<String> listCallFriendHeader = new ArrayList<>();
    /**
     * Keyed by header name; if two groups share a name, put keeps only the last group's children
     * while the header list holds the name twice.
     */
    private HashMap<String, List<CallFriend>> listCallFriendChild = new HashMap<>();
    /**
     * The view receives this same instance from setService, and the next getService clears it at
     * once, before the new response arrives.
     */
    private List<Banner> bannersList = new ArrayList<>();

    public void getService() {

        // Without this clear, a repeat call would append the new banners after the old ones.
        bannersList.clear();
        getView().showProgress();
        // Every request is added to subs, so onDestroy cancels all that are still running.
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .servicePage(Prefs.getString("user_id", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    // Each observer gets its own jsonObject, so concurrent requests do not share
                    // parse state.
                    JSONObject jsonObject;

                    @Override
                    public void onCompleted() {
                        // Progress is hidden on completion whatever the answer was, even a
                        // non-successful response or an unreadable body.
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> bodyResponse) {

                        // A non-successful response is ignored here; the view gets no setService
                        // and only the progress is hidden.
                        if (bodyResponse.isSuccessful()) {
                            try {
                                String jsonData = bodyResponse.body().string();

                                jsonObject = new JSONObject(jsonData);
                                JSONObject jsonRootObject = jsonObject.getJSONObject("data");
                                JSONObject user = jsonRootObject.getJSONObject("user");
                                JSONArray banners = jsonRootObject.getJSONArray("banner");

                                // Each Banner gets its 1-based position and the total, so three
                                // banners become positions 1, 2 and 3, each with total 3.
                                for (int i = 0; i < banners.length(); i++) {
                                    JSONObject banner = banners.getJSONObject(i);

                                    bannersList.add(new Banner(banner.getString("banner_image"), banner.getString("banner_url"), i + 1, banners.length()));
                                }


                                System.out.println(user.getString("card_image"));

                                getView().setService(user.getString("card_id"), user.getString("card_image"), bannersList);

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    /**
     * Sends the stored user id (or "" when none is stored) with the constant 2 as given, and
     * reports only the unread count.
     */
    public void getInbox() {

        getView().showProgress();
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .inboxService(Prefs.getString("user_id", ""), 2)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    JSONObject jsonObject;

                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> bodyResponse) {

                        if (bodyResponse.isSuccessful()) {
                            try {
                                String jsonData = bodyResponse.body().string();

                                jsonObject = new JSONObject(jsonData);
                                JSONObject jsonRootObject = jsonObject.getJSONObject("data");

                                // getInt throws JSONException when totalUnread is missing or not
                                // numeric, which lands in the catch below.
                                getView().setTotalUnread(jsonRootObject.getInt("totalUnread"));

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    /**
     * date and dealer go to the request as given; the dialog is passed back unchanged to
     * onBookingMessage in every outcome, so the view decides what to do with it.
     */
    public void cekBooking(final String date, final String dealer, final Dialog dialog) {

        getView().showProgress();
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .cekBooking(date, dealer)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    JSONObject jsonObject;

                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().hideProgress();

                            // Read failures give the connection message and any other error the
                            // generic one; the catch blocks in onNext also route here, so an
                            // unreadable body (IOException) and malformed JSON (JSONException)
                            // take these two paths.
                            getView().onBookingMessage(e instanceof IOException ? "Make sure you are connected to stable connection"
                                    : "Something went wrong, please try again", false, dealer, "", date, dialog);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> bodyResponse) {

                        if (bodyResponse.isSuccessful()) {
                            try {
                                String jsonData = bodyResponse.body().string();

                                jsonObject = new JSONObject(jsonData);
                                // data must be a JSON array; it is handed to the view
                                // re-serialized as a string, with success true and the server's
                                // message.
                                JSONArray hours = jsonObject.getJSONArray("data");

                                getView().onBookingMessage(jsonObject.getString("message"), true, dealer, hours.toString(), date, dialog);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }
                        } else {
                            // For a non-successful status the message is read from the error body,
                            // so a reply such as {"message": "..."} reaches the view with success
                            // false and empty hours.
                            try {
                                String jsonData = bodyResponse.errorBody().string();

                                jsonObject = new JSONObject(jsonData);

                                getView().onBookingMessage(jsonObject.getString("message"), false, dealer, "", date, dialog);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }
                        }
                    }
                }));
    }

    /**
     * No progress is shown here, yet completion and errors both call hideProgress.
     */
    public void getProfile() {

        // Reads user_id from Prefs, then overwrites it below with the id the server returns, which
        // later requests use.
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .getProfile(Prefs.getString("user_id", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    JSONObject jsonObject;

                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> bodyResponse) {

                        if (bodyResponse.isSuccessful()) {

                            try {

                                String jsonData = bodyResponse.body().string();

                                jsonObject = new JSONObject(jsonData);
                                JSONObject jsonRootObject = jsonObject.getJSONObject("data");
                                // Each getString throws if its key is missing, so values stored
                                // before the failing key stay in Prefs while the rest keep their
                                // old values.
                                Prefs.putString("email", jsonRootObject.getString("user_email"));
                                Prefs.putString("user_id", jsonRootObject.getString("user_id"));
                                Prefs.putString("user_name", jsonRootObject.getString("user_name"));
                                Prefs.putString("user_role", jsonRootObject.getString("user_role"));
                                Prefs.putString("user_address", jsonRootObject.getString("user_address"));
                                Prefs.putString("user_phone", jsonRootObject.getString("user_phone"));
                                // The car list is stored as JSON array text and must be parsed
                                // again by whoever reads it.
                                Prefs.putString("carlist", jsonRootObject.getJSONArray("carlist").toString());
                                // Spaces are percent-encoded, so "my pic.png" is stored as
                                // "my%20pic.png"; other characters are left as they are.
                                Prefs.putString("avatar", jsonRootObject.getString("avatar").replace(" ", "%20"));

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    //get call friend
    public void getCallFriend() {

        // Both structures are emptied before the request so a repeat call rebuilds them; index i
        // below relies on the header list starting empty.
        listCallFriendHeader.clear();
        listCallFriendChild.clear();
        getView().showProgress();
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .callFriend()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    JSONObject jsonObject;

                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> bodyResponse) {

                        if (bodyResponse.isSuccessful()) {
                            try {
                                String jsonData = bodyResponse.body().string();

                                jsonObject = new JSONObject(jsonData);
                                // data is an array of groups, each with header.name and an
                                // optional child array of location, phone and phone_call.
                                JSONArray jsonRootArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonRootArray.length(); i++) {
                                    listCallFriendHeader.add(jsonRootArray.getJSONObject(i).getJSONObject("header").getString("name"));

                                    temp = new ArrayList<>();
                                    // A group without child still gets an entry, mapped to an
                                    // empty list.
                                    if (jsonRootArray.getJSONObject(i).has("child")) {
                                        for (int j = 0; j < jsonRootArray.getJSONObject(i).getJSONArray("child").length(); j++) {
                                            // Display text joins location and phone, so "North"
                                            // and "123" become "North - 123"; phone_call is passed
                                            // separately as the second value.
                                            temp.add(new CallFriend(jsonRootArray.getJSONObject(i).getJSONArray("child").getJSONObject(j).getString("location") + " - "
                                                    + jsonRootArray.getJSONObject(i).getJSONArray("child").getJSONObject(j).getString("phone"), jsonRootArray.getJSONObject(i).
                                                    getJSONArray("child").getJSONObject(j).getString("phone_call")));
                                        }
                                    }
                                    // listCallFriendHeader.get(i) is the name added in this same
                                    // pass, since the list was cleared and gains one entry per
                                    // group.
                                    listCallFriendChild.put(listCallFriendHeader.get(i), temp);
                                }

                                // The view gets both structures by reference; a later
                                // getCallFriend clears them before its response arrives.
                                getView().setCallFriend(listCallFriendHeader, listCallFriendChild);

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    /**
     * userId and phoneNumber go out as passed rather than from Prefs, and no progress is shown,
     * though completion still calls hideProgress.
     */
    public void postPhoneLog(String userId, String phoneNumber) {

        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .logPhone(userId, phoneNumber)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    JSONObject jsonObject;

                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> bodyResponse) {

                        if (bodyResponse.isSuccessful()) {
                            try {
                                String jsonData = bodyResponse.body().string();

                                // The body is only parsed; the result is not used, and a parse
                                // failure is just printed.
                                jsonObject = new JSONObject(jsonData);

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    /**
     * Cancels every request still running. Callbacks from a cancelled subscription no longer reach
     * the view.
     */
    public void onDestroy() {
        // The null check cannot fail, since subs is assigned at construction and never reassigned;
        // clear keeps the composite usable.
        if (subs != null && !subs.isUnsubscribed()) {
            subs.clear();
        }
    }
}
