/*
 * Builds a support ticket form from the user's saved cars and the form fields, plus a photo picked
 * through PickImageDialog. On send it passes the device's last known location with the rest to
 * ContactPresenter.contactSupport. vehicleIds keeps the car ids in spinner order, so the selected
 * position chooses the id. The presenter reports back through formValidation, onContactMessage and
 * the progress calls, and its pending work is released in onDestroy.
 */
package id.co.talmenex.mymugen.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.pixplicity.easyprefs.library.Prefs;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.mvp.ifc.ContactView;
import id.co.talmenex.mymugen.mvp.imp.ContactPresenter;
import id.co.talmenex.mymugen.utility.components.MugenToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Ticket form for contact support: one of the user's cars, the problem, a photo, the address and
 * phone, and the device's last known location.
 */
public class ContactActivity extends MvpActivity<ContactView, ContactPresenter> implements ContactView, IPickResult {

    /**
     * These fields are assigned by ButterKnife.bind in onCreate and stay null before it.
     */
    @BindView(R.id.spinner_car) AppCompatSpinner spinner_car;
    @BindView(R.id.et_problem) TextInputEditText et_problem;
    @BindView(R.id.et_address) TextInputEditText et_address;
    @BindView(R.id.et_phone) TextInputEditText et_phone;
    @BindView(R.id.iv_photo) ImageView iv_photo;
    private ProgressDialog progressDialog;
    /**
     * Has the same order as the car spinner's labels: position i on the spinner is
     * vehicleIds.get(i).
     */
    private List<String> vehicleIds = new ArrayList<>();
    /**
     * Null until a photo is picked without error; it is sent as null if the user never picks one.
     */
    private File foto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);
        initObjects();
    }

    @NonNull
    @Override
    public ContactPresenter createPresenter() {
        return new ContactPresenter();
    }

    @Override
    public void initObjects() {
        // The dialog is created before any presenter call, since showProgress and hideProgress use
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        List<String> cars = new ArrayList<>();
        try {
            // The empty default is not valid JSON, so with no saved car list this throws, and the
            // spinner opens empty.
            JSONArray carList = new JSONArray(Prefs.getString("carlist", ""));
            for (int i = 0; i < carList.length(); i++) {
                // Each id is added before its label, in the same loop step, so both lists grow in
                // step.
                vehicleIds.add(carList.getJSONObject(i).getString("vehicle_id"));
                cars.add(carList.getJSONObject(i).getString("no_polisi") + " - " + carList.getJSONObject(i).getString("type_name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        spinner_car.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cars));

        // Permission is asked for once at start with request code 1. The location is only read on
        // send, so a grant given after this prompt still counts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    /**
     * The last known place from GPS, else from the network; none (or no permission) is 0,0.
     */
    private Location lastKnownLocation() {
        // Checked again here because the user may have refused or revoked the permission since the
        // screen opened.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // GPS is tried first, then the network provider; both can be null when there is no recent
        // fix, and then null is returned.
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;

        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void onPickResult(PickResult result) {
        // On a pick error nothing changes, so any earlier photo stays selected.
        if (result.getError() == null) {
            // The file path is what gets sent; the bitmap is only the on-screen preview.
            foto = new File(result.getPath());
            iv_photo.setImageBitmap(result.getBitmap());
        }
    }

    @Override
    public void formValidation(String type, boolean isValid) {
        if (!isValid) {
            // Each invalid field shows its own error text. A type not listed, or any valid result,
            // shows nothing.
            switch (type) {
                case "vehicle_id":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_vehicle), false);
                    break;
                case "problem":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_problem), false);
                    break;
                case "location":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_location), false);
                    break;
                case "image":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_image), false);
                    break;
            }
        }
    }

    @Override
    public void onContactMessage(String message, boolean isSuccess) {
        new MugenToast(this).showCustomToast(message, isSuccess);
        // Only a successful send closes the form; after an error the user can correct the fields
        // and send again.
        if (isSuccess) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's pending requests once the activity is torn down.
        getPresenter().onDestroy();
    }

    /**
     * Both buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.btn_photo, R.id.btn_send}) void onClick(View v) {
        if (v.getId() == R.id.btn_photo) {
            PickImageDialog.build(new PickSetup()).show(this);
        }
        if (v.getId() == R.id.btn_send) {
            Location location = lastKnownLocation();
            int car = spinner_car.getSelectedItemPosition();
            // An empty spinner gives position -1, so an empty vehicle id is sent. Without a
            // location, latitude and longitude are sent as 0.
            getPresenter().contactSupport(car >= 0 && car < vehicleIds.size() ? vehicleIds.get(car) : "",
                    et_problem.getText().toString(),
                    location != null ? location.getLatitude() : 0, location != null ? location.getLongitude() : 0,
                    foto, et_address.getText().toString(), et_phone.getText().toString());
        }
    }
}
