/*
 * Shows a paged list of inbox messages for the message type given by the launching intent's "type"
 * extra, which defaults to 0. initObjects wires pull-to-refresh, endless scrolling and item taps,
 * then asks the presenter for the first batch if the device is online. The presenter answers
 * through the InboxView methods: setInbox replaces the list and adapter, setEnd records the last
 * page number, and addInbox appends later pages. Item taps read from inboxList, which setInbox
 * fills from the same list it gives the adapter.
 */
package id.co.talmenex.mymugen.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.adapter.InboxAdapter;
import id.co.talmenex.mymugen.dialog.MyMugenDialog;
import id.co.talmenex.mymugen.model.Inbox;
import id.co.talmenex.mymugen.mvp.ifc.InboxView;
import id.co.talmenex.mymugen.mvp.imp.InboxPresenter;
import id.co.talmenex.mymugen.utility.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

public class InboxActivity extends MvpActivity<InboxView, InboxPresenter> implements InboxView {

    /**
     * ButterKnife.bind in onCreate fills these, so they are null before that call.
     */
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_no_inbox) TextView tv_no_inbox;
    @BindView(R.id.rv_inbox) RecyclerView rv_inbox;

    private ProgressDialog progressDialog;
    private List<Inbox> inboxList = new ArrayList<>();
    private InboxAdapter inboxAdapter;
    /**
     * Last page number the presenter reported through setEnd. While it stays 0, the scroll
     * listener requests no page numbered 1 or higher.
     */
    private int end = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        // The views must exist from setContentView before ButterKnife can look them up, and
        // initObjects needs the bound fields.
        ButterKnife.bind(this);
        initObjects();
    }

    @NonNull
    @Override
    public InboxPresenter createPresenter() {
        return new InboxPresenter();
    }

    @Override
    public void initObjects() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Silahkan tunggu..");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the first batch without a page number. The spinner is stopped
                // at once, not when the presenter answers.
                getPresenter().getInbox(getIntent().getIntExtra("type", 0));
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_inbox.setLayoutManager(layoutManager);
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Loads a page only while its number is at most end: with end 3, page 3 is
                // requested and page 4 is not.
                if(page < end + 1) {
                    getPresenter().getInbox(getIntent().getIntExtra("type", 0), page);
                }
            }
        };
        rv_inbox.addOnScrollListener(scrollListener);

        // When offline at start, a toast appears and nothing loads until a pull-to-refresh.
        if(checkConnection()) {
            getPresenter().getInbox(getIntent().getIntExtra("type", 0));
        } else {
            Toast.makeText(this, R.string.err_msg_connection, Toast.LENGTH_SHORT).show();
        }
        rv_inbox.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the message dialog with the tapped row's fields, taken from inboxList by
                // adapter position.
                new MyMugenDialog().InboxDialog(InboxActivity.this, inboxList.get(position).getMessage_title(),
                        inboxList.get(position).getMessage_content(), inboxList.get(position).getCreated_date(),
                        inboxList.get(position).getMessage_id(), inboxList.get(position).getMessage_status());
            }
        });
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
        // Returns false when the connectivity service is missing or there is no active network.
        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;

        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void setInbox(List<Inbox> inbox) {
        // Each call builds a new adapter, so a refresh replaces earlier pages instead of adding to
        // them.
        inboxAdapter = new InboxAdapter(this, inbox);
        rv_inbox.setAdapter(inboxAdapter);
        inboxList = inbox;
        // An empty result shows the no-inbox text, and any rows hide it.
        if(inbox.size() == 0) {
            tv_no_inbox.setVisibility(View.VISIBLE);
        } else {
            tv_no_inbox.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMessageRead(Dialog dialog) {
        // The activity that started this one for a result receives RESULT_OK when this one
        // finishes.
        setResult(RESULT_OK);
    }

    @Override
    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public void addInbox(List<Inbox> inbox) {
        // Appends to the adapter created by setInbox, which is still null if addInbox arrives
        // before any setInbox.
        inboxAdapter.addData(inbox);
        inboxAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards the teardown to the presenter after the activity's own.
        getPresenter().onDestroy();
    }
}
