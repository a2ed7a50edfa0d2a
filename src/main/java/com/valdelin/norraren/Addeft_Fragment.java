/*
 * Collects a new bank account (routing number, account number, bank name, holder name, type and an
 * active switch) in a dialog, checks the fields, and posts them as JSON to the server with Volley.
 * Setup runs in onViewCreated, and the confirm button's handler does validation, payload building
 * and the request in order. The server reply chooses a success or failure popup. Confirming
 * success or a network error, or choosing yes on the close prompt, dismisses the fragment tagged
 * "eftcardialog" after giving it a "noservereftadd" argument. A small progress dialog and its
 * timer are shared state that ShowProgressDialog and HideProgressDialog keep in step.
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
import android.support.annotation.Nullable;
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
import android.view.Window;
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
 * Extends DialogFragment, so the whole form is shown as a dialog; onStart sizes its window.
 */
public class Addeft_Fragment extends  DialogFragment {

    public Toolbar toolbar;
    public TextView texttitle;
    public ImageButton backmainbutt, closemainbutt;
    Button next_eft,prev_eft,prev,confirm_eftbutton, closeeft,closecc;
    LinearLayout eftlayout_p;
    /**
     * The progress popup built by ShowProgressDialog; dialogBuilder is only non-null once this has
     * been created.
     */
    AlertDialog buildalertdlg;
    AlertDialog.Builder dialogBuilder;
    Context context;
    CustomDialogsuccess customDialog;
    CustomDialog customDialogclose;
    String uid;
    CustomDialogfail customDialogf;
    CustomDialogvalidation customDialogvalidation;
    Switch sw1;
    ArrayAdapter<String> spinnerArrayAdapter2;
    ArrayList<String> acct_type;
    ProgressDialog pd;
    /**
     * Timer that auto-closes the progress popup; HideProgressDialog cancels it so a closed popup's
     * timer does not fire later.
     */
    Timer progresstimer;
    /**
     * Created lazily on the first network submission and stopped in onDestroy.
     */
    RequestQueue eftqueue;

    EditText acc_name;
    EditText bank_rno;
    EditText bank_name;
    EditText bank_accno;
    /**
     * Uptime in milliseconds of the last accepted confirm click, used to drop repeated taps.
     */
    private long mLastClickTime = 0;

    Spinner accttype;

    Spinner selectaccount,eftpaytype;

    /**
     * Optional hook that runs when this dialog is dismissed; it stays null until
     * setOnDismissListener is called.
     */
    private DialogInterface.OnDismissListener onDismissListener;


