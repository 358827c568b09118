/*
 * Handles login, password-reset requests and registration for a LoginView. Each validates its
 * fields first and then calls one server endpoint. Every check reports its field to
 * formValidation, and the first failure stops the call before progress is shown. Requests run on a
 * new thread and are observed on the main thread. Replies are parsed as JSON, and their "message"
 * goes to the view with a success flag and the caller's Dialog. A successful login caches the
 * user's profile in Prefs, including the "user_id" that the other presenters read, and onDestroy
 * clears the CompositeSubscription that holds every request.
 */
package id.co.talmenex.mymugen.mvp.imp;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.firebase.iid.FirebaseInstanceId;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.mvp.ifc.LoginView;
import id.co.talmenex.mymugen.network.ServiceApi;
import id.co.talmenex.mymugen.network.ServiceGenerator;
import id.co.talmenex.mymugen.utility.PasswordHash;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter extends MvpBasePresenter<LoginView> {

    private CompositeSubscription subs = new CompositeSubscription();

    /**
     * Email is checked before password, so a bad email leaves the password field without any
     * formValidation call.
     */
    public void loginCustomer(final String email, final String password, final Dialog dialog, final boolean remember) {
        if (!validateEmail(email)) {
            return;
        }

        if (!validatePassword(password)) {
            return;
        }

        getView().showProgress();

        // The current Firebase instance token is read at the moment of the call and sent along
        // with the email and password.
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .loginUser(email, password, generateFCMToken())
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
                        if (isViewAttached()) {
                            getView().hideProgress();

                            getView().onLoginMessage(e instanceof IOException ? "Make sure you are connected to stable connection"
                                    : "Something went wrong, please try again", false, dialog);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        if (value.isSuccessful()) {
                            try {
                                String response = value.body().string();

                                jsonObject = new JSONObject(response);
                                JSONObject data = jsonObject.getJSONObject("data");

                                // The email is stored as typed. The password is stored only as the
                                // output of PasswordHash.hash.
                                Prefs.putString("email", email);
                                Prefs.putString("password", PasswordHash.hash(password));
                                Prefs.putString("user_id", data.getString("user_id"));
                                Prefs.putString("user_name", data.getString("user_name"));
                                Prefs.putString("user_role", data.getString("user_role"));
                                Prefs.putString("user_address", data.getString("user_address"));
                                Prefs.putString("user_phone", data.getString("user_phone"));

                                // The car list is stored as the JSON array's text rather than as
                                // separate keys.
                                Prefs.putString("carlist",data.getJSONArray("carlist").toString());
                                Prefs.putString("avatar", data.getString("avatar").replace(" ", "%20"));
                                // Writes happen one by one, so a missing "fcm_token" or other
                                // field throws after the earlier keys are saved. onError then
                                // shows the generic text with false, even though part of the
                                // profile was cached.
                                Prefs.putString("fcm_token", data.getString("fcm_token"));

                                // isLogin is only ever set to true here. Without remember it keeps
                                // whatever value it already had.
                                if (remember) {
                                    Prefs.putBoolean("isLogin", true);
                                }

                                // The success message comes after all Prefs writes, so the cached
                                // profile is complete when the view reacts.
                                getView().onLoginMessage(jsonObject.getString("message"), true, dialog);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }
                        } else {
                            try {
                                // A non-2xx reply gives its reason in the error body's "message".
                                // If that body is not JSON, the generic text is shown instead.
                                String response = value.errorBody().string();
                                jsonObject = new JSONObject(response);

                                getView().onLoginMessage(jsonObject.getString("message"), false, dialog);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }
                        }
                    }
                }));
    }

    /**
     * Only the email is validated. The server's "message" is passed on with the dialog, whether
     * the status was 2xx or not.
     */
    public void forgotPassword(String email, Dialog dialog) {

        if (!validateEmail(email)) {
            return;
        }

        getView().showProgress();

        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .forgotPassword(email)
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
                        if (isViewAttached()) {
                            getView().hideProgress();

                            // For IOException this method passes its own connection text, which is
                            // not the string the other methods use. Other errors get the same
                            // generic English text.
                            getView().onForgotMessage(e instanceof IOException ? "Pastikan kamu terhubung dengan koneksi internet yang stabil"
                                    : "Something went wrong, please try again", false, dialog);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        if (value.isSuccessful()) {
                            try {
                                String response = value.body().string();

                                jsonObject = new JSONObject(response);

                                getView().onForgotMessage(jsonObject.getString("message"), true, dialog);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }

                        } else {
                            try {
                                String response = value.errorBody().string();

                                jsonObject = new JSONObject(response);

                                getView().onForgotMessage(jsonObject.getString("message"), false, dialog);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }
                        }
                    }
                }));
    }

    /**
     * Checks username, then email, then phone, and stops at the first failure. Only those three
     * fields are sent, with no password.
     */
    public void registerCustomer(String username, String email, String phone, Dialog dialog) {
        if (!validateUsername(username)) {
            return;
        }

        if (!validateEmail(email)) {
            return;
        }

        if (!validatePhone(phone)) {
            return;
        }

        getView().showProgress();

        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .registerUser(username, email, phone)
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
                        if (isViewAttached()) {
                            getView().hideProgress();

                            getView().onRegisterMessage(e instanceof IOException ? "Make sure you are connected to stable connection"
                                    : "Something went wrong, please try again", false, dialog);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        if (value.isSuccessful()) {
                            try {
                                String response = value.body().string();

                                jsonObject = new JSONObject(response);

                                getView().onRegisterMessage(jsonObject.getString("message"), true, dialog);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }

                        } else {
                            try {
                                String response = value.errorBody().string();

                                jsonObject = new JSONObject(response);

                                getView().onRegisterMessage(jsonObject.getString("message"), false, dialog);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }
                        }
                    }
                }));
    }

    private boolean validateUsername(String username) {
        if (username.isEmpty()) {
            getView().formValidation("username", false);

            return false;


        } else {
            getView().formValidation("username", true);
        }

        return true;
    }

    private boolean validatePhone(String phone) {
        if (phone.isEmpty()) {
            getView().formValidation("phone", false);

            return false;


        } else {
            getView().formValidation("phone", true);
        }

        return true;
    }

    private boolean validateEmail(String email) {
        if (email.isEmpty() || !isValidEmail(email)) {
            getView().formValidation("email", false);

            return false;


        } else {
            getView().formValidation("email", true);
        }

        return true;
    }

    private boolean validatePassword(String password) {
        if (password.isEmpty()) {
            getView().formValidation("password", false);

            return false;


        } else {
            getView().formValidation("password", true);
        }

        return true;
    }

    /**
     * TextUtils.isEmpty also treats null as empty, so this returns false for null instead of
     * throwing.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Reads the token synchronously on the calling thread, before the request is built.
     */
    private String generateFCMToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * clear() unsubscribes all pending login, reset or register requests, and the composite can
     * still accept new ones afterwards.
     */
    public void onDestroy() {
        if (subs != null && !subs.isUnsubscribed()) {
            subs.clear();
        }
    }
}
