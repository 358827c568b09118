/*
 * Edits the user's name, address and phone, and changes the password, through ProfilePresenter,
 * which answers through the view methods here. onCreate binds the views, and initObjects then
 * fills the form from Prefs straight away and, when online, asks the presenter for a fresh
 * profile. The save and change-password taps pass the raw field text to the presenter. An invalid
 * field comes back through formValidation as a one-field error toast, and the outcome of a request
 * arrives through onUpdateMessage.
 */
package id.co.talmenex.mymugen.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.mvp.ifc.ProfileView;
import id.co.talmenex.mymugen.mvp.imp.ProfilePresenter;
import id.co.talmenex.mymugen.utility.components.MugenToast;

/**
 * Edits the stored name, address and phone, and changes the password. A successful update sets
 * RESULT_OK so the home screen redraws its greeting.
 */
public class ProfileActivity extends MvpActivity<ProfileView, ProfilePresenter> implements ProfileView {

    @BindView(R.id.et_name) TextInputEditText et_name;
    @BindView(R.id.et_address) TextInputEditText et_address;
    @BindView(R.id.et_phone) TextInputEditText et_phone;
    @BindView(R.id.et_password) TextInputEditText et_password;
    @BindView(R.id.et_new_password) TextInputEditText et_new_password;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Binding has to come after setContentView and before initObjects, which writes into the
        // bound fields.
        ButterKnife.bind(this);
        initObjects();
    }

    @NonNull
    @Override
    public ProfilePresenter createPresenter() {
        return new ProfilePresenter();
    }

    @Override
    public void initObjects() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        // The stored values show at once, before any fetch and without one; keys never saved leave
        // the field blank.
        et_name.setText(Prefs.getString("user_name", ""));
        et_address.setText(Prefs.getString("user_address", ""));
        et_phone.setText(Prefs.getString("user_phone", ""));

        // When offline there is no fetch and no message, and the form keeps the Prefs values.
        if(checkConnection()) {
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
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; that case and having no active network both count as
        // offline.
        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;

        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void formValidation(String type, boolean isValid) {
        // A valid field shows nothing. For an invalid one the type string picks the message, and
        // an unknown type string shows nothing at all.
        if(!isValid) {
            switch (type) {
                case "name":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_name), false);
                    break;
                case "address":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_address), false);
                    break;
                case "phone":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_phone), false);
                    break;
                case "password":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_current_password), false);
                    break;
                case "new_password":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_new_password), false);
                    break;
            }
        }
    }

    @Override
    public void onUpdateMessage(String message, boolean isSuccess) {
        // isSuccess styles the toast and also decides whether RESULT_OK is set. A failure leaves
        // the activity's result unchanged.
        new MugenToast(this).showCustomToast(message, isSuccess);
        if(isSuccess) {
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }

    /**
     * Both buttons share this method, and the two checks exclude each other because a view has one
     * id. Text is passed untrimmed, so validation is left to the presenter.
     */
    @OnClick({R.id.btn_save, R.id.btn_change_password}) void onClick(View v) {
        if(v.getId() == R.id.btn_save) {
            getPresenter().updateProfile(et_name.getText().toString(), et_address.getText().toString(),
                    et_phone.getText().toString());
        }
        if(v.getId() == R.id.btn_change_password) {
            getPresenter().changePassword(et_password.getText().toString(), et_new_password.getText().toString());
        }
    }
}
