/*
 * Each public method starts one REST call from a new ServiceApi and adds its subscription to subs.
 * subscribe() runs the call on a new thread and delivers the answer on the main thread. It then
 * hands a parsed JSON body to the request's Parser, or a message to the Parser's onFailure. Most
 * results go to the attached ShowroomView; getProfile instead writes the profile into Prefs, where
 * other screens read it. onDestroy must be called when the view goes away so pending calls stop.
 */
package id.co.talmenex.mymugen.mvp.imp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.model.BPKB;
import id.co.talmenex.mymugen.model.Brochure;
import id.co.talmenex.mymugen.model.STNK;
import id.co.talmenex.mymugen.model.Showroom;
import id.co.talmenex.mymugen.mvp.ifc.ShowroomView;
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

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the showroom pages, the showroom inbox's unread count, brochures, STNK and BPKB tracking
 * and the profile for a ShowroomView.
 */
public class ShowroomPresenter extends MvpBasePresenter<ShowroomView> {

    /**
     * Gathers every pending request so onDestroy can cancel them together.
     */
    private CompositeSubscription subs = new CompositeSubscription();

    /**
     * Shared with the adapter, which appends later pages to it, so the view indexes the same list.
     */
    private List<Showroom> showroomList = new ArrayList<>();

    /**
     * First page: the list is cleared before the request so a reload starts from empty instead of
     * appending to the previous pages.
     */
    public void getShowroom() {
        showroomList.clear();
        getView().showProgress();
        subs.add(subscribe(ServiceGenerator.createService(ServiceApi.class).showroomPage(), new Parser() {
            @Override
            void onSuccess(JSONObject jsonObject) throws JSONException {
                // The answer must hold data.content as an array and data.totalPage as an int; a
                // missing key throws JSONException, which ends in onError.
                JSONObject data = jsonObject.getJSONObject("data");
                showroomList.addAll(parseShowroom(data.getJSONArray("content")));
                // The view gets the presenter's own list, not a copy.
                getView().setShowroom(showroomList);
                // The page count lets the view know the last page, for example 3 when there are
                // three pages, so it stops asking for more.
                getView().setEnd(data.getInt("totalPage"));
            }
        }));
    }

    /**
     * A later page's items go straight to addShowroom; showroomList itself is not changed here.
     */
    public void getShowroom(int page) {
        getView().showProgress();
        subs.add(subscribe(ServiceGenerator.createService(ServiceApi.class).loadMoreShowroomPage(page), new Parser() {
            @Override
            void onSuccess(JSONObject jsonObject) throws JSONException {
                getView().addShowroom(parseShowroom(jsonObject.getJSONObject("data").getJSONArray("content")));
            }
        }));
    }

    public void getInbox() {
        // Uses the user_id saved by getProfile, or an empty string before any profile load. Only
        // the unread count is read from the answer.
        subs.add(subscribe(ServiceGenerator.createService(ServiceApi.class).inboxService(Prefs.getString("user_id", ""), 1), new Parser() {
            @Override
            void onSuccess(JSONObject jsonObject) throws JSONException {
                getView().setTotalUnread(jsonObject.getJSONObject("data").getInt("totalUnread"));
            }
        }));
    }

