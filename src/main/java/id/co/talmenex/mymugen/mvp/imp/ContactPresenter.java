/*
 * Validates a support form for a vehicle, with location and photo, and uploads it as a multipart
 * request, reporting the server's reply to a ContactView. contactSupport checks the fields in a
 * fixed order and stops at the first failure. Each check reports through formValidation whether
 * its field is valid. An accepted request runs on a new thread and its Response is parsed on the
 * main thread. The subscription is kept in a CompositeSubscription that onDestroy clears.
 */
package id.co.talmenex.mymugen.mvp.imp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.mvp.ifc.ContactView;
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

public class ContactPresenter extends MvpBasePresenter<ContactView> {

    private CompositeSubscription subs = new CompositeSubscription();

    public void contactSupport(String vehicleId, String problem, double lat, double lng, File foto, String lokasi, String phone) {
        // The order matters. With an empty problem, vehicle_id is marked valid and problem
        // invalid, while location and image get no formValidation call at all.
        if (!validateVehicleId(vehicleId)) {
            return;
        }

        if (!validateProblem(problem)) {
            return;
        }

        if (!validateLocation(lat, lng)) {
            return;
        }

        if (!validateFoto(foto)) {
            return;
        }

        // Progress starts only after all four checks pass, so a rejected form never leaves a
        // spinner showing.
        getView().showProgress();

        ServiceApi serviceApi = ServiceGenerator.createService(ServiceApi.class);

        // Each text field becomes its own form-data RequestBody. Coordinates are sent as their
        // String.valueOf text, so -6.2 becomes "-6.2".
        RequestBody rbUser = RequestBody.create(MultipartBody.FORM, Prefs.getString("user_id", ""));
        RequestBody rbVehicleId = RequestBody.create(MultipartBody.FORM, vehicleId);
        RequestBody rbProblem = RequestBody.create(MultipartBody.FORM, problem);
        RequestBody rbLat = RequestBody.create(MultipartBody.FORM, String.valueOf(lat));
        RequestBody rbLng = RequestBody.create(MultipartBody.FORM, String.valueOf(lng));
        RequestBody rbLokasi = RequestBody.create(MultipartBody.FORM, lokasi);

        // An empty phone falls back to the number cached under "user_phone", which LoginPresenter
        // and BookingFormPresenter.getProfile write.
        if (phone.equals("")) {
            phone = Prefs.getString("user_phone", "");
        }

        RequestBody rbPhone = RequestBody.create(MultipartBody.FORM, phone);
        // The photo is sent as image/jpeg under the form field "image" and keeps the file's own
        // name. foto cannot be null here, because validateFoto has already rejected null.
        RequestBody requestFoto = RequestBody.create(MediaType.parse("image/jpeg"), foto);

        MultipartBody.Part body = MultipartBody.Part.createFormData("image", foto.getName(), requestFoto);

        subs.add(serviceApi.submitTicket(rbUser, rbVehicleId, rbProblem, rbLat, rbLng, body, rbLokasi, rbPhone)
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

                            // IOException, including one raised while reading the body in onNext,
                            // yields the connection hint. A JSONException yields the generic text.
                            getView().onContactMessage(e instanceof IOException ? "Make sure you are connected to stable connection"
                                    : "Something went wrong, please try again", false);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        if (value.isSuccessful()) {
                            try {
                                String response = value.body().string();

                                jsonObject = new JSONObject(response);

                                getView().onContactMessage(jsonObject.getString("message"), true);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }

                        } else {

                            try {
                                // Non-2xx replies carry their reason in the error body's
                                // "message", which is shown with false.
                                String response = value.errorBody().string();
                                jsonObject = new JSONObject(response);

                                getView().onContactMessage(jsonObject.getString("message"), false);

                            } catch (IOException | JSONException e) {
                                onError(e);
                            }
                        }
                    }
                }));

    }

    private boolean validateVehicleId(String vehicleId) {
        if (vehicleId.isEmpty()) {
            getView().formValidation("vehicle_id", false);

            return false;


        } else {
            getView().formValidation("vehicle_id", true);
        }

        return true;
    }

    private boolean validateProblem(String problem) {
        if (problem.isEmpty()) {
            getView().formValidation("problem", false);

            return false;


        } else {
            getView().formValidation("problem", true);
        }

        return true;
    }

    /**
     * Only the exact point 0,0 counts as missing. Lat 0 with lng 106.8 passes, so an unset
     * location must arrive as both zeros to be caught.
     */
    private boolean validateLocation(double lat, double lng) {
        if (lat == 0 && lng == 0) {
            getView().formValidation("location", false);

            return false;


        } else {
            getView().formValidation("location", true);
        }

        return true;
    }

    /**
     * A null file means no photo was chosen. Any non-null File passes, and the check does not look
     * at the file itself.
     */
    private boolean validateFoto(File foto) {
        if (foto == null) {
            getView().formValidation("image", false);

            return false;


        } else {
            getView().formValidation("image", true);
        }

        return true;
    }

    /**
     * clear() unsubscribes the pending upload while leaving the composite usable for a later
     * submission.
     */
    public void onDestroy() {
        if (subs != null && !subs.isUnsubscribed()) {
            subs.clear();
        }
    }
}
