/*
 * Checks an account number and one-time code in two stages: first locally, then, if the device is
 * online, through a SOAP call on a background AsyncTask while a spinner dialog covers the screen.
 * The Next handler stores the trimmed inputs in fields. The task reads those fields in
 * doInBackground and stores the reply in result_signup; onPostExecute then hides the spinner and
 * acts on the reply. ShowProgressDialog and HideProgressDialog share the dialog and timer fields,
 * so each new spinner first clears the one before it.
 */
package com.valdelin.norraren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
 * First sign-up step: the account number and the one-time code the customer was given, checked by
 * the SOAP method CheckSignupOTP. A reply starting with "Y" opens Confirmpass with the two values
 * (extras "saccno" and "otpval"); "N$PWF$message" shows the message.
 */
public class SignupActivity extends Activity {

    EditText accno, otp;
    Button bnext, bback;
    /**
     * Trimmed copies taken when Next is pressed; the request and the intent extras use these, so
     * edits made while the call runs do not change them.
     */
    String editTextAccno, editTextOtp;
    /**
     * Written in doInBackground and read in onPostExecute; null when the call failed.
     */
    String result_signup;
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * Timer of the current spinner, kept so HideProgressDialog can cancel its pending dismissal;
     * null when none is pending.
     */
    Timer progressTimer;

    @Override
    public void onPause() {
        super.onPause();
        // Closes the spinner when the activity leaves the foreground.
        if (dialogBuilder != null && buildalertdlg != null) {
            buildalertdlg.dismiss();
        }
    }

    /**
     * Non-cancelable spinner dialog shown while the code is checked.
     */
    public void ShowProgressDialog() {
        // Clears any spinner and timer left from an earlier request, so only one spinner is ever
        // showing.
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        // Applied to the shown dialog's window: a transparent background so only the inflated
        // spinner view is visible, and a fixed 150 by 150 pixel size.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150, 150);
        // dismiss the progress dialog after two minutes at the latest
        final Timer timer = new Timer();
        // Kept so that a reply arriving before the two minutes cancels this dismissal through
        // HideProgressDialog.
        progressTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                buildalertdlg.dismiss();
                // Cancelling the timer after its single task lets its background thread end.
                timer.cancel();
            }
        }, 120000);
    }

    /**
     * Does nothing when no spinner or timer exists, so it is called before every new spinner and
     * again when the reply arrives.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        accno = (EditText) findViewById(R.id.signupaccno);
        otp = (EditText) findViewById(R.id.signupotp);
        bnext = (Button) findViewById(R.id.signupnext);
        bback = (Button) findViewById(R.id.backlogin);

        accno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the error mark that validation set as soon as the user edits the field.
                accno.setError(null);
            }
        });
        otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same for the code field.
                otp.setError(null);
            }
        });

        bback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen and returns to the one that started it.
                finish();
            }
        });

        bnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless both fields pass; a failure leaves its field marked and
                // stops here.
                if (checkValidation()) {
                    editTextAccno = accno.getText().toString().trim();
                    editTextOtp = otp.getText().toString().trim();
                    if (Utils.isNetworkAvailable(SignupActivity.this)) {
                        ShowProgressDialog();
                        // The SOAP call blocks, so it runs in doInBackground. The non-cancelable
                        // spinner is shown first, so it covers Next until the reply arrives or two
                        // minutes pass.
                        new AsyncCallWS().execute();
                    } else {
                        showMessage("There is no internet connection. Please check your connection to the internet");
                    }
                }
            }
        });
    }

    /**
     * Account number (4 or 5 digits), then the code (6 letters or digits); stops at the first
     * failure, which marks its field.
     */
    private boolean checkValidation() {
        if (!Validation.isaccNO(accno, true)) return false;
        if (!Validation.isotp(otp, true)) return false;
        return true;
    }

    private void showMessage(String message) {
        // Uses the whiteDialogTheme style; the dialog's only button closes it.
        AlertDialog.Builder b = new AlertDialog.Builder(SignupActivity.this, R.style.whiteDialogTheme);
        b.setTitle("NORRAREN");
        b.setMessage(message);
        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });
        b.create().show();
    }

    /**
     * Sends the SOAP 1.1 call CheckSignupOTP with strAccount and strCode. Returns the reply text,
     * or null on any failure.
     */
    public String signupcall(String account, String code, String method_name) {
        // The SOAPAction header is the shared prefix followed by the method name. The request
        // element uses the same name in the target namespace.
        String soap_action = NorrarenApp.soapaction + method_name;
        SoapObject request = new SoapObject(NorrarenApp.targetnamespace, method_name);
        request.addProperty("strAccount", account);
        request.addProperty("strCode", code);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Tells ksoap2 to format the envelope the way .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(NorrarenApp.loginurl);

        String response = null;
        try {
            transport.call(soap_action, envelope);
            // getResponse gives the first result value; its text is what onPostExecute examines.
            response = envelope.getResponse().toString();
        } catch (Exception e) {
            // null tells onPostExecute that the server could not be reached
        }
        return response;
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // The result is kept in a field because the task's result type is Void.
            result_signup = signupcall(editTextAccno, editTextOtp, NorrarenApp.signup_method);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The spinner is hidden and its timer cancelled before any outcome is shown.
            HideProgressDialog();
            if (result_signup == null || result_signup.length() == 0) {
                showMessage("Couldn't reach the server. Please try after sometime");
            } else if (result_signup.substring(0, 1).equals("Y")) {
                Intent intent = new Intent(SignupActivity.this, Confirmpass.class);
                intent.putExtra("saccno", editTextAccno);
                intent.putExtra("otpval", editTextOtp);
                startActivity(intent);
            } else {
                // "N$PWF$message": the message follows the separator
                String[] parts = result_signup.split("\\$PWF\\$");
                // Example: "N$PWF$Code expired" splits into "N" and "Code expired", and "Code
                // expired" is shown. A reply without the separator is shown whole.
                showMessage(parts.length > 1 ? parts[1] : result_signup);
            }
        }
    }
}
