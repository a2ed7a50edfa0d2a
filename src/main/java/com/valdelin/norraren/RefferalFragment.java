/*
 * Runs the Invite Friends screen in two network steps. onViewCreated reads the user id, the
 * account number and the stored referral code from the default preferences and shows that code at
 * once. When online, it fetches a fresh code by GET, with the user id as the last path segment.
 * The submit button, behind a three-second guard, validates the form and posts a referral built
 * from the fields and the stored ids. Each request gets its own Volley queue, stopped in its
 * callbacks. The progress dialog and the three message dialogs are kept in fields so onPause can
 * close them.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Model.Article;
import com.Model.ReferrralResponsedata;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Invite Friends: shows the account's referral code (the "refcode" preference that login stores,
 * refreshed from GetRefAccountCodesbyaccount), takes a friend's name, email, phone (ten digits) and
 * a message, and posts them to PostReferraldataJson. The reply shows in the success or failure
 * dialog.
 */
public class RefferalFragment extends Fragment {

    TextView refcodetext;
    EditText firstname, lastname, email, phone, descrip;
    Button submit;
    /**
     * Read once in onViewCreated from the "UID" and "Accno" preferences, and empty when they are
     * absent. uid ends the refcode request's path, and both go into every referral.
     */
    String uid, accno;
    /**
     * Time of the last accepted tap on submit, in elapsedRealtime milliseconds.
     */
    private long mLastClickTime = 0;

