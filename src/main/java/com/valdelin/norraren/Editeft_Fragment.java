/*
 * Shows a full-screen dialog with a saved bank (EFT) account read from the default
 * SharedPreferences, and posts that account back to the server with Volley. All text fields and
 * the account-type spinner are locked, so only the switch can change. onViewCreated fills the
 * views and wires the buttons. The confirm tap builds a CustEftCarddetail, Base64-encodes the
 * routing and account numbers, shows a progress popup and sends a POST; the response and error
 * handlers then swap that popup for a success or failure popup. Paths that close the dialog first
 * put "noservereftedit" into the arguments of the fragment tagged "editeftcardialog", and
 * onDismiss passes the dismissal on to the listener given to setOnDismissListener.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.Model.Article;
import com.Model.CustEftCarddetail;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DialogFragment, so the host shows it with a tag; several methods look it up again by the tag
 * "editeftcardialog" to resize or dismiss it.
 */
public class Editeft_Fragment extends DialogFragment {
    /**
     * Optional callback run from onDismiss; it stays null unless setOnDismissListener is called
     * before the dialog closes.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    public Toolbar toolbar;
    public TextView texttitle;
    EditText bank_rno, bank_accno, acc_name, bank_name;
    Spinner accttype;
    public ImageButton closemainbutt, backmainbutt;
    Button prev_eft, next_eft;
    Button closecc;
    Button prev, closeeft, confirm_eftbutton;
    Spinner selectaccount, eftpaytype;
    ArrayAdapter<String> spinnerArrayAdapter2;
    ArrayList<String> acct_type;
    Switch sw1;
    LinearLayout eftlayout_p;
    Context context;
    CustomDialog customDialogclose;
    CustomDialogsuccess customDialogsucc;
    CustomDialogfail customDialogf;
    ProgressDialog pd;
    CustomDialogvalidation customDialogval;
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * User id read from the "UID" preference in onViewCreated, empty if none is stored, and copied
     * into every posted CustEftCarddetail.
     */
    String uid;
    /**
     * Time in SystemClock.elapsedRealtime milliseconds of the last accepted confirm tap; starts at
     * 0, so the first tap passes unless it comes within 3000 ms of device boot.
     */
    private long mLastClickTime = 0;
    /**
     * The auto-close timer of the current progress popup, kept so HideProgressDialog can cancel
     * it; null when no popup is pending.
     */
    private Timer progressTimer;
    /**
     * Created lazily on the first network save and stopped in onDestroy, so one queue serves all
     * taps while the fragment lives.
     */
    private RequestQueue mRequestQueue;

    public void setOnDismissListener(DialogInterface.OnDismissListener Listener) {
        onDismissListener = Listener;
    }


    /**
     * Closes every popup this fragment may have opened, so none is left showing when the fragment
     * leaves the foreground; each is null-checked because any of them may never have been created.
     */
    @Override
    public void onPause() {

        super.onPause();

        if (customDialogsucc != null) {
            customDialogsucc.dismiss();
        }
        if (customDialogclose != null) {
            customDialogclose.dismiss();
        }
        if (customDialogf != null) {
            customDialogf.dismiss();
        }

        if (customDialogval != null) {
            customDialogval.dismiss();
        }
        if (dialogBuilder != null) {
            if (buildalertdlg != null)
                buildalertdlg.dismiss();
        }
    }


    /**
     * Shows a small non-cancelable spinner popup while a save is in flight and arms a timer that
     * closes it after 120000 ms, the same as the request timeout set in the confirm handler.
     */
    public void ShowProgressDialog() {
        // Clearing first ensures at most one progress popup and one timer exist; without it a
        // second call would leave an older popup and timer behind with no reference to them.
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        buildalertdlg.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        // Size is in pixels, 150 by 150, applied after show() because the window is only laid out
        // then.
        buildalertdlg.getWindow().setLayout(150,150);
        final Timer t = new Timer();
        progressTimer = t;
        t.schedule(new TimerTask() {
            public void run() {
                buildalertdlg.dismiss(); // when the task active then close the dialog
                t.cancel(); // also stop the timer thread
            }
        }, 120000); // after 120000 ms
    }

    /**
     * Cancels the pending auto-close timer and closes the progress popup; safe to call when
     * neither exists, which ShowProgressDialog relies on.
     */
    public void HideProgressDialog() {

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // buildalertdlg is only ever set after dialogBuilder, so a null builder means no popup was
        // ever shown.
        if (dialogBuilder != null) {
            if (buildalertdlg != null)
                buildalertdlg.dismiss();
        }
    }

