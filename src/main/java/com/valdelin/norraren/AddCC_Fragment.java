/*
 * Shows a full-screen form for adding a payment card, checks the input, and posts the card to the
 * server as JSON. onViewCreated binds the card number and CVV fields, the expiry month and year
 * spinners and the active switch, and installs every listener. The submit handler runs
 * checkValidationwithoutcard, then DateValidator, then fills one Custcarddetails and sends it with
 * Volley while ShowProgressDialog covers the wait. The server reply chooses a success or a failure
 * popup. The success, close-confirm and request-error paths each close the form by dismissing the
 * fragment tagged "cccardialog" after putting a "noserver" argument on it. onPause dismisses any
 * popup still open, and setOnDismissListener lets the host hear when the form closes.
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
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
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
import com.android.volley.Request;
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
 * A support-library DialogFragment. The popups it opens are kept in fields so onPause can close
 * them, and the progress spinner is held in dialogBuilder and buildalertdlg so HideProgressDialog
 * can find it.
 */
public class AddCC_Fragment extends DialogFragment {
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static String uniqueID;
    EditText  cvv,cardno;
    public TextView texttitle;
    public ImageButton closemainbutt;
    public ImageButton backmainbutt;
    public Toolbar toolbar;
    Spinner p_month;
    Spinner p_year;
    Button next;
    Context context;
    /**
     * Progress spinner state. ShowProgressDialog is the only method that sets these two fields,
     * and it sets both, so HideProgressDialog reads a non-null dialogBuilder as a sign that
     * buildalertdlg exists.
     */
    AlertDialog buildalertdlg;
    AlertDialog.Builder dialogBuilder;
    Switch sw1;
    Handler handler;
    LinearLayout clayout_p;
    /**
     * Popups opened by this form. Each field keeps only the latest instance of its kind, and that
     * instance is the one onPause dismisses.
     */
    CustomDialog customDialogclose;
    CustomDialogsuccess customDialog;
    CustomDialogfail customDialogf;
    CustomDialogvalidation customDialogvalidation;
    Button googlewall;
    Button confirm_eftbutton;
    Button prev;
    Button closecc;
    /**
     * Month names for p_month, with a placeholder at index 0, so a position equals the month
     * number 1 to 12.
     */
    ArrayList<String> Months;
    Custcarddetails pdata;
    /**
     * User id read from default shared preferences under "UID". It is an empty string when nothing
     * is stored, and it is sent as paydata.userid.
     */
    String uid;
    /**
     * Starts at "0" and becomes "1" once onPause has run.
     */
    String dismissvaladdcc="0";
    /**
     * Time of the last accepted submit tap, taken from SystemClock.elapsedRealtime. The starting
     * value 0 lets the first tap through.
     */
    private long mLastClickTime = 0;
    /**
     * Supplied by the host through setOnDismissListener and called from onDismiss.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    static final String[] acct_type = new String[] {
            "Checking", "Savings"
    };
    static final String[] payselect = new String[] {
            "Credit card", "EFT"
    };

    /**
     * Passing null turns notifications off, because onDismiss checks for null before calling.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }
    /**
     * Lets the DialogFragment finish its own dismiss handling first, then passes the same
     * DialogInterface to the host listener, if one is set.
     */
    public void onDismiss(final DialogInterface dialog) {

        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }

    }
    /**
     * Inflates cc_noheader without attaching it to the container. Its views are looked up later,
     * in onViewCreated, through getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cc_noheader, container, false);
    }

    /**
     * Closes every popup this form may have open so that none stays on screen once the fragment
     * pauses. Each one is null-checked because a given kind of popup may never have been created.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissvaladdcc="1";
        if (customDialog != null) {
            customDialog.dismiss();
        }
        if (customDialogclose != null) {
            customDialogclose.dismiss();
        }
        if (customDialogf != null) {
            customDialogf.dismiss();
        }
        if (customDialogvalidation != null) {
            customDialogvalidation.dismiss();
        }
        // The spinner exists only after ShowProgressDialog has run, and that method sets
        // dialogBuilder and buildalertdlg together.
        if (dialogBuilder != null) {
            if (buildalertdlg != null) {
                buildalertdlg.dismiss();
            }
        }
    }
    /**
     * Shows a small spinner that the user can't cancel while a network call runs.
     * HideProgressDialog runs first, so a second call replaces the earlier spinner instead of
     * stacking a new one on top of it.
     */
    public void ShowProgressDialog() {
        HideProgressDialog();

        // A new builder is made each time, so dialogBuilder always belongs to the latest spinner.
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progressdlg, null);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        // The transparent background leaves only the progressdlg view visible. The window is sized
        // to 150 by 150 pixels after show(), once the window exists.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150, 150);
        // The timer captures this exact dialog, so it closes only the spinner it was started for,
        // even if a later call reassigns buildalertdlg. After 120000 ms, the same figure as the
        // request timeout below, it dismisses that spinner and cancels itself so the Timer's
        // thread can end.
        final AlertDialog shown = buildalertdlg;
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {

                shown.dismiss();
                t.cancel();
            }
        }, 120000);
    }

    /**
     * Uses dialogBuilder as the sign that a spinner was ever created. Dismissing an AlertDialog
     * that is already closed has no visible effect, so repeated calls change nothing.
     */
    public void HideProgressDialog(){
        if (dialogBuilder != null) {

            buildalertdlg.dismiss();

        }
    }
    /**
     * Binds the toolbar, fields and spinners, builds the month and year lists, and installs every
     * listener. This includes the submit handler, which carries the whole save flow.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored user id is read once here; a change to "UID" after the form opens is not
        // picked up.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        uid = preferences.getString("UID", "");
        // The back button is hidden and the title is fixed to "Add Card". The scroll flags are
        // cleared so the toolbar stays in place inside the AppBarLayout.
        toolbar = (Toolbar) getView().findViewById(R.id.toolbarpay);
        backmainbutt = (ImageButton) getView().findViewById(R.id.back_main);
        backmainbutt.setVisibility(View.GONE);
        texttitle = (TextView) getView().findViewById(R.id.main_toolbar_title);
        sw1 = (Switch) getView().findViewById(R.id.switch2);
        texttitle.setText("Add Card");
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(0);
        toolbar.setLayoutParams(params);
        closemainbutt = (ImageButton) getView().findViewById(R.id.close_main);
        p_month = (Spinner) getView().findViewById(R.id.p_monthadd);
        p_year = (Spinner) getView().findViewById(R.id.spinner9add);
        cardno = (EditText) getView().findViewById(R.id.p_card_numberadd);
        cvv = (EditText) getView().findViewById(R.id.p_cvvadd);
        cardno.setEnabled(true);
        cvv.setEnabled(true);
        next = (Button) getView().findViewById(R.id.p_confirmadd);
        // Values 0 to 11 are the Calendar month constants, January through December.
        int[] a = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        Months = new ArrayList<>();
        Months.add("Select Month");
        for (int i = 0; i < a.length; i++) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
            // Month names come from the pattern "MMMM" in the default locale. The day is set to 1
            // before the month so a lenient Calendar can't roll over: on the 31st, setting a
            // 30-day month would land in the following month and repeat that month's name.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, a[i]);
            String month_name = month_date.format(cal.getTime());
            Months.add(month_name);
        }
        // Year list: a "Year" placeholder, then the current year and the next ten, eleven years in
        // all. If the current year is Y, positions 1 to 11 hold Y to Y+10.
        List<String> list = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int totalyear = year + 10;
        list.add("Year");
        for (int month = year; month <= totalyear; month++) {
            String yearcounz = Integer.toString(month);
            list.add(yearcounz);
        }
        // The card entry section is forced visible whatever the layout sets.
        clayout_p = (LinearLayout) getView().findViewById(R.id.clayoutadd);

        clayout_p.setVisibility(View.VISIBLE);
        // Asks before closing. The button with id yes_but closes the whole form with "noserver" =
        // "0"; the one with id no_butt only closes this popup.
        closemainbutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is made non-cancelable and ignores outside touches, so only its two
                // buttons close it.
                customDialogclose = new CustomDialog(getContext(), R.style.cust_dialog, getContext());
                customDialogclose.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialogclose.setCanceledOnTouchOutside(false);
                customDialogclose.setCancelable(false);
                customDialogclose.show();
                TextView labell = (TextView) customDialogclose.findViewById(R.id.label_popup);
                TextView labellm = (TextView) customDialogclose.findViewById(R.id.comment_dlg);
                labell.setText("Do you want to close?");
                labellm.setText("You have not saved your card");
                Button noBut = (Button) customDialogclose.findViewById(R.id.yes_but);
                Button yesBut = (Button) customDialogclose.findViewById(R.id.no_butt);
                noBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The form is found by its "cccardialog" tag rather than through this. If
                        // no fragment has that tag, only the popup closes.
                        DialogFragment dialogFrag = (DialogFragment) getFragmentManager().findFragmentByTag("cccardialog");
                        if (dialogFrag != null) {
                            DialogFragment dialogFragment = dialogFrag;
                            Bundle args = new Bundle();
                            args.putString("noserver", "0");
                            dialogFragment.setArguments(args);
                            dialogFragment.dismiss();
                        }
                        customDialogclose.dismiss();
                    }
                });
                yesBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogclose.dismiss();
                    }
                });
            }
        });
        // Any edit clears the error that validation set on the field, so the marker goes away as
        // soon as the user types.
        cvv.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                cvv.setError(null);
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,int before, int count) {

            }
        });  cardno.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                cardno.setError(null);
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,int before, int count) {

            }
        });
        // Hides the soft keyboard when a spinner is touched so it doesn't cover the dropdown.
        // Returning false lets the spinner still handle the touch and open.
        p_year.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        p_month.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        // Month adapter with position 0 disabled, so the "Select Month" placeholder can be shown
        // but can't be picked from the dropdown.
        final CustomArrayAdapter_all spinnerArrayAdapter = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows, Months) {

            @Override
            public boolean isEnabled(int position) {
                if (position > 0) {
                    // Enable selection
                    return true;
                } else {
                    // Disable selection for the first item in the list
                    return false;
                }
            }

        };
        p_month.setAdapter(spinnerArrayAdapter);
        // Starts on the placeholder, which checkValidationwithoutcard treats as no month chosen.
        p_month.setSelection(0);

        // Hides the radio image and the divider on the selected row, then tells the adapter which
        // position is selected.
        p_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if((ImageView) view.findViewById(R.id.imagradio) != null) {
                    ((ImageView) view.findViewById(R.id.imagradio)).setVisibility(View.GONE);
                }
                if((LinearLayout) adapterView.findViewById(R.id.dividelayout) != null) {
                    ((LinearLayout) adapterView.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
                }
                spinnerArrayAdapter.setSelection1(position);
                // At the placeholder, the closed spinner shows grey "Month" on white with its
                // image hidden. The text changes only in the view; Months still holds "Select
                // Month".
                if(position == 0) {
                    if((ImageView) adapterView.findViewById(R.id.imageButton) != null) {
                        ((ImageView) adapterView.findViewById(R.id.imageButton)).setVisibility(View.GONE);
                    }
                    if((TextView) adapterView.findViewById(R.id.dropdown_item) != null) {
                        TextView tv =((TextView) adapterView.findViewById(R.id.dropdown_item));
                        tv.setText("Month");
                        tv.setTextColor(Color.argb(255,162, 162, 162));
                    }
                    if ((LinearLayout) adapterView.findViewById(R.id.dropdownlayout) != null) {
                        ((LinearLayout) adapterView.findViewById(R.id.dropdownlayout)).setBackgroundColor(Color.WHITE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Year adapter built the same way: position 0, "Year", is disabled and shows as grey
        // placeholder text when selected.
        final CustomArrayAdapter_all spinnerArrayAdapter1 = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows, list) {

            @Override
            public boolean isEnabled(int position) {
                if (position > 0) {
                    // Enable selection
                    return true;
                } else {
                    // Disable selection for the first item in the list
                    return false;
                }
            }

        };


        p_year.setAdapter(spinnerArrayAdapter1);
        p_year.setSelection(0);
        p_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if((ImageView) view.findViewById(R.id.imagradio) != null) {
                    ((ImageView) view.findViewById(R.id.imagradio)).setVisibility(View.GONE);
                }
                if((LinearLayout) adapterView.findViewById(R.id.dividelayout) != null) {
                    ((LinearLayout) adapterView.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
                }
                spinnerArrayAdapter1.setSelection1(position);
                if(position == 0) {
                    if((ImageView) adapterView.findViewById(R.id.imageButton) != null) {
                        ((ImageView) adapterView.findViewById(R.id.imageButton)).setVisibility(View.GONE);
                    }
                    if((TextView) adapterView.findViewById(R.id.dropdown_item) != null) {
                        TextView tv =((TextView) adapterView.findViewById(R.id.dropdown_item));
                        tv.setText("Year");
                        tv.setTextColor(Color.argb(255,162, 162, 162));
                    }
                    if ((LinearLayout) adapterView.findViewById(R.id.dropdownlayout) != null) {
                        ((LinearLayout) adapterView.findViewById(R.id.dropdownlayout)).setBackgroundColor(Color.WHITE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // One Custcarddetails shared by every tap. Each submission overwrites its fields before
        // sending, and getBody serializes this same object.
        Custcarddetails paydata=new Custcarddetails();
        next.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Ignores taps within 3000 ms of the last accepted one, so
                                        // a double tap can't post the card twice. The time is
                                        // stored before validation runs, so a tap that fails
                                        // validation also blocks the next three seconds.
                                        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                                            return;
                                        }
                                        mLastClickTime = SystemClock.elapsedRealtime();

                                        // The expiry is checked only after every field check
                                        // passes. DateValidator receives the selected month name
                                        // and the year text, not their positions.
                                        if (checkValidationwithoutcard()) {
                                            final Calendar c = Calendar.getInstance(TimeZone.getDefault());
                                            int mYear = c.get(Calendar.YEAR);
                                            int mMonth = c.get(Calendar.MONTH);
                                            boolean validdate = DateValidator.isValid(p_month.getSelectedItem().toString(), p_year.getSelectedItem().toString());
                                            if (validdate) {
                                                // The card number's UTF-8 bytes are Base64 encoded.
                                                // Every platform supports UTF-8, so in practice the
                                                // catch never leaves data empty. Base64.DEFAULT adds
                                                // a line break at the end of the output.
                                                String encoded = null;
                                                byte[] data = new byte[0];
                                                try {
                                                    data = cardno.getText().toString().getBytes("UTF-8");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                encoded = Base64.encodeToString(data, Base64.DEFAULT);
                                                paydata.cardnumber = encoded;
                                                paydata.cardsecurityno = cvv.getText().toString();
                                                // The expiry month is the spinner position, so
                                                // January gives "1" and December "12", with no
                                                // leading zero.
                                                paydata.cardexpiremonth = String.valueOf(p_month.getSelectedItemPosition());
                                                // Active flag: "Y" when switch2 is on, otherwise
                                                // "N".
                                                String act_flag = "N";
                                                if (sw1.isChecked()) {
                                                    act_flag = "Y";
                                                }
                                                // Only the last two characters of the year text are
                                                // sent, so a four-digit year keeps just its final
                                                // two digits.
                                                paydata.cardexpireyear = p_year.getSelectedItem().toString().substring(p_year.getSelectedItem().toString().length() - 2);
                                                // Sets cardid to "0", leaves the name, address,
                                                // city, state, type, zip and expiry text empty, and
                                                // sets fromdevice to "1".
                                                paydata.cardid = "0";
                                                paydata.cardAddress = "";
                                                paydata.cardcity = "";
                                                paydata.cardname = "";
                                                paydata.activecard = act_flag;
                                                paydata.cardcity = "";
                                                paydata.userid = uid;
                                                paydata.cardexpirestxt = "";
                                                paydata.cardstate = "";
                                                paydata.cardtype = "";
                                                paydata.cardzipcode = "";
                                                paydata.fromdevice = "1";
                                                // The request is sent only when
                                                // Utils.isNetworkAvailable reports a connection;
                                                // otherwise the else branch shows a popup and
                                                // nothing is sent.
                                                if (Utils.isNetworkAvailable(getActivity())) {
                                                    ShowProgressDialog();

                                                    // Uri.Builder.path replaces any path in mainurl with
                                                    // NorrarenApp.path + postcc_meth, and URL below is
                                                    // the built result used by the request.
                                                    Uri.Builder uribiild = Uri.parse(NorrarenApp.mainurl)
                                                            .buildUpon();
                                                    uribiild.path(NorrarenApp.path + NorrarenApp.postcc_meth);
                                                    String urlis = NorrarenApp.mainurl + "/" + NorrarenApp.path + NorrarenApp.postcc_meth;

                                                    Map<String, Custcarddetails> params = new HashMap<>();
                                                    params.put("creddata", paydata);

                                                    String URL= uribiild.build().toString();

                                                    // Each submission gets a new queue, and both
                                                    // callbacks stop it once the single request
                                                    // finishes.
                                                    final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                                                    JSONObject jsonBody = new JSONObject();
                                                    try {
                                                        jsonBody.put("creddata", paydata);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The request body comes from getBody below, which
                                                    // sends paydata itself serialized by Gson rather
                                                    // than the "creddata" wrapper passed here.
                                                    JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST,
                                                            URL,  new JSONObject(params),
                                                            new Response.Listener<JSONObject>() {
                                                                @Override
                                                                public void onResponse(JSONObject response) {
                                                                    // Stops this submission's queue, then reads the
                                                                    // reply through Article. A title of "0" means the
                                                                    // card was saved, "1" means it was rejected, and
                                                                    // body holds the message shown to the user.
                                                                    requestQueue.stop();
                                                                    Article news = null;
                                                                    try {

                                                                        news = new Article(response);
                                                                        if (news.title.equals("0")) {
                                                                            HideProgressDialog();
                                                                            // Saved: the spinner is hidden and the server's
                                                                            // message is shown under the "Add Card" label.
                                                                            customDialog = new CustomDialogsuccess(getContext(), R.style.cust_dialog, getContext());
                                                                            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                                            customDialog.setCanceledOnTouchOutside(false);
                                                                            customDialog.setCancelable(false);
                                                                            customDialog.show();
                                                                            TextView labell = (TextView) customDialog.findViewById(R.id.label_popup_succ);
                                                                            TextView labellm = (TextView) customDialog.findViewById(R.id.comment_dlg_succ);
                                                                            String commentfromserver = news.body;
                                                                            labell.setText("Add Card");
                                                                            labellm.setText(commentfromserver);
                                                                            // Confirming closes the whole form with "noserver" =
                                                                            // "1", then closes this popup.
                                                                            Button yesBut = (Button) customDialog.findViewById(R.id.yes_but_succ);

                                                                            yesBut.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    DialogFragment dialogFrag = (DialogFragment) getFragmentManager().findFragmentByTag("cccardialog");
                                                                                    if (dialogFrag != null) {
                                                                                        DialogFragment dialogFragment = dialogFrag;
                                                                                        Bundle args = new Bundle();
                                                                                        args.putString("noserver", "1");
                                                                                        dialogFragment.setArguments(args);
                                                                                        dialogFragment.dismiss();
                                                                                    }
                                                                                    customDialog.dismiss();
                                                                                }
                                                                            });
                                                                        } else if (news.title.equals("1")) {
                                                                            // Rejected: the server's message is shown, and
                                                                            // confirming closes only the popup, leaving the form
                                                                            // open so the user can correct and resubmit. A title
                                                                            // other than "0" or "1" opens no popup and leaves
                                                                            // the spinner until its 120-second timer closes it.
                                                                            HideProgressDialog();
                                                                            customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                                                            customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                                            customDialogf.setCanceledOnTouchOutside(false);
                                                                            customDialogf.setCancelable(false);
                                                                            customDialogf.show();
                                                                            TextView labell = (TextView) customDialogf.findViewById(R.id.label_popup_fail);
                                                                            TextView labellm = (TextView) customDialogf.findViewById(R.id.comment_dlg_fail);
                                                                            String commentfromserver = news.body;
                                                                            labell.setText("Add Card");
                                                                            labellm.setText(commentfromserver);
                                                                            Button yesBut = (Button) customDialogf.findViewById(R.id.yes_but_fail);
                                                                            yesBut.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    customDialogf.dismiss();
                                                                                }
                                                                            });
                                                                        }
                                                                    } catch (Exception e) {
                                                                        // Any exception while reading the reply only hides
                                                                        // the spinner; no popup is shown.
                                                                        e.printStackTrace();
                                                                        HideProgressDialog();
                                                                    }
                                                                }
                                                            }
                                                            ,
                                                            new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    // Any request error hides the progress dialog and
                                                                    // shows the failure popup. Confirming it closes the
                                                                    // whole form with "noserver" = "1", the same value
                                                                    // the success popup uses.
                                                                    requestQueue.stop();
                                                                    HideProgressDialog();
                                                                    customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                                                    customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                                    customDialogf.setCanceledOnTouchOutside(false);
                                                                    customDialogf.setCancelable(false);
                                                                    customDialogf.show();
                                                                    TextView labell = (TextView) customDialogf.findViewById(R.id.label_popup_fail);
                                                                    TextView labellm = (TextView) customDialogf.findViewById(R.id.comment_dlg_fail);
                                                                    labell.setText("Add Card");
                                                                    // Fixed text is shown here because this path has no
                                                                    // Article to read a message from.
                                                                    labellm.setText("Your card was not saved. Please try again.");
                                                                    Button yesBut = (Button) customDialogf.findViewById(R.id.yes_but_fail);
                                                                    yesBut.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            customDialogf.dismiss();
                                                                            DialogFragment dialogFrag = (DialogFragment) getFragmentManager().findFragmentByTag("cccardialog");
                                                                            if (dialogFrag != null) {
                                                                                DialogFragment dialogFragment = dialogFrag;
                                                                                Bundle args = new Bundle();
                                                                                args.putString("noserver", "1");
                                                                                dialogFragment.setArguments(args);
                                                                                dialogFragment.dismiss();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }) {
                                                        // Serializes paydata with Gson and ignores the
                                                        // JSONObject passed to the constructor. getBytes()
                                                        // uses the platform default charset, which is UTF-8
                                                        // on Android. If serialization throws, null is
                                                        // returned and Volley writes no body.
                                                        @Override
                                                        public byte[] getBody() {
                                                            try {
                                                                return new Gson().toJson(paydata).getBytes();
                                                            } catch (Exception e) {
                                                                return null;
                                                            }
                                                        }

                                                        // Declares the body as JSON in UTF-8, matching the
                                                        // bytes getBody produces.
                                                        @Override
                                                        public String getBodyContentType() {
                                                            return "application/json; charset=utf-8";
                                                        }
                                                    };

                                                    // Waits up to 120000 ms with zero retries, so Volley
                                                    // never resends the card after a timeout. The
                                                    // spinner's timer uses the same 120 seconds.
                                                    jor.setRetryPolicy(new DefaultRetryPolicy(
                                                            120000, 0,
                                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                                    requestQueue.add(jor);

                                                } else {
                                                    // No connection: the spinner is hidden in case one
                                                    // is showing, and a popup asks the user to check the
                                                    // connection.
                                                    HideProgressDialog();
                                                    customDialogvalidation = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                                                    customDialogvalidation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    customDialogvalidation.setCanceledOnTouchOutside(false);
                                                    customDialogvalidation.setCancelable(false);
                                                    customDialogvalidation.show();
                                                    TextView labell2 = (TextView) customDialogvalidation.findViewById(R.id.comment_dlg_vald);
                                                    labell2.setText("There is no connection to the internet. Please check your connection.");
                                                    Button yesBut2 = (Button) customDialogvalidation.findViewById(R.id.yes_but_vald);
                                                    yesBut2.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            customDialogvalidation.dismiss();
                                                        }
                                                    });
                                                }
                                            } else {
                                                // Reached when DateValidator rejects the chosen
                                                // month and year. The popup asks for a valid month,
                                                // and the form stays open.
                                                HideProgressDialog();
                                                customDialogvalidation = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                                                customDialogvalidation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                customDialogvalidation.setCanceledOnTouchOutside(false);
                                                customDialogvalidation.setCancelable(false);
                                                customDialogvalidation.show();
                                                TextView labell = (TextView) customDialogvalidation.findViewById(R.id.comment_dlg_vald);
                                                labell.setText("Please select valid month");
                                                Button yesBut = (Button) customDialogvalidation.findViewById(R.id.yes_but_vald);
                                                yesBut.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        customDialogvalidation.dismiss();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
        );
    }

    /**
     * Styles the dialog window each time the fragment starts. Only when the fragment is registered
     * under "cccardialog" does the window fill the screen, with a white background and a light
     * 0.10 dim. The window callback is then wrapped with the activity through
     * UserInteractionInterceptor, whether or not that tag is found.
     */
    public void onStart() {
        super.onStart();

        if(getFragmentManager().findFragmentByTag("cccardialog")!= null){
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setDimAmount(0.10f);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);
        }
        UserInteractionInterceptor.wrapWindowCallback(getDialog().getWindow(), getActivity());
    }
    /**
     * Returns true only when every check passes. The checks don't stop at the first failure, so
     * each field is checked on every call. Only a card number that fails validate gets a popup
     * here; a number rejected by Validation.hasTextcard, a placeholder month or year, or a CVV
     * rejected by Validation.iscvv just returns false.
     */
    private boolean checkValidationwithoutcard() {
        boolean ret = true;
        if (!Validation.hasTextcard(cardno)) ret = false;
        else {
            // validate runs only once Validation.hasTextcard has accepted the field, and it reads
            // the text exactly as typed.
            String str = cardno.getText().toString();
            if (validate(str) == true) {
                ret = true;
            } else {
                // The field error is set as well as the popup, so the marker stays on the field
                // until the next edit clears it.
                cardno.setError("Enter valid card number");
                customDialogvalidation = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                customDialogvalidation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialogvalidation.setCanceledOnTouchOutside(false);
                customDialogvalidation.setCancelable(false);
                customDialogvalidation.show();
                TextView labell = (TextView) customDialogvalidation.findViewById(R.id.comment_dlg_vald);
                labell.setText("Please enter valid credit card number");
                Button yesBut = (Button) customDialogvalidation.findViewById(R.id.yes_but_vald);
                yesBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogvalidation.dismiss();
                    }
                });
                ret = false;
            }

        }
        // Position 0 is the placeholder in both spinners, meaning nothing has been chosen.
        if (p_month.getSelectedItemPosition() == 0) ret = false;

        if (p_year.getSelectedItemPosition() == 0) ret = false;

        if (!Validation.iscvv(cvv, true)) ret = false;
        return ret;
    }
    // Luhn checksum over the card number, counted from the last digit
    public static boolean validate(String cardNumber) {
        // Walks from the rightmost digit: even offsets add the digit, and odd offsets add the
        // digit sum of twice the digit. For "79927398713", the plain digits 3,7,9,7,9,7 give 42,
        // the doubled digits 1,8,3,2,9 give 2+7+6+4+9 = 28, and 70 % 10 == 0 returns true. An
        // empty string sums to 0 and also returns true.
        int length = cardNumber.length();
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // The digit value is the character's offset from '0'. Characters other than digits are
            // not rejected; their offset is added as it is.
            int n = cardNumber.charAt(length - i - 1) - '0';
            if (i % 2 == 0) {
                sum += n;
            } else {
                sum += sumDigits(n * 2);
            }
        }
        return (sum % 10 == 0);
    }
    /**
     * Digit sum of a doubled digit, which ranges from 0 to 18: 16 gives 6 + 1 = 7, and 8 gives 8 +
     * 0 = 8.
     */
    private static int sumDigits(int n) {
        return n % 10 + n / 10;
    }
}
