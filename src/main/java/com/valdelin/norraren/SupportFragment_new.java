/*
 * Shows a support request form that is filled from the server and posts the user's request back.
 * When the view is created and a connection exists, a GET built from the stored UID fills the
 * name, email, three phone parts, account and user id. The confirm button validates the form and
 * posts a JSON body, and the reply's title picks a success or failure dialog. One progress
 * spinner, closed by a two-minute timer if nothing hides it first, covers each request. A lazily
 * created Volley queue serves both calls until onDestroy stops it, and onPause dismisses any
 * dialogs still open.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Model.Article;
import com.Model.SupportResponsedata;
import com.Model.Supportdata;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form views found in onViewCreated and the profile values the GET response stores for
 * the later POST to reuse.
 */
public class SupportFragment_new extends Fragment implements View.OnKeyListener {
    EditText desc;
    EditText fname, email, phoneno1, phoneno2, phoneno3;
    Button confirm;
    TextView countTextView;

    String uid;

    Context context;

    /**
     * Static, so the last GET URL is shared by every instance of this fragment rather than kept
     * per screen.
     */
    private static String urllink;

    String suppuid;
    /**
     * Both are null until the GET response sets them, and the POST sends whatever they hold at tap
     * time.
     */
    String firstname, lastname;
    /**
     * Filled from the GET response and sent back unchanged as the POST's account value.
     */
    String suppacount;
    private static String urllinkpost;
    /**
     * Time of the last accepted confirm tap, from SystemClock.elapsedRealtime, which wall-clock
     * changes do not affect; 0 lets the first tap through once the device has been up more than
     * three seconds.
     */
    private long mLastClickTime = 0;

    CustomDialogvalidation customDialog;
    CustomDialogfail customDialogf;
    CustomDialogsuccess customDialogsucc;
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static String uniqueID = null;
    LinearLayout nonconnection_layout;

