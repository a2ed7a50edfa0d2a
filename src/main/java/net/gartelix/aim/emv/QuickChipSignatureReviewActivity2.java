/*
 * Collects a cardholder signature and an optional tip for a chip transaction, then reports the
 * outcome to the calling activity through setResult and finish. onCreate reads the tip options and
 * the transaction from the launching intent, binds the views, and wires the tip radio group, the
 * custom-tip panel and the signature pad to shared listeners. Each tip choice writes into the
 * shared emvTransaction and redraws the amount text. Authorizing returns the signature and the
 * updated transaction. Card-reader callbacks, back and cancel end the screen with one of the
 * integer result codes declared here.
 */
package net.gartelix.aim.emv;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.CAPK;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.gartelix.R;

public class QuickChipSignatureReviewActivity2 extends QuickChipBaseActivity {
    Context context;

    Button authorizeButton;
    Button clearSignatureButton;
    Button cancelButton;
    SignatureCaptureView signView;

    RadioButton tipOption1, tipOption2, tipOption3, tipOptionNoTip, tipOptionCustom;
    RadioGroup tipOptionsRadioGroup;

    View customTipContainerView;
    EditText customTipEditText;
    Button customTipConfirmButton;
    TextView signatureAmountTextView;
    TextView customTipTotalAmountTextView;
    Button customTipCancelButton;

    TextView hintTextView;
    View signatureContainerView;

    /**
     * Null when the launching intent carried no tip options; setupTipOptionView then hides the
     * whole radio group, and automateSignature skips its fixed tip.
     */
    EMVTransactionManager.TipOptions tipOptions;
    /**
     * Shared by every listener here, and each tip change mutates it in place. The caller gets this
     * same object back under "UpdatedEMVTransaction" when the screen is authorized. onCreate
     * requires it to be non-null, because setupTipOptionView reads its total straight away.
     */
    EMVTransaction emvTransaction;

    /**
     * Result codes sent to the caller. They start at 1, so they differ from Android's RESULT_OK
     * (-1) and RESULT_CANCELED (0), which the caller can still tell apart.
     */
    public static int ONERROR = 1;
    public static int TIMEOUT = 2;
    public static int ONCANCEL = 3;
    public static int ONCARDREMOVE = 4;
    /**
     * Static, so setting it affects every later launch of this screen in the process. When true,
     * onCreate schedules automateSignature.
     */
    public static boolean isTestMode = false;

    @Override
    public void onReturnTransactionResult(BBDeviceController.TransactionResult transactionResult) {
        // Only a removed card is reported as ONCARDREMOVE. Every other transaction result,
        // whatever its value, is returned to the caller as TIMEOUT.
        if (transactionResult == BBDeviceController.TransactionResult.ICC_CARD_REMOVED) {
            Intent intent = getIntent();
            setResult(ONCARDREMOVE, intent);
            finish();
        } else {
            final Intent intent = getIntent();
            setResult(TIMEOUT, intent);
            finish();
        }
    }

    @Override
    public void onError(BBDeviceController.Error errorState, String errorMessage) {
        // The reader's message and the enum constant's name travel back as strings, so the caller
        // can rebuild the error type with valueOf.
        final Intent intent = getIntent();
        intent.putExtra("ERROR_STR", errorMessage);
        intent.putExtra("ERROR_TYPE", errorState.name());
        setResult(ONERROR, intent);
        finish();
    }

    /**
     * The signature pad reports whether it holds ink. Authorize is allowed only with a signature,
     * while cancel stays enabled either way. The hint and the clear button swap places, so the
     * clear button is visible only when there is something to clear.
     */
    SignatureCaptureView.OnSignatureContentToggle mSignatureContentToggle =
            new SignatureCaptureView.OnSignatureContentToggle() {
                @Override
                public void onContentToggle(boolean hasContent) {

                    authorizeButton.setEnabled(hasContent);
                    cancelButton.setEnabled(true);

                    if (hasContent) {
                        hintTextView.setVisibility(View.GONE);
                        clearSignatureButton.setVisibility(View.VISIBLE);

                    } else {
                        hintTextView.setVisibility(View.VISIBLE);
                        clearSignatureButton.setVisibility(View.GONE);
                    }
                }
            };

