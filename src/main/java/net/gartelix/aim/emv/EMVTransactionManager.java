package net.gartelix.aim.emv;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.gartelix.Merchant;

/**
 * Static entry point for EMV and Quick Chip flows. The private constructor prevents instances.
 */
public class EMVTransactionManager {

    protected QuickChipTransactionSession savedSession;
    /**
     * Global switch read when an EMV transaction succeeds. When true, a beep plays through the
     * speaker and a "Please Remove Card" toast is shown before the listener is called.
     */
    public static boolean playSoundAndShowBanner = true;

    private EMVTransactionManager() {
    }

    /**
     * Starts an EMV transaction, showing the signature screen.
     *
     * @param aimTransaction The transction
     * @param listener The listener
     * @param context The context
     */
    public static void startEMVTransaction(EMVTransaction aimTransaction, EMVTransactionListener listener, Context context) {
        // Same as the four-argument form with the signature prompt enabled.
        startEMVTransaction(aimTransaction, listener, context, true);
    }

    /**
     * Starts an EMV transaction.
     *
     * @param aimTransaction The transaction
     * @param listener The listener
     * @param context The context
     * @param showSignature Show signature
     */
    public static void startEMVTransaction(EMVTransaction aimTransaction, final EMVTransactionListener listener,
                                           final Context context, boolean showSignature) {
        EMVTransactionManagerReal.startEMVTransaction(aimTransaction, listener, context, showSignature);

    }

    /**
     * Indicator if quickchip data has been saved.
     *
     * @return boolean true if data stored, false otherwise
     */
    public static boolean hasStoredQuickChipData() {
        return QuickChipTransactionSession.hasSavedTransactionData();
    }

    /**
     * Clear the locally stored quickchip info.
     *
     * @param listener the QuickChipTransactionSessionListener to be notified of error or success
     */
    public static void clearStoredQuickChipData(QuickChipTransactionSessionListener listener) {
        QuickChipTransactionSession.clearSavedTransactionData(listener);
    }

    /**
     * Starts a quick chip transaction, showing the signature screen.
     *
     * @param aimTransaction The transaction
     * @param listener The listener
     * @param context The context
     */
    public static void startQuickChipTransaction(EMVTransaction aimTransaction,
                                                 QuickChipTransactionSessionListener listener, Context context) {
        startQuickChipTransaction(aimTransaction, listener, context, true);
    }


    /**
     * Starts a quick chip transaction.
     *
     * @param aimTransaction The transaction
     * @param listener The listener
     * @param context The context
     * @param showSignature Show signature
     */
    public static void startQuickChipTransaction(EMVTransaction aimTransaction,
                                                 QuickChipTransactionSessionListener listener, Context context,
                                                 boolean showSignature) {
        // Each call uses a fresh session. Null tip options means no tip presets are offered.
        final QuickChipTransactionSession session = new QuickChipTransactionSession();
        session.startQuickChipTransaction(aimTransaction, listener, context, showSignature, null);

    }

    /**
     * Prepares data for a quick chip transaction.
     *
     * @param context The context
     * @param listener The listener
     */
    public static void prepareDataForQuickChipTransaction(Context context, QuickChipTransactionSessionListener listener) {
        // Unlike the start methods, this session is constructed with the context.
        final QuickChipTransactionSession session = new QuickChipTransactionSession(context);
        session.prepareDataForQuickChipTransaction(context, listener);
    }

    /**
     * Sets the tip amount on the transaction and starts a quick chip transaction.
     *
     * @param aimTransaction The transaction
     * @param listener The listener
     * @param context The context
     * @param tipAmount - tip tipAmount
     */
    public static void startQuickChipTransaction(EMVTransaction aimTransaction, QuickChipTransactionSessionListener listener, Context context, double tipAmount) {

        // The tip is formatted with exactly two decimals, so 2.5 becomes "2.50". DecimalFormat
        // rounds half-even, so 1.125 becomes "1.12". The format then feeds getFinalAmount. The
        // signature screen is shown.
        aimTransaction.setTipAmount(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(tipAmount));
        startQuickChipTransaction(aimTransaction, listener, context);

    }

