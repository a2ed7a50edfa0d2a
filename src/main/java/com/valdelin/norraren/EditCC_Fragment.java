/*
 * Shows a full-screen dialog for editing a stored payment card's expiry and auto-pay switch, then
 * posts the updated card to the server. onViewCreated reads the card number and CVV from the
 * fragment arguments, and the card id, expiry and status from default SharedPreferences. It fills
 * disabled text fields and two spinners whose position 0 is a placeholder, and wires the close and
 * confirm buttons. Confirm checks connectivity and the expiry through DateValidator, fills a
 * Custcarddetails and sends it as JSON in a Volley POST, showing a progress dialog until the reply
 * chooses a success, failure or validation popup. Closing through the close button, a success or a
 * transport error stores a "noservereditcc" flag in the arguments of the fragment tagged
 * "editcccardialog" before dismissing it, and onDismiss then passes the dismissal on to any
 * listener set through setOnDismissListener.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.Model.Article;
import com.Model.Custcarddetails;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.norraren.CurAdapter.CustomArrayAdapter_all;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its views and popups in fields so that onPause and HideProgressDialog can close whatever
 * is open; each popup field holds only the most recently created popup of its kind.
 */
public class EditCC_Fragment extends DialogFragment {
    public Toolbar toolbar;
    public ImageButton backmainbutt;
    public ImageButton closemainbutt;
    public TextView texttitle;
    /**
     * Month spinner entries: index 0 is the "Select Month" placeholder and indexes 1 to 12 are
     * month names, so a selected position equals the month number.
     */
    ArrayList<String> Months;

    EditText cardno,cvv;

    Button closecc,googlewall;
    LinearLayout clayout_p;
    Custcarddetails pdata;
    Spinner p_month,p_year;
    Button next,prev;
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    Context context;
    Switch sw1;
    Button confirm_eftbutton;

