/*
 * Handles profile editing: updating name, address and phone, changing the password, and refreshing
 * the cached profile. Each public call first runs private validators that report a field key and a
 * pass or fail flag to the view's formValidation, and the request is not sent if one fails.
 * Requests combine the arguments with values cached in Prefs, run on a new thread, deliver
 * callbacks on the main thread and are kept in one CompositeSubscription that onDestroy clears. On
 * success, values from the server reply are written back to Prefs, and failures of any kind end in
 * onError, which hides progress and shows a fixed message.
 */
package id.co.talmenex.mymugen.mvp.imp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.mvp.ifc.ProfileView;
import id.co.talmenex.mymugen.network.ServiceApi;
import id.co.talmenex.mymugen.network.ServiceGenerator;
import id.co.talmenex.mymugen.utility.PasswordHash;

import java.io.IOException;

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

public class ProfilePresenter extends MvpBasePresenter<ProfileView> {
    /**
     * Pending requests of this presenter, so they can be dropped together when the screen is
     * destroyed.
     */
    private CompositeSubscription subs = new CompositeSubscription();

    /**
     * Validation runs in order name, address, phone and stops at the first empty field. For
     * example, with an empty name and an empty phone only "name" is reported as failing, and the
     * phone is never checked.
     */
    public void updateProfile(String user_name, String user_address, String user_phone) {
        if (!validateName(user_name)) {
            return;
        }

        if (!validateAddress(user_address)) {
            return;
        }

        if (!validatePhone(user_phone)) {
            return;
        }

        // Progress is shown only once all inputs pass, so a rejected form never leaves a spinner
        // waiting for onCompleted or onError.
        getView().showProgress();

        ServiceApi api = ServiceGenerator.createService(ServiceApi.class);
        // The edited values come from the arguments, while user id and email come from Prefs and
        // identify the account.
        subs.add(api.updateProfile(
                RequestBody.create(MultipartBody.FORM, user_name),
                RequestBody.create(MultipartBody.FORM, Prefs.getString("user_id", "")),
                RequestBody.create(MultipartBody.FORM, Prefs.getString("email", "")),
                RequestBody.create(MultipartBody.FORM, user_phone),
                RequestBody.create(MultipartBody.FORM, user_address)
        )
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
                        // A non-2xx reply carries its JSON in errorBody, so both branches read a
                        // "message" field, but from different streams.
                        if (value.isSuccessful()) {
                            try {
                                String response = value.body().string();
                                jsonObject = new JSONObject(response);

                                // The cache takes the values echoed back in "data", not the typed
                                // ones, so it follows what the server stored.
                                JSONObject data = jsonObject.getJSONObject("data");
                                Prefs.putString("user_name", data.getString("user_name"));
                                Prefs.putString("user_address", data.getString("user_address"));
                                Prefs.putString("user_phone", data.getString("user_phone"));

                                getView().onUpdateMessage(jsonObject.getString("message"), true);
                            } catch (IOException | JSONException e) {
                                // Read or parse failures reuse onError, so the user still gets a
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
     * The current password is checked locally against the stored hash before any request is made;
     * the new one is only required to be non-empty. It is final because the observer below reads
     * it.
     */
    public void changePassword(String user_password, final String user_new_password) {
        if (!validatePassword(user_password)) {
            return;
        }

        if (!validateNewPassword(user_new_password)) {
            return;
        }

        getView().showProgress();

        ServiceApi api = ServiceGenerator.createService(ServiceApi.class);
        // The cached email identifies the account; both passwords are passed as given.
        subs.add(api.changePassword(Prefs.getString("email", ""), user_password, user_new_password)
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
                        // IOException gets the connection hint; any other error, including a
                        // JSONException from onNext, gets the generic retry text.
                        if (isViewAttached()) {
                            getView().hideProgress();

                            getView().onUpdateMessage(e instanceof IOException ? "Make sure you are connected to stable connection"
                                    : "Something went wrong, please try again", false);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        if (value.isSuccessful()) {
                            try {
                                String response = value.body().string();
                                jsonObject = new JSONObject(response);

                                // The stored hash is replaced only after the server accepts the
                                // change, so the next validatePassword compares against the new
                                // password.
                                Prefs.putString("password", PasswordHash.hash(user_new_password));
                                getView().onUpdateMessage(jsonObject.getString("message"), true);
                            } catch (IOException | JSONException e) {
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
     * Refreshes the cached profile by stored user id without notifying the view on success; a
     * failure only hides progress.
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
                        // Non-success replies are ignored here, and the cache stays as it was.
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
                                Prefs.putString("carlist", data.getJSONArray("carlist").toString());
                                // Spaces in the avatar value are percent-encoded before caching,
                                // e.g. "my pic.jpg" becomes "my%20pic.jpg".
                                Prefs.putString("avatar", data.getString("avatar").replace(" ", "%20"));
                            } catch (IOException | JSONException e) {
                                // A missing key stops the writes at that point; the keys already
                                // written stay updated and the error is only printed.
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    /**
     * Reports "name" as failing only for an empty string; whitespace such as " " passes because
     * only isEmpty is checked. A passing value is reported as true, so an earlier error mark can
     * be cleared.
     */
    private boolean validateName(String user_name) {
        if (user_name.isEmpty()) {
            getView().formValidation("name", false);
            return false;
        } else {
            getView().formValidation("name", true);
        }
        return true;
    }

    /**
     * Same rule as validateName, reported under the "address" key.
     */
    private boolean validateAddress(String user_address) {
        if (user_address.isEmpty()) {
            getView().formValidation("address", false);
            return false;
        } else {
            getView().formValidation("address", true);
        }
        return true;
    }

    /**
     * Same emptiness rule, reported under "phone"; the phone's format is not checked.
     */
    private boolean validatePhone(String user_phone) {
        if (user_phone.isEmpty()) {
            getView().formValidation("phone", false);
            return false;
        } else {
            getView().formValidation("phone", true);
        }
        return true;
    }

    /**
     * Compares the typed current password with the hash stored under "password" through
     * PasswordHash.matches, and reports the result under the "password" key.
     */
    private boolean validatePassword(String user_password) {
        if (!PasswordHash.matches(user_password, Prefs.getString("password", ""))) {
            getView().formValidation("password", false);
            return false;
        } else {
            getView().formValidation("password", true);
        }
        return true;
    }

    /**
     * Only requires a non-empty new password and reports under "new_password"; length and content
     * are not checked.
     */
    private boolean validateNewPassword(String user_new_password) {
        if (user_new_password.isEmpty()) {
            getView().formValidation("new_password", false);
            return false;
        } else {
            getView().formValidation("new_password", true);
        }
        return true;
    }

    /**
     * Drops every pending request so callbacks stop once the screen is gone; clear() keeps the
     * container usable for later calls.
     */
    public void onDestroy() {
        if (subs != null && !subs.isUnsubscribed()) {
            subs.clear();
        }
    }
}
