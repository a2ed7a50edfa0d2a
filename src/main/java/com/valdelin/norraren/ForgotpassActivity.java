/*
 * Lets a user ask for a password reset using the login email and the account number. The send
 * button checks both fields, copies their trimmed text into fields, shows a progress dialog and
 * starts AsyncCallWS. Its background step makes the SOAP call through forgotcall and leaves the
 * reply in result_forgot. onPostExecute then reads that reply on the main thread, hides the
 * progress dialog and shows the answer. showMessage's close flag decides whether OK also ends the
 * screen.
 */
package com.valdelin.norraren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Forgot password: the login email and the account number go to the SOAP method
 * Forgotpasswordsend, and its answer ("Y$PWF$message" or "N$PWF$message") shows in a dialog. After
 * a "Y" answer, OK returns to the login screen.
 */
public class ForgotpassActivity extends Activity {

    EditText email, accno;
    Button bsend, bback;
    /**
     * Trimmed copies of the two fields. They are taken on the main thread before the task starts,
     * so the background call reads plain strings, not views.
     */
    String editTextEmail, editTextAccno;
    /**
     * doInBackground writes this and onPostExecute reads it; AsyncTask makes the background write
     * visible to onPostExecute, so no locking is used.
     */
    String result_forgot;
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * The two-minute timer of the current progress dialog, or null once it has been cancelled.
     */
    Timer progressTimer;

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the progress dialog. Both fields are set together in
        // ShowProgressDialog, so the pair being non-null means a dialog was shown.
        if (dialogBuilder != null && buildalertdlg != null) {
            buildalertdlg.dismiss();
        }
    }

    /**
     * Non-cancelable spinner dialog shown while the request runs.
     */
    public void ShowProgressDialog() {
        // Clearing first keeps at most one progress dialog and one pending timer, so a second send
        // cannot leave an older spinner on screen.
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150, 150);
        // dismiss the progress dialog after two minutes at the latest
        final Timer timer = new Timer();
        progressTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                buildalertdlg.dismiss();
                // Cancelling inside the task ends the timer's thread once its single run has
                // finished.
                timer.cancel();
            }
        }, 120000);
    }

    public void HideProgressDialog() {
        // The pending timer is cancelled first, so it cannot later dismiss a progress dialog
        // opened after this one.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (dialogBuilder != null && buildalertdlg != null) {
            buildalertdlg.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);

        email = (EditText) findViewById(R.id.forgotemail);
        accno = (EditText) findViewById(R.id.forgotaccno);
        bsend = (Button) findViewById(R.id.forgotsend);
        bback = (Button) findViewById(R.id.forgotback);

        bback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "fp" checks mark only an empty field, so a bad format is told in a dialog.
                if (!Validation.isEmailAddressfp(email, true)) {
                    showMessage("Please enter valid email address", false);
                } else if (!Validation.isaccfp(accno, true)) {
                    showMessage("Please enter valid account number", false);
                } else {
                    editTextEmail = email.getText().toString().trim();
                    editTextAccno = accno.getText().toString().trim();
                    // The network is checked only after both fields pass, so field problems are
                    // reported first even when offline.
                    if (Utils.isNetworkAvailable(ForgotpassActivity.this)) {
                        ShowProgressDialog();
                        // The spinner is already up before the task starts, so it is in place
                        // before any reply can arrive.
                        new AsyncCallWS().execute();
                    } else {
                        showMessage("There is no internet connection. Please check your connection to the internet", false);
                    }
                }
            }
        });
    }

    /**
     * With close set, OK also finishes this screen.
     */
    private void showMessage(String message, final boolean close) {
        AlertDialog.Builder b = new AlertDialog.Builder(ForgotpassActivity.this, R.style.whiteDialogTheme);
        b.setTitle("NORRAREN");
        b.setMessage(message);
        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
                if (close) {
                    finish();
                }
            }
        });
        b.create().show();
    }

    /**
     * Sends the SOAP 1.1 call Forgotpasswordsend with strEmailadd and strAccount. Returns the reply
     * text, or null on any failure.
     */
    public String forgotcall(String emailadd, String account, String method_name) {
        // The SOAP action is the service's action prefix followed by the method name, here
        // NorrarenApp.forgot_method.
        String soap_action = NorrarenApp.soapaction + method_name;
        SoapObject request = new SoapObject(NorrarenApp.targetnamespace, method_name);
        request.addProperty("strEmailadd", emailadd);
        request.addProperty("strAccount", account);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Setting dotNet to true makes ksoap2 shape the request the way a .NET web service
        // expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(NorrarenApp.loginurl);

        String response = null;
        try {
            transport.call(soap_action, envelope);
            // getResponse gives the first value in the response body, and toString turns it into
            // the reply text that onPostExecute splits.
            response = envelope.getResponse().toString();
        } catch (Exception e) {
            // null tells onPostExecute that the server could not be reached
        }
        return response;
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Runs off the main thread. The reply, or null, goes into the shared field rather than
            // the task's result, which stays Void.
            result_forgot = forgotcall(editTextEmail, editTextAccno, NorrarenApp.forgot_method);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The spinner closes before any reply dialog opens.
            HideProgressDialog();
            if (result_forgot == null || result_forgot.length() == 0) {
                showMessage("Couldn't reach the server. Please try after sometime", false);
            } else {
                // the message follows the "$PWF$" separator
                String[] parts = result_forgot.split("\\$PWF\\$");
                // For example, "Y$PWF$Mail sent" splits into "Y" and "Mail sent", so "Mail sent"
                // is shown and OK closes the screen. A reply with no separator is shown whole, and
                // only a reply whose first letter is "Y" closes the screen.
                showMessage(parts.length > 1 ? parts[1] : result_forgot, result_forgot.substring(0, 1).equals("Y"));
            }
        }
    }
}