    /**
     * Each message dialog is kept here so onPause can close it; showing a new dialog of the same
     * kind replaces the reference.
     */
    CustomDialogvalidation customDialog;
    CustomDialogsuccess customDialogsucc;
    CustomDialogfail customDialogf;
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * Timer of the current progress dialog, or null when none is pending.
     */
    private Timer progressTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_refferal, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each dialog field stays null until that dialog is first shown, hence the null checks
        // before each dismiss.
        if (customDialog != null) {
            customDialog.dismiss();
        }
        if (customDialogsucc != null) {
            customDialogsucc.dismiss();
        }
        if (customDialogf != null) {
            customDialogf.dismiss();
        }
        HideProgressDialog();
    }

    public void ShowProgressDialog() {
        // Hiding first keeps a single progress dialog and a single timer, even when the refcode
        // fetch and a submit overlap.
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        // ColorDrawable(0) is fully transparent, since 0 is an ARGB color with zero alpha.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        buildalertdlg.getWindow().setLayout(150, 150);
        // closes the progress dialog after two minutes if nothing hid it first
        final Timer t = new Timer();
        progressTimer = t;
        t.schedule(new TimerTask() {
            public void run() {
                buildalertdlg.dismiss();
                // Cancelling from inside the task ends the timer's thread after its one run.
                t.cancel();
            }
        }, 120000);
    }

    public void HideProgressDialog() {
        if (progressTimer != null) {
            // The pending timer is cancelled before the dismiss, so it cannot fire later against a
            // newer progress dialog.
            progressTimer.cancel();
            progressTimer = null;
        }
        if (dialogBuilder != null && buildalertdlg != null) {
            buildalertdlg.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refcodetext = (TextView) view.findViewById(R.id.refcode_text);
        firstname = (EditText) view.findViewById(R.id.reffirstname);
        lastname = (EditText) view.findViewById(R.id.reflastname);
        email = (EditText) view.findViewById(R.id.refemail);
        phone = (EditText) view.findViewById(R.id.refphone);
        descrip = (EditText) view.findViewById(R.id.refdescrip);
        submit = (Button) view.findViewById(R.id.refsubmit);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        uid = prefs.getString("UID", "");
        accno = prefs.getString("Accno", "");
        // The stored code is shown at once; requestRefcode replaces it only if the server answers
        // with a readable code.
        refcodetext.setText(prefs.getString("refcode", ""));

        // Only the three fields that checkValidation marks get their error cleared on edit.
        clearErrorOnEdit(firstname);
        clearErrorOnEdit(email);
        clearErrorOnEdit(phone);

        if (Utils.isNetworkAvailable(getActivity())) {
            Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
            // path replaces any path already in mainurl, so the service path, the method name and
            // the user id make up the whole path. For uid "42" the path ends in "/42".
            builder.path(NorrarenApp.path + NorrarenApp.referal_get_meth_delg + "/" + uid);
            ShowProgressDialog();
            // The spinner opens before the request goes out, and both of the request's callbacks
            // hide it.
            requestRefcode(builder.build().toString());
        } else {
            // Offline, no request is made and the stored code stays on screen.
            showValidation("There is no connection to the internet. Please check your connection.");
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within three seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                    return;
                }
                // The time is updated even when validation then fails. A tap at 10,000 ms that
                // shows field errors blocks a corrected tap at 12,500 ms, because 2,500 is under
                // 3,000.
                mLastClickTime = SystemClock.elapsedRealtime();

                // Validation runs before the network check, so field errors show even when
                // offline.
                if (checkValidation()) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        postReferral();
                    } else {
                        showValidation("There is no connection to the internet. Please check your connection.");
                    }
                }
            }
        });
    }

    private void clearErrorOnEdit(final EditText field) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the field removes its error mark, including the clearing done
                // after a successful send.
                field.setError(null);
            }
        });
    }

    /**
     * Every check runs, so each bad field gets its own error mark; a phone number that is not ten
     * digits gets "invalid phone number".
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (!Validation.hasText(firstname, "Enter First Name")) ret = false;
        if (!Validation.isEmailAddress(email, true)) ret = false;
        if (!Validation.isPhoneNumberref(phone, true)) ret = false;
        return ret;
    }

    /**
     * The reply is a JSON object whose "refcode" is the account's referral code; it replaces the
     * stored one. On error the stored code stays shown.
     */
    public void requestRefcode(String url) {
        // A new queue is made for each request; stopping it in each callback ends its worker
        // threads once the single reply is in.
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            // A reply that is not valid JSON, or that has no "refcode", throws
                            // here. The catch keeps the old code, and the spinner still closes
                            // below.
                            String refcode = new JSONObject(response).getString("refcode");
                            refcodetext.setText(refcode);
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                            editor.putString("refcode", refcode);
                            // commit writes synchronously, so the new code is stored before the
                            // spinner closes.
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                // A failed refresh shows no message; only the spinner closes.
                HideProgressDialog();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Posts the friend's details as the JSON of ReferrralResponsedata and shows the Article reply:
     * title "0" the success dialog (and the form is cleared), "1" the failure dialog, body the
     * message.
     */
    public void postReferral() {
        final ReferrralResponsedata rd = new ReferrralResponsedata();
        rd.setReferfirstname(firstname.getText().toString());
        rd.setReferlastname(lastname.getText().toString());
        rd.setReferemail(email.getText().toString());
        rd.setReferphone(phone.getText().toString());
        rd.setReferdescrip(descrip.getText().toString());
        rd.setReferuserid(uid);
        rd.setReferaccount(accno);
        rd.setFromdevice("1");

        Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
        builder.path(NorrarenApp.path + NorrarenApp.referal_meth_delg);
        Map<String, ReferrralResponsedata> params = new HashMap<>();
        params.put("referraldata", rd);

        // The spinner opens once the body is built and before the request is queued; every
        // callback path hides it again.
        ShowProgressDialog();
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // getBody() below sends rd's own JSON; the params object only satisfies the constructor.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, builder.build().toString(),
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                try {
                    // Article reads title and body from the reply. A reply it cannot read throws
                    // into the catch below, and no dialog is shown.
                    Article article = new Article(response);
                    // A title other than "0" or "1" shows no dialog; the spinner still closes.
                    if (article.title.equals("0")) {
                        customDialogsucc = new CustomDialogsuccess(getContext(), R.style.cust_dialog, getContext());
                        customDialogsucc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        customDialogsucc.setCanceledOnTouchOutside(false);
                        customDialogsucc.setCancelable(false);
                        customDialogsucc.show();
                        TextView label = (TextView) customDialogsucc.findViewById(R.id.label_popup_succ);
                        TextView comment = (TextView) customDialogsucc.findViewById(R.id.comment_dlg_succ);
                        label.setText("Invite Friends");
                        comment.setText(article.body);
                        Button yes = (Button) customDialogsucc.findViewById(R.id.yes_but_succ);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialogsucc.dismiss();
                            }
                        });
                        // Fields are cleared only on success, so after a failure the user can
                        // resend without retyping. The unchecked lastname and descrip fields are
                        // cleared too.
                        firstname.setText("");
                        lastname.setText("");
                        email.setText("");
                        phone.setText("");
                        descrip.setText("");
                    } else if (article.title.equals("1")) {
                        customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                        customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        customDialogf.setCanceledOnTouchOutside(false);
                        customDialogf.setCancelable(false);
                        customDialogf.show();
                        TextView label = (TextView) customDialogf.findViewById(R.id.label_popup_fail);
                        TextView comment = (TextView) customDialogf.findViewById(R.id.comment_dlg_fail);
                        label.setText("Invite Friends");
                        comment.setText(article.body);
                        Button yes = (Button) customDialogf.findViewById(R.id.yes_but_fail);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialogf.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after either dialog, after an unknown title, or after a caught
                // exception, so the spinner closes for every reply that arrives.
                HideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                HideProgressDialog();
                // A failure that arrives after the screen is gone shows nothing.
                if (getContext() != null) {
                    showValidation("Couldn't reach the server. Please try after sometime");
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                // Gson writes rd's fields as the body. Android's default charset is UTF-8, which
                // matches the content type declared below.
                return new Gson().toJson(rd).getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // no retries, so a slow server never gets the same invitation twice
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    private void showValidation(String message) {
        // Each call creates a new dialog that only its OK button closes. Storing it here lets
        // onPause dismiss the latest one.
        customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.show();
        TextView comment = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
        comment.setText(message);
        Button yes = (Button) customDialog.findViewById(R.id.yes_but_vald);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
    }
}
