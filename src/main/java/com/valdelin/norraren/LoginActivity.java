/*
 * Signs a user in through a SOAP login call, then loads their profile as JSON before handing over
 * to MainActivity. onCreate skips straight to MainActivity when the "logg" flag is already stored
 * in the LoginPrefses1 preferences. Otherwise the login button validates the input, shows a
 * spinner and runs AsyncCallWS off the UI thread. AsyncCallWS writes the raw reply into
 * result_login; its onPostExecute either reports an error or stores the account fields, sets the
 * flag and starts ProfileTask with a URL built from the returned UID. ProfileTask saves the parsed
 * profile through ProfileDatabaseHelper, and the spinner stays up until one of these paths calls
 * HideProgressDialog.
 */
package com.valdelin.norraren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.DB.ProfileDatabaseHelper;
import com.Model.ProfileMyAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginActivity extends Activity {

    EditText username;
    EditText password;
    Button blogin;
    Button bsignup;
    Button forgotpass;
    /**
     * Raw SOAP reply written by AsyncCallWS.doInBackground on a worker thread and read back in its
     * onPostExecute on the UI thread; null when the call failed.
     */
    String result_login;
    String editTextUsername;
    String editTextPassword;
    AlertDialog buildalertdlg;
    AlertDialog.Builder dialogBuilder;
    boolean loginStatus;
    /**
     * Static, so it is shared by every instance of this activity; onPostExecute reads it to pick
     * the error branch and resets it to false at the end of each run.
     */
    static boolean errored;
    /**
     * Name of the preference file holding the "logg" flag that marks a completed login; onCreate
     * reads it, AsyncCallWS sets it, and ProfileTask removes it when the profile cannot be parsed.
     */
    public final String PREFS_NAMEu = "LoginPrefses1";
    List<ProfileMyAccount> profile;
    /**
     * Cached token sent as strtoken; it is filled on each login tap and fetched again in logincall
     * if it is still empty.
     */
    String tokedId="";
    /**
     * Timer that closes the current spinner after two minutes; null when no spinner is pending.
     */
    Timer progressTimer;

    @Override
    protected void onDestroy() {
        // Cancelling the pending timer stops its task from dismissing a dialog after the activity
        // is gone.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the dialog is dismissed here; progressTimer keeps running until HideProgressDialog
        // or onDestroy cancels it.
        if(dialogBuilder != null && buildalertdlg != null){
            buildalertdlg.dismiss();
        }
    }

    Context context;

    public void ShowProgressDialog()
    {
        // Clearing any previous spinner and its timer first means this activity keeps at most one
        // spinner and one timer at a time.
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(this);
        //this is what I did to added the layout to the alert dialog
        LayoutInflater layoutInflater = getLayoutInflater();
        View alert = layoutInflater.inflate(R.layout.progressdlg,null);
        // this is set the view from XML inside AlertDialog
        dialogBuilder.setView(alert);
        // Not cancelable, so the back button cannot close it; it closes only through
        // HideProgressDialog, onPause or the timer.
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();

        // The window is made transparent so only the inflated progressdlg layout shows; setLayout
        // takes pixels, so the box is 150 by 150 pixels whatever the screen density.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150,150);
        // dismiss the progress dialog after two minutes at the latest
        final java.util.Timer timer = new java.util.Timer();
        // Kept in progressTimer so HideProgressDialog and onDestroy can cancel it before the
        // 120000 ms delay elapses.
        progressTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                buildalertdlg.dismiss();
                // Cancelling inside the task ends this Timer's background thread once it has
                // fired.
                timer.cancel();
            }
        }, 120000);
    }
    public void HideProgressDialog()
    {
        // Cancelling first stops a later timer from firing against a dialog that is already closed
        // or replaced.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // Both fields are null until ShowProgressDialog first runs, so a call before that does
        // nothing.
        if(dialogBuilder != null && buildalertdlg != null){
            buildalertdlg.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A stored "logg" value means an earlier login reached the success path, so this screen is
        // skipped. finish() does not return, so the rest of onCreate still runs before the
        // activity closes.
        SharedPreferences RFableprefses = getSharedPreferences(PREFS_NAMEu, 0);
        String log = RFableprefses.getString("logg", "");
        if (log.toString().equals("logg")) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        forgotpass = (Button) findViewById(R.id.forgot);
        blogin = (Button) findViewById(R.id.Login);
        bsignup = (Button) findViewById(R.id.register);

        // Each watcher clears any error shown on its field as soon as the text changes, so the
        // mark disappears once the user edits.
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                username.setError(null);
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                password.setError(null);
            }
        });

        bsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(intent);
            }
        });

        blogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: the username must pass checkValidation, then the trimmed
                // password must be longer than six characters, so "abc1234" (7) passes and
                // "abc123" (6) gets the password alert; only after both is the network checked.
                if (checkValidation()) {
                    if (password.getText().toString().trim().length() > 6) {
                        editTextUsername = username.getText().toString().trim();
                        editTextPassword = password.getText().toString().trim();
                        // The token is fetched on the UI thread here and stored in tokedId for
                        // logincall to send.
                        MyFirebaseInstanceIDService token = new MyFirebaseInstanceIDService();
                        tokedId = token.getToken();

                        if (Utils.isNetworkAvailable(LoginActivity.this)) {
                            // The spinner opens before the task starts and is closed by whichever
                            // branch of AsyncCallWS or ProfileTask ends the flow.
                            ShowProgressDialog();
                            AsyncCallWS task = new AsyncCallWS();
                            task.execute();
                        } else {
                            AlertDialog.Builder b = new AlertDialog.Builder(
                                    LoginActivity.this,
                                    R.style.whiteDialogTheme);
                            b.setTitle("NORRAREN");
                            b.setMessage("There is no internet connection. Please check your connection to the internet");
                            b.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog report = b.create();
                            report.show();
                        }
                    } else {
                        AlertDialog.Builder b = new AlertDialog.Builder(LoginActivity.this,R.style.whiteDialogTheme);
                        b.setTitle("NORRAREN");
                        b.setMessage("Please enter valid password");
                        b.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int arg1) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog report = b.create();
                        report.show();
                    }
                }
            }
        });
        forgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotpassActivity.class);
                // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition animation when
                // ForgotpassActivity opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
    }

    /**
     * Login proceeds only when Validation.isEmailAddress returns true for the username field.
     */
    private boolean checkValidation() {
        return Validation.isEmailAddress(username, true);
    }

    /**
     * Runs on AsyncCallWS's worker thread and blocks for the whole network call. m is the SOAP
     * method name; it is appended to NorrarenApp.soapaction to form the action and also names the
     * request element.
     */
    public String logincall(String username, String password, String m) {

        String soap_action = NorrarenApp.soapaction + m;
        String name_space = NorrarenApp.targetnamespace;
        String url = NorrarenApp.loginurl;
        SoapObject request = new SoapObject(name_space, m);

        request.addProperty("strusernaee", username);
        request.addProperty("strpass", password);
        // The token may still be empty if the fetch at tap time gave nothing, so one more attempt
        // is made before sending.
        if(tokedId.equals("")) {
            MyFirebaseInstanceIDService token = new MyFirebaseInstanceIDService();
             tokedId = token.getToken();
        }
        request.addProperty("strtoken",tokedId);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // dotNet makes ksoap2 serialize the request in the form a .NET web service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

        String response = null;
        // Any exception, whether from the transport or from reading the response, is caught and
        // leaves response null.
        try {

            androidHttpTransport.call(soap_action, envelope);

            // getResponse gives the single result value, taken here as a plain string of fields
            // separated by $PWF$.
            response = envelope.getResponse().toString();

        } catch (Exception e) {

        }

        // Null, like an empty result, is what onPostExecute reports as an unreachable server.
        return response;

    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            // The result goes into the result_login field rather than the task's return value,
            // because the task's result type is Void.
            result_login = logincall(editTextUsername, editTextPassword,
                    NorrarenApp.login_method);

            return null;

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {

            // Branches: errored, or a null or empty reply, shows the server alert; a reply whose
            // first character is Y is a success; any other reply is treated as wrong credentials.
            if (!errored) {

                if (result_login != null && result_login.length() != 0) {
                    // Only the first character is checked, so "Y" alone and anything starting with
                    // "Y" both count as success.
                    if (result_login.substring(0, 1).equals("Y")) {
                        // Setting "logg" lets onCreate skip this screen on later launches.
                        SharedPreferences RFableprefses = getSharedPreferences(PREFS_NAMEu, 0);
                        SharedPreferences.Editor edittor = RFableprefses.edit();
                        edittor.putString("logg", "logg");
                        edittor.commit();
                        edittor.apply();

                        SharedPreferences RFableprefs = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor syncpre = RFableprefs.edit();
                        // The limit of -1 keeps trailing empty fields. For a reply
                        // "Y$PWF$A7$PWF$15$PWF$NM$PWF$AD$PWF$R9", res[0] holds the Y marker,
                        // res[1] is A7 (Accno), res[2] is 15 (UID), res[3] NM (Name), res[4] AD
                        // (Address) and res[5] R9 (refcode).
                        String res[] = result_login.split("\\$PWF\\$", -1);

                        syncpre.putString("UID", res[2]);
                        syncpre.putString("Accno", res[1]);
                        syncpre.putString("Name", res[3]);
                        syncpre.putString("Address", res[4]);

                        syncpre.putString("refcode", res[5]);
                        syncpre.putString("statusval", "on");
                        syncpre.commit();
                        syncpre.apply();
                        // path() replaces any path already in mainurl, so the URL keeps mainurl's
                        // scheme and host with path + profile_meth + UID; with UID 15 the path
                        // ends in profile_meth followed by 15.
                        Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();

                        builder.path(NorrarenApp.path + NorrarenApp.profile_meth + res[2]);
                        String myUrl = builder.build().toString();

                        // The spinner is left open on this branch; ProfileTask closes it when the
                        // profile load finishes.
                        ProfileTask profile_task = new ProfileTask();
                        profile_task.execute(myUrl);

                    } else {
                        HideProgressDialog();
                        AlertDialog.Builder b = new AlertDialog.Builder(LoginActivity.this, R.style.whiteDialogTheme);
                        b.setTitle("NORRAREN");
                        b.setMessage("Please Enter Valid Username and Password");
                        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.cancel();

                            }
                        });
                        AlertDialog report = b.create();
                        report.show();

                    }
                } else {
                    HideProgressDialog();
                    AlertDialog.Builder b = new AlertDialog.Builder(LoginActivity.this,R.style.whiteDialogTheme);
                    b.setTitle("NORRAREN");
                    b.setMessage("Couldn't reach the server. Please try after sometime");
                    b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();

                        }
                    });
                    AlertDialog report = b.create();
                    report.show();

                }
            } else {
                HideProgressDialog();
                AlertDialog.Builder b = new AlertDialog.Builder(LoginActivity.this,R.style.whiteDialogTheme);
                b.setTitle("NORRAREN");
                b.setMessage("Couldn't reach the server. Please try after sometime");
                b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();

                    }
                });
                AlertDialog report = b.create();
                report.show();

            }
            // Reset after every result so the next login starts without the error flag.
            errored = false;
        }
    }

    /**
     * Copy of the rows read back from ProfileDatabaseHelper after each successful profile load.
     */
    private List<ProfileMyAccount> profileList = new ArrayList<>();

    // to fetch the data from the JSON string and store in the list//
    class ProfileTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the profile URL built in AsyncCallWS.onPostExecute; onPostExecute
            // treats null or empty text as no profile.
            String str = Utils.getJSONString(params[0]);
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProfileDatabaseHelper db = new ProfileDatabaseHelper(getApplicationContext());
            if (result != null && result.length() != 0) {
                try {
                    // ondelete is called before parsing; addprofile then stores the one record
                    // built below, and getprofie reads the rows back.
                    db.ondelete();
                    // getString throws JSONException when a key is missing, so every key read
                    // below must be present or the whole load goes to the catch branch; numbers
                    // and booleans are turned into their string form.
                    JSONObject jo = new JSONObject(result);
                    ProfileMyAccount profilem = new ProfileMyAccount();

                    profilem.prodid = jo.getString("prodid");
                    profilem.prodrate = jo.getString("prodrate");
                    profilem.deliverydays = jo.getString("deliverydays");
                    profilem.isorderscheduled = jo.getString("isorderscheduled");
                    profilem.strprodname = jo.getString("strprodname");
                    profilem.PlanTypeName = jo.getString("planTypeName");
                    profilem.DispPlanTypeName = jo.getString("dispPlanTypeName");
                    profilem.DAddress = jo.getString("dAddress");
                    profilem.Dcity = jo.getString("dcity");
                    profilem.Dstate = jo.getString("dstate");
                    profilem.Dzipcode = jo.getString("dzipcode");
                    profilem.Ddirection = jo.getString("ddirection");
                    profilem.Accountnumber = jo.getString("accountnumber");
                    profilem.DZone = jo.getString("dZone");
                    profilem.DZoneid = jo.getString("dZoneid");
                    profilem.Zonename = jo.getString("zonename");
                    profilem.Fullname = jo.getString("fullname");
                    profilem.Firstname = jo.getString("firstname");
                    profilem.Lastname = jo.getString("lastname");
                    profilem.Companyname = jo.getString("companyname");
                    profilem.phonenumber = jo.getString("phonenumber");
                    profilem.Mobile = jo.getString("mobile");
                    profilem.Fax = jo.getString("fax");
                    profilem.zipcode = jo.getString("zipcode");
                    profilem.Email = jo.getString("email");
                    profilem.strplantype = jo.getString("strplantype");
                    profilem.strcurrentactivestatus = jo
                            .getString("strcurrentactivestatus");
                    profilem.BillingEmail = jo.getString("billingEmail");
                    profilem.BsignupUserEmail = jo
                            .getString("bsignupUserEmail");
                    profilem.Dateofestablishment = jo
                            .getString("dateofestablishment");
                    profilem.Autodeldate = jo.getString("autodeldate");
                    profilem.strcurrentheattypetext = jo
                            .getString("strcurrentheattypetext");
                    profilem.mainbalance = jo.getString("mainbalance");
                    profilem.txtmainbalance = jo.getString("txtmainbalance");
                    profilem.mainbalancestr = jo.getString("mainbalancestr");
                    profilem.tanksize = jo.getString("tanksize");
                    profilem.custproduct = jo.getString("custproduct");
                    profilem.custproductname = jo.getString("custproductname");
                    profilem.Nametype = jo.getString("nametype");
                    profilem.isauto = jo.getString("isauto");
                    profilem.isBudget = jo.getString("isBudget");
                    profilem.payoptionstxt = jo.getString("payoptionstxt");
                    profilem.isprepay = jo.getString("isprepay");

                    db.addprofile(profilem);

                    profileList.clear();
                    profile = db.getprofie();
                    for (ProfileMyAccount ca : profile) {
                        profileList.add(ca);
                    }
                    HideProgressDialog();
                    // MainActivity opens only after the profile is stored, and finish() removes
                    // this screen from the back stack.
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Removing "logg" undoes the flag set by AsyncCallWS, so the next launch shows
                    // this screen again instead of skipping to MainActivity.
                    getSharedPreferences(PREFS_NAMEu, 0).edit().remove("logg").commit();
                    HideProgressDialog();
                    AlertDialog.Builder b = new AlertDialog.Builder(LoginActivity.this, R.style.whiteDialogTheme);
                    b.setTitle("NORRAREN");
                    b.setMessage("Couldn't load your profile. Please try after sometime");
                    b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog report = b.create();
                    report.show();
                }
                // Runs after both the success path and the parse-failure path, so the spinner is
                // closed either way.
                HideProgressDialog();
            } else {
                // With no profile text the user still reaches MainActivity, and nothing is passed
                // to ProfileDatabaseHelper.
                HideProgressDialog();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

}