    /**
     * Starts a quick chip transaction presenting the given tip options.
     *
     * @param aimTransaction The transaction
     * @param listener The listener
     * @param context The context
     * @param tipOption the tip presets
     */
    public static void startQuickChipTransaction(EMVTransaction aimTransaction, QuickChipTransactionSessionListener listener, Context context, TipOptions tipOption) {

        final QuickChipTransactionSession session = new QuickChipTransactionSession();
        // With tip presets, the signature screen is always shown.
        session.startQuickChipTransaction(aimTransaction, listener, context, true, tipOption);
    }

    /**
     * Starts a quick chip transaction.
     *
     * @param aimTransaction The transaction
     * @param listener The listener
     * @param context The context
     * @param showSignature Show Signature
     * @param isAuthOnly  To Process a Auth Only transaction
     */
    public static void startQuickChipTransaction(EMVTransaction aimTransaction, QuickChipTransactionSessionListener listener, Context context, boolean showSignature, boolean isAuthOnly) {
        // The flag stays on the transaction object after this call, so later reuse of the same
        // object keeps it.
        aimTransaction.setAuthOnlyTransaction(isAuthOnly);
        startQuickChipTransaction(aimTransaction, listener, context, showSignature);

    }

    /**
     * Creates an EMV transaction.
     *
     * @param merchant The merchant
     * @param amount The amount
     * @return {@link EMVTransaction}
     */
    public static EMVTransaction createEMVTransaction(Merchant merchant, BigDecimal amount) {
        return EMVTransactionManagerReal.createEMVTransaction(merchant, amount);
    }

    /**
     * Starts the OTA update activity.
     *
     * @param context The context
     * @param offLineActivityMode whether to run in demo mode
     */
    public static void startOTAUpdate(Context context, boolean offLineActivityMode) {
        Intent intent = new Intent(context, OTAUpdateActivity.class);
        // The offline flag travels under the "demoMode" extra key.
        intent.putExtra("demoMode", offLineActivityMode);
        context.startActivity(intent);
    }

    /**
     * Adds Quick Chip preparation results and progress messages to the EMV callbacks.
     */
    public interface QuickChipTransactionSessionListener extends EMVTransactionListener {
        void onPrepareQuickChipDataSuccessful();
        void onPrepareQuickChipDataError(EMVErrorCode errorCode, String message);
        void onTransactionStatusUpdate(String message);
    }

    public interface EMVTransactionListener {

        void onEMVTransactionError(Result result, EMVErrorCode errorCode);

        void onEMVTransactionSuccessful(Result result);

        void onEMVReadError(EMVErrorCode errorCode);
    }

    /**
     * Serializable, so it can be placed in an Intent or Bundle extra. The options are nullable and
     * are not validated here.
     */
    public static class TipOptions implements Serializable {
        Integer tipOption1;
        Integer tipOption2;
        Integer tipOption3;

        /**
         * Three tip options can be provided.
         * @param tipOption1 tip amount
         * @param tipOption2 tip amount
         * @param tipOption3 tip amount
         */
        public TipOptions(Integer tipOption1, Integer tipOption2, Integer tipOption3) {

            this.tipOption1 = tipOption1;
            this.tipOption2 = tipOption2;
            this.tipOption3 = tipOption3;

        }

        /**
         * @return integer
         */
        public Integer getTipOption1() {
            return tipOption1;
        }

        /**
         * @param tipOption1 tip amount
         */
        public void setTipOption1(Integer tipOption1) {
            this.tipOption1 = tipOption1;
        }

        /**
         * @return integer
         */
        public Integer getTipOption2() {
            return tipOption2;
        }

        /**
         * @param tipOption2 tip amount
         */
        public void setTipOption2(Integer tipOption2) {
            this.tipOption2 = tipOption2;

        }

        /**
         * @return integer
         */
        public Integer getTipOption3() {

            return tipOption3;
        }

        /**
         * @param tipOption3 tip amount
         */
        public void setTipOption3(Integer tipOption3) {
            this.tipOption3 = tipOption3;

        }

    }



}