    /**
     * Elapsed-realtime stamp of the last accepted confirm tap, used to drop repeat taps that come
     * within three seconds of it.
     */
    private long mLastClickTime = 0;
    static final String[] acct_type = new String[] { "Checking","Savings"};
    static final String[] payselect = new String[] { "Credit card","EFT"};
    String uid;
    /**
     * Set by the host through setOnDismissListener and called from onDismiss after the fragment's
     * own dismissal handling.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    CustomDialog customDialogclose;
    CustomDialogsuccess customDialogsucc;
    CustomDialogfail customDialogf;
    CustomDialogvalidation customDialogval;
    private static String uniqueID = null;
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Created on the first confirm tap and reused for later taps, so every save request goes
     * through one queue.
     */
    private RequestQueue requestQueue;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatcher threads once the fragment is gone. Nulling the
        // field makes the confirm handler build a fresh queue if it ever runs again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Dismisses every popup that may be showing, the progress dialog included, so none stays on
     * screen over a paused fragment; the null checks cover popups that were never opened.
     */
    public void onPause() {
        super.onPause();
        if (customDialogsucc != null)  customDialogsucc.dismiss();
        if (customDialogclose != null)  customDialogclose.dismiss();
        if (customDialogf != null)  customDialogf.dismiss();
        if (customDialogval != null)  customDialogval.dismiss();
        if(dialogBuilder !=null && buildalertdlg !=null) {buildalertdlg.dismiss();}
    }
    /**
     * Shows a small progress dialog while a save request is in flight.
     */
    public void ShowProgressDialog() {
        // Closing any earlier progress dialog first keeps at most one on screen, because the
        // fields only track the newest one.
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so the back key cannot remove it; only HideProgressDialog, onPause or
        // the timer below close it.
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window size is set after show(), when the dialog's window has its layout; 150 by 150
        // is in pixels, with a transparent background so only the inflated view is visible.
        buildalertdlg.getWindow().setLayout(150,150);
        // The final local lets the timer close this exact dialog even after buildalertdlg has been
        // replaced by a newer one.
        final AlertDialog dlg = buildalertdlg;
        // The timer closes the dialog after 120000 ms (two minutes), the same span as the request
        // timeout set before queuing. The spinner therefore goes away even when no reply callback
        // hides it.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                dlg.dismiss(); // when the task active then close the dialog
                t.cancel(); // also stop the timer thread
            }
        }, 120000);
    }
    /**
     * Dismisses the most recently created progress dialog. dialogBuilder is assigned just before
     * buildalertdlg, so both are non-null once ShowProgressDialog has run at least once.
     */
    public void HideProgressDialog(){
        if(dialogBuilder !=null && buildalertdlg !=null) {buildalertdlg.dismiss();}
    }

    /**
     * The listener must be set before the dialog is dismissed, or that dismissal is not forwarded.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base DialogFragment handling runs first, then the host's listener sees the same
        // dialog interface.
        super.onDismiss(dialog);
        // Only if listener is passed to this dialog, it will call it.
        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up and wired in onViewCreated, which runs
        // after this returns, so getView() there is this same root.
        View rootView = inflater.inflate(R.layout.editcc_noheader,container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The UID stored in default SharedPreferences becomes the userid sent with the card; it is
        // the empty string when none is stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        uid = prefs.getString("UID", "");
        toolbar = (Toolbar) getView().findViewById(R.id.toolbarpay);
        backmainbutt = (ImageButton) getView().findViewById(R.id.back_main);
        // The back button is hidden, leaving the close button as the visible way out of this
        // dialog.
        backmainbutt.setVisibility(View.GONE);
        texttitle = (TextView) getView().findViewById(R.id.main_toolbar_title);
        sw1=(Switch)getView().findViewById(R.id.switch3);
        texttitle.setText("Edit Card");
        AppBarLayout.LayoutParams params=(AppBarLayout.LayoutParams)toolbar.getLayoutParams();
        // Clearing the scroll flags keeps the toolbar fixed instead of letting it scroll away with
        // the content.
        params.setScrollFlags(0);
        toolbar.setLayoutParams(params);
        closemainbutt = (ImageButton) getView().findViewById(R.id.close_main);
        p_month = (Spinner) getView().findViewById(R.id.p_monthedit);
        p_year = (Spinner) getView().findViewById(R.id.spinner9edit);
        cardno=(EditText) getView().findViewById(R.id.p_card_numberedit);
        cvv=(EditText) getView().findViewById(R.id.p_cvvedit);
        // Card number and CVV are shown but disabled; only expiry month, expiry year and the auto
        // switch can change.
        cardno.setEnabled(false);
        cvv.setEnabled(false);

        next = (Button) getView().findViewById(R.id.p_confirmedit);
        int[] monthIndexes = new int[] {0,1,2,3,4,5,6,7,8,9,10,11 };
        Months = new ArrayList<String>();
        Months.add("Select Month");
        // Month names come from SimpleDateFormat with the default locale, so the list follows the
        // device language.
        for (int i = 0; i < monthIndexes.length; i++) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
            // The day is set to 1 before the month so the date cannot roll over. On the 31st,
            // setting February would give a date in March, and the list would hold March twice.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, monthIndexes[i]);
            String month_name = month_date.format(cal.getTime());
            Months.add(month_name);
        }
        List<String> years = new ArrayList<String>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year list is the "Year" placeholder followed by this year through this year plus
        // ten, inclusive: 11 selectable years at positions 1 to 11.
        int finalyear=thisYear+10;
        years.add("Year");
        for (int i = thisYear; i <= finalyear; i++) {
            years.add(Integer.toString(i));
        }

        clayout_p = (LinearLayout) getView().findViewById(R.id.clayoutedit);
        clayout_p.setVisibility(View.VISIBLE);
        // Touching either spinner hides the soft keyboard before the dropdown opens.
        p_year.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Return false so the spinner still handles the touch
                return false;
            }
        });
        p_month.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Return false so the spinner still handles the touch
                return false;
            }
        });


        // The close button asks for confirmation before discarding the edit.
        closemainbutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogclose = new CustomDialog(getContext(), R.style.cust_dialog, getContext());
                customDialogclose.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialogclose.setCanceledOnTouchOutside(false);
                customDialogclose.setCancelable(false);
                customDialogclose.show();
                final TextView title=(TextView) customDialogclose.findViewById(R.id.label_popup);
                final TextView comment=(TextView) customDialogclose.findViewById(R.id.comment_dlg);
                title.setText("Do you want to close?");
                comment.setText("You have not saved your card");
                Button yes=(Button) customDialogclose.findViewById(R.id.yes_but);
                Button no=(Button) customDialogclose.findViewById(R.id.no_butt);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the flag "0" in the arguments of the fragment tagged
                        // "editcccardialog" to mark a close made without any server call, then
                        // dismisses it. The new bundle replaces the arguments that held the card
                        // number and CVV.
                        Fragment prev = getFragmentManager().findFragmentByTag("editcccardialog");
                        if (prev != null) {
                            DialogFragment df = (DialogFragment) prev;
                            Bundle bundle = new Bundle();
                            bundle.putString("noservereditcc", "0");
                            df.setArguments(bundle);
                            df.dismiss();
                        }
                        // The confirmation popup is a separate dialog, so it has to be dismissed
                        // on its own after the edit dialog.
                        customDialogclose.dismiss();
                    }});
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No only closes the confirmation and leaves the edit dialog open with its
                        // selections.
                        customDialogclose.dismiss();
                    }
                });


            }
        });
        cvv.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Any error set on the CVV field by checkValidationwithoutcard is cleared as soon
                // as its text changes.
                cvv.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        cardno.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Any error set on the card number field is likewise cleared on its next change.
                cardno.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Position 0 is disabled in the dropdown, so the user cannot pick the placeholder, though
        // setSelection(0) from code still selects it.
        final CustomArrayAdapter_all spinnerArrayAdapter =  new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows, Months) {
            @Override
            public boolean isEnabled(int position) {

                if (position > 0) {
                    // Enable selection for items after the first one
                    return true;
                } else {
                    // Disable selection for the first item
                    return false;
                }
            }

        };
        // The dropdown layout is set before setAdapter, so the spinner uses the platform dropdown
        // item from its first display.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        p_month.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        p_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {

                // Looks up these views inside the spinner's shown row and hides them. Each lookup
                // is null-checked because the row may not contain that view.
                ImageView imgradio = (ImageView) parent.findViewById(R.id.imagradio);
                if(imgradio !=null){
                    imgradio.setVisibility(View.GONE);
                }

                LinearLayout dd1 = (LinearLayout) parent.findViewById(R.id.dividelayout);
                if(dd1 !=null){
                    dd1.setVisibility(View.GONE);
                }
                spinnerArrayAdapter.setSelection1(position);

                // When the placeholder is selected, the row reads "Month" in grey (RGB 162, 162,
                // 162) on white instead of "Select Month".
                if(position == 0) {
                    ImageView img1 = (ImageView) parent.findViewById(R.id.imageButton);
                    if (img1 != null) {
                        img1.setVisibility(View.GONE);
                    }

                    TextView dd = (TextView) parent.findViewById(R.id.dropdown_item);
                    if (dd != null) {
                        dd.setText("Month");
                        dd.setTextColor(Color.argb(255, 162, 162, 162));

                    }
                    LinearLayout sns = (LinearLayout) parent.findViewById(R.id.dropdownlayout);
                    if (sns != null) {
                        sns.setBackgroundColor(Color.WHITE);
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Card number and CVV come from the fragment arguments. Card id, expiry month, year and
        // status come from default SharedPreferences, each defaulting to "" when missing.
        SharedPreferences preferr = PreferenceManager.getDefaultSharedPreferences(getContext());
        String cardnumber=getArguments().getString("cardnumber", "");
        String cardid=preferr.getString("cardid", "");
        String month=preferr.getString("month", "");
        String year=preferr.getString("year", "");
        String cvvt=getArguments().getString("cvv", "");
        String activestatus=preferr.getString("activestatus", "");

        cardno.setText(cardnumber);
        cvv.setText(cvvt);
        // The stored month must be numeric text; its value is the spinner position, so "3" selects
        // the third month and "0" the placeholder. An empty or non-numeric value makes parseInt
        // throw NumberFormatException.
        p_month.setSelection(Integer.parseInt(month.trim()));
        // The switch is checked only for "AUTOMATIC", ignoring case and surrounding spaces; any
        // other status, including an empty one, leaves it off.
        if(activestatus.trim().toUpperCase().equals("AUTOMATIC")) sw1.setChecked(true);
        else sw1.setChecked(false);

        // The year adapter uses the same rule, with its "Year" placeholder disabled at position 0.
        final CustomArrayAdapter_all spinnerArrayAdapter2 =  new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows, years) {
            @Override
            public boolean isEnabled(int position) {

                if (position > 0) {
                    // Enable selection for items after the first one
                    return true;
                } else {
                    // Disable selection for the first item
                    return false;
                }
            }};
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        p_year.setAdapter(spinnerArrayAdapter2);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        p_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {

                ImageView imgradio=(ImageView)v.findViewById(R.id.imagradio);
                if(imgradio !=null)
                {
                    imgradio.setVisibility(View.GONE);
                }
                LinearLayout dd1 = (LinearLayout) parent.findViewById(R.id.dividelayout);
                if(dd1 !=null){
                    dd1.setVisibility(View.GONE);}
                spinnerArrayAdapter2.setSelection1(position);
                // With the placeholder selected, the row shows "Year" in the same grey on white as
                // the month spinner.
                if(position == 0) {
                    ImageView img1=(ImageView) parent.findViewById(R.id.imageButton);
                    if(img1 !=null) {
                        img1.setVisibility(View.GONE);}

                    TextView dd = (TextView) parent.findViewById(R.id.dropdown_item);
                    if(dd !=null){
                        dd.setText("Year");
                        dd.setTextColor(Color.argb(255,162,162,162));

                    }
                    LinearLayout sns=(LinearLayout) parent.findViewById(R.id.dropdownlayout);
                    if(sns !=null){
                        sns.setBackgroundColor(Color.WHITE);
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Restores the stored year by matching its trimmed text against entries 1 to 11. A match
        // selects that entry and stops. Every entry that does not match sets position 0, so a year
        // outside this range, or one stored in another form such as two digits, leaves the
        // placeholder selected.
        for (int i=1;i<spinnerArrayAdapter2.getCount();i++){
            if (year.trim().equals(spinnerArrayAdapter2.getItem(i))){
                p_year.setSelection(i);
                break;
            }
            else{
                p_year.setSelection(0);
            }
        }

        // One Custcarddetails instance is shared by every confirm tap and by getBody; each tap
        // overwrites its fields before the request is built.
        final Custcarddetails paydata = new Custcarddetails();
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Taps less than 3000 ms after the last accepted one are ignored. For example, a
                // tap accepted at 10000 ms drops one at 12500 ms (a 2500 ms gap) and accepts one
                // at 13000 ms.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Without a network connection, no request is made and a no-connection popup is
                // shown instead.
                if (Utils.isNetworkAvailable(getActivity())) {
                    ShowProgressDialog();
                    Calendar now = Calendar.getInstance(TimeZone.getDefault());
                    int year = now.get(Calendar.YEAR);
                    int month = now.get(Calendar.MONTH);
                    // DateValidator receives the shown month name and year text, so the
                    // placeholders "Select Month" and "Year" are passed when nothing is chosen. A
                    // false result closes the progress dialog and asks for a valid month and year.
                    if(DateValidator.isValid(p_month.getSelectedItem().toString(), p_year.getSelectedItem().toString())){

                        byte[] d= new byte[0];
                        try {
                            // The card number text is turned into UTF-8 bytes, then Base64
                            // encoded. With Base64.DEFAULT, the encoded text ends in a newline.
                            d = cardno.getText().toString().getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String cardnumber = Base64.encodeToString(d, Base64.DEFAULT);
                        paydata.cardnumber=cardnumber;
                        // The security number is sent empty, so the CVV shown on screen is not
                        // part of the request.
                        paydata.cardsecurityno="";
                        // The month is sent as its spinner position, "1" to "12", which matches
                        // the numeric form read back from preferences.
                        paydata.cardexpiremonth= String.valueOf(p_month.getSelectedItemPosition());
                        String activestatus="N";
                        // The switch is sent as "Y" or "N", while the stored status is compared
                        // against "AUTOMATIC" when filling the switch.
                        if(sw1.isChecked()) activestatus="Y";

                        // Only the last two characters of the year are sent; for an entry such as
                        // 2031, the value is "31".
                        paydata.cardexpireyear=p_year.getSelectedItem().toString().substring(p_year.getSelectedItem().toString().length() - 2);
                        paydata.cardid=cardid;
                        paydata.cardAddress="";
                        paydata.cardcity="";
                        paydata.cardname="";
                        paydata.activecard=activestatus;
                        paydata.cardcity="";
                        paydata.userid=uid;
                        paydata.cardexpirestxt="";
                        paydata.cardstate="";
                        paydata.cardtype="";
                        paydata.cardzipcode="";
                        // fromdevice is set to "1" on every request from this screen.
                        paydata.fromdevice="1";

                        // path() replaces any path already in mainurl, so the request goes to
                        // mainurl's scheme and host followed by path plus postcc_meth; url_new is
                        // the address actually used.
                        Uri.Builder b = Uri.parse(NorrarenApp.mainurl).buildUpon();
                        b.path(NorrarenApp.path + NorrarenApp.postcc_meth);

                        final String yup=NorrarenApp.mainurl+"/"+NorrarenApp.path + NorrarenApp.postcc_meth;
                        final Map<String, Custcarddetails> params = new HashMap<String, Custcarddetails>();
                        params.put("creddata", paydata);
                        String url_new = b.build().toString();
                        // The queue is created once and then reused by later taps.
                        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
                        RequestQueue queue = requestQueue;
                        JSONObject jso=new JSONObject();
                        try {
                            jso.put("creddata",paydata);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Method 1 is POST in Volley's Request.Method. Because getBody is
                        // overridden below, the body sent is paydata's own fields at top level,
                        // not the JSONObject built from params with its "creddata" key.
                        JsonObjectRequest json_obj_request=new JsonObjectRequest(1, url_new, new JSONObject(params), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The reply is read as an Article: title "0" shows the success
                                    // popup and title "1" the failure popup, each with the reply
                                    // body as its message. Any other title leaves the progress
                                    // dialog up until its two-minute timer closes it.
                                    Article lastArticleAdded = new Article(response);
                                    if(lastArticleAdded.title.equals("0")) {
                                        HideProgressDialog();
                                        customDialogsucc = new CustomDialogsuccess(getContext(), R.style.cust_dialog, getContext());
                                        customDialogsucc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        customDialogsucc.setCanceledOnTouchOutside(false);
                                        customDialogsucc.setCancelable(false);
                                        customDialogsucc.show();
                                        final TextView title=(TextView) customDialogsucc.findViewById(R.id.label_popup_succ);
                                        final TextView comment=(TextView) customDialogsucc.findViewById(R.id.comment_dlg_succ);
                                        String coms=lastArticleAdded.body;
                                        title.setText("Edit Card");
                                        comment.setText(coms);
                                        Button yes=(Button) customDialogsucc.findViewById(R.id.yes_but_succ);
                                        yes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("editcccardialog");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    Bundle bundle = new Bundle();
                                                    // Confirming a success closes the edit dialog with
                                                    // flag "1", marking for the host that a server call
                                                    // was made.
                                                    bundle.putString("noservereditcc", "1");
                                                    df.setArguments(bundle);
                                                    df.dismiss();
                                                }
                                                customDialogsucc.dismiss();
                                            }});

                                    } else if (lastArticleAdded.title.equals("1")) {
                                        // After a failure reply, the OK button only closes the
                                        // popup, leaving the edit dialog open so the user can
                                        // change the expiry and try again.
                                        HideProgressDialog();
                                        customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                        customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        customDialogf.setCanceledOnTouchOutside(false);
                                        customDialogf.setCancelable(false);
                                        customDialogf.show();
                                        final TextView title=(TextView) customDialogf.findViewById(R.id.label_popup_fail);
                                        final TextView comment=(TextView) customDialogf.findViewById(R.id.comment_dlg_fail);
                                        String coms=lastArticleAdded.body;
                                        title.setText("Edit Card");
                                        comment.setText(coms);
                                        final Button yes=(Button) customDialogf.findViewById(R.id.yes_but_fail);
                                        yes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                customDialogf.dismiss();
                                                return;

                                            }});
                                    }
                                } catch (Exception e) {
                                    // Any exception thrown while reading the reply or building the
                                    // popups ends here with a generic could-not-save message, and
                                    // the edit dialog stays open.
                                    e.printStackTrace();
                                    HideProgressDialog();
                                    customDialogval = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                                    customDialogval.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    customDialogval.setCanceledOnTouchOutside(false);
                                    customDialogval.setCancelable(false);
                                    customDialogval.show();
                                    final TextView textcommment=(TextView) customDialogval.findViewById(R.id.comment_dlg_vald);
                                    textcommment.setText("Could not save your card. Please try again.");
                                    final Button yes=(Button) customDialogval.findViewById(R.id.yes_but_vald);
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            customDialogval.dismiss();
                                        }});
                                }
                            }

                        }, new Response.ErrorListener(){

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Reached on network errors and also when no reply arrives within
                                // the 120-second timeout, since the retry policy allows no
                                // retries.
                                HideProgressDialog();
                                // A transport error shows the failure popup; confirming it
                                // closes the whole edit dialog.
                                customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                customDialogf.setCanceledOnTouchOutside(false);
                                customDialogf.setCancelable(false);
                                customDialogf.show();
                                ((TextView) customDialogf.findViewById(R.id.label_popup_fail)).setText("Edit Card");
                                ((TextView) customDialogf.findViewById(R.id.comment_dlg_fail)).setText("Your card was not saved. Please try again.");
                                customDialogf.findViewById(R.id.yes_but_fail).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        customDialogf.dismiss();
                                        Fragment prev = getFragmentManager().findFragmentByTag("editcccardialog");
                                        if (prev != null) {
                                            DialogFragment df = (DialogFragment) prev;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("noservereditcc", "1");
                                            df.setArguments(bundle);
                                            df.dismiss();
                                        }
                                    }
                                });
                            }
                        }){
                            @Override
                            public String getBodyContentType()
                            {
                                // Declares the body as JSON in UTF-8, matching the bytes getBody
                                // returns.
                                return "application/json; charset=utf-8";
                            }

                            @Override
                            public byte[] getBody() {

                                // Gson serializes paydata's fields under their field names.
                                // String.getBytes() uses the platform default charset, which is
                                // UTF-8 on Android. Returning null sends no body.
                                Gson gson = null;
                                gson = new Gson();
                                try {
                                    gson.toJson(paydata).getBytes();
                                    return gson.toJson(paydata).getBytes();
                                } catch (Exception e) {
                                    return null;
                                }
                            }

                        };

                        // Timeout of 120000 ms, zero retries and a backoff multiplier of 1.0 give
                        // exactly one attempt lasting up to two minutes, the same span as the
                        // progress dialog's timer.
                        json_obj_request.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 0, 1.0f));
                        queue.add(json_obj_request);
                    }else{
                        // An invalid expiry closes the progress dialog opened above before showing
                        // the validation message.
                        HideProgressDialog();
                        customDialogval = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                        customDialogval.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        customDialogval.setCanceledOnTouchOutside(false);
                        customDialogval.setCancelable(false);
                        customDialogval.show();
                        final String mess = "Please select valid month and Year";
                        final TextView textcommment=(TextView) customDialogval.findViewById(R.id.comment_dlg_vald);
                        textcommment.setText(mess);
                        final Button yes=(Button) customDialogval.findViewById(R.id.yes_but_vald);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialogval.dismiss();
                            }});
                    }

                } else {
                    // The progress dialog has not been opened on this path, so the hide call only
                    // closes one left from an earlier attempt.
                    HideProgressDialog();
                    customDialogval = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                    customDialogval.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    customDialogval.setCanceledOnTouchOutside(false);
                    customDialogval.setCancelable(false);
                    customDialogval.show();
                    final String mess = "There is no connection to the internet. Please check your connection.";
                    final TextView textcommment=(TextView) customDialogval.findViewById(R.id.comment_dlg_vald);
                    textcommment.setText(mess);
                    final Button yes=(Button) customDialogval.findViewById(R.id.yes_but_vald);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialogval.dismiss();
                        }});
                }

            }});
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full-screen sizing applies only when a fragment with the tag "editcccardialog" is in the
        // manager, which is the case when this dialog was shown under that tag.
        Fragment df = getFragmentManager().findFragmentByTag("editcccardialog");
        if (df != null) {
            // The dialog fills the screen with a faint 0.1 dim and a white window background.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setDimAmount(0.1f);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);
        }
        // Runs after super.onStart has shown the dialog, so its window exists when it is wrapped;
        // this happens on every start.
        UserInteractionInterceptor.wrapWindowCallback(getDialog().getWindow(), getActivity());
    }
    /**
     * Returns true only when a card number is present and passes the Luhn check, neither spinner
     * is on its placeholder, and Validation.iscvv accepts the CVV. Only a Luhn failure shows a
     * popup and sets a field error; the other failures just make the result false.
     */
    private boolean checkValidationwithoutcard() {

        boolean ret = true;
        if(Validation.hasTextcard(cardno)) {
            if (!validate(cardno.getText().toString())) {
                ret = false;
                cardno.setError("Enter valid card number");
                customDialogval = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                customDialogval.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialogval.setCanceledOnTouchOutside(false);
                customDialogval.setCancelable(false);
                customDialogval.show();
                final String mess = "Please enter valid credit card number";
                final TextView textcommment=(TextView) customDialogval.findViewById(R.id.comment_dlg_vald);
                textcommment.setText(mess);
                final Button yes=(Button) customDialogval.findViewById(R.id.yes_but_vald);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialogval.dismiss();
                    }});
            }
        } else {
            ret = false;
        }

        if(p_month.getSelectedItemPosition() == 0) ret=false;
        if(p_year.getSelectedItemPosition() == 0) ret=false;

        if (!Validation.iscvv(cvv, true)) ret = false;

        return ret;
    }
    // Luhn check, walking the digits from the right
    public static boolean validate(String ccNum) {
        // Example: for "18", i=0 adds 8 and i=1 doubles 1 to 2, giving 10, which passes; "19"
        // gives 11 and fails. An empty string sums to 0 and passes. Any non-digit character maps
        // outside 0 to 9 (a space gives -16), so numbers containing separators usually fail.
        int length = ccNum.length();
        int sum = 0;
        for (int i = 0; i < length; i++) {
            int n = ccNum.charAt(length - i - 1) - '0';
            if (i % 2 == 0) {
                sum += n;
            } else {
                sum += sumDigits(n * 2);
            }
        }
        return (sum % 10 == 0);
    }
    /**
     * Adds the tens and units of n, which equals the digit sum for a doubled digit from 0 to 18.
     * For example, 14 gives 1 + 4 = 5 and 8 gives 8.
     */
    private static int sumDigits(int n) {
        int sum = 0;
        sum += n % 10 + n / 10;
        return sum;
    }

}
