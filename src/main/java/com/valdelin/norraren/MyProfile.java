/*
 * Shows the signed-in customer's profile and lets them edit the delivery address or view the
 * delivery direction. On view creation it fills the labels from the single cached profile row in
 * ProfileDatabaseHelper, then, when online, runs ProfileTask to fetch the profile JSON, replace
 * the cached row and refill the labels. Saving an address posts it with Volley and hides the
 * address dialog; closing that dialog later, through its result popup, its No button or an error,
 * starts another ProfileTask behind a progress spinner. The dismissvaladd and dismissvaldir flags,
 * set in onPause and cleared in onResume, keep those dismiss listeners from reloading while the
 * fragment is pausing.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.DB.ProfileDatabaseHelper;
import com.Model.Article;
import com.Model.ProfileAddress;
import com.Model.ProfileMyAccount;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose labels always reflect row 0 of profileList, which is rebuilt from the database
 * each time the profile is loaded.
 */
public class MyProfile extends Fragment {
    /**
     * Profile labels, bound in onViewCreated; zip holds the combined "city, state zipcode" line
     * that the address editor parses back apart.
     */
    TextView name, zip, address, direction, payby, prodtyp, tanksize, plantype, acctbal, email, phone, actstat;
    Button addpayments, editaddress, editdirection;
    /**
     * User id read from the "UID" preference, with "" when it is absent; it is appended to the
     * profile URL and sent as userid in the address update.
     */
    String uid;
    /**
     * Popup dialogs kept as fields so onPause can dismiss whichever are open; each field is
     * reassigned when a new popup of that kind is shown.
     */
    CustomDialogvalidation customDialog;
    CustomDialogsuccess customDialog1, customDialog2;
    CustomDialogfail customDialogf, customDialogaf;
    /**
     * Rows returned by getprofie(), copied into profileList before display.
     */
    List<ProfileMyAccount> profile;
    /**
     * Elapsed-realtime stamps of the last accepted click on add payments, edit address and edit
     * direction, each compared with a 2000 ms window; 0 lets the first click through.
     */
    private long mLastClickTime = 0;
    private long mLastClickTime1 = 0;
    private long mLastClickTime2 = 0;

    /**
     * String flags, "0" or "1", read by the address and direction dismiss listeners; "0" lets a
     * dismiss reload the profile.
     */
    public String dismissvaladd = "0";
    public String dismissvaldir ="0";
    /**
     * Progress spinner; buildalertdlg is dismissed only when dialogBuilder is also non-null, so
     * both are set together in ShowProgressDialog.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * Timer that auto-closes the spinner; HideProgressDialog cancels it and clears the field.
     */
    private Timer progressTimer;

    @Override
    public void onResume() {
        super.onResume();
        // onPause sets the flags; cleared here, so the dialogs reload the profile after a pause.
        this.dismissvaladd="0";
        this.dismissvaldir="0";
    }

    @Override
    public void onPause() {
        super.onPause();
        // keep the dismiss listeners from reloading the profile while pausing
        this.dismissvaladd="1";
        this.dismissvaldir="1";

        if(customDialogadd != null)
        {
            customDialogadd.dismiss();
        }
        if(customDialogdir != null)
        {
            customDialogdir.dismiss();
        }
        if(customDialog!= null)
        {
            customDialog.dismiss();
        }
        if(customDialog1!= null)
        {
            customDialog1.dismiss();
        }
        if (customDialog2 != null) {
            customDialog2.dismiss();
        }
        if (customDialogf != null) {
            customDialogf.dismiss();
        }
        if (customDialogaf != null) {
            customDialogaf.dismiss();
        }

        if (dialogBuilder != null && buildalertdlg != null) {
            buildalertdlg.dismiss();
        }


    }

