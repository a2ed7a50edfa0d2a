/*
 * Shows a signature pad and an optional tip picker for an EMV transaction passed in by the
 * launching intent, then submits that transaction and reports the outcome to the caller's
 * ResultReceiver. onCreate reads the receiver, transaction and tip options from the intent, binds
 * views and wires listeners. Tip choices change the tip amount on the shared emvTransaction and
 * refresh the amount label. Authorize stores the signature on the transaction and starts the
 * processing service with this activity as its callback. The completion or error callback then
 * dismisses the progress dialog, sends a result code and finishes; cancel and back send ONCANCEL
 * instead.
 */
package net.gartelix.aim.emv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.gartelix.R;
import net.gartelix.TransactionType;

public class QuickChipSignatureReviewActivity extends AppCompatActivity implements AnetResultReceiverEMVTransaction.IAnetTransactionCallBackProcessAIMPayment {
    /**
     * Result codes sent through resultReceiver. The shown code sends ONCANCEL, ONSUCCESS and
     * ONERROR.
     */
    public static int ONERROR = 1;
    public static int TIMEOUT = 2;
    public static int ONCANCEL = 3;
    public static int ONCARDREMOVE = 4;
    public static int ONSUCCESS = 5;
    Button authorizeButton;
    Button clearSignatureButton;
    Button cancelButton;
    EMVTransaction emvTransaction;
    ProgressDialog progressDialog;
    /**
     * Percent tip choices from the intent. When null, the whole tip radio group is hidden and no
     * percentage tip can be chosen.
     */
    EMVTransactionManager.TipOptions tipOptions;
    /**
     * Caller's receiver from the intent, used for the final result code. fireRequest declares a
     * local of the same name for the service callback, which hides this field inside that method.
     */
    ResultReceiver resultReceiver;
    SignatureCaptureView signView;
    Context context;
    TextView signatureAmountTextView;
    RadioButton tipOption1;
    RadioButton tipOption2;
    RadioButton tipOption3;
    RadioButton tipOptionNoTip;
    RadioButton tipOptionCustom;
    RadioGroup tipOptionsRadioGroup;
    View customTipContainerView;
    EditText customTipEditText;
    Button customTipConfirmButton;
    TextView hintTextView;
    View signatureContainerView;
    TextView customTipTotalAmountTextView;
    Button customTipCancelButton;
    /**
     * Called by the signature view with newState true or false. Authorize is enabled only while
     * newState is true. Cancel is re-enabled on every call. The hint and the clear button swap
     * visibility so exactly one of them shows.
     */
    SignatureCaptureView.OnSignatureContentToggle mSignatureContentToggle = new  SignatureCaptureView.OnSignatureContentToggle() {

        @Override
        public void onContentToggle(boolean newState) {
            authorizeButton.setEnabled(newState);
            cancelButton.setEnabled(true);

            if(newState){
                hintTextView.setVisibility(View.GONE);
                clearSignatureButton.setVisibility(View.VISIBLE);
            }else {
                hintTextView.setVisibility(View.VISIBLE);
                clearSignatureButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * One listener serves every button, dispatching on the identity of the clicked view.
     */
    View.OnClickListener mListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == authorizeButton){
                // The signature is read at authorize time, before fireRequest, so the submitted
                // transaction carries the final drawing as base64 PNG.
                emvTransaction.customerSignature = signView.getPNGBase64();

                fireRequest();

            } else if(v == clearSignatureButton){
                signView.clearSignature();
            }else if(v == cancelButton){
                // Cancel sends no bundle, so the caller gets a code but no Result.
                resultReceiver.send(ONCANCEL, null);
                finish();
            }
            else if(v == customTipConfirmButton){
                BigDecimal tipAmountBigDecimal;
                try {
                     // Text that BigDecimal cannot parse, such as an empty field or "abc", falls
                     // back to a zero tip rather than failing.
                     tipAmountBigDecimal = new BigDecimal(customTipEditText.getText().toString());
                }catch (NumberFormatException AE){
                    tipAmountBigDecimal = new BigDecimal(0);
                }
                // Rounds to cents. For example "3.456" becomes 3.46, "5" becomes 5.00, and the
                // fallback gives "0.00": a non-null tip, so the label shows a $0.00 tip breakdown.
                tipAmountBigDecimal = tipAmountBigDecimal.setScale(2, RoundingMode.HALF_UP);
                emvTransaction.setTipAmount(tipAmountBigDecimal.toPlainString());

                // The custom radio button shows the confirmed amount, so the user sees which value
                // is in effect.
                tipOptionCustom.setText("$ " + emvTransaction.getTipAmount());
                updateSignatureAmount();

                customTipContainerView.setVisibility(View.GONE);
                signatureContainerView.setVisibility(View.VISIBLE);
            }else if(v == tipOptionCustom){
                // Opening the custom entry clears the tip to null and hides the signature area
                // until confirm or cancel.
                customTipEditText.setText("");
                emvTransaction.setTipAmount(null);

                customTipContainerView.setVisibility(View.VISIBLE);
                signatureContainerView.setVisibility(View.GONE);
            }else if(v == customTipCancelButton){
                // The tip was nulled when the custom entry opened, so cancelling leaves no tip and
                // the label falls back to the plain total.
                updateSignatureAmount();
                signatureContainerView.setVisibility(View.VISIBLE);
                customTipContainerView.setVisibility(View.GONE);
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read before the layout is set. The tip setup and label code below use
        // emvTransaction and tipOptions.
        resultReceiver = getIntent().getParcelableExtra(QuickChipTransactionSession.EMV_TRANSACTION_CALLBACK_EXTRA);
        emvTransaction = (EMVTransaction) getIntent().getSerializableExtra(EMVTransactionManagerReal.EMV_TRANSACTION_EXTRA);
        tipOptions = (EMVTransactionManager.TipOptions) getIntent().getSerializableExtra(QuickChipTransactionSession.EMV_TRANSACTION_TIP_OPTIONS);
        setContentView(R.layout.quickchip_signature_review);
        context = this;

        // Views must be bound after setContentView and before any listener or setup call, since
        // those calls dereference the fields.
        findViews();
        setupTipOptionChangeListener();
        setupTipOptionView();

        signView.setContentToggleListener(mSignatureContentToggle);
        authorizeButton.setOnClickListener(mListner);
        clearSignatureButton.setOnClickListener(mListner);
        customTipConfirmButton.setOnClickListener(mListner);
        tipOptionCustom.setOnClickListener(mListner);
        customTipCancelButton.setOnClickListener(mListner);
        // The cancel button is only wired when the layout supplies it.
        if(cancelButton != null)
            cancelButton.setOnClickListener(mListner);
        setDeviceOrientation();
        setUIPreferences();
    }

    /* This function sets the UI Customisation preferences for this activity
     */
    private  void setUIPreferences(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Any exception, such as an invalid resource id, ends the method. Settings in blocks after
        // the failing one are then left at their layout defaults.
        try {
            /* This Block sets the background Color for the Toolbar*/
            if(EmvSdkUISettings.BANNER_BACKGROUND_COLOR != null) {
                toolbar.setBackgroundColor(getResources().getColor(EmvSdkUISettings.BANNER_BACKGROUND_COLOR));
            }
            /* These lines set the background color for the overall activity */
            if(EmvSdkUISettings.BACKGROUND_COLOR_ID != null) {
                LinearLayout curretLinear = (LinearLayout)findViewById(R.id.layout_emv_sdk_container);
                curretLinear.setBackgroundColor(getResources().getColor(EmvSdkUISettings.BACKGROUND_COLOR_ID));
            }
            /* This Block sets the font color for the Review Signature Messages */
            if(EmvSdkUISettings.FONT_COLOR_ID != null) {
                TextView quickChipSignatureReviewAcknowledgement = (TextView) findViewById(R.id.textViewSignatureReviewAcknowledgement);
                quickChipSignatureReviewAcknowledgement.setTextColor(getResources().getColor(EmvSdkUISettings.FONT_COLOR_ID));
                TextView signatureAmountTextView = (TextView) findViewById(R.id.textViewSignatureAmount);
                signatureAmountTextView.setTextColor(getResources().getColor(EmvSdkUISettings.FONT_COLOR_ID));
            }
            /* This block sets the logo for the toolbar if a logo exists */
            if(EmvSdkUISettings.LOGO_DRAWABLE_ID != null) {
                ImageView logo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
                logo.setImageDrawable(getResources().getDrawable(EmvSdkUISettings.LOGO_DRAWABLE_ID));
            }
            /* This Block sets the drawable as the background for the buttons */
            if(EmvSdkUISettings.BUTTON_DRAWABLE_ID != null) {
                clearSignatureButton.setBackgroundDrawable(getResources().getDrawable(EmvSdkUISettings.BUTTON_DRAWABLE_ID));
                authorizeButton.setBackgroundDrawable(getResources().getDrawable(EmvSdkUISettings.BUTTON_DRAWABLE_ID));
                cancelButton.setBackgroundDrawable(getResources().getDrawable(EmvSdkUISettings.BUTTON_DRAWABLE_ID));
            }
            /* This Block sets the button text color for the buttons */
            if(EmvSdkUISettings.BUTTON_TEXT_COLOR != null) {
                clearSignatureButton.setTextColor(getResources().getColor(EmvSdkUISettings.BUTTON_TEXT_COLOR));
                authorizeButton.setTextColor(getResources().getColor(EmvSdkUISettings.BUTTON_TEXT_COLOR));
                cancelButton.setTextColor(getResources().getColor(EmvSdkUISettings.BUTTON_TEXT_COLOR));
            }

        }catch(Exception Ex){
            /* We shouldn't be crashing for an ui settings issue */
            return;
        }
    }
    /* Small and normal screens are locked to landscape, all others follow the sensor */
    protected void setDeviceOrientation(){
        // screenLayout packs several flags, so the size bits are masked out before comparing
        // against each size constant.
        boolean normal = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
        boolean small = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);

        if (!normal && !small) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return;
    }

    void setupTipOptionChangeListener(){
        // Each fixed option turns its percent into a fraction and applies it to the transaction
        // total. With total 40.00 and option 15, 15/100 gives 0.15, 40.00 × 0.15 gives 6.0000, and
        // rounding gives 6.00. Dividing by 100 always terminates, so the divide needs no rounding
        // mode.
        tipOptionsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                RadioButton checkedRadioButton = (RadioButton)findViewById(checkedId);

                Log.d("QCSignature", "before visibility = "+signatureContainerView.getVisibility());
                Log.d("QCSignature", "checkedRadioButton"+checkedRadioButton.getText() + "  id:" + checkedId);


                if(checkedRadioButton == tipOption1){
                    customTipContainerView.setVisibility(View.GONE);

                    BigDecimal tipPercentage =  new BigDecimal(tipOptions.getTipOption1()).divide(new BigDecimal(100));
                    BigDecimal tipAmount = emvTransaction.getTotalAmount().multiply(tipPercentage).setScale(2, RoundingMode.HALF_UP);
                    emvTransaction.setTipAmount(tipAmount.toPlainString());

                }else if(checkedRadioButton == tipOption2){

                    customTipContainerView.setVisibility(View.GONE);
                    BigDecimal tipPercentage =  new BigDecimal(tipOptions.getTipOption2()).divide(new BigDecimal(100));
                    BigDecimal tipAmount = emvTransaction.getTotalAmount().multiply(tipPercentage).setScale(2,RoundingMode.HALF_UP);
                    emvTransaction.setTipAmount(tipAmount.toPlainString());

                }else if(checkedRadioButton == tipOption3){
                    customTipContainerView.setVisibility(View.GONE);
                    BigDecimal tipPercentage =  new BigDecimal(tipOptions.getTipOption3()).divide(new BigDecimal(100));
                    BigDecimal tipAmount = emvTransaction.getTotalAmount().multiply(tipPercentage).setScale(2,RoundingMode.HALF_UP);
                    emvTransaction.setTipAmount(tipAmount.toPlainString());


                }else if(checkedRadioButton == tipOptionNoTip){
                    // No tip is stored as null rather than zero, which makes updateSignatureAmount
                    // show only the total.
                    customTipContainerView.setVisibility(View.GONE);
                    emvTransaction.setTipAmount(null);

                }else if(checkedRadioButton == tipOptionCustom){
                }
                // The label is refreshed after every selection so it always reflects the current
                // tip.
                updateSignatureAmount();

            }
        });
    }


    /**
     * Hides the custom entry panel, shows the base total, and labels each percent option or hides
     * it when its value is null. It runs after setupTipOptionChangeListener, and nothing here
     * checks a button, so the change listener does not fire during setup.
     */
    void setupTipOptionView(){
        customTipContainerView.setVisibility(View.GONE);
        customTipTotalAmountTextView.setText("$ " + emvTransaction.getTotalAmount());
        if(tipOptions != null) {
            if(tipOptions.tipOption1 != null){
                tipOption1.setText(tipOptions.tipOption1 + "%");
            }else{
                tipOption1.setVisibility(View.GONE);
            }
            if(tipOptions.tipOption2 != null){
                tipOption2.setText(tipOptions.tipOption2 + "%");
            }else{
                tipOption2.setVisibility(View.GONE);
            }
            if(tipOptions.tipOption3 != null){
                tipOption3.setText(tipOptions.tipOption3 + "%");
            }else{
                tipOption3.setVisibility(View.GONE);
            }
        }else {
           tipOptionsRadioGroup.setVisibility(View.GONE);
        }
        updateSignatureAmount();

    }

    /**
     * With no transaction the label is empty. With no tip it reads "$ " plus the total. Otherwise
     * it shows the final amount followed by a smaller breakdown. For a final amount of 46.00, a
     * total of 40.00 and a tip of 6.00, the text is "$ 46.00 ( $40.00 + $6.00 tip )".
     */
    void updateSignatureAmount(){
        if(emvTransaction == null || emvTransaction.getTipAmount() == null   ){
            signatureAmountTextView.setText(emvTransaction == null ? "" : "$ " + emvTransaction.getTotalAmount());
            return;
        }
        String finalAmountSuffixString = "$ " + emvTransaction.getFinalAmount();
        String amountFormat = " ( $" + emvTransaction.getTotalAmount() + " + $" + emvTransaction.getTipAmount() + " tip )";

        String totalString = finalAmountSuffixString + amountFormat;
        SpannableString ss = new SpannableString(totalString);

        // The span starts right after the final amount, at index 7 in the example above, so only
        // the breakdown is shrunk to 70%.
        int startingPoint = finalAmountSuffixString.length();
        int endPoint = totalString.length();
        RelativeSizeSpan rss = new RelativeSizeSpan(0.7f);
        // Exclusive-inclusive means text later appended at the end would also be shrunk, while
        // text inserted at the start would not.
        ss.setSpan(rss,startingPoint,endPoint, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        signatureAmountTextView.setText(ss);
    }
    private void findViews(){
        signView = (SignatureCaptureView) findViewById(R.id.signatureCaptureSignatureReviewsign);
        authorizeButton = (Button) findViewById(R.id.buttonSignatureReviewAuthorize);
        clearSignatureButton = (Button) findViewById(R.id.buttonSignatureReviewclear);
        cancelButton = (Button) findViewById(R.id.emvcancel);
        tipOptionsRadioGroup = (RadioGroup) findViewById(R.id.tipOptionRadioGroup);
        tipOption1 = (RadioButton) findViewById(R.id.quickChipSignatureReviewTipOptionButton1);
        tipOption2 = (RadioButton) findViewById(R.id.quickChipSignatureReviewTipOptionButton2);
        tipOption3 = (RadioButton) findViewById(R.id.quickChipSignatureReviewTipOptionButton3);
        tipOptionNoTip = (RadioButton) findViewById(R.id.quickChipSignatureReviewTipOptionButton0);
        tipOptionCustom = (RadioButton) findViewById(R.id.quickChipSignatureReviewTipOptionButton4);
        signatureAmountTextView = (TextView) findViewById(R.id.textViewSignatureAmount);
        customTipContainerView = findViewById(R.id.signature_review_custom_tip_container_view);
        customTipEditText = (EditText) findViewById(R.id.signature_view_custom_tip_editText);
        customTipConfirmButton = (Button) findViewById(R.id.signature_view_custom_tip_confirm_button);
        hintTextView = (TextView) findViewById(R.id.signature_hint_text_view);
        signatureContainerView = findViewById(R.id.layout_signature_container);
        customTipTotalAmountTextView = (TextView) findViewById(R.id.signature_review_custom_tip_total_amount);
        customTipCancelButton = (Button) findViewById(R.id.signature_review_custom_tip_cancel_button);
    }
    /**
     * The dialog stays up until onTransactionComplete or onError dismisses it. Those methods are
     * the only exits after authorize.
     */
    void fireRequest(){

        progressDialog  = ProgressDialog.show(this,"Loading...","Checking out");
        AnetResultReceiverEMVTransaction resultReceiver = new AnetResultReceiverEMVTransaction();
        // This activity implements the callback interface, so service results come back to the
        // overrides below.
        resultReceiver.setReceiverCallBack(this);

        // The transaction type is chosen from the transaction's own auth-only flag, so tip and
        // signature changes do not affect it.
        if(emvTransaction.isAuthOnlyTransaction())
            emvTransaction.setTransactionType(TransactionType.AUTH_ONLY);
        else
            emvTransaction.setTransactionType(TransactionType.AUTH_CAPTURE);
        // Sends the mutated transaction, with its tip and signature, to the processing service.
        EMVTransactionManagerReal.startServiceProcessAIMTransaction(this, resultReceiver, emvTransaction);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public void onBackPressed() {
        // The caller is still told about the cancel through its own receiver, separately from the
        // activity closing.
        super.onBackPressed();
        resultReceiver.send(ONCANCEL, null);
        finish();
    }

    @Override
    public void onTransactionComplete(Result transactionResponse) {
        // The transaction response is logged as raw XML under the QCSignature tag.
        progressDialog.dismiss();
        Log.d("QCSignature", transactionResponse.getXmlResponse());
        Bundle resultBundle = new Bundle();
        // A declined response still carries its Result under the "RESULT" key, with ONERROR as the
        // code, so the caller can inspect the decline details.
        resultBundle.putSerializable("RESULT", transactionResponse);
        if(transactionResponse.isApproved()){
            resultReceiver.send(ONSUCCESS, resultBundle);
        }else{
            resultReceiver.send(ONERROR, resultBundle);
        }
        finish();
    }

    @Override
    public void onTransactionStarted(String status) {
        Log.d("QCTransactionSession", status);
    }

    @Override
    public void onError(String Error,  Exception exception ) {
        Log.e("QCTransactionSession", Error);
        progressDialog.dismiss();
        resultReceiver.send(ONERROR, null);
        finish();
    }
}
