/*
 * Sends a service booking to the server and refreshes the cached user profile, reporting results
 * to an attached BookingFormView. Each call builds a ServiceApi client, runs the request on a new
 * background thread and hands the Response to an anonymous Observer on the Android main thread,
 * where the JSON body is parsed. Every subscription goes into one CompositeSubscription, and
 * onDestroy clears it so pending replies stop reaching the view. The user id is read from Prefs
 * under "user_id", the same key that getProfile rewrites from the server's data.
 */
package id.co.talmenex.mymugen.mvp.imp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.mvp.ifc.BookingFormView;
import id.co.talmenex.mymugen.network.ServiceApi;
import id.co.talmenex.mymugen.network.ServiceGenerator;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BookingFormPresenter extends MvpBasePresenter<BookingFormView> {

    private CompositeSubscription subs = new CompositeSubscription();

    /**
     * Shows progress first, then posts every form field plus the stored user id. The view learns
     * the outcome through onBookingMessage, with true only when the status is 2xx and the body has
     * a readable "message".
     */
    public void bookNow(String name, String plate, String phone, String type, String email, String date,
                        String hour, String dealer, String year) {
        getView().showProgress();
        // When no user id has been stored yet, an empty string is sent in its place.
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .addBooking(name, plate, phone, type,
                        email, date, hour, dealer, year, Prefs.getString("user_id", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    JSONObject jsonObject;

                    @Override
                    public void onCompleted() {
                        // Progress is hidden only while a view is attached, because the reply can
                        // arrive after the view has gone.
                        if (isViewAttached())
                            getView().hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().hideProgress();

                            // IOException gets the connection hint. Anything else, including a
                            // JSONException passed on from onNext, gets the generic retry text.
                            getView().onBookingMessage(e instanceof IOException ? "Make sure you are connected to stable connection"
                                    : "Something went wrong, please try again", false);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        if (value.isSuccessful()) {
                            try {
                                // A failed body read or a body without "message" is routed to
                                // onError, so the user sees the same text as for a transport
                                // failure.
                                String response = value.body().string();

                                jsonObject = new JSONObject(response);

                                getView().onBookingMessage(jsonObject.getString("message"), true);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }

                        } else {

                            try {
                                // For non-2xx statuses the reason is taken from the error body.
                                // That body must also be JSON with a "message" field.
                                String response = value.errorBody().string();
                                jsonObject = new JSONObject(response);

                                getView().onBookingMessage(jsonObject.getString("message"), false);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }
                        }
                    }
                }));
    }

    /**
     * Overwrites the cached profile in Prefs with the server's copy. The view is not told of the
     * result, apart from progress being hidden.
     */
    public void getProfile() {
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .getProfile(Prefs.getString("user_id", ""))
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
                                JSONObject data = jsonObject.getJSONObject("data");

                                // Keys are written one by one. If a later field is missing, the
                                // JSONException stops the writes partway and leaves the earlier
                                // keys already updated. The error is only printed.
                                Prefs.putString("email", data.getString("user_email"));
                                Prefs.putString("user_id", data.getString("user_id"));
                                Prefs.putString("user_name", data.getString("user_name"));
                                Prefs.putString("user_role", data.getString("user_role"));
                                Prefs.putString("user_address", data.getString("user_address"));
                                Prefs.putString("user_phone", data.getString("user_phone"));
                                Prefs.putString("carlist", data.getJSONArray("carlist").toString());
                                // Spaces in the avatar value become %20, so "my pic.jpg" is stored
                                // as "my%20pic.jpg".
                                Prefs.putString("avatar", data.getString("avatar").replace(" ", "%20"));

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    /**
     * clear() unsubscribes the held requests but, unlike unsubscribe(), leaves the composite able
     * to take new ones.
     */
    public void onDestroy() {
        if (subs != null && !subs.isUnsubscribed()) {
            subs.clear();
        }
    }
}