    /**
     * Builder and dialog of the single progress spinner; neither exists until ShowProgressDialog
     * first runs, which is why every dismiss checks them for null.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * Timer for the current spinner's two-minute fallback, or null when none is pending.
     */
    private Timer progressTimer;
    /**
     * Created on first use by getVolleyQueue and stopped in onDestroy.
     */
    private RequestQueue volleyQueue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_supportnew_header, container, false);

        return fragView;
    }

    /**
     * Dismisses every dialog that may still be showing so none outlives the paused screen; each
     * reference stays null until its dialog is first built, hence the checks.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (customDialog != null) {
            customDialog.dismiss();
        }
        if (customDialogf != null) {
            customDialogf.dismiss();
        }
        if (customDialogsucc != null) {
            customDialogsucc.dismiss();
        }

        if (dialogBuilder != null && buildalertdlg != null) {
            buildalertdlg.dismiss();
        }
    }

    /**
     * Shows a spinner that the back button cannot close. Hiding first means a second call replaces
     * the earlier spinner and drops its pending timer instead of stacking a second one.
     */
    public void ShowProgressDialog() {
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();

        buildalertdlg.show();
        // ColorDrawable(0) is fully transparent, so only the inflated progress layout is visible.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The 150 by 150 size is in pixels, so the spinner's physical size varies with screen
        // density.
        buildalertdlg.getWindow().setLayout(150, 150);


        // Closes the progress dialog after 120000 ms (two minutes) if nothing hid it first, then
        // stops the timer thread. HideProgressDialog cancels the timer when the dialog is hidden
        // earlier.
        final Timer t = new Timer();
        // Kept in a field so HideProgressDialog can cancel it early; the task itself cancels the
        // local t once it has fired.
        progressTimer = t;
        t.schedule(new TimerTask() {
            public void run() {
                buildalertdlg.dismiss(); // when the task active then close the dialog
                t.cancel(); // also stop the timer thread
            }
        }, 120000);

    }

    /**
     * Cancels the pending fallback timer and dismisses the spinner. It does nothing when no
     * spinner was ever built, as on the first call from ShowProgressDialog.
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

    /**
     * Builds the queue on the first call, using the hosting activity, and returns that same queue
     * afterwards, so the profile GET and every POST share it.
     */
    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getActivity());
        }
        return volleyQueue;
    }

    /**
     * Stopping the queue halts its dispatch; nulling the field makes a later getVolleyQueue call
     * build a fresh queue.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (volleyQueue != null) {
            volleyQueue.stop();
            volleyQueue = null;
        }
    }


    /**
     * Finds the form views, wires the field listeners, starts the profile GET when online and sets
     * the confirm handler. The GET fills fields through setText, so the watchers added here also
     * run then; a three-digit first phone part, for example, moves focus on.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        nonconnection_layout = (LinearLayout) getView().findViewById(R.id.layoutsupport_noconnectionblank);


        fname = (EditText) getView().findViewById(R.id.firstname);
        email = (EditText) getView().findViewById(R.id.email);
        phoneno1 = (EditText) getView().findViewById(R.id.phone1);
        countTextView = (TextView) getView().findViewById(R.id.charleft);


        phoneno2 = (EditText) getView().findViewById(R.id.editText9);
        phoneno3 = (EditText) getView().findViewById(R.id.phone3);
        // The name is for display only: it is filled from the server, and the POST takes the names
        // from firstname and lastname, not from this field.
        fname.setEnabled(false);
        desc = (EditText) getView().findViewById(R.id.supportdescr);

        // setRawInputType changes only the keyboard's input type and leaves the view's other text
        // settings as laid out.
        desc.setRawInputType(InputType.TYPE_CLASS_TEXT);

        confirm = (Button) getView().findViewById(R.id.confirmbutton_support);

        // Empty string when no UID is stored; it is still appended to the GET path.
        uid = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("UID", "");


        // Each watcher clears its field's error mark as soon as the user edits it.
        email.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                email.setError(null);


            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });


        phoneno1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                phoneno1.setError(null);

            }


            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Moves focus on once the first part reaches three characters, for example on the
                // third digit of 555.
                if (phoneno1.getText().toString().length() == 3) {

                    phoneno2.requestFocus();


                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

        });

        phoneno2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                phoneno2.setError(null);
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Three characters move forward to the last part; deleting this part down to empty
                // moves back to the first.
                if (phoneno2.getText().toString().length() == 3) {
                    phoneno3.requestFocus();
                }
                if (phoneno2.getText().toString().length() == 0) {


                    phoneno1.requestFocus();

                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });

        phoneno3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                phoneno3.setError(null);

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The last part is four long: filling it moves to the description, and emptying it
                // returns to the middle part.
                if (phoneno3.getText().toString().length() == 4) {
                    desc.requestFocus();
                }
                if (phoneno3.getText().toString().length() == 0) {

                    phoneno2.requestFocus();

                }
            }


            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });


        desc.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Counts down from 180, for example 30 characters typed gives "150 chars left".
                countTextView.setText((180 - s.toString().length()) + " chars left");

            }


            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }


        });


        String mainurl = NorrarenApp.mainurl;
        String path = NorrarenApp.path;
        String suport_meth = NorrarenApp.suport_meth;
        // The confirm button is enabled and the profile GET sent only when a connection exists;
        // the spinner shown here is hidden by either of the GET's listeners.
        if (Utils.isNetworkAvailable(getActivity())) {
        confirm.setEnabled(true);
        Uri.Builder builder = Uri.parse(mainurl).buildUpon();
        // path() replaces the base URL's path with path, method name and uid joined directly, with
        // no separator added, so any slashes must already be in those strings.
        builder.path(path + suport_meth + uid);


        urllink = builder.build().toString();
        ShowProgressDialog();

            requestJsonObject(urllink);

    }
        else
        {

            // Offline, the button stays disabled for the life of this view and a dialog explains
            // why.
            confirm.setEnabled(false);
            customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
            TextView valid_comment = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);

            valid_comment
                    .setText("There is no connection to the internet. Please check your connection.");
            Button buttontext = (Button) customDialog.findViewById(R.id.yes_but_vald);
            buttontext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    customDialog.dismiss();
                }
            });
        }
        confirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // ignore repeated taps within three seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                    return;
                }


                // Recorded before validation, so a tap that fails validation also starts the
                // three-second window: with a tap accepted at 10000 ms, a tap at 12500 is ignored
                // and one at 13000 is taken.
                mLastClickTime = SystemClock.elapsedRealtime();


                // checkValidation shows its own messages, and nothing is sent when it returns
                // false.
                if (checkValidation()) {


                    // Connectivity is checked again at tap time because it may have changed since
                    // the view was created.
                    if(Utils.isNetworkAvailable(getActivity())) {


                        ShowProgressDialog();
                        SupportResponsedata pp = new SupportResponsedata();

                        pp.supportemail = email.getText().toString();


                        // Rebuilt as part1-part2-part3, for example 555-123-4567, the same form
                        // requestJsonObject splits when filling the fields.
                        pp.supportphone = phoneno1.getText().toString() + "-"
                                + phoneno2.getText().toString() + "-"
                                + phoneno3.getText().toString();
                        pp.supportdescrip = desc.getText().toString();
                        pp.supportuserid = uid;
                        // Account and names come from the GET response and are null if that
                        // response has not arrived.
                        pp.supportaccount = suppacount;

                        pp.supportfirstname = firstname;
                        pp.supportlastname = lastname;
                        // fromdevice is a fixed "1" on every request from this screen.
                        pp.fromdevice = "1";
                        String mainurl = NorrarenApp.mainurl;
                        String path = NorrarenApp.path;
                        String supportpost_meth = NorrarenApp.supportpost_meth;
                        Uri.Builder builder = Uri.parse(mainurl).buildUpon();
                        builder.path(path + supportpost_meth);
                        Map<String, SupportResponsedata> jsonParams = new HashMap<String, SupportResponsedata>();
                        jsonParams.put("supportdata", pp);


                        urllinkpost = builder.build().toString();


                        String MY_URL_STRING_POST = urllinkpost;
                        RequestQueue requestQueue = getVolleyQueue();
                        JSONObject parsma = new JSONObject();


                        try {
                            parsma.put("supportdata", pp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The JSONObject built from jsonParams only seeds the constructor, and the
                        // getBody override below decides the bytes actually sent. Volley delivers
                        // both listeners on the main thread, so they can update views directly.
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MY_URL_STRING_POST, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {


                            @Override
                            public void onResponse(JSONObject response) {


                                try {
                                    // Article is built from the reply; its title carries a status
                                    // code and its body the text to show.
                                    Article mArticle = new Article(response);
                                    String suppos = mArticle.title;


                                    // "0" means the request was taken: the success dialog shows
                                    // the server's message and the description is cleared. "1"
                                    // shows the failure dialog. Any other title shows no dialog
                                    // but still hides the spinner below.
                                    if (suppos.equals("0")) {

                                        customDialogsucc = new CustomDialogsuccess(getContext(), R.style.cust_dialog, getContext());
                                        customDialogsucc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                        customDialogsucc.setCanceledOnTouchOutside(false);
                                        customDialogsucc.setCancelable(false);
                                        customDialogsucc.show();

                                        TextView valid_label = (TextView) customDialogsucc.findViewById(R.id.label_popup_succ);
                                        TextView valid_comment = (TextView) customDialogsucc.findViewById(R.id.comment_dlg_succ);
                                        String commentlabel = mArticle.body;
                                        valid_label.setText("Support Request");
                                        valid_comment
                                                .setText(commentlabel);
                                        Button buttontext = (Button) customDialogsucc.findViewById(R.id.yes_but_succ);
                                        buttontext.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {


                                                // The hosting dialog is looked up by the tag
                                                // Servicefrag in both the parent's manager and this
                                                // fragment's own, so it is found whichever manager
                                                // holds it; each one found is given
                                                // noserverserviceinbox=1 and dismissed.
                                                Fragment fr = getParentFragment().getFragmentManager().findFragmentByTag("Servicefrag");
                                                Fragment fr1 = getFragmentManager().findFragmentByTag("Servicefrag");
                                                if (fr != null) {

                                                    DialogFragment df = (DialogFragment) fr;
                                                    Bundle arg = new Bundle();
                                                    arg.putString("noserverserviceinbox", "1");
                                                    df.setArguments(arg);
                                                    df.dismiss();
                                                }
                                                if (fr1 != null) {

                                                    DialogFragment df = (DialogFragment) fr1;
                                                    Bundle arg = new Bundle();
                                                    arg.putString("noserverserviceinbox", "1");
                                                    df.setArguments(arg);
                                                    df.dismiss();
                                                }

                                                customDialogsucc.dismiss();
                                            }
                                        });

                                        // Only the description is cleared, so the email and phone
                                        // stay filled for a later request.
                                        desc.setText("");
                                    } else if (suppos.equals("1")) {

                                        customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                        customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                        customDialogf.setCanceledOnTouchOutside(false);
                                        customDialogf.setCancelable(false);
                                        customDialogf.show();

                                        TextView valid_label = (TextView) customDialogf.findViewById(R.id.label_popup_fail);
                                        TextView valid_comment = (TextView) customDialogf.findViewById(R.id.comment_dlg_fail);
                                        String commentlabel = mArticle.body;
                                        valid_label.setText("Support Request");
                                        valid_comment
                                                .setText(commentlabel);
                                        Button buttontext = (Button) customDialogf.findViewById(R.id.yes_but_fail);
                                        buttontext.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                customDialogf.dismiss();
                                            }
                                        });
                                    }


                                    // Reached after either dialog or none, so the spinner goes
                                    // whatever the title was.
                                    HideProgressDialog();


                                } catch (Exception e) {

                                    // A failure while reading the reply or building a dialog still
                                    // hides the spinner, but no message is shown.
                                    e.printStackTrace();
                                    HideProgressDialog();

                                }


                            }

                        }, new Response.ErrorListener() {


                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // Volley errors, including the two-minute timeout set below,
                                // replace the spinner with a red notice that asks the user to
                                // confirm by phone rather than try again.
                                HideProgressDialog();

                                customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                customDialog.setCanceledOnTouchOutside(false);
                                customDialog.setCancelable(false);
                                customDialog.show();
                                TextView valid_label = (TextView) customDialog.findViewById(R.id.label_popup_vald);
                                TextView valid_comment = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);

                                String commentlabel = "This seems to be taking longer than usual. Please call Acme Services for support request Confirmation.";
                                valid_label.setText("Support Request");
                                valid_comment
                                        .setText(commentlabel);
                                valid_comment.setTextColor(Color.RED);
                                Button buttontext = (Button) customDialog.findViewById(R.id.yes_but_vald);
                                buttontext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        customDialog.dismiss();
                                    }
                                });

                            }
                        }) {


                            // the support data itself is sent as the JSON body
                            @Override
                            public byte[] getBody() {

                                try {

                                    // Gson serialises pp's fields directly, so the body is the
                                    // bare object without the supportdata key. getBytes() uses the
                                    // platform default charset, which is UTF-8 on Android and
                                    // matches the declared content type.
                                    Gson gson = new Gson();
                                    gson.toJson(pp).getBytes();
                                    return gson.toJson(pp).getBytes();


                                } catch (Exception e) {

                                    // A null body makes Volley send the POST with no content.
                                    return null;
                                }
                            }


                            @Override
                            public String getBodyContentType() {
                                return "application/json; charset=utf-8";
                            }

                        };

                        // A 120000 ms timeout with 0 retries gives one attempt lasting up to two
                        // minutes, the same span as the spinner's fallback timer; the backoff
                        // multiplier has no effect without retries.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                                120000,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                        ));
                        // Each tap adds to the fragment's shared RequestQueue.
                        requestQueue.add(jsonObjectRequest);
                    }


                    else {

                        // Offline at tap time: the dialog is shown, nothing is queued and the
                        // button stays enabled for another try.
                        customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.setCancelable(false);
                        customDialog.show();
                        TextView valid_comment = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);

                        valid_comment
                                .setText("There is no connection to the internet. Please check your connection");
                        Button buttontext = (Button) customDialog.findViewById(R.id.yes_but_vald);
                        buttontext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                customDialog.dismiss();
                            }
                        });
                    }
                }

            }
        });


    }



    /**
     * Runs every text check even after one fails, so each field gets its own result, and returns
     * true only if all pass. The three phone checks are joined with &&, so they stop at the first
     * failing part, and any failure there opens a single dialog.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (!Validation.hasText(email, "Enter Email address")) ret = false;
        if (!Validation.hasText(desc, "Enter your queries")) ret = false;
        if (!Validation.isEmailAddress(email, true)) ret = false;


        if((Validation.isPhoneNumber1(phoneno1, true) && Validation.isPhoneNumber2(phoneno2, true) && Validation.isPhoneNumber3(phoneno3, true))){

        }
        else
        {


            customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
            TextView valid_comment = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);

            valid_comment
                    .setText("Please enter valid phone number");
            Button buttontext = (Button) customDialog.findViewById(R.id.yes_but_vald);
            buttontext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    customDialog.dismiss();
                }
            });
            ret = false;
        }

        return ret;
    }


    /**
     * Never consumes a key event: returning false passes it on to the view's default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }


    /**
     * Sends a GET for the stored profile and fills the form from the reply. Both listeners hide
     * the spinner that onViewCreated showed; on an error the form stays empty and no message is
     * shown.
     */
    public void requestJsonObject(String urllink) {

        RequestQueue queue = getVolleyQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urllink,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {

                        // Result handling


                        Type type = new TypeToken<List<Supportdata>>() {
                        }.getType();
                        // Expects a JSON array, and only the first record is used. An empty
                        // array leaves the form empty.
                        List<Supportdata> scanresultarray = new Gson().fromJson(response, type);
                        if (scanresultarray == null || scanresultarray.isEmpty()) {
                            HideProgressDialog();
                            return;
                        }




                        // Shows first and last name joined with a space, while the POST sends
                        // them separately.
                        fname.setText(scanresultarray.get(0).supportfirstname + " " + scanresultarray.get(0).supportlastname);
                        // The names are also kept separately so the POST can send them as two
                        // values.
                        lastname = scanresultarray.get(0).supportlastname;
                        firstname = scanresultarray.get(0).supportfirstname;
                        email.setText(scanresultarray.get(0).supportemail);

                        // A stored phone is split into "-"-separated parts, e.g.
                        // "555-123-4567" gives "555", "123", "4567". Missing parts leave the
                        // later fields unset.
                        if(scanresultarray.get(0).supportphone != null && !scanresultarray.get(0).supportphone.equals("")) {
                            String result = scanresultarray.get(0).supportphone;
                            // split drops trailing empty strings, so "555-123-" yields two parts
                            // and leaves the last field unset.
                            String[] spliphone = result.split("-");
                            phoneno1.setText(spliphone[0]);

                            if (spliphone.length > 1) phoneno2.setText(spliphone[1]);
                            if (spliphone.length > 2) phoneno3.setText(spliphone[2]);
                        }

                        // Account and user id are kept only in fields; the account goes back out
                        // in the POST.
                        suppacount = scanresultarray.get(0).supportaccount;
                        suppuid = scanresultarray.get(0).supportuserid;

                        HideProgressDialog();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                HideProgressDialog();

            }
        });

        // Added to the shared queue, so stopping the queue in onDestroy also stops dispatching
        // this request if it is still pending.
        queue.add(stringRequest);

    }

}