    /**
     * Shows a non-cancelable 150 by 150 spinner that closes itself after two minutes unless
     * HideProgressDialog closes it first, as ProfileTask.onPostExecute does.
     */
    public void ShowProgressDialog()
    {
        // Clears any previous spinner and timer first; otherwise the fields would be overwritten
        // while the old dialog stayed on screen with no reference left to close it.
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        View layoutView = getLayoutInflater().inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        // The window exists only after show(), so the background and size are applied afterwards;
        // setLayout takes pixels, not density-independent units.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150, 150);

        // 120000 ms is two minutes; the task runs on the Timer's own background thread, and
        // cancelling inside it ends that thread after this one run.
        final Timer t = new Timer();
        // Kept so HideProgressDialog can cancel the pending auto-close when a reply arrives
        // earlier.
        progressTimer = t;
        t.schedule(new TimerTask() {
            public void run() {
                buildalertdlg.dismiss(); // close the dialog after the timeout
                t.cancel(); // also stop the timer thread
            }
        }, 120000);
    }

    /**
     * Cancels the auto-close timer and closes the spinner; with nothing shown, it only clears what
     * is there, so it may be called any number of times.
     */
    public void HideProgressDialog() {

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (dialogBuilder != null && buildalertdlg != null) {
            buildalertdlg.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        customDialogadd = null;
        customDialogdir = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_profile_noheader, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() here returns the view that onCreateView just returned, the same object as the
        // view parameter.
        name = (TextView)  getView().findViewById(R.id.ptextView71);
        actstat = (TextView)  getView().findViewById(R.id.activestat);
        address = (TextView) view.findViewById(R.id.pdeladdress);
        zip = (TextView) view.findViewById(R.id.pzipcode_d);
        email = (TextView)  getView().findViewById(R.id.ptextView73);
        phone = (TextView)  getView().findViewById(R.id.pdeldate_text);
        direction = (TextView)  getView().findViewById(R.id.direction_text);
        payby = (TextView)  getView().findViewById(R.id.ppayby_text);
        prodtyp = (TextView)  getView().findViewById(R.id.ptotalamount);
        tanksize = (TextView)  getView().findViewById(R.id.pgallons_text);
        plantype = (TextView)  getView().findViewById(R.id.pfueltoral_text);
        acctbal = (TextView)  getView().findViewById(R.id.ptotal_text);
        addpayments = (Button)  getView().findViewById(R.id.button3);
        editaddress = (Button)  getView().findViewById(R.id.pbutton2);
        editdirection = (Button)  getView().findViewById(R.id.button5);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        uid = sp.getString("UID", "");

        // Online: show the cached row, if any, at once, then fetch fresh data; offline: show the
        // cache and a no-connection popup.
        if (Utils.isNetworkAvailable(getActivity())) {

            ProfileDatabaseHelper mDatabaseHelper2;
            mDatabaseHelper2 = new ProfileDatabaseHelper(getActivity());

            // The labels are filled from the cache only when the table has rows; index 0 below
            // relies on isEmpty() being false meaning at least one row exists.
            if (mDatabaseHelper2.isEmpty() == false) {

                // Cleared first so repeated loads never accumulate rows; only element 0 is
                // displayed.
                profileList.clear();
                profile = mDatabaseHelper2.getprofie();
                for (ProfileMyAccount cl : profile) {
                    profileList.add(cl);
                }
                name.setText(profileList.get(0).getFullname().trim());
                address.setText(profileList.get(0).getDAddress().trim());
                // For city "Albany", state "NY" and zip "12207" this builds "Albany, NY 12207",
                // the format the address editor later splits on ", " and " ".
                String addr = profileList.get(0).getDcity().trim() + ", " + profileList.get(0).getDstate().trim() + " " + profileList.get(0).getDzipcode().trim();
                zip.setText(addr);
                phone.setText(profileList.get(0).getPhonenumber().trim());
                direction.setText(profileList.get(0).getDdirection().trim());
                payby.setText(profileList.get(0).getPayoptionstxt());
                prodtyp.setText(profileList.get(0).getCustproductname().trim());
                plantype.setText(profileList.get(0).getDispPlanTypeName().trim());

                // Status "N" shows INACTIVE and blanks tank size, balance and email; any other
                // value clears the status label and shows those three fields.
                if (profileList.get(0).getStrcurrentactivestatus().equals("N")) {

                    actstat.setText("INACTIVE");
                    tanksize.setText("");
                    acctbal.setText("");
                    email.setText("");
                } else {
                    actstat.setText("");
                    tanksize.setText(profileList.get(0).getTanksize());
                    acctbal.setText(profileList.get(0).getMainbalance());
                    email.setText(profileList.get(0).getBsignupUserEmail().trim());
                }

            }

            // A fresh AsyncTask per load, since each instance can execute only once; its result
            // replaces the cache and labels.
            ProfileTask b = new ProfileTask();
            Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
            // Uri.Builder.path replaces any path already in mainurl, so the URL is mainurl's
            // scheme and host plus path, profile_meth and the uid concatenated with no separators
            // added.
            builder.path(NorrarenApp.path + NorrarenApp.profile_meth + uid);
            urllink = builder.build().toString();
            b.execute(urllink);
        } else {

            ProfileDatabaseHelper mDatabaseHelper2;

            mDatabaseHelper2 = new ProfileDatabaseHelper(getActivity());

            // Offline with a cache: the stored values are shown, and the popup still reports the
            // missing connection.
            if (mDatabaseHelper2.isEmpty() == false) {

                profileList.clear();
                profile = mDatabaseHelper2.getprofie();
                for (ProfileMyAccount cl : profile) {
                    profileList.add(cl);
                }
                name.setText(profileList.get(0).getFullname().trim());
                address.setText(profileList.get(0).getDAddress().trim());
                String addr = profileList.get(0).getDcity().trim() + ", " + profileList.get(0).getDstate().trim() + " " + profileList.get(0).getDzipcode().trim();
                zip.setText(addr);
                phone.setText(profileList.get(0).getPhonenumber().trim());
                direction.setText(profileList.get(0).getDdirection().trim());
                payby.setText(profileList.get(0).getPayoptionstxt());
                prodtyp.setText(profileList.get(0).getCustproductname().trim());
                plantype.setText(profileList.get(0).getDispPlanTypeName().trim());

                if (profileList.get(0).getStrcurrentactivestatus().equals("N")) {

                    actstat.setText("INACTIVE");
                    tanksize.setText("");
                    acctbal.setText("");
                    email.setText("");
                } else {
                    actstat.setText("");
                    tanksize.setText(profileList.get(0).getTanksize());
                    acctbal.setText(profileList.get(0).getMainbalance());
                    email.setText(profileList.get(0).getBsignupUserEmail().trim());
                }
                // Non-cancelable popup, closed only by its yes button.
                customDialog = new CustomDialogvalidation(getContext(),R.style.cust_dialog, getContext());
                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.setCancelable(false);
                customDialog.show();

                TextView lbl = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                lbl.setText("There is no connection to the internet. Please check your connection.");

                Button y = (Button) customDialog.findViewById(R.id.yes_but_vald);
                y.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        customDialog.dismiss();
                    }
                });
            } else {
                // Offline with no cached row: only the popup is shown and the labels keep their
                // layout text.
                customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.setCancelable(false);
                customDialog.show();

                TextView lbl = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                lbl.setText("There is no connection to the internet. Please check your connection.");

                Button y = (Button) customDialog.findViewById(R.id.yes_but_vald);
                y.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        customDialog.dismiss();
                    }
                });
            }
        }

        addpayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounce: with a click accepted at 10000 ms, a click at 11500 ms gives 1500 <
                // 2000 and is ignored, while one at 12100 ms gives 2100 and is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                    // The card screen is shown as a child fragment tagged "cardialog", after the
                    // "CardActivitypopup" preference is set to "0".
                    CardTabFragment caddialog = new CardTabFragment();
                    SharedPreferences sp3 = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor ed3 = sp3.edit();
                    ed3.putString("CardActivitypopup", "0");
                    ed3.commit();
                    ed3.apply();
                    caddialog.show(getChildFragmentManager(),"cardialog");
            }
        });

        editaddress.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime1 < 2000){
                    return;
                }
                mLastClickTime1 = SystemClock.elapsedRealtime();
                // The address editor opens only with a network; otherwise the no-connection popup
                // is shown instead.
                if (Utils.isNetworkAvailable(getActivity()) ) {
                    // Stored in a static field so onPause and onDestroy can reach it and the
                    // nested listeners can dismiss it.
                    customDialogadd = new CustomDialogaddress(getContext(), R.style.cust_dialog, getActivity());
                    UserInteractionInterceptor.wrapWindowCallback(customDialogadd.getWindow(),getActivity());
                    // reload the profile once the address dialog is closed
                    customDialogadd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // "0" reloads with a spinner; during onPause the flag is "1" and the
                            // dismiss does nothing.
                            if(dismissvaladd.equals("0"))
                            {
                                // The spinner is closed by ProfileTask.onPostExecute, or by its
                                // own two-minute timer.
                                ShowProgressDialog();

                                Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                builder.path(NorrarenApp.path + NorrarenApp.profile_meth + uid);
                                urllink = builder.build().toString();

                                ProfileTask b = new ProfileTask();
                                b.execute(urllink);
                            }



                        }
                    });
                    customDialogadd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    customDialogadd.setCanceledOnTouchOutside(false);
                    // Neither back nor an outside touch can close the editor, so it closes only
                    // through the No button, the result popups or the error paths.
                    customDialogadd.setCancelable(false);
                    customDialogadd.show();

                    TextView lbl = (TextView) customDialogadd.findViewById(R.id.label_popup_address);
                    EditText delvadd = (EditText) customDialogadd.findViewById(R.id.delvaddr);
                    EditText delvcity = (EditText) customDialogadd.findViewById(R.id.dcity);
                    EditText delvzip = (EditText) customDialogadd.findViewById(R.id.dzip);
                    EditText delvstat = (EditText) customDialogadd.findViewById(R.id.dstat);


                    // Zip input is limited to five characters of number input and Done on the
                    // keyboard.
                    delvzip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                    delvzip.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    delvzip.setInputType(InputType.TYPE_CLASS_NUMBER);
                    lbl.setText("Delivery Address");
                    lbl.setTextColor(Color.BLACK);

                    // Prefills the address only when the label has non-blank text.
                    if (address.getText().toString().trim().length() > 0) {
                        delvadd.setText(address.getText());
                    }
                    // the zip label holds "city, state zipcode"
                    if (zip.getText().toString().trim().length() > 0) {
                        // This needs both separators. For "Albany, NY 12207", tempdet is
                        // ["Albany", "NY 12207"] and temp1 is ["NY", "12207"]. Without ", " or a
                        // space after the state, the missing pieces are left blank. A city containing ", "
                        // or a state containing a space shifts the pieces.
                        String[] tempdet = zip.getText().toString().split(", ");
                        delvcity.setText(tempdet[0]);

                        if (tempdet.length > 1) {
                            String[] temp1 = tempdet[1].split(" ");
                            delvstat.setText(temp1[0]);
                            if (temp1.length > 1) {
                                delvzip.setText(temp1[1]);
                            }
                        }
                    }

                    Button y = (Button) customDialogadd.findViewById(R.id.yes_but_phone);
                    Button n = (Button) customDialogadd.findViewById(R.id.no_butt_phone);

                    y.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Trimmed values are taken once and reused for the labels and the
                            // payload.
                            final String tempadd = delvadd.getText().toString().trim();
                            final String tempcity = delvcity.getText().toString().trim();
                            final String tempzip = delvzip.getText().toString().trim();
                            final String tempstat = delvstat.getText().toString().trim();
                            // Checks run in order and stop at the first failure; an address of 4
                            // characters such as "12 A" is rejected before the city is looked at.
                            if (delvadd.getText().toString().trim().length() < 5 || delvadd.getText().toString().trim().length() == 0) {
                                lbl.setText("Enter valid address");
                                lbl.setTextColor(Color.RED);
                            }
                            else if (delvcity.getText().toString().trim().length() < 3 || delvcity.getText().toString().trim().length() == 0) {
                                lbl.setText("Enter valid city");
                                lbl.setTextColor(Color.RED);
                            }
                            // The request is sent only when the address, city and zip checks all
                            // pass; the first failing check sets the label. The field is filtered
                            // to 5 digits, so ">= 5" means exactly 5.
                            else if (delvzip.getText().toString().trim().length() >= 5 && delvzip.getText().toString().trim().length() != 0) {

                                // The labels change before the server answers; the reload on the
                                // editor's dismiss later replaces them with the server's values
                                // when the fetch succeeds.
                                address.setText(tempadd);
                                // Rebuilt in the same "city, state zipcode" form that the prefill
                                // above splits.
                                zip.setText(tempcity + ", " + tempstat + " " + tempzip);
                                // Payload for the update; dZone is sent empty and fromdevice as
                                // "1".
                                final ProfileAddress profdata = new ProfileAddress();
                                profdata.dAddress=tempadd;
                                profdata.dcity=tempcity;
                                profdata.dstate=tempstat;
                                profdata.dzipcode=tempzip;
                                profdata.userid=uid;
                                profdata.dZone="";
                                profdata.fromdevice="1";

                                // POST target is mainurl with its path replaced by path plus
                                // editaddr_meth.
                                Uri.Builder urlb = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                urlb.path(NorrarenApp.path+NorrarenApp.editaddr_meth);
                                String urlname = NorrarenApp.mainurl + "/" + NorrarenApp.path+ NorrarenApp.editaddr_meth;
                                Map jsonParams = new HashMap();
                                jsonParams.put("profdata", profdata);
                                String url = urlb.build().toString();
                                // A new queue per save; both the response and error listeners stop
                                // it after the single reply.
                                RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                                JSONObject json = new JSONObject();

                                try {
                                    json.put("profdata", profdata);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The JSONObject given here is not what gets sent: getBody below
                                // is overridden and returns the Gson serialization of profdata
                                // instead.
                                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams), new com.android.volley.Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        requestQueue.stop();
                                        try {
                                            // The reply is read through Article: title "0" shows
                                            // the success popup and "1" the failure popup, each
                                            // with body as the message; any other title opens
                                            // neither.
                                            Article a = new Article(jsonObject);
                                            if (a.title.equals("0")) {
                                                customDialog1 = new CustomDialogsuccess(getContext(), R.style.cust_dialog, getContext());
                                                customDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                customDialog1.setCanceledOnTouchOutside(false);
                                                customDialog1.setCancelable(false);
                                                customDialog1.show();

                                                final TextView lbl = (TextView) customDialog1.findViewById(R.id.label_popup_succ);
                                                final TextView lbl1 = (TextView) customDialog1.findViewById(R.id.comment_dlg_succ);
                                                final String msgg = a.body;
                                                lbl.setText("NORRAREN");
                                                lbl1.setText(msgg);

                                                Button y = (Button) customDialog1.findViewById(R.id.yes_but_succ);
                                                y.setOnClickListener(new Button.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // Dismissing the hidden editor fires its dismiss
                                                        // listener, which reloads the profile when the flag
                                                        // is "0".
                                                        customDialog1.dismiss();
                                                        customDialogadd.dismiss();
                                                    }
                                                });
                                            } else if (a.title.equals("1")) {
                                                customDialogaf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                                customDialogaf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                customDialogaf.setCanceledOnTouchOutside(false);
                                                customDialogaf.setCancelable(false);
                                                customDialogaf.show();

                                                final TextView lbl = (TextView) customDialogaf.findViewById(R.id.label_popup_fail);
                                                final TextView lbl1 = (TextView) customDialogaf.findViewById(R.id.comment_dlg_fail);
                                                final String msgg = a.body;
                                                lbl.setText("NORRAREN");
                                                lbl1.setText(msgg);

                                                Button y = (Button) customDialogaf.findViewById(R.id.yes_but_fail);
                                                y.setOnClickListener(new Button.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        customDialogaf.dismiss();
                                                        customDialogadd.dismiss();
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            customDialogadd.dismiss();
                                        }
                                    }
                                }, new com.android.volley.Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        // On a network or server error the editor is dismissed
                                        // with no message, and its dismiss listener reloads the
                                        // profile.
                                        requestQueue.stop();

                                        customDialogadd.dismiss();
                                    }
                                }) {
                                    @Override
                                    public byte[] getBody() {
                                        try {
                                            Gson gson = new Gson();
                                            gson.toJson(profdata).getBytes();
                                            byte[] json;
                                            json = gson.toJson(profdata).getBytes();
                                            return (json);
                                        } catch (Exception e) {
                                            return null;
                                        }
                                    }

                                    @Override
                                    public String getBodyContentType() {
                                        return "application/json; charset=utf-8";
                                    }
                                };

                                // A 120000 ms socket timeout with 0 retries means one attempt that
                                // may wait up to two minutes.
                                int socketTimeout = 120000;
                                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                                request.setRetryPolicy(policy);
                                requestQueue.add(request);

                                // hide() rather than dismiss(): the editor stays alive with its
                                // fields, and its dismiss listener does not fire yet, so the
                                // reload waits until a result popup, the catch or the error
                                // listener dismisses it.
                                customDialogadd.hide();

                            } else {
                                // Reached when the zip has fewer than 5 digits.
                                lbl.setText("Enter valid zipcode");
                                lbl.setTextColor(Color.RED);
                            }
                        }
                    });

                    // Cancelling also goes through the dismiss listener, so it too reloads the
                    // profile when the flag is "0".
                    n.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialogadd.dismiss();
                        }
                    });
                } else {
                    customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancelable(false);
                    customDialog.show();

                    TextView lbl = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                    lbl.setText("There is no connection to the internet. Please check your connection.");

                    Button y = (Button) customDialog.findViewById(R.id.yes_but_vald);
                    y.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            customDialog.dismiss();
                        }
                    });
                }
            }
        });

        // Opens a read-only style popup showing the current direction text; it is debounced by its
        // own 2000 ms stamp.
        editdirection.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - mLastClickTime2 < 2000){
                    return;
                }
                mLastClickTime2 = SystemClock.elapsedRealtime();

                if (Utils.isNetworkAvailable(getActivity())) {
                    customDialogdir = new CustomDialogdirection(getContext(), R.style.cust_dialog, getContext());
                    UserInteractionInterceptor.wrapWindowCallback(customDialogdir.getWindow(),getActivity());
                    customDialogdir.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Unlike the address editor, closing this popup calls refresh() rather
                            // than starting ProfileTask.
                            if(dismissvaldir.equals("0"))
                            {
                                refresh();
                            }



                        }
                    });

                    customDialogdir.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    customDialogdir.setCanceledOnTouchOutside(false);
                    customDialogdir.setCancelable(false);
                    customDialogdir.show();

                    TextView lbl = (TextView) customDialogdir.findViewById(R.id.label_popup_direction);
                    EditText direct = (EditText) customDialogdir.findViewById(R.id.popupdirection);

                    lbl.setText("View Direction");
                    lbl.setTextColor(Color.BLACK);

                    // Prefills the trimmed direction when the label is not blank.
                    if (direction.getText().toString().trim().length() > 0) {
                        direct.setText(direction.getText().toString().trim());
                    }

                    // Only the close button is wired here; it dismisses the popup, which runs the
                    // dismiss listener above.
                    Button n = (Button) customDialogdir.findViewById(R.id.no_butt_direction);
                    n.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialogdir.dismiss();
                        }
                    });

                } else {
                    customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancelable(false);
                    customDialog.show();

                    TextView lbl = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                    lbl.setText("There is no connection to the internet. Please check your connection.");

                    Button y = (Button) customDialog.findViewById(R.id.yes_but_vald);
                    y.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            customDialog.dismiss();
                        }
                    });
                }
            }
        });


    }

    /**
     * Offline it shows the no-connection popup; online it only builds the database helper and
     * calls isEmpty(), starting no fetch and changing no label.
     */
    public void refresh() {
        if (Utils.isNetworkAvailable(getActivity())) {
            ProfileDatabaseHelper mDatabaseHelper2;
            mDatabaseHelper2 = new ProfileDatabaseHelper(getActivity());
            mDatabaseHelper2.isEmpty();
        } else {



            customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();

            TextView lbl = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
            lbl.setText("There is no connection to the internet. Please check your connection.");

            Button y = (Button) customDialog.findViewById(R.id.yes_but_vald);
            y.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {

                    customDialog.dismiss();
                }
            });
        }

    }

    /**
     * Copy of the cached rows; every display path reads element 0.
     */
    private List<ProfileMyAccount> profileList = new ArrayList<ProfileMyAccount>();
    /**
     * onPostExecute declares its own local srd, so that local is the one filled from the response,
     * not this field.
     */
    ProfileMyAccount srd = new ProfileMyAccount();
    /**
     * Static, so it is shared by every instance of this fragment; it is rewritten with the profile
     * URL just before each ProfileTask runs.
     */
    private static String urllink;


    /**
     * Fetches the profile JSON off the main thread, then on the main thread replaces the single
     * cached row and refills the labels.
     */
    class ProfileTask  extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... strings) {

            String response = Utils.getJSONString(strings[0]);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Once the fragment is detached there is no Activity for the database helper or
            // dialogs, so all work is skipped, including closing the spinner.
            if (getActivity() == null) {
                return;
            }

            ProfileDatabaseHelper mDatabaseHelper2;
            mDatabaseHelper2 = new ProfileDatabaseHelper(getActivity());

            // A null or empty reply only closes the spinner; the labels and cache keep their
            // earlier values.
            if (result == null || result.length() == 0)
            {
                HideProgressDialog();

            }
            else{

                try {
                    // The cached row is replaced only after the whole response has parsed. If a key
                    // is missing, getString throws JSONException and the cached row stays as it was.
                    JSONObject json = new JSONObject(result);

                    // Each JSON key is read with getString, so a missing key ends the parse at
                    // that line before the cache is touched.
                    ProfileMyAccount srd = new ProfileMyAccount();
                    srd.prodid = json.getString("prodid");
                    srd.prodrate = json.getString("prodrate");
                    srd.deliverydays = json.getString("deliverydays");
                    srd.isorderscheduled = json.getString("isorderscheduled");
                    srd.strprodname = json.getString("strprodname");
                    srd.PlanTypeName = json.getString("planTypeName");
                    srd.DispPlanTypeName = json.getString("dispPlanTypeName");
                    srd.DAddress = json.getString("dAddress");
                    srd.Dcity = json.getString("dcity");
                    srd.Dstate = json.getString("dstate");
                    srd.Dzipcode = json.getString("dzipcode");
                    srd.Ddirection = json.getString("ddirection");
                    srd.Accountnumber = json.getString("accountnumber");
                    srd.DZone = json.getString("dZone");
                    srd.DZoneid = json.getString("dZoneid");
                    srd.Zonename = json.getString("zonename");
                    srd.Fullname = json.getString("fullname");
                    srd.Firstname = json.getString("firstname");
                    srd.Lastname = json.getString("lastname");
                    srd.Companyname = json.getString("companyname");
                    srd.phonenumber = json.getString("phonenumber");
                    srd.Mobile = json.getString("mobile");
                    srd.Fax = json.getString("fax");
                    srd.zipcode = json.getString("zipcode");
                    srd.Email = json.getString("email");
                    srd.strplantype = json.getString("strplantype");
                    srd.strcurrentactivestatus = json.getString("strcurrentactivestatus");
                    srd.BillingEmail = json.getString("billingEmail");
                    srd.BsignupUserEmail = json.getString("bsignupUserEmail");
                    srd.Dateofestablishment = json.getString("dateofestablishment");
                    srd.Autodeldate = json.getString("autodeldate");
                    srd.strcurrentheattypetext = json.getString("strcurrentheattypetext");
                    srd.mainbalance = json.getString("mainbalance");
                    srd.txtmainbalance = json.getString("txtmainbalance");
                    srd.mainbalancestr = json.getString("mainbalancestr");
                    srd.tanksize = json.getString("tanksize");
                    srd.custproduct = json.getString("custproduct");
                    srd.custproductname = json.getString("custproductname");
                    srd.Nametype = json.getString("nametype");
                    srd.isauto = json.getString("isauto");
                    srd.isBudget = json.getString("isBudget");
                    srd.payoptionstxt = json.getString("payoptionstxt");
                    srd.isprepay = json.getString("isprepay");

                    // Delete before add keeps the table at one row, so index 0 after the re-read
                    // is the row just stored.
                    mDatabaseHelper2.ondelete();
                    mDatabaseHelper2.addprofile(srd);
                    profileList.clear();
                    // The labels are filled from what the database returns, not from srd directly,
                    // so they show the stored values.
                    profile = mDatabaseHelper2.getprofie();
                    for (ProfileMyAccount cl : profile) {
                        profileList.add(cl);
                    }
                    // Unlike the cached paths in onViewCreated, most values are shown untrimmed
                    // here; only product name and email are trimmed.
                    name.setText(profileList.get(0).getFullname());
                    address.setText(profileList.get(0).getDAddress());
                    String addr = profileList.get(0).getDcity() + ", " + profileList.get(0).getDstate() + " " + profileList.get(0).getDzipcode();
                    zip.setText(addr);
                    phone.setText(profileList.get(0).getPhonenumber());
                    direction.setText(profileList.get(0).getDdirection());
                    payby.setText(profileList.get(0).getPayoptionstxt());
                    prodtyp.setText(profileList.get(0).getCustproductname().trim());
                    plantype.setText(profileList.get(0).getDispPlanTypeName());
                    // Same active-status rule as the cached display: "N" blanks tank size, balance
                    // and email.
                    if (profileList.get(0).getStrcurrentactivestatus().equals("N")) {

                        actstat.setText("INACTIVE");
                        tanksize.setText("");
                        acctbal.setText("");
                        email.setText("");
                    } else {
                        actstat.setText("");
                        tanksize.setText(profileList.get(0).getTanksize());
                        acctbal.setText(profileList.get(0).getMainbalance());
                        email.setText(profileList.get(0).getBsignupUserEmail().trim());
                    }
                    HideProgressDialog();


                } catch (JSONException e) {
                    e.printStackTrace();
                    HideProgressDialog();
                }


                // Runs after the try or catch for every non-empty reply; by then the timer field
                // is already null and the spinner is already closed.
                HideProgressDialog();


            }

        }


    }

    /**
     * Static, so one editor and one direction popup are shared by all instances of this fragment;
     * onDestroy clears them.
     */
    static CustomDialogaddress customDialogadd;
    static CustomDialogdirection customDialogdir;

}
