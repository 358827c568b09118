/*
 * Drives the main screen's three server calls: uploading a profile photo, refreshing the cached
 * profile, and logging out. Each request is built from values cached in Prefs, runs on a new
 * thread, and delivers its callbacks on the Android main thread, so the observers may touch the
 * view. Every subscription goes into one shared CompositeSubscription that onDestroy clears. On
 * success the observers write server data back into Prefs before notifying the view. Failures,
 * including bodies that cannot be read or parsed, are routed into the observer's onError, which
 * hides progress and, for upload and logout, shows one of two fixed messages.
 */
package id.co.talmenex.mymugen.mvp.imp;

import android.app.Dialog;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.mvp.ifc.MainView;
import id.co.talmenex.mymugen.network.ServiceApi;
import id.co.talmenex.mymugen.network.ServiceGenerator;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainPresenter extends MvpBasePresenter<MainView> {
    /**
     * Holds every pending request of this presenter so onDestroy can cancel them together and no
     * callback reaches a screen that is gone.
     */
    private CompositeSubscription subs = new CompositeSubscription();

    /**
     * Sends the chosen image and the cached name, id, email, phone and address as a single
     * multipart form; showProgress is called first and is paired with hideProgress in onCompleted
     * or onError.
     */
    public void setProfilePicture(File file) {
        getView().showProgress();

        ServiceApi service = ServiceGenerator.createService(ServiceApi.class);
        // Each text part is read from Prefs with "" as the default, so a missing value is sent as
        // an empty form field rather than left out.
        RequestBody user_name = RequestBody.create(MultipartBody.FORM, Prefs.getString("user_name", ""));
        RequestBody user_id = RequestBody.create(MultipartBody.FORM, Prefs.getString("user_id", ""));
        RequestBody user_email = RequestBody.create(MultipartBody.FORM, Prefs.getString("email", ""));
        RequestBody user_phone = RequestBody.create(MultipartBody.FORM, Prefs.getString("user_phone", ""));
        RequestBody user_address = RequestBody.create(MultipartBody.FORM, Prefs.getString("user_address", ""));
        // The part is labelled image/jpeg whatever the file's extension, and is sent under the
        // form name "avatar" with the file's own name as filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);

        MultipartBody.Part filePart = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

        // subscribeOn keeps the network work off the UI thread; observeOn brings every callback
        // back to the main thread, where view calls are allowed.
        subs.add(service.updatePhotoProfile(user_name, user_id, user_email, user_phone, user_address, filePart)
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

                            getView().onUpdateMessage(e instanceof IOException ? "Make sure you are connected to stable connection"
                                    : "Something went wrong, please try again", false);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        // A non-2xx reply carries its JSON in errorBody rather than body, so both
                        // branches read a "message" field but from different streams.
                        if (value.isSuccessful()) {
                            try {
                                // string() reads the body stream once; the reply must look like
                                // {"message":...,"data":{"avatar":...}} or a JSONException is
                                // raised. The new avatar is cached before the view is told.
                                String response = value.body().string();
                                jsonObject = new JSONObject(response);
                                Prefs.putString("avatar", jsonObject.getJSONObject("data").getString("avatar"));

                                getView().onUpdateMessage(jsonObject.getString("message"), true);
                            } catch (IOException | JSONException e) {
                                // Parse or read failures reuse onError so the user still sees a
                                // message and progress is hidden.
                                onError(e);
                            }
                        } else {
                            try {
                                String response = value.errorBody().string();
                                jsonObject = new JSONObject(response);
                                getView().onUpdateMessage(jsonObject.getString("message"), false);
                            } catch (IOException | JSONException e) {
                                onError(e);
                            }
                        }
                    }
                }));
    }

    /**
     * Refreshes every cached profile field for the stored user id; no progress is shown up front,
     * and a failure only hides progress without any message.
     */
    public void getProfile() {
        ServiceApi api = ServiceGenerator.createService(ServiceApi.class);
        subs.add(api.getProfile(Prefs.getString("user_id", ""))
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
                    public void onNext(Response<ResponseBody> value) {
                        if (value.isSuccessful()) {
                            try {
                                String response = value.body().string();
                                jsonObject = new JSONObject(response);
                                JSONObject data = jsonObject.getJSONObject("data");

                                Prefs.putString("email", data.getString("user_email"));
                                Prefs.putString("user_id", data.getString("user_id"));
                                Prefs.putString("user_name", data.getString("user_name"));
                                Prefs.putString("user_role", data.getString("user_role"));
                                Prefs.putString("user_address", data.getString("user_address"));
                                Prefs.putString("user_phone", data.getString("user_phone"));
                                // The car list is stored as JSON array text, so any reader of
                                // "carlist" must parse it back into an array.
                                Prefs.putString("carlist", data.getJSONArray("carlist").toString());
                                // Spaces in the avatar value are percent-encoded before caching,
                                // e.g. "my pic.jpg" becomes "my%20pic.jpg".
                                Prefs.putString("avatar", data.getString("avatar").replace(" ", "%20"));

                                // Reached only if every key above was present; a missing key
                                // throws before this call, leaving the earlier keys already
                                // updated and the view not notified.
                                getView().onLoadProfile();
                            } catch (IOException | JSONException e) {
                                // Parse errors here are only printed; the view gets no callback.
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    /**
     * Sends the cached user id and push token; the dialog is handed back through onLogoutMessage
     * in every outcome so the view can decide what to do with it.
     */
    public void logoutUser(final Dialog dialog) {
        getView().showProgress();

        ServiceApi api = ServiceGenerator.createService(ServiceApi.class);
        subs.add(api.logoutUser(Prefs.getString("user_id", ""), Prefs.getString("fcm_token", ""))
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

                            getView().onLogoutMessage(e instanceof IOException ? "Make sure you are connected to stable connection"
                                    : "Something went wrong, please try again", false, dialog);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        if (value.isSuccessful()) {
                            try {
                                String response = value.body().string();
                                jsonObject = new JSONObject(response);

                                // Wipes every cached key, including user_id and avatar, and commit
                                // writes synchronously, so the data is gone before the view
                                // reacts; this happens only on a successful reply whose body
                                // parses.
                                Prefs.clear().commit();

                                getView().onLogoutMessage(jsonObject.getString("message"), true, dialog);
                            } catch (IOException | JSONException e) {
                                onError(e);
                            }
                        } else {
                            try {
                                String response = value.errorBody().string();
                                jsonObject = new JSONObject(response);
                                getView().onLogoutMessage(jsonObject.getString("message"), false, dialog);
                            } catch (IOException | JSONException e) {
                                onError(e);
                            }
                        }
                    }
                }));
    }

    /**
     * Clears the pending requests, so late responses are dropped; clear() leaves the container
     * usable, so a request started after this is still tracked.
     */
    public void onDestroy() {
        if (subs != null && !subs.isUnsubscribed()) {
            subs.clear();
        }
    }
}