    /**
     * Runs for every way the dialog closes, including the dismiss() calls on the fragment tagged
     * "editeftcardialog", and forwards the event to the registered listener if one is set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false); the fragment manager adds it to the dialog window
        // itself.
        View view = inflater.inflate(R.layout.eft_noheader, container, false);

        return view;
    }

    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static String uniqueID = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getArguments();

        // Same default preferences file the account fields are read from further down.
        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(getContext());
        uid = pref.getString("UID", "");

        toolbar = (Toolbar) getView().findViewById(R.id.toolbarpay);
        backmainbutt= (ImageButton) getView().findViewById(R.id.back_main);
        backmainbutt.setVisibility(View.GONE);
        texttitle = (TextView) getView().findViewById(R.id.main_toolbar_title);

        sw1 = (Switch) getView().findViewById(R.id.switch4);
        texttitle.setText("Edit Account");
        // Scroll flags of 0 keep the toolbar fixed inside the AppBarLayout instead of scrolling
        // away with the content.
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(0);
        toolbar.setLayoutParams(params);


        closemainbutt = (ImageButton)getView().findViewById(R.id.close_main);

        bank_rno = (EditText) getView().findViewById(R.id.eft_brnedit);
        bank_accno = (EditText) getView().findViewById(R.id.eft_b_acc_noedit);
        acc_name = (EditText) getView().findViewById(R.id.eft_acct_nameedit);
        bank_name = (EditText) getView().findViewById(R.id.eft_bank_nameedit);
        accttype = (Spinner) getView().findViewById(R.id.eft_acct_typeedit);

        // Every account field is read-only, so a save sends back the stored values; only the
        // switch state can differ from what was loaded.
        bank_rno.setEnabled(false);
        bank_accno.setEnabled(false);
        acc_name.setEnabled(false);
        bank_name.setEnabled(false);
        accttype.setEnabled(false);

        next_eft = (Button) getView().findViewById(R.id.p_confirm_eftedit);
        prev_eft = (Button) getView().findViewById(R.id.button4_close_eft);
        eftlayout_p=(LinearLayout)getView().findViewById(R.id.eftlayout_cardeftedit);
        // Index 0 is a placeholder title, disabled in the adapter below; real choices start at
        // index 1.
        acct_type = new ArrayList<String>();
        acct_type.add("Account Type");
        acct_type.add("Checking");
        acct_type.add("Savings");


        // Hides the soft keyboard when the spinner is touched; returning false lets the spinner
        // still handle the touch normally.
        accttype.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // Asks for confirmation before closing; each tap builds a new popup and stores it in
        // customDialogclose so onPause can close it.
        closemainbutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customDialogclose = new CustomDialog(getContext(), R.style.cust_dialog,getContext());
                customDialogclose.getWindow().setBackgroundDrawable(new
                        ColorDrawable(Color.TRANSPARENT));
                customDialogclose.setCanceledOnTouchOutside(false);
                customDialogclose.setCancelable(false);

                customDialogclose.show();
                TextView labelpopup = (TextView)customDialogclose.findViewById(R.id.label_popup);
                TextView commentpopup = (TextView)customDialogclose.findViewById(R.id.comment_dlg);
                labelpopup.setText("Do you want to close?");
                commentpopup.setText("You have not saved the account");
                Button y=(Button)customDialogclose.findViewById(R.id.yes_but);
                Button n=(Button)customDialogclose.findViewById(R.id.no_butt);

                y.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Confirming closes the whole edit dialog with "noservereftedit" set to
                        // "0", unlike the save paths, which set "1".
                        Fragment fragment = getFragmentManager().findFragmentByTag("editeftcardialog");
                        if (fragment != null) {
                            DialogFragment dialogfragment = (DialogFragment)fragment;
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("noservereftedit", "0");
                            dialogfragment.setArguments(bundle1);
                            dialogfragment.dismiss();
                        }

                        customDialogclose.dismiss();
                    }
                });

                n.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        customDialogclose.dismiss();
                    }
                });
            }
        });




        // Disabling position 0 stops the placeholder from being picked in the dropdown, though it
        // can still be shown when no stored type matches.
        final CustomArrayAdapter_all adapteractype = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows,acct_type) {
            @Override
            public boolean isEnabled(int position){
                if(position == 0) return false;
                else return true;
            }
        };
        accttype.setAdapter(adapteractype);
        accttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The row view's radio image and divider are hidden for the selected item, and
                // every lookup is null-checked because the row layout may not contain them.
                ImageView img= (ImageView)view.findViewById(R.id.imagradio);

                if (img != null) {
                    ImageView imge= (ImageView)view.findViewById(R.id.imagradio);
                    imge.setVisibility(View.GONE);
                }

                LinearLayout linearLayout = (LinearLayout)parent.findViewById(R.id.dividelayout);
                if(linearLayout!= null)
                {
                    LinearLayout layout3 = (LinearLayout)parent.findViewById(R.id.dividelayout);
                    layout3.setVisibility(View.GONE);
                }


                // Lets the custom adapter know which row is selected; the adapter's use of it is
                // not shown here.
                adapteractype.setSelection1(position);
                // For the placeholder, the closed spinner reads "Type" in grey on a background of
                // -1, which is opaque white as an ARGB int.
                if(position==0) {

                    ImageView imageView = (ImageView)parent.findViewById(R.id.imageButton);
                    if(imageView!= null)
                    {
                        ImageView imag = (ImageView)parent.findViewById(R.id.imageButton);
                        imag.setVisibility(View.GONE);
                    }

                    TextView stateview = (TextView)parent.findViewById(R.id.dropdown_item);
                    if(stateview!= null)
                    {

                        TextView txt = (TextView)parent.findViewById(R.id.dropdown_item);
                        txt.setText("Type");
                        txt.setTextColor(Color.argb(255,162,162,162));
                    }


                    LinearLayout linearLayout3 = (LinearLayout)parent.findViewById(R.id.dropdownlayout);
                    if(linearLayout3!=null)
                    {

                        LinearLayout ln3 = (LinearLayout)parent.findViewById(R.id.dropdownlayout);
                        ln3.setBackgroundColor(-1);
                    }

                }


            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fields are filled from values saved under these keys; missing keys give empty strings,
        // so a fresh install shows blank fields.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String bankname = prefs.getString("bankname", "");
        String bankRoutingno = prefs.getString("bankRoutingno", "");
        String bankaccountNo = prefs.getString("bankaccountNo", "");
        String typeaccount = prefs.getString("typeaccount", "");
        String bankaccountName = prefs.getString("bankaccountName", "");
        String activestatus = prefs.getString("activestatus", "");
        // Final because the click listener below captures it; it identifies which stored account
        // the server should update.
        final String eftcardid= prefs.getString("eftcardid", "");

        bank_name.setText(bankname);
        bank_accno.setText(bankaccountNo);
        bank_rno.setText(bankRoutingno);
        acc_name.setText(bankaccountName);

        // Only the stored value "AUTOMATIC", matched after trimming and ignoring case, turns the
        // switch on; any other value, including empty, leaves it off.
        if(activestatus.trim().toUpperCase().equals("AUTOMATIC"))
        {
            sw1.setChecked(true);
        }
        else
        {
            sw1.setChecked(false);
        }

        // Selects the first adapter item whose uppercase text equals the trimmed, uppercased
        // stored type. For example "savings " becomes "SAVINGS" and matches index 2. With no match
        // the spinner stays on index 0.
        for (int i = 0; i < adapteractype.getCount(); i++) {
            if (typeaccount.toUpperCase().trim().equals(adapteractype.getItem(i).toUpperCase())) {
                accttype.setSelection(i);
                break;
            }
        }

        // One object reused for every tap; each save overwrites all of its fields before sending.
        final CustEftCarddetail paydata = new CustEftCarddetail();

        next_eft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // preventing double clicks, using threshold of 3000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
                    return;
                }

                // With a 3000 ms threshold, after an accepted tap at 10000 ms a tap at 12500 ms is
                // ignored, while one at 13000 ms passes because 3000 is not less than 3000.
                mLastClickTime = SystemClock.elapsedRealtime();

                // Only when a network is available does a request go out; otherwise a validation
                // popup explains there is no connection and nothing is sent.
                if(Utils.isNetworkAvailable(getActivity())) {


                    ShowProgressDialog();

                    // The switch maps to the server flag, "Y" when on and "N" when off, although
                    // it was loaded from the text "AUTOMATIC".
                    String active = "N";
                    if (sw1.isChecked()) {
                        active = "Y";
                    }

                    paydata.bankName=bank_name.getText().toString();
                    paydata.bankaccountName=acc_name.getText().toString();
                    // Sends the text of the selected item, so a spinner left on index 0 sends the
                    // placeholder "Account Type".
                    paydata.typeaccount=accttype.getSelectedItem().toString();


                    paydata.userid=uid;
                    paydata.activestatus=active;
                    paydata.eftcardid=eftcardid;
                    paydata.fromdevice="1";

                    // An encoding failure leaves the byte arrays empty, so Base64 then yields an
                    // empty string rather than the number.
                    byte[] data = new byte[0];
                    try {
                        data = bank_rno.getText().toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    byte[] data1 = new byte[0];
                    try {
                        data1 = bank_accno.getText().toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Android's Base64.DEFAULT ends its output with a line break, so both encoded
                    // numbers carry a trailing newline.
                    String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                    String base641 = Base64.encodeToString(data1, Base64.DEFAULT);


                    paydata.bankRoutingno=base64;
                    paydata.bankaccountNo=base641  ;


                    // The request goes to urlBuilder: the path set here replaces any path already
                    // in NorrarenApp.mainurl.
                    Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                    builder.path(NorrarenApp.path + NorrarenApp.posteft_meth);
                    String myUrl = NorrarenApp.mainurl + "/" + NorrarenApp.path + NorrarenApp.posteft_meth;
                    Map<String, CustEftCarddetail> params = new HashMap();
                    params.put("eftdata", paydata);

                    String urlBuilder = builder.build().toString();



                    // One request queue is created on the first tap and reused until destroy.
                    if (mRequestQueue == null) {
                        mRequestQueue = Volley.newRequestQueue(getActivity());
                    }
                    RequestQueue requestQueue = mRequestQueue;

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("eftdata", paydata);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // POST with a JSON body; the getBody override below decides the bytes actually
                    // sent.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                            (Request.Method.POST, urlBuilder, new JSONObject(params), new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        Article resource = new Article(response);

                                        // The server's title selects the outcome: "0" shows
                                        // success, "1" shows failure; any other title leaves the
                                        // progress popup up until its 120000 ms timer closes it.
                                        if (resource.title.equals("0"))
                                        {

                                            HideProgressDialog();

                                            customDialogsucc = new CustomDialogsuccess(getContext(), R.style.cust_dialog, getContext());
                                            customDialogsucc.getWindow().setBackgroundDrawable(new
                                                    ColorDrawable(Color.TRANSPARENT));
                                            customDialogsucc.setCanceledOnTouchOutside(false);
                                            customDialogsucc.setCancelable(false);

                                            customDialogsucc.show();
                                            TextView labelpopup = (TextView) customDialogsucc.findViewById(R.id.label_popup_succ);
                                            TextView commentpopup = (TextView) customDialogsucc.findViewById(R.id.comment_dlg_succ);

                                            // The popup text is the server's own message from the
                                            // response body.
                                            String artNames = resource.body;
                                            labelpopup.setText("Edit Account");
                                            commentpopup.setText(artNames);
                                            Button y = (Button) customDialogsucc.findViewById(R.id.yes_but_succ);

                                            y.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    Fragment fragment = getFragmentManager().findFragmentByTag("editeftcardialog");
                                                    if (fragment != null) {
                                                        DialogFragment dialogFragment = (DialogFragment)fragment;
                                                        Bundle bundle1 = new Bundle();
                                                        // "1" here marks that the server was reached and the
                                                        // account saved before the edit dialog is dismissed.
                                                        bundle1.putString("noservereftedit", "1");
                                                        dialogFragment.setArguments(bundle1);
                                                        dialogFragment.dismiss();
                                                    }

                                                    customDialogsucc.dismiss();

                                                }
                                            });
                                        }

                                        else if (resource.title.equals("1"))
                                        {
                                            HideProgressDialog();

                                            customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                            customDialogf.getWindow().setBackgroundDrawable(new
                                                    ColorDrawable(Color.TRANSPARENT));
                                            customDialogf.setCanceledOnTouchOutside(false);
                                            customDialogf.setCancelable(false);

                                            customDialogf.show();
                                            TextView labelpopup = (TextView) customDialogf.findViewById(R.id.label_popup_fail);
                                            TextView commentpopup = (TextView) customDialogf.findViewById(R.id.comment_dlg_fail);

                                            String artNames = resource.body;


                                            labelpopup.setText("Edit Account");
                                            commentpopup.setText(artNames);
                                            Button y = (Button) customDialogf.findViewById(R.id.yes_but_fail);

                                            // Only the failure popup is closed, so the user stays
                                            // in the edit dialog and can tap confirm again.
                                            y.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    customDialogf.dismiss();

                                                }
                                            });

                                        }

                                    } catch (Exception e) {
                                        // A response that cannot be parsed hides the progress
                                        // dialog and shows the failure dialog. This dialog stays open.
                                        HideProgressDialog();
                                        e.printStackTrace();
                                        customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                        customDialogf.getWindow().setBackgroundDrawable(new
                                                ColorDrawable(Color.TRANSPARENT));
                                        customDialogf.setCanceledOnTouchOutside(false);
                                        customDialogf.setCancelable(false);
                                        customDialogf.show();
                                        TextView labelpopup = (TextView) customDialogf.findViewById(R.id.label_popup_fail);
                                        TextView commentpopup = (TextView) customDialogf.findViewById(R.id.comment_dlg_fail);
                                        labelpopup.setText("Edit Account");
                                        commentpopup.setText("Your account was not saved. Please try again.");
                                        Button y = (Button) customDialogf.findViewById(R.id.yes_but_fail);
                                        y.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                customDialogf.dismiss();
                                            }
                                        });
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network error or timeout shows the failure popup.
                                    // Confirming it closes the whole edit dialog, setting
                                    // "noservereftedit" to "1", the same as after a successful save.
                                    HideProgressDialog();
                                    customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                    customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    customDialogf.setCanceledOnTouchOutside(false);
                                    customDialogf.setCancelable(false);
                                    customDialogf.show();
                                    ((TextView) customDialogf.findViewById(R.id.label_popup_fail)).setText("Edit Account");
                                    ((TextView) customDialogf.findViewById(R.id.comment_dlg_fail)).setText("Your account was not saved. Please try again.");
                                    customDialogf.findViewById(R.id.yes_but_fail).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            customDialogf.dismiss();
                                            Fragment fragment = getFragmentManager().findFragmentByTag("editeftcardialog");
                                            if (fragment != null) {
                                                DialogFragment dialogFragment = (DialogFragment)fragment;
                                                Bundle bundle1 = new Bundle();
                                                bundle1.putString("noservereftedit", "1");
                                                dialogFragment.setArguments(bundle1);
                                                dialogFragment.dismiss();
                                            }
                                        }
                                    });

                                }
                            }) {
                        @Override
                        public byte[] getBody() {
                            try {
                                Gson gson = new Gson();

                                return gson.toJson(paydata).getBytes();
                            } catch (Exception e) {
                                return null;
                            }
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";
                        }
                    };

                    // A 120000 ms timeout with 0 retries: a slow server gets one attempt of up to
                    // two minutes, the same span as the progress popup's timer.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Add the request to the RequestQueue.
                    requestQueue.add(jsonObjectRequest);



                } else {

                    // No-connection path: no progress popup is shown, and closing this popup
                    // leaves the edit dialog open.
                    customDialogval = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                    customDialogval.getWindow().setBackgroundDrawable(new
                            ColorDrawable(Color.TRANSPARENT));
                    customDialogval.setCancelable(false);
                    customDialogval.setCanceledOnTouchOutside(false);
                    customDialogval.show();
                    TextView commentpopup = (TextView) customDialogval.findViewById(R.id.comment_dlg_vald);

                    String artNames = "There is no connection to the internet. Please check your connection.";
                    commentpopup.setText(artNames);

                    Button y = (Button) customDialogval.findViewById(R.id.yes_but_vald);
                    y.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialogval.dismiss();

                        }
                    });
                }
            }
        });

    }

    /**
     * Runs all four checks with no early return, so every invalid field is checked even after an
     * earlier one fails, and returns true only if all pass.
     */
    private boolean checkValidation_eft() {
        boolean valid_0 = true;

        if (!Validation.isBANKRNO(bank_rno, true)) {
            valid_0 = false;
        }

        if (!Validation.isbankaccno(bank_accno, true)) {
            valid_0 = false;
        }

        if (!Validation.hasText(bank_name, "bank name required")) {
            valid_0 = false;
        }

        if (!Validation.hasText(acc_name, "Account name required")) {
            valid_0 = false;
        }

        return valid_0;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Full-screen size, light dim and white background are applied only while a fragment is
        // registered under the tag "editeftcardialog".
        Fragment fragment = getFragmentManager().findFragmentByTag("editeftcardialog");
        if (fragment != null) {
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setDimAmount(0.1f);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);
        }
        // Runs on every start, whether or not the tag lookup found a fragment, and passes the
        // dialog window and host activity to UserInteractionInterceptor.
        UserInteractionInterceptor.wrapWindowCallback(getDialog().getWindow(), getActivity());
    }

    @Override
    public void onDestroy() {
        // Stopping the queue before super.onDestroy and dropping the reference means a later save,
        // which a new view would start, would create a fresh queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

}
