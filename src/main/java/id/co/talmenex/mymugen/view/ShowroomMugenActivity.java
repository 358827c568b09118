/*
 * Shows a paged list of showrooms plus a bottom menu, acting as the view side of a Mosby MVP pair
 * with ShowroomPresenter. onCreate binds the views and calls initObjects. initObjects sets up the
 * list and a scroll listener that asks the presenter for further pages, and when online it
 * requests showrooms, inbox and brochures. Results arrive through the ShowroomView callbacks:
 * setShowroom installs a fresh adapter, addShowroom appends rows, setEnd caps the page count, and
 * the other setters fill the unread badge, the brochure list and the tracking dialogs. Menu taps
 * go through onClick.
 */
package id.co.talmenex.mymugen.view;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.adapter.ShowroomAdapter;
import id.co.talmenex.mymugen.dialog.MyMugenDialog;
import id.co.talmenex.mymugen.model.BPKB;
import id.co.talmenex.mymugen.model.Brochure;
import id.co.talmenex.mymugen.model.STNK;
import id.co.talmenex.mymugen.model.Showroom;
import id.co.talmenex.mymugen.mvp.ifc.ShowroomView;
import id.co.talmenex.mymugen.mvp.imp.ShowroomPresenter;
import id.co.talmenex.mymugen.utility.EndlessRecyclerViewScrollListener;
import id.co.talmenex.mymugen.utility.components.MugenTextView;
import id.co.talmenex.mymugen.utility.components.MugenToast;

import java.util.ArrayList;
import java.util.List;

public class ShowroomMugenActivity extends MvpActivity<ShowroomView, ShowroomPresenter>
    implements ShowroomView {

  /**
   * Highest page number the scroll listener may request. It stays 0 until setEnd is called, so no
   * further page is requested before then.
   */
  private int end = 0;
  private ShowroomAdapter showroomAdapter;
  private ProgressDialog progressDialog;
  /**
   * Starts as an empty list so the e-brochure menu can open before setBrochure has delivered data.
   */
  private List<Brochure> brochureList = new ArrayList<>();
  @BindView(R.id.tv_unread) TextView tv_unread;
  @BindView(R.id.tv_showroom) MugenTextView tv_showroom;
  @BindView(R.id.rv_showroom) RecyclerView rv_showroom;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_showroom_mugen);
    ButterKnife.bind(this);

    initObjects();
  }

  @NonNull @Override public ShowroomPresenter createPresenter() {
    return new ShowroomPresenter();
  }

  @Override public void initObjects() {
    tv_showroom.setText(Html.fromHtml(getResources().getString(R.string.btn_showroom)));

    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Please wait...");

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    rv_showroom.setLayoutManager(linearLayoutManager);
    EndlessRecyclerViewScrollListener scrollListener =
        new EndlessRecyclerViewScrollListener(linearLayoutManager) {
          @Override public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
            // Requests a page only while it is no higher than end; with end = 3, page 3 is
            // requested and page 4 is ignored.
            if (page < end + 1) getPresenter().getShowroom(page);
          }
        };
    rv_showroom.addOnScrollListener(scrollListener);

    // With no connection, none of the three first requests is sent and only a short toast appears.
    if (checkConnection()) {
      getPresenter().getShowroom();
      getPresenter().getInbox();
      getPresenter().getBrochure();
    } else
      Toast.makeText(this, R.string.err_msg_connection, Toast.LENGTH_SHORT).show();
  }

  @Override public void showProgress() {
    progressDialog.show();
  }

  @Override public void hideProgress() {
    progressDialog.dismiss();
  }

  /**
   * Returns false when the connectivity service is unavailable or no network is active, and true
   * only for an active network that is connected.
   */
  @Override public boolean checkConnection() {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = null;
    if (connectivityManager != null) activeNetwork = connectivityManager.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnected();
  }

  /**
   * Wraps the given list in a new adapter. A row tap opens that showroom's banner URL with an
   * ACTION_VIEW intent, reading the entry at the tapped position from the list passed here.
   */
  @Override public void setShowroom(final List<Showroom> showroomList) {
    rv_showroom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    showroomAdapter = new ShowroomAdapter(this, showroomList);
    rv_showroom.setAdapter(showroomAdapter);

    rv_showroom.addOnItemTouchListener(new OnItemClickListener() {
      @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse(showroomList.get(position).getBanner_url())));
      }
    });
  }

  @Override public void setTotalUnread(int totalUnread) {
    tv_unread.setText(String.valueOf(totalUnread));
    // A count of 0 hides the badge completely; any other count, for example 4, is shown as "4".
    if (totalUnread == 0)
      tv_unread.setVisibility(View.GONE);
    else
      tv_unread.setVisibility(View.VISIBLE);
  }

  @Override public void setBrochure(List<Brochure> brochureList) {
    this.brochureList = brochureList;
  }

  @Override public void setBPKB(List<BPKB> bpkbList) {
    // An empty result shows a "Data not found" toast instead of opening an empty tracking dialog;
    // setSTNK below follows the same rule.
    if (bpkbList.size() == 0)
      new MugenToast(this).showCustomToast("Data not found", false);
    else
      new MyMugenDialog().DocTrackingBPKB("BPKB", bpkbList, this);
  }

  @Override public void setSTNK(List<STNK> stnkList) {
    if (stnkList.size() == 0)
      new MugenToast(this).showCustomToast("Data not found", false);
    else
      new MyMugenDialog().DocTrackingSTNK("STNK", stnkList, this);
  }

  @Override public void noDataMessage(String message) {
    new MugenToast(this).showCustomToast(message, false);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the code onClick uses to open InboxActivity. When that screen returns
    // RESULT_OK, the inbox data is requested again to refresh this screen.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        if (checkConnection())
          getPresenter().getInbox();
        else
          Toast.makeText(this, R.string.err_msg_connection, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override public void setEnd(int end) {
    this.end = end;
  }

  @Override public void addShowroom(List<Showroom> showrooms) {
    // Depends on setShowroom having created the adapter first.
    showroomAdapter.addData(showrooms);
    showroomAdapter.notifyDataSetChanged();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Passes the destroy event on to the presenter after the activity's own teardown.
    getPresenter().onDestroy();
  }

  @OnClick({
      R.id.btn_back_to_main, R.id.menu_document_tracking, R.id.menu_e_brochure, R.id.menu_inbox,
      R.id.menu_my_account
  }) void onClick(View view) {
    switch (view.getId()) {
      case R.id.menu_document_tracking:
        new MyMugenDialog().DocTrackingDialog(view, this);
        break;
      case R.id.menu_e_brochure:
        new MyMugenDialog().BrochureDialog(view, this, brochureList);
        break;
      case R.id.menu_inbox:
        Intent intent = new Intent(this, InboxActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 1);
        break;
      case R.id.menu_my_account:
        // The profile is requested only when online, but the account dialog opens in either case.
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