    /**
     * Callers register this before the dialog closes; only the latest listener is kept.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }



    /**
     * Runs the framework's dismiss handling first, then forwards the same DialogInterface to the
     * registered listener if there is one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Closes every popup this fragment may have opened, so none stays on screen while the fragment
     * is paused; a field is null if its popup was never created.
     */
    @Override
    public void onPause() {
        super.onPause();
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
        if (dialogBuilder != null) {
            if (buildalertdlg != null)
                buildalertdlg.dismiss();

        }


    }
    /**
     * Shows a small non-cancelable spinner popup and arms a 120000 ms (two minute) timer that
     * closes it. This matches the request timeout set below.
     */
    public void ShowProgressDialog(){
        // Clears any earlier popup and timer first, so repeated calls never stack spinners or
        // leave an old timer running.
        this.HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window size in pixels, applied after show() because the window layout only takes effect
        // once the dialog is showing.
        int width = 150;
        int height = 150;

        buildalertdlg.getWindow().setLayout(width, height);
        // Kept in progresstimer so HideProgressDialog can cancel it; the task also cancels the
        // timer itself after firing, so its thread ends.
        final Timer t = new Timer();
        progresstimer = t;
        t.schedule(new TimerTask() {
            public void run() {
                buildalertdlg.dismiss(); // when the task runs, close the dialog
                t.cancel(); // also stop the timer thread
            }
        }, 120000);
    }
    /**
     * Safe to call when nothing is shown: each branch checks for null, and dismissing an already
     * closed dialog has no effect.
     */
    public void HideProgressDialog(){
        if (dialogBuilder != null) {
            buildalertdlg.dismiss();
        }
        if (progresstimer != null) {
            progresstimer.cancel();
        }

    }
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static String uniqueID = null;
    /**
     * Only inflates the layout; all view lookups and listeners are set up in onViewCreated, where
     * getView() already returns this view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.editedt_noheader, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();

        // The user id comes from the default shared preferences under "UID"; if it is missing it
        // becomes the empty string and is still sent as paydata.userid.
        SharedPreferences shareprf = PreferenceManager.getDefaultSharedPreferences(getContext());
        uid = shareprf.getString("UID", "");
        toolbar = (Toolbar) (getView().findViewById(R.id.toolbarpay));
        backmainbutt = (ImageButton) getView().findViewById(R.id.back_main);
        backmainbutt.setVisibility(View.GONE);
        texttitle = (TextView) (getView().findViewById(R.id.main_toolbar_title));
        sw1 = (Switch) (getView().findViewById(R.id.switch1));
        texttitle.setText("Add Account");
        // Clearing the scroll flags keeps the toolbar fixed instead of letting it scroll away with
        // the form.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(0);
        toolbar.setLayoutParams(params);

        closemainbutt = (ImageButton) getView().findViewById(R.id.close_main);

        bank_rno = (EditText)getView().findViewById(R.id.eft_brnadd);
        bank_accno = (EditText)getView().findViewById(R.id.eft_b_acc_noadd);
        acc_name = (EditText)getView().findViewById(R.id.eft_acct_nameadd);
        bank_name = (EditText)getView().findViewById(R.id.eft_bank_nameadd);
        accttype = (Spinner) (getView().findViewById(R.id.eft_acct_typeadd));
        next_eft=  (Button) (getView().findViewById(R.id.p_confirm_eftadd));
        prev_eft = (Button)(getView().findViewById(R.id.button4_close_eft));

        eftlayout_p = (LinearLayout) getView().findViewById(R.id.eftlayout_cardeft);

        // Index 0 is a placeholder heading that the adapter below disables, so only "Checking" (1)
        // and "Savings" (2) can be chosen.
        acct_type = new ArrayList<String>();
        acct_type.add("Account Type");
        acct_type.add("Checking");
        acct_type.add("Savings");

        //  handle accounttype spinner

        accttype.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Hides the soft keyboard when the spinner is touched. Returning false lets the
                // spinner still handle the touch and open its list.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }

        });

        closemainbutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Asks for confirmation before leaving without saving; the popup cannot be
                // cancelled by back or by tapping outside, so one of its two buttons must be used.
                customDialogclose = new CustomDialog(getContext(), R.style.cust_dialog, getContext());
                customDialogclose.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialogclose.setCanceledOnTouchOutside(false);
                customDialogclose.setCancelable(false);
                customDialogclose.show();

                TextView p = (TextView) customDialogclose.findViewById(R.id.label_popup);
                TextView c = (TextView) customDialogclose.findViewById(R.id.comment_dlg);
                p.setText("Do you want to close?");
                c.setText("You have not saved the account");


                Button yes_but = (Button) customDialogclose.findViewById(R.id.yes_but);
                Button no_but = (Button) customDialogclose.findViewById(R.id.no_butt);
                yes_but.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The arguments are replaced before dismiss(), so code that runs on
                        // dismissal can read "noservereftadd" as "0" on this path, compared with
                        // "1" after a server reply.
                        Fragment fragment = getFragmentManager().findFragmentByTag("eftcardialog");
                        if (fragment != null) {
                            DialogFragment df = (DialogFragment) fragment;
                            Bundle bubdle = new Bundle();
                            bubdle.putString("noservereftadd", "0");
                            df.setArguments(bubdle);
                            df.dismiss();
                        }

                        customDialogclose.dismiss();
                    }
                });
                no_but.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialogclose.dismiss();
                    }
                });


            }
        });



        // Each of the four text watchers clears its field's error as soon as the text changes, so
        // a message shown by checkValidation_eft goes away once the user edits the field.
        bank_accno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                bank_accno.setError(null);

            }
        });

        bank_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                bank_name.setError(null);

            }
        });

        bank_rno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                bank_rno.setError(null);

            }
        });

        acc_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                acc_name.setError(null);

            }
        });

        final CustomArrayAdapter_all adapteractype = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows, acct_type) {
            @Override
            public boolean isEnabled(int position) {
                // Disables only position 0, which keeps the placeholder from being picked from the
                // list.
                if (position > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        accttype.setAdapter(adapteractype);
        // Starts on "Checking" instead of the placeholder, so getSelectedItem() at submit time is
        // always a real type unless the placeholder gets selected another way.
        accttype.setSelection(1);
        accttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Hides the radio image and divider of the shown row, tells the adapter the new
            // position, and, for the placeholder only, shows a gray "Type" on a white background.
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {


                if (((ImageView) adapterView.findViewById(R.id.imagradio)) != null) {
                    ((ImageView) view.findViewById(R.id.imagradio)).setVisibility(View.GONE);
                }

                if (((LinearLayout) adapterView.findViewById(R.id.dividelayout)) != null) {
                    ((LinearLayout) view.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
                }



                // setSelection1 is called before the placeholder styling, so the adapter knows the
                // position whichever branch follows.
                adapteractype.setSelection1(position);


                if (position == 0) {

                    if (((ImageView) adapterView.findViewById(R.id.imageButton)) != null) {
                        ((ImageView) adapterView.findViewById(R.id.imageButton)).setVisibility(View.GONE);
                    }

                    if (((TextView) adapterView.findViewById(R.id.dropdown_item)) != null) {
                        TextView textView = (TextView) adapterView.findViewById(R.id.dropdown_item);
                        textView.setText("Type");
                        textView.setTextColor(Color.argb(255, 162, 162, 162));
                    }
                    if (((LinearLayout) adapterView.findViewById(R.id.dropdownlayout)) != null) {
                        ((LinearLayout) adapterView.findViewById(R.id.dropdownlayout)).setBackgroundColor(Color.WHITE);
                    }

                }


            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });






        // One payload object is made per view and reused on every submit; each submit overwrites
        // all its fields before the request is built.
        final CustEftCarddetail paydata;
        paydata = new CustEftCarddetail();


        next_eft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drops taps that come within 3000 ms of the last accepted one. For example, a tap
                // at 10000 ms is accepted, one at 12500 ms is ignored (2500 < 3000), and one at
                // 13000 ms is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
                    return;
                }
                // The time is recorded before validation, so a tap that fails validation also
                // blocks taps for the next three seconds.
                mLastClickTime = SystemClock.elapsedRealtime();

                // Nothing is sent unless every field passes; when offline, only the no-connection
                // popup is shown.
                if (checkValidation_eft()) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        ShowProgressDialog();

                        // The switch maps to "Y" when checked and "N" otherwise.
                        String active = "";

                        if (sw1.isChecked()) {
                            active = "Y";
                        } else {
                            active = "N";
                        }



                        String bankno = bank_rno.getText().toString();
                        String baccno = bank_accno.getText().toString();
                        String bankName = bank_name.getText().toString();
                        String accName = acc_name.getText().toString();
                        // This is the spinner's label text, for example "Checking" or "Savings",
                        // not its index.
                        String accType = accttype.getSelectedItem().toString();

                        paydata.bankName = bankName;
                        paydata.bankaccountName = accName;
                        paydata.typeaccount = accType;
                        paydata.userid = uid;
                        paydata.activestatus = active;
                        // Fixed values sent with every new account; the server gives them their
                        // meaning.
                        paydata.eftcardid = "0";
                        paydata.fromdevice = "1";

                        // Starts as an empty array, so if the encoding lookup threw, the field
                        // would be sent as the Base64 of zero bytes. UTF-8 is always supported on
                        // the platform, though.
                        byte[] databrno = new byte[0];
                        try {
                            databrno = bankno.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        byte[] databacno = new byte[0];
                        try {
                            databacno = baccno.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }


                        // Routing and account numbers are sent Base64 encoded, not as plain text.
                        // For example, "123" becomes the bytes 0x31 0x32 0x33 and then "MTIz". The
                        // DEFAULT flag also appends a newline.
                        String bankbase = Base64.encodeToString(databrno, Base64.DEFAULT);
                        String cardbase = Base64.encodeToString(databacno, Base64.DEFAULT);

                        paydata.bankRoutingno = bankbase;
                        paydata.bankaccountNo = cardbase;


                        // builder.path replaces the whole path of the base URL with the configured
                        // path and method name, so any path inside mainurl is dropped from jsurl.
                        Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                        builder.path(NorrarenApp.path + NorrarenApp.posteft_meth);
                        String Json_Url = NorrarenApp.mainurl + "/" + NorrarenApp.path + NorrarenApp.posteft_meth;

                        // The constructor needs a JSON object, but the bytes actually sent come
                        // from the getBody override below, which serializes paydata itself without
                        // this wrapper.
                        Map<String, Object> postParam = new HashMap<String, Object>();
                        postParam.put("eftdata", paydata);


                        String jsurl = builder.build().toString();
                        // One request queue is created on the first submission and reused.
                        if (eftqueue == null) {
                            eftqueue = Volley.newRequestQueue(getActivity());
                        }
                        RequestQueue requestQueue = eftqueue;
                        JSONObject jsonBody = new JSONObject();
                        try {
                            jsonBody.put("eftdata", paydata);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, jsurl, new JSONObject(postParam),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {

                                        // handle response
                                        try {
                                            // The reply is read through Article. A title of "0"
                                            // means success and "1" means failure, each with the
                                            // message in body. Any other title leaves the progress
                                            // popup up until its two minute timer closes it.
                                            Article art= new Article(jsonObject);
                                            if(art.title.equals("0")){



                                                // Hides the spinner before showing the result popup,
                                                // so the two never overlap.
                                                HideProgressDialog();

                                                customDialog = new CustomDialogsuccess(getContext(), R.style.cust_dialog,getContext());
                                                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                customDialog.setCanceledOnTouchOutside(false);
                                                customDialog.setCancelable(false);
                                                customDialog.show();

                                                TextView p = (TextView)customDialog.findViewById(R.id.label_popup_succ);
                                                TextView c = (TextView)customDialog.findViewById(R.id.comment_dlg_succ);
                                                // The server's message is shown as is, under a fixed
                                                // "Add Account" heading.
                                                String notice = art.body;
                                                p.setText("Add Account");
                                                c.setText(notice);
                                                Button yes_but = (Button) customDialog.findViewById(R.id.yes_but_succ);
                                                yes_but.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // Success marks the argument "1" before dismissing,
                                                        // so the dismissal hook can tell a saved account
                                                        // from the "0" of the close prompt.
                                                        Fragment fragment = getFragmentManager().findFragmentByTag("eftcardialog");
                                                        if (fragment != null) {
                                                            DialogFragment df = (DialogFragment) fragment;
                                                            Bundle bubdle = new Bundle();
                                                            bubdle.putString("noservereftadd", "1");
                                                            df.setArguments(bubdle);
                                                            df.dismiss();
                                                        }

                                                        customDialog.dismiss();

                                                    }
                                                });

                                            } else if(art.title.equals("1")){
                                                // On a failure title, only the popup closes; the
                                                // form stays open so the user can correct it and
                                                // submit again.
                                                HideProgressDialog();
                                                customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog,getContext());
                                                customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                customDialogf.setCanceledOnTouchOutside(false);
                                                customDialogf.setCancelable(false);
                                                customDialogf.show();

                                                TextView p = (TextView)customDialogf.findViewById(R.id.label_popup_fail);
                                                TextView c = (TextView)customDialogf.findViewById(R.id.comment_dlg_fail);
                                                String notice = art.body;
                                                p.setText("Add Account");
                                                c.setText(notice);
                                                Button yes_but = (Button) customDialogf.findViewById(R.id.yes_but_fail);
                                                yes_but.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        customDialogf.dismiss();

                                                    }
                                                });

                                            }




                                        } catch(Exception e){
                                            // Any parse or UI error while handling the reply still
                                            // hides the spinner, so the user is not left waiting
                                            // on it.
                                            HideProgressDialog();

                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        // A network or server error shows the failure popup.
                                        // Confirming it closes the tagged dialog the same way a
                                        // success does, also passing "1".
                                        HideProgressDialog();
                                        customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                        customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        customDialogf.setCanceledOnTouchOutside(false);
                                        customDialogf.setCancelable(false);
                                        customDialogf.show();
                                        ((TextView) customDialogf.findViewById(R.id.label_popup_fail)).setText("Add Account");
                                        ((TextView) customDialogf.findViewById(R.id.comment_dlg_fail)).setText("Your account was not saved. Please try again.");
                                        customDialogf.findViewById(R.id.yes_but_fail).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                customDialogf.dismiss();
                                                Fragment fragment = getFragmentManager().findFragmentByTag("eftcardialog");
                                                if (fragment != null) {
                                                    DialogFragment df = (DialogFragment) fragment;
                                                    Bundle bubdle = new Bundle();
                                                    bubdle.putString("noservereftadd", "1");
                                                    df.setArguments(bubdle);
                                                    df.dismiss();
                                                }
                                            }
                                        });

                                    }
                                }
                        )
                        {

                            // Supplies the request body as the Gson JSON of the payload, which
                            // overrides the body built from the constructor's JSONObject. If
                            // serialization throws, null is returned and Volley sends no body.
                            @Override
                            public byte[] getBody() {
                                try {

                                    String databrno = new Gson().toJson(paydata);
                                    byte[] bbrno = databrno.getBytes();

                                    // Converts with the platform default charset, which is UTF-8
                                    // on Android and matches the content type declared below.
                                    return (new Gson().toJson(paydata).getBytes());
                                } catch (Exception uee) {
                                }
                                return null;
                            }

                            @Override
                            public String getBodyContentType() {
                                return "application/json; charset=utf-8";
                            }
                        };





                        // Waits up to 120000 ms with zero retries, so a slow server never causes a
                        // duplicate account POST; the backoff multiplier has no effect without
                        // retries.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                                120000 ,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        requestQueue.add(jsonObjectRequest);

                    } else{
                        // Offline path: only this notice is shown, and the progress popup is never
                        // opened.
                        customDialogvalidation = new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
                        customDialogvalidation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        customDialogvalidation.setCanceledOnTouchOutside(false);
                        customDialogvalidation.setCancelable(false);
                        customDialogvalidation.show();
                        TextView c = (TextView)customDialogvalidation.findViewById(R.id.comment_dlg_vald);

                        String notice = "There is no connection to the internet. Please check your connection.";
                        c.setText(notice);

                        Button yes_but = (Button) customDialogvalidation.findViewById(R.id.yes_but_vald);
                        yes_but.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                customDialogvalidation.dismiss();
                            }
                        });
                    }
                }

            }
        });

    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Only when a fragment tagged "eftcardialog" exists is the window made full screen with a
        // white background and a light dim of 0.1.
        if (getFragmentManager().findFragmentByTag("eftcardialog") != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setLayout(width, height);

            getDialog().getWindow().setDimAmount(0.1f);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);

        }
        // Runs on every start whether or not the tag was found, so user interaction in this
        // dialog's window is routed through UserInteractionInterceptor together with the activity.
        Window window = getDialog().getWindow();
        UserInteractionInterceptor.wrapWindowCallback(window, getActivity());



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads and clears the field when the fragment is
        // destroyed.
        if (eftqueue != null) {
            eftqueue.stop();
            eftqueue = null;
        }
    }

    /**
     * Uses non-short-circuit checks so all four validators run on every call and each bad field
     * can get its own message. The result is false if any check fails and true only when all pass.
     */
    private boolean checkValidation_eft() {
        Boolean ret = true;
        if (!Validation.isBANKRNO(bank_rno, true)) ret = false;
        if (!Validation.isbankaccno(bank_accno, true)) ret = false;
        if (!Validation.hasText(bank_name, "bank name required")) ret = false;
        if (!Validation.hasText(acc_name, "Account name required")) ret = false;
        return ret;
    }



}
