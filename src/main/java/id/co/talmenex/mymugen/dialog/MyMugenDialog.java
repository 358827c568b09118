/*
 * Builds the app's modal dialogs and anchored popup menus for login, account, brochures, document
 * tracking, support contacts, service booking, logout and inbox messages. Each method inflates a
 * layout either into a new title-less Dialog with a transparent window background or into a
 * PopupWindow placed relative to an anchor view. It then fills the views from its arguments or
 * from values stored through Prefs, and shows the result. Most handlers pass user input to the
 * presenter of the calling activity through a cast, so each such method must be called from the
 * matching activity type or the click throws ClassCastException. Handlers that give the Dialog to
 * a presenter do not dismiss it themselves. The two list fields persist across calls on one
 * instance, so the methods that fill them clear them first.
 */
package id.co.talmenex.mymugen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.adapter.BPKBAdapter;
import id.co.talmenex.mymugen.adapter.BrochureAdapter;
import id.co.talmenex.mymugen.adapter.CarListAdapter;
import id.co.talmenex.mymugen.adapter.STNKAdapter;
import id.co.talmenex.mymugen.model.BPKB;
import id.co.talmenex.mymugen.model.Brochure;
import id.co.talmenex.mymugen.model.CallFriend;
import id.co.talmenex.mymugen.model.Car;
import id.co.talmenex.mymugen.model.STNK;
import id.co.talmenex.mymugen.utility.components.MugenButton;
import id.co.talmenex.mymugen.utility.components.MugenTextView;
import id.co.talmenex.mymugen.utility.components.MugenToast;
import id.co.talmenex.mymugen.view.ContactActivity;
import id.co.talmenex.mymugen.view.InboxActivity;
import id.co.talmenex.mymugen.view.MainActivity;
import id.co.talmenex.mymugen.view.ServiceMugenActivity;
import id.co.talmenex.mymugen.view.ShowroomMugenActivity;
import id.co.talmenex.mymugen.view.WelcomeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMugenDialog {
    /**
     * Filled from the stored car list each time MyAccountDialog runs and handed to that dialog's
     * CarListAdapter.
     */
    private List<Car> carList = new ArrayList<>();
    /**
     * The bookable dates shown in BookServiceDialog's spinner, rebuilt on every call.
     */
    private List<String> dateList = new ArrayList<>();
    private boolean isGranted = false;

    /**
     * Must be called from a WelcomeActivity, because the login, forgot and register handlers all
     * use its presenter.
     */
    public void LoginDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Removing the window's default background lets the layout's own shape and corners show.
        // Every Dialog built here repeats this step.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_login);
        Button btnRegister = dialog.findViewById(R.id.btn_register);
        Button btnForget = dialog.findViewById(R.id.btn_forgot);
        // The register label comes from a string resource containing HTML markup, so it is parsed
        // before being set and shows as styled text instead of raw tags.
        btnRegister.setText(Html.fromHtml(activity.getResources().getString(R.string.register)));

        Button btnLogin = dialog.findViewById(R.id.btn_login);
        final TextInputEditText etEmail = dialog.findViewById(R.id.et_email_id);
        final TextInputEditText etPassword = dialog.findViewById(R.id.et_password);

        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login dialog is closed before the forgot-password dialog opens, so only one
                // of them is on screen at a time.
                dialog.dismiss();
                new MyMugenDialog().ForgotPasswordDialog(activity);
            }
        });

        // Sends the raw, unchecked field text to the presenter together with this dialog. The
        // dialog stays open until the presenter acts on it.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WelcomeActivity)activity).getPresenter().loginCustomer(etEmail.getText().toString(),
                        etPassword.getText().toString(),
                        dialog,true);
            }
        });

        // Swaps this dialog for the registration form, the same way the forgot button does.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                new MyMugenDialog().RegisterDialog(activity);
            }
        });
        dialog.show();
    }

    /**
     * Shows the stored avatar, name and phone along with the cars saved under "carlist", and uses
     * no presenter.
     */
    public void MyAccountDialog(Activity activity) {
        // Without this clear, a second call on the same instance would list every car twice.
        carList.clear();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_my_profile);
        CircleImageView ivProfile = dialog.findViewById(R.id.iv_profile);
        // Picasso rejects an empty path; the layout's ic_avatar stays then.
        if(!Prefs.getString("avatar","").equals("")) {
            Picasso.get().load(Prefs.getString("avatar","")).into(ivProfile);
        }

        TextView tvNama = dialog.findViewById(R.id.tv_nama);
        tvNama.setText(Prefs.getString("user_name",""));

        TextView tvTelepon = dialog.findViewById(R.id.tv_no_telepon);
        tvTelepon.setText(Prefs.getString("user_phone",""));

        TextView tvNoData = dialog.findViewById(R.id.tv_no_data);

        try{
            // With the empty default, or any text that is not a JSON array, this throws
            // JSONException. The catch below then leaves the list empty and the "no data" label
            // shows.
            JSONArray jsonArray = new JSONArray(Prefs.getString("carlist",""));

            // Each element must hold all seven string keys. A missing key throws partway through,
            // which keeps the cars already added and drops the rest.
            for(int a=0;a<jsonArray.length();a++){
                JSONObject jsonObject = jsonArray.getJSONObject(a);
                Car car = new Car(
                        jsonObject.getString("vehicle_id"),
                        jsonObject.getString("type_name"),
                        jsonObject.getString("vehicle_year"),
                        jsonObject.getString("no_polisi"),
                        jsonObject.getString("vehicle_color"),
                        jsonObject.getString("nama_stnk"),
                        jsonObject.getString("alamat_stnk")
                );
                carList.add(car);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        ListView lvCar = dialog.findViewById(R.id.lv_car_list);
        lvCar.setAdapter(new CarListAdapter(activity, carList));
        // The empty-state label is shown only when parsing produced no cars.
        if(carList.size()!=0){
            tvNoData.setVisibility(View.GONE);
        }else{
            tvNoData.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    /**
     * Lists brochures in a popup above the anchor v. Tapping row i opens that brochure's file URL
     * in whatever app handles ACTION_VIEW for it.
     */
    public void BrochureDialog(View v, final Activity activity, final List<Brochure> brochures) {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_brochure,null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Both sizes are WRAP_CONTENT, so the popup takes the size its inflated layout measures
        // to.
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height);
        // Lets touches outside the popup reach the window behind it instead of being blocked.
        popupWindow.setOutsideTouchable(true);

        ListView lvBrochure = contentView.findViewById(R.id.lv_brochure);
        lvBrochure.setAdapter(new BrochureAdapter(activity,brochures));
        lvBrochure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes brochures directly, because the adapter receives the
                // same list.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(brochures.get(i).getBrochure_file())));
                popupWindow.dismiss();
            }
        });

        // contentView was just inflated and has not been laid out, so its height reads 0 here. The
        // popup is therefore shifted 50 px right and raised by the anchor's height plus 600 px.
        // For a 150 px anchor the y offset is -750.
        popupWindow.showAsDropDown(v, 50, -v.getHeight()-contentView.getHeight()-600);
    }

    /**
     * Must be called from a ShowroomMugenActivity. It offers the two document types and starts the
     * matching presenter lookup.
     */
    public void DocTrackingDialog(View v, final Activity activity) {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_document_tracking, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setOutsideTouchable(true);

        MugenButton btnStnk = contentView.findViewById(R.id.menu_stnk);

        MugenButton btnBpkb = contentView.findViewById(R.id.menu_bpkb);

        // Each menu button starts its lookup and closes the popup. The result is shown later
        // through DocTrackingBPKB or DocTrackingSTNK.
        btnBpkb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShowroomMugenActivity)activity).getPresenter().getBPKB();
                popupWindow.dismiss();
            }
        });

        btnStnk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShowroomMugenActivity)activity).getPresenter().getSTNK();
                popupWindow.dismiss();
            }
        });

        // Uses the same placement as BrochureDialog, but raises the popup by only 100 px beyond
        // the anchor's height.
        popupWindow.showAsDropDown(v, 50, -v.getHeight()-contentView.getHeight()-100);
    }

    /**
     * Must be called from a ServiceMugenActivity. Lists the call friend groups with their numbers;
     * tapping a number logs the call and opens the dialer, and the ticket entry opens the form.
     */
    public void ContactSupportDialog(View v, final Activity activity, final List<String> headers,
                                     final HashMap<String, List<CallFriend>> bodies) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_contact_support, null);

        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setOutsideTouchable(true);

        // SimpleExpandableListAdapter needs parallel lists of maps: one map per group and one list
        // of maps per group. Each map holds a single "name" key, bound to text1.
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (String header : headers) {
            groups.add(Collections.singletonMap("name", header));
            List<Map<String, String>> names = new ArrayList<>();
            // Every header must have an entry in bodies. A missing one makes bodies.get return
            // null, and the loop throws NullPointerException.
            for (CallFriend callFriend : bodies.get(header)) {
                names.add(Collections.singletonMap("name", callFriend.getCall_friend_name()));
            }
            children.add(names);
        }
        ExpandableListView elvCallFriend = contentView.findViewById(R.id.elv_call_friend);
        elvCallFriend.setAdapter(new SimpleExpandableListAdapter(activity,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
        // All groups start expanded, so every number is visible without tapping a header.
        for (int i = 0; i < groups.size(); i++) {
            elvCallFriend.expandGroup(i);
        }
        elvCallFriend.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int group, int child, long id) {
                // The child is found again through headers and bodies instead of the adapter's
                // maps. This works because children were built in the same order as these lists.
                String number = bodies.get(headers.get(group)).get(child).getCall_friend_number();
                ((ServiceMugenActivity) activity).getPresenter().postPhoneLog(Prefs.getString("user_id", ""), number);
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                popupWindow.dismiss();
                // Returning true marks the click as handled.
                return true;
            }
        });

        // The ticket entry opens ContactActivity, where the user fills in the ticket form.
        MugenButton btnTicket = contentView.findViewById(R.id.menu_ticket);
        btnTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, ContactActivity.class));
                popupWindow.dismiss();
            }
        });

        // Placement matches the other popups, with a 400 px lift.
        popupWindow.showAsDropDown(v, 50, -v.getHeight()-contentView.getHeight()-400);
    }

    /**
     * Shows the BPKB entries under a "Progress" heading in the layout that DocTrackingSTNK also
     * uses.
     */
    public void DocTrackingBPKB(String progress, List<BPKB> bpkbList, Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_bpkb_stnk);

        RecyclerView rvBP = dialog.findViewById(R.id.rv_bpkb_stnk);
        // A RecyclerView draws nothing without a layout manager. This one stacks the entries
        // vertically, top to bottom.
        rvBP.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        MugenTextView labelProgress = dialog.findViewById(R.id.tv_label_doc_tracking);
        // Builds the heading from the progress text, so "3/5" becomes "Progress 3/5".
        labelProgress.setText(String.format("Progress %s",progress));

        rvBP.setAdapter(new BPKBAdapter(activity,bpkbList));

        dialog.show();
    }

    /**
     * Works the same as DocTrackingBPKB, but with STNKAdapter over the STNK entries.
     */
    public void DocTrackingSTNK(String progress, List<STNK> stnkList, Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_bpkb_stnk);

        MugenTextView labelProgress = dialog.findViewById(R.id.tv_label_doc_tracking);
        labelProgress.setText(String.format("Progress %s",progress));

        RecyclerView rvBP = dialog.findViewById(R.id.rv_bpkb_stnk);
        rvBP.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        rvBP.setAdapter(new STNKAdapter(activity,stnkList));

        dialog.show();
    }

    /**
     * Must be called from a ServiceMugenActivity. The user picks a location and one of thirteen
     * dates, and the presenter checks the booking.
     */
    public void BookServiceDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_booking_service);

        MugenTextView labelBooking = dialog.findViewById(R.id.tv_label_booking);
        final AppCompatSpinner spinnerDate = dialog.findViewById(R.id.spinner_date);

        labelBooking.setText(activity.getResources().getString(R.string.label_choose_location));
        final RadioGroup rgroupLocation = dialog.findViewById(R.id.rgroup_location);
        final Button btnLanjut = dialog.findViewById(R.id.btn_lanjut);

        // Used only to parse the date strings back while the list is extended. Formatting uses its
        // own Locale.US instances.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Clearing first keeps repeated calls on one instance from appending a second run of
        // dates.
        dateList.clear();

        // first bookable date is two days from now, followed by the next 12 days
        dateList.add(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(new Date().getTime()+2*DateUtils.DAY_IN_MILLIS)));

        // Runs twelve times and reads entry i, which is always the last entry appended, so each
        // pass extends the chain by one day. Together with the first entry, the spinner gets
        // thirteen dates.
        for(int i=0;i<=11;i++){
            try {
                // Parsing the dd-MM-yyyy string drops the time of day, so each next entry is local
                // midnight plus one day. If the first entry is two days ahead, the
                // last is fourteen days ahead.
                long another_date = sdf.parse(dateList.get(i)).getTime()+DateUtils.DAY_IN_MILLIS;
                dateList.add(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(another_date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        spinnerDate.setAdapter(new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_dropdown_item,dateList));
        btnLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Booking is blocked until a location is chosen. The rdo_mugen_place_1 button maps
                // to "1" and any other checked button maps to "2". The spinner selects its first
                // date by default, so a date string is always available.
                if(rgroupLocation.getCheckedRadioButtonId()==View.NO_ID){
                    MugenToast toast = new MugenToast(activity);
                    toast.showCustomToast("Select Location First!",false);
                }else{
                    ((ServiceMugenActivity)activity).getPresenter().cekBooking(spinnerDate.getSelectedItem().toString(),
                            rgroupLocation.getCheckedRadioButtonId()==R.id.rdo_mugen_place_1?"1":"2", dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * Reached only from LoginDialog's forgot button, so the activity is a WelcomeActivity.
     */
    private void ForgotPasswordDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_forgot);
        final TextInputEditText etEmail = dialog.findViewById(R.id.et_email_id);
        Button btnForgot = dialog.findViewById(R.id.btn_forgot);

        // Passes the typed email and this dialog to the presenter. Closing the dialog is left to
        // the presenter.
        btnForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WelcomeActivity)activity).getPresenter().forgotPassword(etEmail.getText().toString(),dialog);
            }
        });

        dialog.show();
    }

    /**
     * Reached only from LoginDialog's register button. It collects a username, email and phone
     * number.
     */
    private void RegisterDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_register);

        final TextInputEditText etUsername = dialog.findViewById(R.id.et_username);
        final TextInputEditText etEmailId = dialog.findViewById(R.id.et_email_id);
        final TextInputEditText etNoTelepon = dialog.findViewById(R.id.et_no_telepon);

        Button btnRegister = dialog.findViewById(R.id.btn_register);

        // Sends the three fields as typed, with no local checks, together with the dialog.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WelcomeActivity)activity).getPresenter().registerCustomer(etUsername.getText().toString(),
                        etEmailId.getText().toString(),
                        etNoTelepon.getText().toString(),
                        dialog);
            }
        });
        dialog.show();
    }

    /**
     * Must be called from a MainActivity. Cancel only closes the dialog, and logout is delegated.
     */
    public void LogoutDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_logout);

        Button cancel = dialog.findViewById(R.id.btn_cancel);
        Button logout = dialog.findViewById(R.id.btn_logout);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Hands the dialog to the presenter's logout, which decides when to close it.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)activity).getPresenter().logoutUser(dialog);
            }
        });

        dialog.show();
    }

    /**
     * Must be called from an InboxActivity whenever the presenter may be asked to mark the message
     * read.
     */
    public void InboxDialog(Activity activity,String title, String content, String created_date, String idInbox, String readFlag){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_inbox);
        // Only a flag of exactly "1" asks the presenter to mark the message read. The dialog is
        // passed before its views are filled or shown. readFlag must be non-null.
        if(readFlag.equals("1")){
            ((InboxActivity)activity).getPresenter().readInbox(idInbox,dialog);
        }

        TextView tvMessageTitle = dialog.findViewById(R.id.tv_message_title);
        TextView tvMessageContent = dialog.findViewById(R.id.tv_message_content);
        TextView tvCreatedDate = dialog.findViewById(R.id.tv_created_date);

        tvMessageTitle.setText(title);
        // The message body is parsed as HTML so its markup renders. Title and date are set as
        // plain text.
        tvMessageContent.setText(Html.fromHtml(content));
        tvCreatedDate.setText(created_date);

        // The close button is the only dismiss action this dialog adds itself.
        ImageButton ibClose = dialog.findViewById(R.id.btn_close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
