/*
 * Fills the booking form from the intent extras, from the profile in Prefs and from the car list
 * JSON. The book button then passes the fields to BookingFormPresenter.bookNow. The presenter
 * reports back through showProgress, hideProgress and onBookingMessage; a successful booking
 * closes the screen. carList holds the parsed cars in spinner order, so the selected spinner
 * position picks the car's JSON object on submit. The presenter's pending work is released in
 * onDestroy.
 */
package id.co.talmenex.mymugen.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.mvp.ifc.BookingFormView;
import id.co.talmenex.mymugen.mvp.imp.BookingFormPresenter;
import id.co.talmenex.mymugen.utility.components.MugenToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking form opened from the service screen with the chosen date ("jadwal"), dealer ("lokasi")
 * and that dealer's free hours on it ("jam", a JSON array).
 */
public class BookingFormActivity extends MvpActivity<BookingFormView, BookingFormPresenter> implements BookingFormView {

    /**
     * These fields are assigned by ButterKnife.bind in onCreate, so they stay null until then.
     */
    @BindView(R.id.tv_schedule) TextView tv_schedule;
    @BindView(R.id.et_name) TextInputEditText et_name;
    @BindView(R.id.et_phone) TextInputEditText et_phone;
    @BindView(R.id.et_email) TextInputEditText et_email;
    @BindView(R.id.spinner_car) AppCompatSpinner spinner_car;
    @BindView(R.id.spinner_hour) AppCompatSpinner spinner_hour;
    private ProgressDialog progressDialog;
    /**
     * Has the same order as the car spinner's labels, so a spinner position picks the matching car
     * object here.
     */
    private List<JSONObject> carList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_form);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        initObjects();
    }

    @NonNull
    @Override
    public BookingFormPresenter createPresenter() {
        return new BookingFormPresenter();
    }

    @Override
    public void initObjects() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        // "lokasi" equal to "1" picks dealer_1; anything else, including a missing extra, picks
        // dealer_2. For example, "2026-01-05" with "1" shows "2026-01-05, <dealer_1 text>".
        tv_schedule.setText(String.format("%s, %s", getIntent().getStringExtra("jadwal"),
                getString("1".equals(getIntent().getStringExtra("lokasi")) ? R.string.dealer_1 : R.string.dealer_2)));
        // These keys are the ones ShowroomPresenter.getProfile writes. With no saved profile, the
        // fields start empty.
        et_name.setText(Prefs.getString("user_name", ""));
        et_phone.setText(Prefs.getString("user_phone", ""));
        et_email.setText(Prefs.getString("email", ""));

        List<String> cars = new ArrayList<>();
        List<String> hours = new ArrayList<>();
        // One try covers both lists. If the car JSON fails to parse, the hours are never read, and
        // both spinners open empty.
        try {
            // The empty default is not valid JSON, so with no saved car list this throws
            // JSONException.
            JSONArray jsonCars = new JSONArray(Prefs.getString("carlist", ""));
            for (int i = 0; i < jsonCars.length(); i++) {
                carList.add(jsonCars.getJSONObject(i));
                // The label is "plate - type"; only the label goes to the spinner, and the full
                // object stays in carList.
                cars.add(jsonCars.getJSONObject(i).getString("no_polisi") + " - " + jsonCars.getJSONObject(i).getString("type_name"));
            }
            // "jam" must be a JSON array of strings; each entry is shown as one choice.
            JSONArray jsonHours = new JSONArray(getIntent().getStringExtra("jam"));
            for (int i = 0; i < jsonHours.length(); i++) {
                hours.add(jsonHours.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        spinner_car.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cars));
        spinner_hour.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, hours));

        // The profile is requested only when a network is connected; offline, the form keeps what
        // Prefs already held.
        if (checkConnection()) {
            getPresenter().getProfile();
        }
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
        // Connected means an active network that reports isConnected. A missing
        // ConnectivityManager or no active network counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;

        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void onBookingMessage(String message, boolean isSuccess) {
        // The toast is shown for both outcomes; only success closes the form.
        new MugenToast(this).showCustomToast(message, isSuccess);
        if (isSuccess) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's pending requests after the activity is torn down.
        getPresenter().onDestroy();
    }

    @OnClick(R.id.btn_book) void onClick() {
        // With no cars the spinner position is -1, so an empty JSONObject is used; optString then
        // gives "" for each car field, and the request still goes out.
        JSONObject car = spinner_car.getSelectedItemPosition() >= 0 && !carList.isEmpty()
                ? carList.get(spinner_car.getSelectedItemPosition()) : new JSONObject();
        // No hour choices leaves this null, and an empty hour string is sent.
        Object hour = spinner_hour.getSelectedItem();
        // Argument order: name, plate, phone, type, email, date, hour, dealer, year. The date and
        // dealer come from the intent again, not from the text shown on screen.
        getPresenter().bookNow(et_name.getText().toString(), car.optString("no_polisi"), et_phone.getText().toString(),
                car.optString("type_name"), et_email.getText().toString(), getIntent().getStringExtra("jadwal"),
                hour != null ? hour.toString() : "", getIntent().getStringExtra("lokasi"), car.optString("vehicle_year"));
    }
}