    /**
     * No progress dialog is shown for brochures, and failures are dropped because Parser's default
     * onFailure does nothing.
     */
    public void getBrochure() {
        subs.add(subscribe(ServiceGenerator.createService(ServiceApi.class).getBrochure(), new Parser() {
            @Override
            void onSuccess(JSONObject jsonObject) throws JSONException {
                // Here data is an array at the top level, not an object; each entry needs
                // brochure_name and brochure_file, or the whole list fails.
                JSONArray data = jsonObject.getJSONArray("data");
                List<Brochure> brochures = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    brochures.add(new Brochure(data.getJSONObject(i).getString("brochure_name"),
                            data.getJSONObject(i).getString("brochure_file")));
                }
                getView().setBrochure(brochures);
            }
        }));
    }

    /**
     * STNK and BPKB override onFailure, so an error body's message, or a connection message,
     * reaches the view as its no-data text.
     */
    public void getSTNK() {
        getView().showProgress();
        subs.add(subscribe(ServiceGenerator.createService(ServiceApi.class).getSTNK(Prefs.getString("user_id", "")), new Parser() {
            @Override
            void onSuccess(JSONObject jsonObject) throws JSONException {
                JSONArray data = jsonObject.getJSONArray("data");
                List<STNK> stnkList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject stnk = data.getJSONObject(i);
                    // Constructor order: SPK number, SPK date, vehicle received, STNK submitted,
                    // estimate, info. Any missing key fails the whole list.
                    stnkList.add(new STNK(stnk.getString("no_spk"), stnk.getString("tgl_spk"),
                            stnk.getString("tgl_terima_kendaraan"), stnk.getString("tgl_pengajuan_stnk"),
                            stnk.getString("estimasi_stnk"), stnk.getString("info_stnk")));
                }
                getView().setSTNK(stnkList);
            }

            @Override
            void onFailure(String message) {
                getView().noDataMessage(message);
            }
        }));
    }

    public void getBPKB() {
        getView().showProgress();
        subs.add(subscribe(ServiceGenerator.createService(ServiceApi.class).getBPKB(Prefs.getString("user_id", "")), new Parser() {
            @Override
            void onSuccess(JSONObject jsonObject) throws JSONException {
                JSONArray data = jsonObject.getJSONArray("data");
                List<BPKB> bpkbList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject bpkb = data.getJSONObject(i);
                    // Constructor order: SPK number, BPKB submitted, estimate, info.
                    bpkbList.add(new BPKB(bpkb.getString("no_spk"), bpkb.getString("tgl_pengajuan_bpkb"),
                            bpkb.getString("estimasi_bpkb"), bpkb.getString("info_bpkb")));
                }
                getView().setBPKB(bpkbList);
            }

            @Override
            void onFailure(String message) {
                getView().noDataMessage(message);
            }
        }));
    }

    /**
     * Nothing goes to the view; the profile only refreshes Prefs, including the user_id that the
     * other requests send.
     */
    public void getProfile() {
        subs.add(subscribe(ServiceGenerator.createService(ServiceApi.class).getProfile(Prefs.getString("user_id", "")), new Parser() {
            @Override
            void onSuccess(JSONObject jsonObject) throws JSONException {
                JSONObject data = jsonObject.getJSONObject("data");
                Prefs.putString("email", data.getString("user_email"));
                Prefs.putString("user_id", data.getString("user_id"));
                Prefs.putString("user_name", data.getString("user_name"));
                Prefs.putString("user_role", data.getString("user_role"));
                Prefs.putString("user_address", data.getString("user_address"));
                Prefs.putString("user_phone", data.getString("user_phone"));
                // The car list is kept as JSON text; the booking and contact forms parse it back
                // into their car spinners.
                Prefs.putString("carlist", data.getJSONArray("carlist").toString());
                // Spaces in the avatar address become %20; for example "my photo.jpg" becomes
                // "my%20photo.jpg".
                Prefs.putString("avatar", data.getString("avatar").replace(" ", "%20"));
            }
        }));
    }

    /**
     * Reads banner_image and banner_url from each entry in order; a missing key throws and drops
     * the whole page.
     */
    private List<Showroom> parseShowroom(JSONArray content) throws JSONException {
        List<Showroom> showrooms = new ArrayList<>();
        for (int i = 0; i < content.length(); i++) {
            showrooms.add(new Showroom(content.getJSONObject(i).getString("banner_image"),
                    content.getJSONObject(i).getString("banner_url")));
        }
        return showrooms;
    }

    /**
     * What one request does with its answer: a successful body, or the message of an error body or
     * of a request that failed or could not be read.
     */
    private abstract static class Parser {
        /**
         * Receives the body parsed as a JSON object. Any JSONException it throws is caught in
         * onNext and reported like a failed request.
         */
        abstract void onSuccess(JSONObject jsonObject) throws JSONException;

        /**
         * Empty by default, so requests that don't override it end quietly after the progress is
         * hidden.
         */
        void onFailure(String message) {
        }
    }

    private Subscription subscribe(Observable<Response<ResponseBody>> request, final Parser parser) {
        // The request is made on a fresh thread, and the three callbacks below run on the main
        // thread, so they may touch views.
        return request
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    // Holds the last parsed body; each request gets its own Observer, so requests
                    // never share it.
                    JSONObject jsonObject;

                    @Override
                    public void onCompleted() {
                        // Skipped when the view is detached, so no dialog is touched after the
                        // screen is gone.
                        if (isViewAttached())
                            getView().hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors with no view attached are dropped, without hiding progress or
                        // calling the parser.
                        if (isViewAttached()) {
                            getView().hideProgress();

                            // An IOException, such as no network or a body that can't be read,
                            // gets the connection hint; anything else, including a JSONException,
                            // gets the generic retry text.
                            parser.onFailure(e instanceof IOException ? "Make sure you are connected to stable connection"
                                    : "Something went wrong, please try again");
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        try {
                            // isSuccessful means an HTTP code from 200 to 299. Any other code is
                            // still delivered here, not to onError.
                            if (value.isSuccessful()) {
                                // The body is read as a string and must be a JSON object; an array
                                // or plain text at the top level throws JSONException.
                                jsonObject = new JSONObject(value.body().string());
                                parser.onSuccess(jsonObject);
                            } else {
                                // A non-2xx answer must carry a JSON error body with "message".
                                // Otherwise parsing throws, and the user sees the generic text
                                // instead.
                                jsonObject = new JSONObject(value.errorBody().string());
                                parser.onFailure(jsonObject.getString("message"));
                            }
                        } catch (IOException | JSONException e) {
                            // Sends read and parse errors through the same failure path as network
                            // errors.
                            onError(e);
                        }
                    }
                });
    }

    /**
     * clear() unsubscribes every pending request but keeps subs usable, so the presenter can still
     * start new ones.
     */
    public void onDestroy() {
        if (subs != null && !subs.isUnsubscribed()) {
            subs.clear();
        }
    }
}
