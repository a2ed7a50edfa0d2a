/*
 * Finishes account sign-up. The screen collects an email, a password typed twice and an optional
 * mobile number, and sends them to a SOAP confirm method together with the account number and code
 * that arrived in the launching Intent. The click handler validates the input, copies it into
 * fields and starts AsyncCallWS, which calls loginconfirmcall off the UI thread and leaves the
 * reply in result_login for its onPostExecute to parse. On a "Y" reply, the session flag and user
 * fields go into preferences, and ProfileTask loads the profile JSON into ProfileDatabaseHelper
 * before MainActivity opens. One progress dialog, guarded by a timer, covers the whole exchange.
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
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.DB.ProfileDatabaseHelper;
import com.Model.ProfileMyAccount;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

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

public class Confirmpass extends Activity {

    Button clogin,csignup;
    EditText username, password,mobilenumber,secpassword;
    /**
     * Copied from the views on the click, before AsyncCallWS starts, so doInBackground reads plain
     * strings.
     */
    String editTextUsername, editTextPassword;
    /**
     * Builder and dialog of the single progress dialog; both are null until ShowProgressDialog
     * first runs, which is why every dismiss checks them.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * Held so HideProgressDialog can cancel the 120 s auto-dismiss before it fires.
     */
    private Timer progressTimer;
    /**
     * Static, so all instances share it; onPostExecute reads it to choose the server-error branch
     * and resets it to false at its end.
     */
    static boolean errored;
    boolean loginStatus;
    String mobnumb;

    Context context;
    /**
     * Preferences file that holds the "logg" session flag; onCreate and AsyncCallWS use the same
     * name as a literal.
     */
    public final String PREFS_NAMEu = "LoginPrefses1";
    /**
     * result_login is the raw SOAP reply, written by doInBackground and read by onPostExecute, and
     * null when the call threw; acno and otpconf come from the extras "saccno" and "otpval".
     */
    String result_login, acno, otpconf;

    /**
     * Sent as strtoken; an empty string means no token yet, and loginconfirmcall fetches one again
     * in that case.
     */
    String tokedId = "";

    TextView urlhyperlink;

    /**
     * profile holds the list read back from the database; profileList is refilled from it after
     * each stored profile.
     */
    List<ProfileMyAccount> profile;
    private List<ProfileMyAccount> profileList;

    public Confirmpass(){

        profileList = new ArrayList<>();
    }

    /**
     * Closes the progress dialog when the activity leaves the foreground; its timer is not
     * cancelled here.
     */
    public void onPause() {
        super.onPause();
        if (dialogBuilder != null && buildalertdlg != null)
            buildalertdlg.dismiss();
    }


    /**
     * Hides any earlier dialog and cancels its timer first, because the fields are overwritten
     * below. The dialog is not cancelable, so only HideProgressDialog, onPause or the timer close
     * it.
     */
    public void ShowProgressDialog() {
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(Confirmpass.this);
        View view = getLayoutInflater().inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        // Transparent background and a 150 by 150 pixel window, so only the inflated progress view
        // is visible.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150, 150);

        // Fallback: after 120000 ms the dialog is dismissed and the timer cancelled, even if no
        // reply has arrived.
        Timer t = new Timer();
        progressTimer = t;
        t.schedule(new TimerTask() {

            @Override
            public void run() {
                // close the dialog here.
                buildalertdlg.dismiss();
                t.cancel();
            }
        }, 120000); // 120 seconds

    }

    public void HideProgressDialog() {
        // The timer is cancelled and cleared before the dismiss, so a pending auto-dismiss cannot
        // fire on a dialog built later.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (dialogBuilder != null && buildalertdlg != null)
            buildalertdlg.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirmpass);

        // An existing "logg" flag means a session is already saved, so the screen forwards to
        // MainActivity. finish() does not return, so the setup below still runs.
        SharedPreferences prefslogin = getSharedPreferences("LoginPrefses1", Context.MODE_PRIVATE);
        String restoredTexts = prefslogin.getString("logg", "");
        if ((restoredTexts.toString()).equals("logg")) {
            Intent I = new Intent(Confirmpass.this, MainActivity.class);
            startActivity(I);
            finish();
        }

        username = (EditText) findViewById(R.id.usernameconfirm);
        password = (EditText) findViewById(R.id.passwordconfirm);
        mobilenumber = (EditText) findViewById(R.id.mobnumb);
        secpassword = (EditText) findViewById(R.id.secondpasswordconfirm);

        urlhyperlink = (TextView) findViewById(R.id.textView66);
        urlhyperlink.setClickable(true);
        // Without LinkMovementMethod, the anchor tags in the HTML would not respond to taps.
        urlhyperlink.setMovementMethod(LinkMovementMethod.getInstance());
        String text891 = "By signing up you are agreeing to our<a href='https://company.example/Home/PrivacyPolicy1'>  terms of service</a> and <a href='https://company.example/Home/PrivacyPolicy1'> privacy policy </a>";
        urlhyperlink.setText(Html.fromHtml(text891, Html.FROM_HTML_MODE_LEGACY));
        urlhyperlink.setLinkTextColor(Color.argb(250, 94, 141, 224));

        // Setting a movement method makes the TextView keep its text as a Spannable, so this cast
        // holds and the URL spans can be swapped in place.
        Spannable s = (Spannable) urlhyperlink.getText();
        removeUnderlines(s);

        clogin = (Button) findViewById(R.id.Loginconfirm);
        csignup = (Button) findViewById(R.id.backsignup);

        //here account number and otp
        Bundle b = getIntent().getExtras();
        // Sent to the service as strAccount and strCode.
        acno = b.getString("saccno");
        otpconf = b.getString("otpval");


        // These watchers clear the error mark on a field as soon as the user edits it, so a stale
        // error does not stay after correction.
        TextWatcher t1 = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                username.setError(null);
            }
        };
        username.addTextChangedListener(t1);

        // t1 is reused for the password field's own watcher.
        t1 = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password.setError(null);
            }
        };
        password.addTextChangedListener(t1);
        //textchnage liistener ends here

        csignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to the previous screen without sending anything.
                finish();
            }
        });




        clogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Order: field checks, then password match, then mobile check. matchpass becomes
                // "Y" only when the number is empty, or is 10 characters long and a valid US
                // number.
                if (checkValidation()) {
                    String matchpass = "N";
                    if (password.getText().toString().equals(secpassword.getText().toString())) {

                        // Decided by raw text length. 0 means the optional number was left out and
                        // is accepted. A 10-character entry is parsed with region "US" and checked
                        // with isValidNumber. A 12-character entry with dashes goes to the else
                        // branch by length alone.
                        int raw = mobilenumber.getText().length();
                        if (raw == 0) {
                            matchpass = "Y";
                        } else if (raw == 10) {//Valid 10 digits US
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                            try {
                                PhoneNumber phoneNumberUS = phoneUtil.parse(mobilenumber.getText().toString(), "US");
                                boolean isValid = phoneUtil.isValidNumber(phoneNumberUS);
                                if (isValid) {
                                    matchpass = "Y";
                                } else {
                                    matchpass = "N";
                                }
                            } catch (NumberParseException e) {
                                //also do nothing here
                            }

                        } else {//invalid

                            //popup alert that invalid phone number
                            matchpass = "N";

                        }


                        if (matchpass.equals("Y")) {
                            // Copied now because doInBackground reads these fields and not the
                            // views.
                            editTextUsername = username.getText().toString();
                            editTextPassword = password.getText().toString();
                            mobnumb = mobilenumber.getText().toString();
                            MyFirebaseInstanceIDService tt = new MyFirebaseInstanceIDService();
                            // An empty token is fetched again inside loginconfirmcall.
                            tokedId = tt.getToken();

                            // Without a network, only an alert appears; no progress dialog and no
                            // call.
                            if (Utils.isNetworkAvailable(Confirmpass.this)) {
                                ShowProgressDialog();
                                new AsyncCallWS().execute();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Confirmpass.this, R.style.whiteDialogTheme);

                                builder.setTitle("NORRAREN");
                                builder.setMessage("There is no internet connection. Please check your connection to the internet");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Confirmpass.this, R.style.whiteDialogTheme);
                            builder.setTitle("NORRAREN");
                            builder.setMessage("Please enter valid mobile number");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Confirmpass.this, R.style.whiteDialogTheme);
                        builder.setTitle("NORRAREN");
                        builder.setMessage("Password and Confirm Password should be same");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();

                    }
                }
            }
        });
    }

    /**
     * Stops at the first failing check, so each tap reports one field. The confirm field only
     * needs text here; its match with the password is checked by the caller.
     */
    private boolean checkValidation() {
        if (!Validation.isEmailAddress(username, true)) return false;
        if (!Validation.ispass(password, true)) return false;
        if (!Validation.ispassalpha(password, true)) return false;
        if (!Validation.ispassnumeric(password, true)) return false;
        if (!Validation.hasText(secpassword, "Please enter confirm password")) return false;
        return true;
    }

    /**
     * Collects all URLSpans first, then swaps each one for a URLSpanNoUnderline with the same URL
     * over the same start and end. The links stay clickable and lose their underline. The same
     * Spannable that was passed in is returned.
     */
    public static Spannable removeUnderlines(Spannable p_Text) {
        URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);
            p_Text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            p_Text.setSpan(span, start, end, 0);
        }

        return p_Text;
    }
    /**
     * Builds a SOAP 1.1 request from the NorrarenApp constants, with the action formed as the
     * soapaction prefix plus method_name, and blocks on the HTTP call. Android forbids network
     * calls on the main thread, so it must run in a background task. Returns the reply's
     * toString(), or null if any exception occurs.
     */
    public String loginconfirmcall(String username, String password, String conffirm, String tojty,String tlpn,String method_name) {

        String SOAP_ACTION = NorrarenApp.soapaction + method_name;
        final String NAMESPACE = NorrarenApp.targetnamespace;
        final String URL = NorrarenApp.loginurl;

        SoapObject request = new SoapObject(NAMESPACE, method_name);


        // The property names are the parameter names the remote method receives.
        request.addProperty("strEmailadd", username);
        request.addProperty("strPass", password);
        request.addProperty("strAccount", conffirm);
        request.addProperty("strCode", tojty);
        if(tokedId.equals("")){
            MyFirebaseInstanceIDService tt= new MyFirebaseInstanceIDService();
            tokedId = tt.getToken();
        }
        request.addProperty("strtoken", tokedId);
        request.addProperty("strmobilephone", tlpn);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // ksoap2's dotNet flag switches the envelope to the encoding .NET-style services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        HttpTransportSE transport = new HttpTransportSE(URL);

        String response1 = null;

        try {
            // Invoke the webservice
            transport.call(SOAP_ACTION, envelope);

            Object response = envelope.getResponse();
            response1 = response.toString();


        } catch (Exception e) {
            // a null result tells the caller the server could not be reached
        }

        return response1;
    }

    /**
     * Downloads the profile JSON from the URL in args[0] on a worker thread; onPostExecute stores
     * it and moves on to MainActivity.
     */
    class ProfileTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String stringurl = args[0];
            String result = Utils.getJSONString(stringurl);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ProfileDatabaseHelper profiledb = new ProfileDatabaseHelper(getApplicationContext());


            // An empty or failed download still opens MainActivity, with no profile stored. The
            // flags clear the task, so Back cannot return to this screen.
            if ( result == null || result.length() == 0) {
                HideProgressDialog();
                Intent ii = new Intent(Confirmpass.this, MainActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(ii);
                finish();
            } else {

                try {
                    // The old profile is deleted before parsing, so a JSON failure below leaves no
                    // stored profile.
                    profiledb.ondelete();
                    // getString throws JSONException when a key is missing, so one absent key
                    // fails the whole profile. Keys are case-sensitive: "planTypeName" fills
                    // PlanTypeName.
                    JSONObject rootObject = new JSONObject(result);
                    ProfileMyAccount pidd = new ProfileMyAccount();
                    pidd.prodid = rootObject.getString("prodid");
                    pidd.prodrate = rootObject.getString("prodrate");
                    pidd.deliverydays= rootObject.getString("deliverydays");
                    pidd.isorderscheduled= rootObject.getString("isorderscheduled");
                    pidd.strprodname = rootObject.getString("strprodname");
                    pidd.PlanTypeName = rootObject.getString("planTypeName");
                    pidd.DispPlanTypeName = rootObject.getString("dispPlanTypeName");
                    pidd.DAddress = rootObject.getString("dAddress");
                    pidd.Dcity = rootObject.getString("dcity");
                    pidd.Dstate = rootObject.getString("dstate");
                    pidd.Dzipcode = rootObject.getString("dzipcode");
                    pidd.Ddirection = rootObject.getString("ddirection");
                    pidd.Accountnumber = rootObject.getString("accountnumber");
                    pidd.DZone = rootObject.getString("dZone");
                    pidd.DZoneid = rootObject.getString("dZoneid");
                    pidd.Zonename = rootObject.getString("zonename");
                    pidd.Fullname = rootObject.getString("fullname");
                    pidd.Firstname = rootObject.getString("firstname");
                    pidd.Lastname = rootObject.getString("lastname");
                    pidd.Companyname = rootObject.getString("companyname");
                    pidd.phonenumber = rootObject.getString("phonenumber");
                    pidd.Mobile = rootObject.getString("mobile");
                    pidd.Fax = rootObject.getString("fax");
                    pidd.zipcode = rootObject.getString("zipcode");
                    pidd.Email = rootObject.getString("email");
                    pidd.strplantype = rootObject.getString("strplantype");
                    pidd.strcurrentactivestatus = rootObject.getString("strcurrentactivestatus");
                    pidd.BillingEmail = rootObject.getString("billingEmail");
                    pidd.BsignupUserEmail = rootObject.getString("bsignupUserEmail");
                    pidd.Dateofestablishment = rootObject.getString("dateofestablishment");
                    pidd.Autodeldate = rootObject.getString("autodeldate");
                    pidd.strcurrentheattypetext = rootObject.getString("strcurrentheattypetext");
                    pidd.mainbalance = rootObject.getString("mainbalance");
                    pidd.txtmainbalance = rootObject.getString("txtmainbalance");
                    pidd.mainbalancestr = rootObject.getString("mainbalancestr");
                    pidd.tanksize = rootObject.getString("tanksize");
                    pidd.custproduct = rootObject.getString("custproduct");
                    pidd.custproductname = rootObject.getString("custproductname");
                    pidd.Nametype = rootObject.getString("nametype");
                    pidd.isauto= rootObject.getString("isauto");
                    pidd.isBudget= rootObject.getString("isBudget");
                    pidd.payoptionstxt= rootObject.getString("payoptionstxt");
                    pidd.isprepay= rootObject.getString("isprepay");
                    profiledb.addprofile(pidd);

                    // The in-memory copy is refreshed from the database right after the insert.
                    profileList.clear();
                    profile = profiledb.getprofie();
                    for (ProfileMyAccount cn : profile) {
                        profileList.add(cn);
                    }
                    HideProgressDialog();
                    Intent ii = new Intent(Confirmpass.this, MainActivity.class);
                    ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(ii);
                    finish();

                }catch (JSONException e) {
                    e.printStackTrace();
                    // The session flag is removed so the next launch does not skip this screen;
                    // the activity stays open with an alert.
                    getSharedPreferences(PREFS_NAMEu, 0).edit().remove("logg").commit();
                    HideProgressDialog();
                    AlertDialog.Builder b = new AlertDialog.Builder(Confirmpass.this, R.style.whiteDialogTheme);
                    b.setTitle("NORRAREN");
                    b.setMessage("Couldn't load your profile. Please try after sometime");
                    b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();
                        }
                    });
                    b.create().show();
                }
                HideProgressDialog();

            }


        }}


    /**
     * Runs the confirm call in the background and acts on its reply on the UI thread.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            // actual web service call
            result_login = loginconfirmcall(editTextUsername, editTextPassword, acno,otpconf,mobnumb,NorrarenApp.confirmpass_method);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {

            // Four outcomes: errored or a null reply show the server error, "Y" creates the
            // session, and "N" shows the server's message. A reply starting with anything else
            // does nothing, so the progress dialog stays until its timer.
            if(!errored) {
                if (result_login != null) {
                    //CReate session here
                    if (result_login.substring(0, 1).equals("Y")) {

                        SharedPreferences pprefss = getSharedPreferences("LoginPrefses1", Context.MODE_PRIVATE);
                        SharedPreferences.Editor vedito = pprefss.edit();
                        // The flag that onCreate checks to skip straight to MainActivity on later
                        // launches.
                        vedito.putString("logg", "logg");
                        vedito.commit();
                        SharedPreferences mPrefs_accs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editora = mPrefs_accs.edit();

                        // A limit of -1 keeps trailing empty fields, so the indexes stay fixed.
                        // Example: "Y$PWF$A1$PWF$U7$PWF$N$PWF$Addr$PWF$" gives
                        // ["Y","A1","U7","N","Addr",""], and refcode becomes "". Without the limit
                        // the trailing "" is dropped and mainrest[5] throws.
                        String[] mainrest = result_login.split("\\$PWF\\$", -1);
                        editora.putString("UID", mainrest[2]);
                        editora.putString("Accno", mainrest[1]);

                        editora.putString("Name", mainrest[3]);
                        editora.putString("Address",mainrest[4]);
                        editora.putString("refcode", mainrest[5]);
                        editora.putString("statusval","on");
                        editora.commit();
                        editora.apply();

                        // path() replaces any path in mainurl with path + profile_meth + the UID
                        // from mainrest[2]. The progress dialog stays up and is hidden by
                        // ProfileTask.
                        Uri.Builder getrequest = Uri.parse(NorrarenApp.mainurl).buildUpon();
                        getrequest.path(NorrarenApp.path + NorrarenApp.profile_meth+mainrest[2]);
                        String url_1 = getrequest.build().toString();

                        new ProfileTask().execute(url_1);

                    }
                    else if (result_login.substring(0, 1).equals("N")) {///show alert


                        // For "N", the text after the first separator is shown as the alert
                        // message.
                        String[] mainrest = result_login.split("\\$PWF\\$");
                        HideProgressDialog();
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(Confirmpass.this, R.style.whiteDialogTheme);

                        builder.setTitle("NORRAREN");
                        builder.setMessage(mainrest[1]);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.create();
                        AlertDialog dialog = builder.create();

                        dialog.show();

                    }

                } else {
                    HideProgressDialog();
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(Confirmpass.this, R.style.whiteDialogTheme);

                    builder.setTitle("NORRAREN");
                    builder.setMessage("Couldn't reach the server. Please try after sometime");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });
                    builder.create();
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }else{
                HideProgressDialog();

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(Confirmpass.this, R.style.whiteDialogTheme);

                builder.setTitle("NORRAREN");
                builder.setMessage("Couldn't reach the server. Please try after sometime");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
            // Reset after every outcome, so the next attempt starts without a stale error.
            errored = false;
        }
    }
}
