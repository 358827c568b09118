/*
 * Runs the welcome screen: a full-screen layout where the logo, tagline and start button animate
 * in one after another. A tap on start then opens either MainActivity or a login dialog. As the
 * LoginView of a Mosby MVP pair with LoginPresenter, it turns login, register and forgot-password
 * results and form validation results into toasts and navigation. The login dialog comes from
 * MyMugenDialog, and the Dialog passed to each result callback is closed here only on success.
 */
package id.co.talmenex.mymugen.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.dialog.MyMugenDialog;
import id.co.talmenex.mymugen.mvp.ifc.LoginView;
import id.co.talmenex.mymugen.mvp.imp.LoginPresenter;
import id.co.talmenex.mymugen.utility.components.MugenToast;

public class WelcomeActivity extends MvpActivity<LoginView, LoginPresenter>
    implements LoginView {

  private ProgressDialog progressDialog;
  @BindView(R.id.iv_logo_mugen) ImageView iv_logo_mugen;
  @BindView(R.id.tv_label_serve) TextView tv_label_serve;
  @BindView(R.id.btn_start) ImageView btn_start;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, which is why these two calls come
    // before it.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.activity_welcome);
    ButterKnife.bind(this);

    initObjects();
  }

  @NonNull @Override public LoginPresenter createPresenter() {
    return new LoginPresenter();
  }

  @Override public void initObjects() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Please wait...");

    tv_label_serve.setText(Html.fromHtml(getResources().getString(R.string.serve_you_better)));

    Animation animZoom = AnimationUtils.loadAnimation(this, R.anim.animated_welcome);
    iv_logo_mugen.startAnimation(animZoom);
    // The tagline shows up 1000 ms and the start button 1500 ms after the logo animation starts,
    // all using the same animation resource. Both rely on the views being bound before initObjects
    // runs.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        tv_label_serve.setVisibility(View.VISIBLE);
        tv_label_serve.startAnimation(
            AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.animated_welcome));
      }
    }, 1000);

    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        btn_start.setVisibility(View.VISIBLE);
        btn_start.startAnimation(
            AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.animated_welcome));
      }
    }, 1500);
  }

  @Override public void showProgress() {
    progressDialog.show();
  }

  @Override public void hideProgress() {
    progressDialog.dismiss();
  }

  @Override public boolean checkConnection() {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = null;
    if (connectivityManager != null) activeNetwork = connectivityManager.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnected();
  }

  /**
   * On success the dialog closes, a success toast appears, MainActivity starts and this activity
   * finishes so it leaves the back stack. On failure the dialog stays open and only the message is
   * shown.
   */
  @Override public void onLoginMessage(String message, boolean isSuccess, Dialog dialog) {
    if (isSuccess) {
      dialog.dismiss();
      new MugenToast(this).showCustomToast(message, true);
      Intent intent = new Intent(this, MainActivity.class);
      startActivity(intent);
      finish();
    } else
      new MugenToast(this).showCustomToast(message, false);
  }

  /**
   * Register and forgot-password results follow the same pattern as login but keep the user on
   * this screen.
   */
  @Override public void onRegisterMessage(String message, boolean isSuccess, Dialog dialog) {
    if (isSuccess) {
      dialog.dismiss();
      new MugenToast(this).showCustomToast(message, true);
    } else
      new MugenToast(this).showCustomToast(message, false);
  }

  @Override public void onForgotMessage(String message, boolean isSuccess, Dialog dialog) {
    if (isSuccess) {
      dialog.dismiss();
      new MugenToast(this).showCustomToast(message, true);
    } else
      new MugenToast(this).showCustomToast(message, false);
  }

  @Override public void formValidation(String type, boolean isValid) {
    // Only an invalid field produces a message; a valid field, or a type string not listed below,
    // shows nothing.
    if (!isValid)
      switch (type) {
        case "password":
          new MugenToast(this).showCustomToast(getString(R.string.err_msg_password), false);
          break;
        case "email":
          new MugenToast(this).showCustomToast(getString(R.string.err_msg_email), false);
          break;
        case "phone":
          new MugenToast(this).showCustomToast(getString(R.string.err_msg_phone), false);
          break;
        case "username":
          new MugenToast(this).showCustomToast(getString(R.string.err_msg_name), false);
          break;
      }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Passes the destroy event on to the presenter.
    getPresenter().onDestroy();
  }

  @OnClick(R.id.btn_start) void onClick() {
    // When the stored "isLogin" flag is true, the login dialog is skipped. The flag counts as
    // false when it was never saved.
    if (Prefs.getBoolean("isLogin", false)) {
      Intent intent = new Intent(this, MainActivity.class);
      startActivity(intent);
      finish();
    } else
      new MyMugenDialog().LoginDialog(this);
  }
}
