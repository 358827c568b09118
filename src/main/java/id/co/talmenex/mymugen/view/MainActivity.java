/*
 * Home screen for a signed-in user. It shows the stored avatar and name, opens the showroom,
 * service, profile and logout flows, and lets the user pick a new profile picture. Profile data is
 * read from Prefs both at start and whenever the presenter reports a load or an update through the
 * MainView callbacks. A picked image is recompressed into a cache file before the presenter
 * receives it. onClick routes the bound buttons, and onActivityResult refreshes the greeting when
 * the profile editor returns.
 */
package id.co.talmenex.mymugen.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import de.hdodenhof.circleimageview.CircleImageView;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.dialog.MyMugenDialog;
import id.co.talmenex.mymugen.mvp.ifc.MainView;
import id.co.talmenex.mymugen.mvp.imp.MainPresenter;
import id.co.talmenex.mymugen.utility.components.MugenTextView;
import id.co.talmenex.mymugen.utility.components.MugenToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends MvpActivity<MainView, MainPresenter> implements MainView, IPickResult {

    @BindView(R.id.iv_profile) CircleImageView iv_profile;
    @BindView(R.id.btn_showroom) MugenTextView btn_showroom;
    @BindView(R.id.btn_service) MugenTextView btn_service;
    @BindView(R.id.tv_nama) MugenTextView tv_nama;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // the request after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initObjects();
    }

    @NonNull
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    public void initObjects() {
        // An empty avatar preference, including one never stored, falls back to the bundled
        // drawable instead of loading through Picasso.
        if(!Prefs.getString("avatar", "").equals("")) {
            Picasso.get().load(Prefs.getString("avatar", "")).into(iv_profile);
        } else {
            iv_profile.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar));
        }

        // With no stored name this reads "Hello, !".
        tv_nama.setText(String.format("Hello, %s!", Prefs.getString("user_name", "")));
        // Html.fromHtml renders the markup inside the button string resources.
        btn_showroom.setText(Html.fromHtml(getResources().getString(R.string.btn_showroom)));
        btn_service.setText(Html.fromHtml(getResources().getString(R.string.btn_service)));

        // The dialog is built before getProfile, so it exists if the presenter calls showProgress
        // during that request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        // When offline, the profile request is skipped silently and the values already read from
        // Prefs stay on screen.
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
        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;

        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the ProfileActivity launch in onClick, and only RESULT_OK
        // refreshes the greeting from Prefs.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                tv_nama.setText(String.format("Hello, %s!", Prefs.getString("user_name", "")));
            }
        }
    }

    @Override
    public void onPickResult(PickResult result) {
        // Writes the picked image as a JPEG at quality 80 to the app's cache and uploads that copy;
        // the picked file stays as it was. On an I/O error the upload is skipped.
        if(result.getError() == null) {
            // Every pick overwrites the same cache file.
            File file = new File(getCacheDir(), "avatar.jpg");
            BufferedOutputStream bos;

            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                result.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, bos);
                // Closing flushes the buffer, so the JPEG is complete on disk before the presenter
                // receives the file.
                bos.close();

                getPresenter().setProfilePicture(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdateMessage(String message, boolean isValid) {
        // On success the avatar is reloaded from Prefs. A failed update only shows the message and
        // leaves the image as it was.
        if(isValid) {
            new MugenToast(this).showCustomToast(message, true);
            Picasso.get().load(Prefs.getString("avatar", "")).into(iv_profile);
        } else {
            new MugenToast(this).showCustomToast(message, false);
        }
    }

    @Override
    public void onLoadProfile() {
        // Repeats the avatar and name logic of initObjects after the presenter has loaded the
        // profile.
        if(!Prefs.getString("avatar", "").equals("")) {
            Picasso.get().load(Prefs.getString("avatar", "")).into(iv_profile);
        } else {
            iv_profile.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar));
        }

        tv_nama.setText(String.format("Hello, %s!", Prefs.getString("user_name", "")));
    }

    @Override
    public void onLogoutMessage(String message, boolean isValid, Dialog dialog) {
        // On success the logout dialog is dismissed and the welcome screen opens, and finish
        // removes this activity so Back does not return to it. On failure the dialog stays open.
        if(isValid) {
            dialog.dismiss();
            new MugenToast(this).showCustomToast(message, true);
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            new MugenToast(this).showCustomToast(message, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }

    /**
     * Separate if checks on the view id. The ids are distinct, so each click runs one branch.
     */
    @OnClick({R.id.btn_change_profile, R.id.btn_showroom, R.id.btn_service, R.id.btn_edit_profile, R.id.btn_logout}) void onClick(View v) {
        if(v.getId() == R.id.btn_showroom) {
            startActivity(new Intent(this, ShowroomMugenActivity.class));
        }
        if(v.getId() == R.id.btn_service) {
            // The service screen opens unless the stored car list is exactly "[]". A missing
            // preference reads as "", so it also opens the screen.
            if(!Prefs.getString("carlist", "").equals("[]")) {
                startActivity(new Intent(this, ServiceMugenActivity.class));
            } else {
                new MugenToast(this).showCustomToast("Your data car doesn't exist in our system", false);
            }
        }
        if(v.getId() == R.id.btn_edit_profile) {
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(new Intent(this, ProfileActivity.class), 1);
        }
        if(v.getId() == R.id.btn_change_profile) {
            // The picked image arrives in onPickResult through the IPickResult interface this
            // activity implements.
            PickImageDialog.build(new PickSetup()).show(this);
        }
        if(v.getId() == R.id.btn_logout) {
            new MyMugenDialog().LogoutDialog(this);
        }
    }
}