    /**
     * One listener for every button, told apart by reference. A view whose listener was not set to
     * this object in onCreate never reaches these branches.
     */
    View.OnClickListener mListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == authorizeButton) {
                Intent intent = getIntent();
                // The signature is sent back as base64 PNG text next to the transaction. The
                // transaction already holds whatever tip was last applied.
                intent.putExtra("SIGN", signView.getPNGBase64());
                intent.putExtra("UpdatedEMVTransaction", emvTransaction);
                setResult(RESULT_OK, intent);
                finish();
            } else if (v == clearSignatureButton) {
                signView.clearSignature();
            } else if (v == cancelButton) {
                //user canceled during signature stage
                Intent intent = getIntent();
                setResult(ONCANCEL, intent);
                finish();
            } else if (v == customTipConfirmButton) {
                // Text that BigDecimal cannot parse falls back to zero, so confirming bad input
                // records a 0.00 tip rather than failing. Rounding is half-up to two places:
                // "2.345" is stored as "2.35", and "abc" as "0.00".
                BigDecimal tipAmount;
                try {
                    tipAmount = new BigDecimal(customTipEditText.getText().toString());
                } catch (NumberFormatException ignored) {
                    tipAmount = new BigDecimal(0);
                }

                emvTransaction.setTipAmount(tipAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                // The custom radio button shows the confirmed amount, so the chosen tip stays
                // visible after the panel closes.
                tipOptionCustom.setText("$ " + emvTransaction.getTipAmount());

                updateSignatureAmount();

                signatureContainerView.setVisibility(View.VISIBLE);
                customTipContainerView.setVisibility(View.GONE);
            } else if (v == tipOptionCustom) {
                // Opening the custom panel hides the signature area and clears any earlier tip.
                // The amount line therefore shows only the base total until a custom value is
                // confirmed.
                signatureContainerView.setVisibility(View.GONE);
                customTipContainerView.setVisibility(View.VISIBLE);

                customTipEditText.setText("");
                emvTransaction.setTipAmount(null);

            } else if (v == customTipCancelButton) {
                // Nothing is restored here. Because opening the panel set the tip to null, the
                // redrawn amount is the plain total, and the custom button stays checked.
                updateSignatureAmount();
                signatureContainerView.setVisibility(View.VISIBLE);
                customTipContainerView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be read before the views are set up. setupTipOptionView and the change
        // listener use them at once.
        tipOptions = (EMVTransactionManager.TipOptions) getIntent().getSerializableExtra(QuickChipTransactionSession.EMV_TRANSACTION_TIP_OPTIONS);
        emvTransaction = (EMVTransaction) getIntent().getSerializableExtra(QuickChipTransactionSession.EMV_TRANSACTION_EXTRA);
        currentActivity = this;
        setContentView(R.layout.quickchip_signature_review);
        context = this;
        // Views must be bound before any listener or setup call below, since those calls
        // dereference the fields that findViews assigns.
        findViews();
        setupTipOptionChangeListener();
        setupTipOptionView();
        signView.setContentToggleListener(mSignatureContentToggle);
        authorizeButton.setOnClickListener(mListner);
        clearSignatureButton.setOnClickListener(mListner);
        customTipConfirmButton.setOnClickListener((mListner));
        tipOptionCustom.setOnClickListener(mListner);
        customTipCancelButton.setOnClickListener(mListner);
        // The cancel button is looked up by id and may be missing from the layout, so its listener
        // is attached only when it exists.
        if (cancelButton != null)
            cancelButton.setOnClickListener(mListner);

        setDeviceOrientation();
        setUIPreferences();
        if (isTestMode)
            automateSignature();
    }

    /**
     * Each branding override applies only when its setting is non-null. Any exception ends the
     * block silently, so the overrides listed after a failing one are not applied.
     */
    private void setUIPreferences() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        try {
            if (EmvSdkUISettings.BANNER_BACKGROUND_COLOR != null) {
                toolbar.setBackgroundColor(context.getResources().getColor(EmvSdkUISettings.BANNER_BACKGROUND_COLOR));
            }
            if (EmvSdkUISettings.BACKGROUND_COLOR_ID != null) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.layout_emv_sdk_container);
                layout.setBackgroundColor(context.getResources().getColor(EmvSdkUISettings.BACKGROUND_COLOR_ID));
            }
            if (EmvSdkUISettings.FONT_COLOR_ID != null) {
                TextView sign_acknowleged_textview = (TextView) findViewById(R.id.textViewSignatureReviewAcknowledgement);
                sign_acknowleged_textview.setTextColor(context.getResources().getColor(EmvSdkUISettings.FONT_COLOR_ID));
                TextView signatureAmount = (TextView) findViewById(R.id.textViewSignatureAmount);
                signatureAmount.setTextColor(context.getResources().getColor(EmvSdkUISettings.FONT_COLOR_ID));
            }
            if (EmvSdkUISettings.LOGO_DRAWABLE_ID != null) {
                Toolbar toolBar = ((Toolbar) this.findViewById(R.id.toolbar));
                ImageView logo = (ImageView) toolBar.findViewById(R.id.toolbar_logo);
                logo.setImageDrawable(context.getResources().getDrawable(EmvSdkUISettings.LOGO_DRAWABLE_ID));
            }
            if (EmvSdkUISettings.BUTTON_DRAWABLE_ID != null) {
                // The same drawable id is loaded separately for each button, so every button gets
                // its own Drawable instance.
                clearSignatureButton.setBackgroundDrawable(context.getResources().getDrawable(EmvSdkUISettings.BUTTON_DRAWABLE_ID));
                authorizeButton.setBackgroundDrawable(context.getResources().getDrawable(EmvSdkUISettings.BUTTON_DRAWABLE_ID));
                cancelButton.setBackgroundDrawable(context.getResources().getDrawable(EmvSdkUISettings.BUTTON_DRAWABLE_ID));
            }
            if (EmvSdkUISettings.BUTTON_TEXT_COLOR != null) {
                clearSignatureButton.setTextColor(context.getResources().getColor(EmvSdkUISettings.BUTTON_TEXT_COLOR));
                authorizeButton.setTextColor(context.getResources().getColor(EmvSdkUISettings.BUTTON_TEXT_COLOR));
                cancelButton.setTextColor(context.getResources().getColor(EmvSdkUISettings.BUTTON_TEXT_COLOR));
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Test shortcut: after 1000 ms it finishes as if authorized, with an empty signature. The tip
     * is fixed at "1.23" only when tip options were supplied.
     */
    void automateSignature() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipOptions != null) {
                    emvTransaction.setTipAmount("1.23");
                }
                Intent intent = getIntent();
                intent.putExtra("SIGN", "");
                intent.putExtra("UpdatedEMVTransaction", emvTransaction);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 1000);
    }

    /**
     * Combines the flags that hide both the status bar and the navigation bar on the window's
     * decor view.
     */
    void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onBackPressed() {
        // The ONCANCEL result is set before the base class handles the back press, which finishes
        // with it.
        Intent intent = getIntent();
        setResult(ONCANCEL, intent);
        super.onBackPressed();
        finish();
    }

    void setupTipOptionChangeListener() {
        tipOptionsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is resolved back to its RadioButton, and the branches compare
                // that button by reference.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                if (radioButton == tipOption1) {
                    customTipContainerView.setVisibility(View.GONE);
                    // A percentage tip is the total times the option divided by 100, rounded
                    // half-up to cents. For an option of 15 and a total of 10.99, this gives 0.15
                    // × 10.99 = 1.6485, which becomes 1.65. Division by 100 always terminates, so
                    // the unscaled divide cannot throw.
                    BigDecimal tipPercent = new BigDecimal(tipOptions.getTipOption1()).divide(new BigDecimal(100));
                    BigDecimal tipAmount = emvTransaction.getTotalAmount().multiply(tipPercent).setScale(2, BigDecimal.ROUND_HALF_UP);
                    emvTransaction.setTipAmount(tipAmount.toPlainString());
                } else if (radioButton == tipOption2) {
                    customTipContainerView.setVisibility(View.GONE);
                    BigDecimal tipPercent = new BigDecimal(tipOptions.getTipOption2()).divide(new BigDecimal(100));
                    BigDecimal tipAmount = emvTransaction.getTotalAmount().multiply(tipPercent).setScale(2, BigDecimal.ROUND_HALF_UP);
                    emvTransaction.setTipAmount(tipAmount.toPlainString());
                } else if (radioButton == tipOption3) {
                    customTipContainerView.setVisibility(View.GONE);
                    BigDecimal tipPercent = new BigDecimal(tipOptions.getTipOption3()).divide(new BigDecimal(100));
                    BigDecimal tipAmount = emvTransaction.getTotalAmount().multiply(tipPercent).setScale(2, BigDecimal.ROUND_HALF_UP);
                    emvTransaction.setTipAmount(tipAmount.toPlainString());
                } else if (radioButton == tipOptionNoTip) {
                    customTipContainerView.setVisibility(View.GONE);
                    emvTransaction.setTipAmount(null);
                } else if (radioButton == tipOptionCustom) {

                }

                // Runs after every branch, including the custom one, so the amount line always
                // matches the tip now stored.
                updateSignatureAmount();
            }
        });
    }

    /**
     * Prepares the initial tip UI. The custom panel starts hidden, and its header always shows the
     * base total.
     */
    void setupTipOptionView() {
        customTipContainerView.setVisibility(View.GONE);
        customTipTotalAmountTextView.setText("$ " + emvTransaction.getTotalAmount());

        if (tipOptions != null) {
            // Each configured percentage becomes its button label, so "15" shows as "15%". A null
            // option hides only that button, and the rest of the group stays visible.
            if (tipOptions.tipOption1 != null) {
                tipOption1.setText(tipOptions.tipOption1 + "%");
            } else {
                tipOption1.setVisibility(View.GONE);
            }

            if (tipOptions.tipOption2 != null) {
                tipOption2.setText(tipOptions.tipOption2 + "%");
            } else {
                tipOption2.setVisibility(View.GONE);
            }

            if (tipOptions.tipOption3 != null) {
                tipOption3.setText(tipOptions.tipOption3 + "%");
            } else {
                tipOption3.setVisibility(View.GONE);
            }
        } else {
            tipOptionsRadioGroup.setVisibility(View.GONE);
        }

        updateSignatureAmount();
    }

    /**
     * With a tip, the text reads like "$ 23.00 ( $20.00 + $3.00 tip )". Everything after the final
     * amount is drawn at 70% size by the span, which runs from the end of the main string to the
     * end of the text. Without a tip, only "$ " and the total are shown, and a null transaction
     * gives empty text.
     */
    void updateSignatureAmount() {
        if (emvTransaction != null && emvTransaction.getTipAmount() != null) {
            String mainAmountString = "$ " + emvTransaction.getFinalAmount();
            String tipAmountString = " ( " + "$" + emvTransaction.getTotalAmount() + " + " + "$" + emvTransaction.getTipAmount() + " tip )";
            String finalText = mainAmountString + tipAmountString;

            Spannable spannable = new SpannableString(finalText);
            float proportion = 0.7f;
            spannable.setSpan(new RelativeSizeSpan(proportion), mainAmountString.length(), finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            signatureAmountTextView.setText(spannable);
        } else {
            signatureAmountTextView.setText(emvTransaction == null ? "" : "$ " + emvTransaction.getTotalAmount());
        }
    }

    /**
     * Only assigns fields. Every id is expected in quickchip_signature_review, except emvcancel,
     * which onCreate treats as optional.
     */
    private void findViews() {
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
     * Protected so a subclass can choose a different orientation. This class locks the screen to
     * landscape.
     */
    protected void setDeviceOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true shows whatever menu the base class added.
        return true;
    }

    /**
     * The reader callbacks from here to the end do nothing on this screen. Only
     * onReturnTransactionResult, onError, back and the buttons can close it.
     */
    @Override
    public void onReturnEncryptPinResult(Hashtable<String, String> result) {

    }

    @Override
    public void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode) {

    }

    @Override
    public void onDeviceHere(boolean isHere) {

    }

    @Override
    public void onReturnCheckCardResult(BBDeviceController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {

    }

    @Override
    public void onReturnBatchData(String tlv) {

    }

    @Override
    public void onReturnCAPKDetail(CAPK entity) {

    }

    @Override
    public void onReturnCAPKList(List<CAPK> list) {

    }

    @Override
    public void onReturnCAPKLocation(String s) {

    }

    @Override
    public void onReturnEmvCardNumber(String string) {

    }

    @Override
    public void onReturnEmvReport(String report) {

    }

    @Override
    public void onReturnEmvReportList(
            Hashtable<String, String> emvReportList) {

    }

    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {

    }

    @Override
    public void onReturnEmvCardDataResult(boolean isSuccess, String cardData) {

    }

    @Override
    public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> hashtable) {

    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {

    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {

    }

    @Override
    public void onReturnPowerOnIccResult(boolean success, String ksn, String s2, int result) {

    }

    @Override
    public void onReturnReadTerminalSettingResult(BBDeviceController.TerminalSettingStatus terminalSettingStatus, String s) {

    }

    @Override
    public void onReturnReversalData(String reversalData) {

    }

    /**
     * A low battery warning is ignored here, and the signature screen stays open.
     */
    @Override
    public void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus) {

    }

    @Override
    public void onReturnUpdateCAPKResult(boolean isSuccess) {

    }

    @Override
    public void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus terminalSettingStatus) {

    }

    /**
     * Plugging or unplugging the reader does not end the screen. Only a transaction result or an
     * error reported by the controller does that.
     */
    @Override
    public void onDevicePlugged() {

    }

    @Override
    public void onDeviceUnplugged() {

    }

    @Override
    public void onRequestSetAmount() {

    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> applicationNames) {

    }

    @Override
    public void onRequestDisplayText(BBDeviceController.DisplayText displayText) {

    }

    @Override
    public void onRequestTerminalTime() {

    }

    /**
     * Online processing and PIN requests are not handled at the signature stage, so they get no
     * response from this activity.
     */
    @Override
    public void onRequestOnlineProcess(String tlv) {

    }

    @Override
    public void onRequestPinEntry() {

    }

    @Override
    public void onRequestClearDisplay() {

    }

    @Override
    public void onRequestFinalConfirm() {

    }

    @Override
    public void onAutoConfigProgressUpdate(double percent) {

    }

    @Override
    public void onAutoConfigError(BBDeviceController.AudioAutoConfigError autoConfigError) {

    }

    @Override
    public void onAutoConfigCompleted(boolean isDefaultSettings, String deviceInfo) {

    }

    /**
     * A missing reader is ignored here, like the other unhandled reader events.
     */
    @Override
    public void onNoDeviceDetected() {

    }
}
