/*
 * Builds a service menu screen from data that ServicePresenter pushes back. setService fills the
 * card number, card image and banner row, and setTotalUnread drives the unread badge.
 * setCallFriend stores the support contacts, which the contact-support dialog reads when it is
 * opened. initObjects sets up the views and, when online, starts the service, inbox and
 * call-friend requests together. Menu taps open dialogs or the inbox. The inbox is opened for a
 * result so that a RESULT_OK return reloads the badge, and onBookingMessage moves a successful
 * booking on to BookingFormActivity.
 */
package id.co.talmenex.mymugen.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.squareup.picasso.Picasso;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.adapter.BannerAdapter;
import id.co.talmenex.mymugen.dialog.MyMugenDialog;
import id.co.talmenex.mymugen.model.Banner;
import id.co.talmenex.mymugen.model.CallFriend;
import id.co.talmenex.mymugen.mvp.ifc.ServiceView;
import id.co.talmenex.mymugen.mvp.imp.ServicePresenter;
import id.co.talmenex.mymugen.utility.components.MugenTextView;
import id.co.talmenex.mymugen.utility.components.MugenToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Service screen. It shows the member card and banner slides, the service inbox's unread badge,
 * and opens contact support, booking, inbox and account actions.
 */
public class ServiceMugenActivity extends MvpActivity<ServiceView, ServicePresenter>
    implements ServiceView {

  private ProgressDialog progressDialog;
  /**
   * These start empty rather than null, so contact support opened before setCallFriend arrives
   * gets empty data instead of nulls.
   */
  private List<String> callFriendHeaders = new ArrayList<>();
  private HashMap<String, List<CallFriend>> callFriendBodies = new HashMap<>();
  @BindView(R.id.iv_card_number) ImageView iv_card_number;
  @BindView(R.id.tv_service) MugenTextView tv_service;
  @BindView(R.id.tv_card_number) MugenTextView tv_card_number;
  @BindView(R.id.tv_unread) TextView tv_unread;
  @BindView(R.id.rv_banner) RecyclerView rv_banner;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_service_mugen);
    ButterKnife.bind(this);

    initObjects();
  }

  @NonNull @Override public ServicePresenter createPresenter() {
    return new ServicePresenter();
  }

  @Override public void initObjects() {
    // The label string is parsed as HTML, so any tags in it render as styling instead of text.
    tv_service.setText(Html.fromHtml(getResources().getString(R.string.btn_service)));

    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Please wait...");

    // Banners lie in one horizontal row.
    rv_banner.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    // The banner is read from whatever adapter is attached at tap time, so the listener also works
    // for each BannerAdapter that setService installs later. A tap hands the banner's URL to any
    // app that handles ACTION_VIEW.
    rv_banner.addOnItemTouchListener(new OnItemClickListener() {
      @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse(((Banner) adapter.getData().get(position)).getBanner_url())));
      }
    });

    // The three requests start one after another without waiting on each other. When offline, a
    // short toast is the only feedback and the screen keeps its empty views.
    if (checkConnection()) {
      getPresenter().getService();
      getPresenter().getInbox();
      getPresenter().getCallFriend();
    } else
      Toast.makeText(this, R.string.err_msg_connection, Toast.LENGTH_SHORT).show();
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
    // A null manager is treated the same as having no network.
    NetworkInfo activeNetwork = null;
    if (connectivityManager != null) activeNetwork = connectivityManager.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnected();
  }

  @Override public void setService(String cardId, String cardImage, List<Banner> banners) {
    tv_card_number.setText(cardId);
    // Picasso loads the card image off the main thread and sets it into the view when it arrives.
    Picasso.get().load(cardImage).into(iv_card_number);
    // Each call attaches a new adapter, so only the latest banner list is shown.
    rv_banner.setAdapter(new BannerAdapter(this, banners));
  }

  @Override public void setCallFriend(List<String> headers, HashMap<String, List<CallFriend>> bodies) {
    // The caller's list and map are kept by reference for the next contact-support dialog.
    callFriendHeaders = headers;
    callFriendBodies = bodies;
  }

  @Override public void setTotalUnread(int totalUnread) {
    tv_unread.setText(String.valueOf(totalUnread));
    // Zero hides the badge completely; any other value, negative ones included, shows it with the
    // number.
    if (totalUnread == 0)
      tv_unread.setVisibility(View.GONE);
    else
      tv_unread.setVisibility(View.VISIBLE);
  }

  /**
   * hours is the dealer's free hours on the chosen date, as a JSON array.
   */
  @Override public void onBookingMessage(String message, boolean success, String dealer,
      String hours, String date, Dialog dialog) {
    // Only a success closes the booking dialog. On failure the dialog stays open and an error
    // toast shows the message.
    if (success) {
      dialog.dismiss();
      Intent intent = new Intent(this, BookingFormActivity.class);
      // Dealer, hours and date pass through unchanged as string extras.
      intent.putExtra("lokasi", dealer);
      intent.putExtra("jam", hours);
      intent.putExtra("jadwal", date);
      startActivity(intent);
    } else
      new MugenToast(this).showCustomToast(message, false);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the inbox opened from onClick. Only RESULT_OK reloads the unread count.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        if (checkConnection())
          getPresenter().getInbox();
        else
          Toast.makeText(this, R.string.err_msg_connection, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    getPresenter().onDestroy();
  }

  @OnClick({
      R.id.menu_contact_support, R.id.menu_inbox, R.id.menu_booking_service, R.id.menu_my_account,
      R.id.btn_back_to_main
  }) void onClick(View view) {
    switch (view.getId()) {
      case R.id.menu_contact_support:
        new MyMugenDialog().ContactSupportDialog(view, this, callFriendHeaders, callFriendBodies);
        break;
      case R.id.menu_inbox:
        Intent intent = new Intent(this, InboxActivity.class);
        intent.putExtra("type", 2);
        // Request code 1 must match the check in onActivityResult, or returning from the inbox
        // will not reload the badge.
        startActivityForResult(intent, 1);
        break;
      case R.id.menu_booking_service:
        new MyMugenDialog().BookServiceDialog(this);
        break;
      case R.id.menu_my_account:
        // The profile fetch only starts here; the dialog opens at once without waiting for it, and
        // opens when offline too.
        if (checkConnection()) getPresenter().getProfile();
        new MyMugenDialog().MyAccountDialog(this);
        break;
      case R.id.btn_back_to_main:
        finish();
        break;
      default:
        break;
    }
  }
}
