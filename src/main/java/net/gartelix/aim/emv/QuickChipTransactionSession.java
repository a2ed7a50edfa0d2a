/*
 * Runs a card reader through the BBDeviceController callbacks to capture card data for a quick
 * chip payment, then sends that data, encrypted, to be authorized. The Context constructor gets
 * the reader controller and turns on plug detection, so plugging in the reader reaches
 * onAudioDevicePlugged, which starts the EMV session. A chip read ends in onRequestOnlineProcess
 * and a swipe ends in onReturnCheckCardResult; each stores the card's TLV hex string in the static
 * savedOnlineTLVData and releases the reader. A later startQuickChipTransaction finds that stored
 * string and passes it to finishQuickChipTransactionWithSavedOnlineTLVData, which encrypts it and
 * sends it through a signature review activity or straight to the AIM service; without stored data
 * it opens QuickChipActivity instead. The static isCommunicatingWithReader flag is set when a
 * session starts and cleared when the reader is released, and prepareDataForQuickChipTransaction
 * reports on it.
 */
package net.gartelix.aim.emv;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.CAPK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import net.gartelix.Environment;
import net.gartelix.TransactionType;
import net.gartelix.aim.emv.ecdhencryptdecrypt.EcdhEncrypt;
import net.gartelix.aim.emv.ecdhencryptdecrypt.Utils;
import net.gartelix.util.StringUtils;

import org.spongycastle.util.encoders.Base64;

/**
 * QuickChipTransactionSession class handles quick chip EMV transactions through the BBPOS reader.
 * The main functions are
 * <ul>
 * <li>startQuickChipTransaction: if TLV data has been saved, finishes the transaction with it through finishQuickChipTransactionWithSavedOnlineTLVData. Otherwise it launches QuickChipActivity and returns its result through the QuickChipTransactionSessionListener.</li>
 * <li>prepareDataForQuickChipTransaction: reports through the listener whether a new reader session can be started or a previous one is still running.</li>
 * <li>finishQuickChipTransactionWithSavedOnlineTLVData: encrypts the saved TLV data and sends it to the AIM service, going through the signature review first when a signature is required.</li>
 * <li>hasSavedTransactionData: checks if TLV data has been saved</li>
 * <li>clearSavedTransactionData: clears the saved TLV data</li>
 * </ul>
 *
 */
public class QuickChipTransactionSession implements BBDeviceController.BBDeviceControllerListener,
        AnetResultReceiverEMVTransaction.IAnetTransactionCallBackProcessAIMPayment {
    /**
     * The seven keys below are used as Intent extra names when starting QuickChipActivity and
     * QuickChipSignatureReviewActivity, and as Bundle keys when reading results back in the first
     * ResultReceiver; they are static but not final, so every caller reads whatever value is
     * currently assigned.
     */
    public static String EMV_TRANSACTION_EXTRA = "EMV_TRANSACTION_EXTRA";
    public static String EMV_TRANSACTION_CALLBACK_EXTRA = "EMV_TRANSACTION_CALLBACK_EXTRA";
    public static String EMV_TRANSACTION_RESULT_EXTRA = "EMV_TRANSACTION_RESULT_EXTRA";
    public static String EMV_TRANSACTION_ERROR_EXTRA = "EMV_TRANSACTION_ERROR_EXTRA";
    public static String EMV_TRANSACTION_SHOW_SIGNATURE = "EMV_TRANSACTION_SHOW_SIGNATURE";
    public static String EMV_TRANSACTION_TOTAL_AMOUNT = "EMV_TRANSACTION_TOTAL_AMOUNT";
    public static String EMV_TRANSACTION_TIP_OPTIONS = "EMV_TRANSACTION_TIP_OPTIONS";

    /**
     * String variable representing the public certificate of a test ECDH Encryption Key
     */
    private static String PUBLIC_CERT_TEST_ECDHKey = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEmCjUGTbI2HIjY7frBPpF11b9Tat7GfnKYytvZdmsUAgqTaA5pfQG8h6dQRh+SpZcgu79uU5dRkYy6Ogz9Vb1jw==";

    /**
     * String variable representing the public certificate of a production ECDH Encryption Key
     */
    private static String PUBLIC_PROD_ECDHKEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEwfvl/qwrk3INfTrm5QSKNaymvq1t+bGNZlZiEJS6shJFKHQbHnuUUGYQfbPzXEBOhq+eAn4uqB/4oAHlz8K1pA==";

    /**
     * Static, so it outlives the session that filled it and is seen by every instance. It is set
     * either to the reader's raw TLV in onRequestOnlineProcess or to a swipe blob plus
     * getEMVExtras tags in onReturnCheckCardResult. It is cleared by clearSavedTransactionData, by
     * an approved onTransactionComplete and by any of the three signature review results; a
     * declined AIM result leaves it in place.
     */
    private static String savedOnlineTLVData;
    /**
     * Audio mode and speakerphone state saved just before the success beep; onCompletion writes
     * them back. Being static, they are shared by every instance, and each new beep overwrites
     * them.
     */
    public static boolean oldSpeaker;
    public static int oldMode;
    /**
     * Holds the player for the most recent beep; each successful result creates a new one, and
     * onCompletion stops, resets and releases the player that finished.
     */
    static MediaPlayer mp;


    /**
     * This isCommunicatingWithReader lets prepareDataForQuickChipTransaction determine if there is an already on going transaction of the api
     */
    private static boolean isCommunicatingWithReader = false;
    ListView appListView;
    /**
     * The application selection dialog from onRequestSelectApplication; dismissDialog sets it back
     * to null, so at most one dialog is tracked at a time.
     */
    Dialog dialog;
    /**
     * Set by startQuickChipTransaction; getECDH reads the merchant environment from this field,
     * not from the transaction passed to finishQuickChipTransactionWithSavedOnlineTLVData.
     */
    private EMVTransaction emvTransaction;
    /**
     * Set by prepareDataForQuickChipTransaction or startQuickChipTransaction. Almost every reader
     * and AIM callback calls it without a null check; only onRequestOnlineProcess and the first
     * ResultReceiver test it, so it must be set before the reader starts calling back.
     */
    private EMVTransactionManager.QuickChipTransactionSessionListener quickChipTransactionSessionListener;


    /**
     * Leaves bbDeviceController and context null. On an instance built this way only the methods
     * that do not touch the reader work, such as startQuickChipTransaction, which takes its own
     * Context.
     */
    public QuickChipTransactionSession() {
    }

    private BBDeviceController bbDeviceController;
    Context context;
    /**
     * getInstance registers this object as the controller's listener, so every reader event below
     * arrives here. With plug detection on, inserting the reader calls onAudioDevicePlugged, which
     * starts the EMV session.
     */
    public QuickChipTransactionSession(Context context) {
        bbDeviceController = BBDeviceController.getInstance(context, this);
        this.context = context;
        BBDeviceController.setDebugLogEnabled(true);
        bbDeviceController.startAudio();
        bbDeviceController.setDetectAudioDevicePlugged(true);
    }

    /**
     * Checks if TLV data has been saved
     *
     * @return boolean
     */
    public static boolean hasSavedTransactionData() {
        return savedOnlineTLVData != null;
    }

    /**
     * Clears the saved TLV and updates transaction session to client
     *
     * @param quickChipTransactionSessionListener
     */
    public static void clearSavedTransactionData(EMVTransactionManager.QuickChipTransactionSessionListener quickChipTransactionSessionListener) {
        // Sends "saved data cleared" or "no stored data" depending on whether anything was stored;
        // the listener must not be null.
        if (hasSavedTransactionData()) {
            clearSavedTransactionData();
            quickChipTransactionSessionListener.onTransactionStatusUpdate("saved data cleared");
        } else {
            quickChipTransactionSessionListener.onTransactionStatusUpdate("no stored data");
        }
        // The busy flag is reset in both branches, so this call also unblocks
        // prepareDataForQuickChipTransaction when no data was ever stored.
        isCommunicatingWithReader = false;
    }

    /**
     * Clears the saved TLV
     */
    private static void clearSavedTransactionData() {
        // Clears the stored TLV and the busy flag without telling any listener; the signature
        // review results and an approved AIM result use this form.
        savedOnlineTLVData = null;
        isCommunicatingWithReader = false;
    }


    /**
     * Starts transaction with specified EMVTransaction, listener and context. If TLV data has been previously saved, it finishes up the transaction with it through finishQuickChipTransactionWithSavedOnlineTLVData, unless the amount is zero. Otherwise it launches QuickChipActivity with the emvTransaction object and returns the result through the listener.
     *
     * @param emvTransaction                      the new EMVTransaction object
     * @param quickChipTransactionSessionListener the QuickChipTransactionSessionListener value to return the AIM transaction result through call backs
     * @param context                             the context
     * @param showSignature                       flag value to determine if the signature should be shown
     * @param tipOptions                          tip options passed on to the activity, may be null
     */
    public void startQuickChipTransaction(
        final EMVTransaction emvTransaction,
        final EMVTransactionManager.QuickChipTransactionSessionListener quickChipTransactionSessionListener,
        final Context context,
        final boolean showSignature,
        final EMVTransactionManager.TipOptions tipOptions) {
        // Both values are stored before branching because getECDH and the later callbacks read
        // them from the fields.
        this.emvTransaction = emvTransaction;
        this.quickChipTransactionSessionListener = quickChipTransactionSessionListener;
        // Stored data means a card has already been read, so the payment goes straight to
        // authorization; without it the card still has to be read by QuickChipActivity.
        if (savedOnlineTLVData != null) {
            // Any amount string that parses to zero, such as "0" or "0.00", is rejected, and the
            // stored TLV is kept for a retry. A null amount throws NullPointerException and a
            // non-numeric one throws NumberFormatException from Double.parseDouble.
            if (Double.parseDouble(emvTransaction.emvAmount) == 0d) {
                quickChipTransactionSessionListener.onPrepareQuickChipDataError(EMVErrorCode.INPUT_INVALID, "Transaction amount cannot be $0.");
            } else {
                finishQuickChipTransactionWithSavedOnlineTLVData(savedOnlineTLVData, emvTransaction, quickChipTransactionSessionListener, context, showSignature, tipOptions);
            }
        } else {
            Intent intent = new Intent(context, QuickChipActivity.class);
            // The Handler binds to the Looper of the thread making this call, so onReceiveResult
            // runs on that thread, normally the main thread.
            ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // Without a listener, the activity's result is dropped silently, whatever its
                    // code.
                    if (quickChipTransactionSessionListener != null) {
                        // Only three result codes are handled: SUCCESS carries a Result, EMVERROR
                        // carries only an error code, and TRANSACTIONERROR carries both. Any other
                        // code is ignored.
                        if (resultCode == EMVStatusCode.SUCCESS.getStatus()) {
                            Result result = (Result) resultData.getSerializable(EMV_TRANSACTION_RESULT_EXTRA);
                            if (EMVTransactionManager.playSoundAndShowBanner) {
                                // The current mode, speakerphone state and music volume are
                                // captured before anything changes, so that onCompletion can put
                                // them back after the beep.
                                final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                oldMode = audio.getMode();
                                oldSpeaker = audio.isSpeakerphoneOn();
                                // A final local, so the completion listener can read it later; the
                                // mode and speaker state go into the static fields instead.
                                final int oldVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                                audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                audio.setSpeakerphoneOn(true);

                                // The beep plays on the music stream, which is the stream whose
                                // volume is raised to maximum and later restored.
                                mp = MediaPlayer.create(context, net.gartelix.R.raw.beep45);
                                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer player) {
                                        // The saved audio state is restored before the player is
                                        // released, so the device goes back to its previous mode
                                        // once the beep finishes.
                                        if (player != null) {
                                            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                            audio.setMode(oldMode);
                                            audio.setSpeakerphoneOn(oldSpeaker);
                                            audio.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
                                            player.stop();
                                            player.reset();
                                            player.release();
                                        }
                                    }
                                });
                                mp.start();

                                // The music stream is turned up for the beep; onCompletion restores
                                // the saved volume.
                                audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                                Log.d("CurrentVolume", "Volume: " + audio.getStreamVolume(AudioManager.STREAM_MUSIC));

                                // A long red bottom banner asking for the card to be removed; it
                                // is shown only when playSoundAndShowBanner is on, the same as the
                                // beep.
                                Toast toast = Toast.makeText(context, "Please Remove Card", Toast.LENGTH_LONG);
                                View view = toast.getView();
                                int color = Color.RED;
                                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                                // Text toasts have no view for apps targeting Android 11 or later:
                                // then the banner keeps the system's colours.
                                if (view != null) {
                                view.setBackgroundColor(color);
                                TextView text = (TextView) view.findViewById(android.R.id.message);
                                text.setTextColor(Color.WHITE);
                                }
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                            }
                            // The success callback fires whether or not the beep and banner were
                            // shown, and before the beep has finished playing.
                            quickChipTransactionSessionListener.onEMVTransactionSuccessful(result);
                        } else if (resultCode == EMVStatusCode.EMVERROR.getStatus()) {
                            EMVErrorCode errorCode = (EMVErrorCode) resultData.getSerializable(EMV_TRANSACTION_ERROR_EXTRA);
                            quickChipTransactionSessionListener.onEMVReadError(errorCode);
                        } else if (resultCode == EMVStatusCode.TRANSACTIONERROR.getStatus()) {
                            Result result = (Result) resultData.getSerializable(EMV_TRANSACTION_RESULT_EXTRA);
                            EMVErrorCode errorCode = (EMVErrorCode) resultData.getSerializable(EMV_TRANSACTION_ERROR_EXTRA);
                            quickChipTransactionSessionListener.onEMVTransactionError(result, errorCode);
                        }
                    }
                }
            };

            // The ResultReceiver travels as an Intent extra; this is the only path by which
            // QuickChipActivity returns its outcome to the listener.
            intent.putExtra(EMV_TRANSACTION_CALLBACK_EXTRA, resultReceiver);
            intent.putExtra(EMV_TRANSACTION_EXTRA, emvTransaction);
            intent.putExtra(EMV_TRANSACTION_SHOW_SIGNATURE, showSignature);
            // Tip options are optional; when null, no extra is added, so the activity finds no
            // value under that key.
            if (tipOptions != null) {
                intent.putExtra(EMV_TRANSACTION_TIP_OPTIONS, tipOptions);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Stores the listener and reports through it whether a new reader session can be started or a previous transaction is still communicating with the reader
     *
     * @param context                             the context
     * @param quickChipTransactionSessionListener listener that receives the status update
     */
    public void prepareDataForQuickChipTransaction(Context context, EMVTransactionManager.QuickChipTransactionSessionListener quickChipTransactionSessionListener) {
        // The listener is stored here as well, so reader callbacks arriving after this call can
        // report through it.
        this.quickChipTransactionSessionListener = quickChipTransactionSessionListener;
        // "startEMV" means no other session holds the reader. The flag is static, so a session
        // started by another instance also makes this report the wait message.
        if (!isCommunicatingWithReader) {
            this.quickChipTransactionSessionListener.onTransactionStatusUpdate("startEMV");
        } else {
            this.quickChipTransactionSessionListener.onTransactionStatusUpdate("Please wait for the previous transaction to be completed");
        }
    }

    /**
     * Starts the finishing up transaction with the AIM service. The saved TLV data is encrypted and set on the transaction. If a signature is required, it starts a signature review activity and reports its result through the session listener. Otherwise it starts the AIM service directly and the result is returned through onTransactionComplete or onError.
     *
     * @param savedTLVData    TLVData of the card that was previously saved
     * @param emvTransaction  the new EMVTransaction object
     * @param listener        the EMVTransactionListener value
     * @param context         the context
     * @param showSignature   flag value to determine if the signature should be shown
     * @param tipOptions      tip options passed on to the signature review, may be null
     */
    public void finishQuickChipTransactionWithSavedOnlineTLVData(String savedTLVData, EMVTransaction emvTransaction, final EMVTransactionManager.EMVTransactionListener listener, Context context, boolean showSignature, EMVTransactionManager.TipOptions tipOptions) {


        // Empty or null saved data gives a null encrypted TLV; otherwise the hex string is
        // encrypted with the key for the merchant's environment.
        emvTransaction.setEmvEncryptedTLV(getECDH(savedTLVData));
        // The descriptor and AUTH_CAPTURE type are fixed for every payment finished from stored
        // data, overriding whatever the caller set.
        emvTransaction.setEmvDescriptor("EMV.PAYMENT.AnywhereCommerce.Walker");
        emvTransaction.setTransactionType(TransactionType.AUTH_CAPTURE);

        // The decision reads the unencrypted TLV, since tag 9f34 cannot be found in the encrypted
        // form.
        if (isSignatureRequired(savedTLVData, showSignature)) {
            Intent intent = new Intent(context, QuickChipSignatureReviewActivity.class);
            intent.putExtra(EMV_TRANSACTION_EXTRA, emvTransaction);
            if (tipOptions != null) {
                intent.putExtra(EMV_TRANSACTION_TIP_OPTIONS, tipOptions);
            }

            // This receiver reports to the quickChipTransactionSessionListener field, not to the
            // listener parameter, so startQuickChipTransaction must have stored a listener first.
            intent.putExtra(EMV_TRANSACTION_CALLBACK_EXTRA, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // All three outcomes clear the stored TLV, so after a cancel or an error the
                    // card has to be read again before another attempt.
                    if (resultCode == QuickChipSignatureReviewActivity.ONSUCCESS) {
                        Result result = (Result) resultData.getSerializable("RESULT");
                        clearSavedTransactionData();
                        quickChipTransactionSessionListener.onTransactionStatusUpdate("Transaction Completed Successfully");
                        quickChipTransactionSessionListener.onEMVTransactionSuccessful(result);

                    } else if (resultCode == QuickChipSignatureReviewActivity.ONCANCEL) {
                        clearSavedTransactionData();
                        quickChipTransactionSessionListener.onEMVTransactionError(null, EMVErrorCode.TRANSACTION_CANCELED);
                    } else if (resultCode == QuickChipSignatureReviewActivity.ONERROR) {
                        // A failed post comes without a bundle, and so without a Result.
                        Result result = resultData == null ? null : (Result) resultData.getSerializable("RESULT");
                        clearSavedTransactionData();
                        quickChipTransactionSessionListener.onEMVTransactionError(result, EMVErrorCode.TRANSACTION_DECLINED);
                    }
                }
            });

            context.startActivity(intent);
        } else {
            // This object receives the AIM result itself: onTransactionStarted,
            // onTransactionComplete and onError(String, Exception) below are its callbacks for
            // this path.
            net.gartelix.aim.emv.AnetResultReceiverEMVTransaction resultReceiver = new net.gartelix.aim.emv.AnetResultReceiverEMVTransaction();
            resultReceiver.setReceiverCallBack(this);
            net.gartelix.aim.emv.EMVTransactionManagerReal.startServiceProcessAIMTransaction(context, resultReceiver, emvTransaction);
        }
    }


    /**
     * Encrypts a raw TLV hex string with the ECDH key of the merchant's environment
     *
     * @param swipeTLV raw TLV string
     * @return encrypted TLV string
     */
    private String getECDH(String swipeTLV) {
        // Covers both null and empty input, so no encryption key is built for an empty string.
        if (StringUtils.isEmpty(swipeTLV)) {
            return null;
        }
        EcdhEncrypt ecdhEncrypt;
        // Reads the field set by startQuickChipTransaction; if that method has not run,
        // emvTransaction is null here.
        Environment env = emvTransaction.getMerchant().getEnvironment();
        // Only PRODUCTION uses the production key; every other environment value falls back to the
        // test key.
        if (env == Environment.PRODUCTION) {
            ecdhEncrypt = new EcdhEncrypt(Base64.decode(PUBLIC_PROD_ECDHKEY));
        } else {
            ecdhEncrypt = new EcdhEncrypt(Base64.decode(PUBLIC_CERT_TEST_ECDHKey));
        }
        // The TLV hex string is turned into raw bytes before encryption, so it must be plain hex
        // with no separators.
        return ecdhEncrypt.buildEmvEncryptedData(Utils.hexStringToByteArray(swipeTLV));
    }


    /**
     * Checks if the signature is required depending on the tag 9f34 from the TLV data
     *
     * @param tlvData tlv data string
     * @param showSignaure flag value to determine if the signature should be shown
     * @return boolean
     */
    private boolean isSignatureRequired(String tlvData, boolean showSignaure) {
        // Parses the whole TLV string and looks for tag 9f34; the tag is absent in data that does
        // not carry it, such as a swipe blob built by getEMVExtras.
        TLV tlv9f34 = TLVParser.searchTLV(TLVParser.parse(tlvData), "9f34");
        if (tlv9f34 != null) {
            String tag9f34Value = tlv9f34.value;
            // The value must be at least six hex characters, and its fifth and sixth characters,
            // the third byte, must both be '0'. For example, "1E0300" passes and returns
            // showSignature, while "410302" fails on its last character and returns false.
            if ((tag9f34Value != null)
                    && (tag9f34Value.length() >= 6)
                    && (tag9f34Value.charAt(4) == '0')
                    && (tag9f34Value.charAt(5) == '0')) {
                  return showSignaure;
            }
        }

        // A missing tag or a short or non-matching value means no signature, even when
        // showSignature is true.
        return false;
    }

    @Override
    public void onAudioAutoConfigCompleted(boolean isConfigured, String languageCode) {
    }

    @Override
    public void onAudioAutoConfigError(BBDeviceController.AudioAutoConfigError error) {
    }

    @Override
    public void onAudioAutoConfigProgressUpdate(double percentage) {
    }

    @Override
    public void onAudioDevicePlugged() {
        // The listener is called before the session starts, so it must already be set when the
        // reader is plugged in.
        quickChipTransactionSessionListener.onTransactionStatusUpdate("Device Plugged in");
        startEMVSwipe();
    }

    @Override
    public void onAudioDeviceUnplugged() {
        // Unplugging releases the controller through stopEMVSwipe, so plugging back in needs a new
        // instance built with the Context constructor.
        quickChipTransactionSessionListener.onTransactionStatusUpdate("Device Unplugged");
        stopEMVSwipe();
    }

    @Override
    public void onBTConnected(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public void onBTDisconnected() {
    }

    @Override
    public void onBTReturnScanResults(List<BluetoothDevice> bluetoothDevices) {
    }

    @Override
    public void onBTScanStopped() {
    }

    @Override
    public void onBTScanTimeout() {
    }

    @Override
    public void onBarcodeReaderConnected() {
    }

    @Override
    public void onBarcodeReaderDisconnected() {
    }

    @Override
    public void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus) {
        // Only LOW and CRITICALLY_LOW stop the session; other statuses are ignored. The reader is
        // released before the error is reported.
        if (batteryStatus == BBDeviceController.BatteryStatus.LOW || batteryStatus == BBDeviceController.BatteryStatus.CRITICALLY_LOW) {
            stopEMVSwipe();
            quickChipTransactionSessionListener.onPrepareQuickChipDataError(EMVErrorCode.CRITICAL_LOW_BATTERY, "Battery low, please charge now");
        }
    }

    @Override
    public void onDeviceHere(boolean isDeviceHere) {
    }

    @Override
    public void onError(BBDeviceController.Error errorState, String errorMessage) {
        // The selection dialog is closed first, so it cannot stay open after the session fails.
        // The reader error is mapped to an EMVErrorCode and reported, and then the reader is
        // released.
        dismissDialog();
        EMVErrorCode emvErrorCode = EMVErrorCode.getEMVErrorCodeFromBBDeviceError(errorState);
        quickChipTransactionSessionListener.onPrepareQuickChipDataError(emvErrorCode, errorMessage);
        stopEMVSwipe();
    }

    @Override
    public void onNoAudioDeviceDetected() {
        quickChipTransactionSessionListener.onTransactionStatusUpdate("no audio device detected");
    }

    @Override
    public void onPrintDataCancelled() {
    }

    @Override
    public void onPrintDataEnd() {
    }

    @Override
    public void onReturnAmount(Hashtable<String, String> result) {
    }

    @Override
    public void onReturnAmountConfirmResult(boolean isSuccess) {
    }

    @Override
    public void onReturnApduResult(boolean isSuccess, Hashtable<String, Object> responseData) {
    }

    @Override
    public void onReturnBarcode(String result) {
    }

    @Override
    public void onReturnBatchData(String TLV) {
    }

    @Override
    public void onReturnCAPKDetail(CAPK capkFromDevice) {
    }

    @Override
    public void onReturnCAPKList(List<CAPK> listCapk) {
    }

    @Override
    public void onReturnCAPKLocation(String tlv) {
    }

    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
    }

    @Override
    public void onReturnDisableInputAmountResult(boolean isSuccess) {
    }

    @Override
    public void onReturnEmvCardDataResult(boolean isSuccess, String cardData) {
    }

    @Override
    public void onReturnEmvCardNumber(boolean isSuccess, String cardNumber) {
    }

    @Override
    public void onReturnEmvReport(String emvReport) {
    }

    @Override
    public void onReturnEmvReportList(Hashtable<String, String> emvReportList) {
    }

    @Override
    public void onReturnEnableInputAmountResult(boolean isSuccess) {
    }

    @Override
    public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> decryptData) {
    }

    @Override
    public void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> decryptData) {
    }

    @Override
    public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data) {
    }

    @Override
    public void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> data) {
    }

    @Override
    public void onReturnNfcDetectCardResult(BBDeviceController.NfcDetectCardResult result, Hashtable<String, Object> data) {
    }

    @Override
    public void onReturnPhoneNumber(BBDeviceController.PhoneEntryResult result, String phoneNumber) {
    }

    @Override
    public void onReturnPinEntryResult(BBDeviceController.PinEntryResult result, Hashtable<String, String> decryptData) {
    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {
    }

    @Override
    public void onReturnPrintResult(BBDeviceController.PrintResult printResult) {
    }

    @Override
    public void onReturnReadGprsSettingsResult(boolean isSuccess, Hashtable<String, Object> responseData) {
    }

    @Override
    public void onReturnReadTerminalSettingResult(BBDeviceController.TerminalSettingStatus result, String data) {
    }

    @Override
    public void onReturnReadWiFiSettingsResult(boolean isSuccess, Hashtable<String, Object> responseData) {
    }

    @Override
    public void onReturnReversalData(String tlv) {
    }

    @Override
    public void onReturnTransactionResult(BBDeviceController.TransactionResult transactionResult) {
        // The reader is released for every transaction result; the result value itself is not
        // read.
        stopEMVSwipe();
    }

    @Override
    public void onReturnUpdateCAPKResult(boolean isSuccess) {
    }

    @Override
    public void onReturnUpdateGprsSettingsResult(boolean isSuccess, Hashtable<String, BBDeviceController.TerminalSettingStatus> responseData) {
    }

    @Override
    public void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus result) {
    }

    @Override
    public void onReturnUpdateWiFiSettingsResult(boolean isSuccess, Hashtable<String, BBDeviceController.TerminalSettingStatus> responseData) {
    }

    @Override
    public void onSerialConnected() {
    }

    @Override
    public void onSerialDisconnected() {
    }

    @Override
    public void onSessionError(BBDeviceController.SessionError errorState, String errorMessage) {
    }

    @Override
    public void onSessionInitialized() {
    }

    @Override
    public void onUsbConnected() {
    }

    @Override
    public void onUsbDisconnected() {
    }

    @Override
    public void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode) {
        // Only the two modes below send a status; any other mode is silent.
        if (checkCardMode == BBDeviceController.CheckCardMode.SWIPE_OR_INSERT) {
            quickChipTransactionSessionListener.onTransactionStatusUpdate("Please swipe/insert card");
        } else if (checkCardMode == BBDeviceController.CheckCardMode.SWIPE) {
            quickChipTransactionSessionListener.onTransactionStatusUpdate("Please swipe");
            // Marks the session as swipe-only. getEMVExtras later reads this value and writes
            // entry byte 80 instead of 90. Nothing here sets it back, so it stays 4 for the rest
            // of this instance's life.
            SDK_STAUS = 4;
        }
    }

    int chipReadAttempts = 0;
    /**
     * Starts at 0 and is set only to 4, by onWaitingForCard in swipe mode and by startFallBack;
     * getEMVExtras is its only reader.
     */
    int SDK_STAUS = 0;

    @Override
    public void onReturnCheckCardResult(BBDeviceController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
        // NO_CARD ends the session; ICC, NOT_ICC, BAD_SWIPE and USE_ICC_CARD only send a status
        // and keep the reader open.
        if (checkCardResult == BBDeviceController.CheckCardResult.NO_CARD) {
            quickChipTransactionSessionListener.onTransactionStatusUpdate("Not Card");
            stopEMVSwipe();
        } else if (checkCardResult == BBDeviceController.CheckCardResult.ICC) {
            quickChipTransactionSessionListener.onTransactionStatusUpdate("Chip card inserted");
        } else if (checkCardResult == BBDeviceController.CheckCardResult.NOT_ICC) {
            quickChipTransactionSessionListener.onTransactionStatusUpdate("Not ICC Card");
        } else if (checkCardResult == BBDeviceController.CheckCardResult.BAD_SWIPE) {
            quickChipTransactionSessionListener.onTransactionStatusUpdate("Bad Swipe, please try again.");
        } else if (checkCardResult == BBDeviceController.CheckCardResult.MSR) {
            // Builds the stored payment data from a magnetic stripe read. The decoded map's
            // service code, KSN and encrypted tracks come from the reader.
            String serviceCode = decodeData.get("serviceCode");
            String ksn = decodeData.get("ksn");

            int track1Length = 0;
            int track2Length = 0;
            // A missing or non-numeric length leaves the value at 0, so that track is treated as
            // absent instead of throwing.
            try {
                if (decodeData.get("track1Length") != null)
                    track1Length = Integer.valueOf(decodeData.get("track1Length"));
            } catch (Exception e) {
            }
            try {
                if (decodeData.get("track2Length") != null)
                    track2Length = Integer.valueOf(decodeData.get("track2Length"));
            } catch (Exception e) {
            }
            String encTrack1 = decodeData.get("encTrack1");
            String encTrack2 = decodeData.get("encTrack2");
            String swipeTLV = null;
            // The lengths choose the blob: for example, track1Length "76" and track2Length "37"
            // give the combined form, and "0" and "37" give track 2 only. When both are 0, no blob
            // is built.
            if (track1Length != 0 && track2Length != 0) {
                swipeTLV = EMVUtility.buildEMVSwipeBlobT1T2Combined(ksn, encTrack1, encTrack2);
            } else if (track1Length != 0) {
                swipeTLV = EMVUtility.buildEMVSwipeBlobT1Only(ksn, encTrack1);
            } else if (track2Length != 0) {
                swipeTLV = EMVUtility.buildEMVSwipeBlobT2Only(ksn, encTrack2);
            }
            // No usable track means nothing is stored. The reader is released, so the card cannot
            // be swiped again until a new session starts.
            if (swipeTLV == null) {
                quickChipTransactionSessionListener.onTransactionStatusUpdate("Bad Swipe, please try again.");
                stopEMVSwipe();
                return;
            }
            String emvExtra = getEMVExtras(serviceCode);
            // The extras are appended to the swipe blob, so the stored string is one continuous
            // TLV hex string, as the chip path stores it.
            savedOnlineTLVData = swipeTLV + emvExtra;
            quickChipTransactionSessionListener.onTransactionStatusUpdate("Swiped data saved");
            // Success is reported before the reader is released, and stopEMVSwipe also clears the
            // busy flag.
            quickChipTransactionSessionListener.onPrepareQuickChipDataSuccessful();
            stopEMVSwipe();
        } else if (checkCardResult == BBDeviceController.CheckCardResult.USE_ICC_CARD) {
            quickChipTransactionSessionListener.onTransactionStatusUpdate("Please use ICC Card");
        }
    }

    boolean cvmSignaure = false;

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {
        // Any earlier dialog is closed first, so only one selection dialog is ever tracked.
        dismissDialog();
        dialog = new Dialog(context);
        // Not cancelable, so the dialog closes only when an application is chosen or the cancel
        // button is pressed.
        dialog.setCancelable(false);
        dialog.setContentView(net.gartelix.R.layout.application_dialog);
        dialog.setTitle(net.gartelix.R.string.please_select_app);
        String[] items = new String[appList.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = appList.get(i);
        }
        appListView = (ListView) dialog.findViewById(net.gartelix.R.id.appList);
        appListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is passed straight to the reader, which works because the
                // items keep the order of appList.
                bbDeviceController.selectApplication(position);
                dismissDialog();
            }
        });
        dialog.findViewById(net.gartelix.R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling tells the reader, closes the dialog, reports the cancel and releases
                // the reader, so a new session is needed afterwards.
                bbDeviceController.cancelSelectApplication();
                dismissDialog();
                quickChipTransactionSessionListener.onTransactionStatusUpdate("Canceled select application");
                stopEMVSwipe();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestSetAmount() {
        // The reader always gets the same fixed values: amount "1", cashback "0", currency code
        // "840", the GOODS type and the dollar character. They do not depend on emvTransaction.
        bbDeviceController.setAmount("1", "0", "840", BBDeviceController.TransactionType.GOODS, new BBDeviceController.CurrencyCharacter[]{
                BBDeviceController.CurrencyCharacter.DOLLAR});
    }

    @Override
    public void onRequestOnlineProcess(String tlv) {
        // The raw TLV is stored unencrypted and encrypted only later, in
        // finishQuickChipTransactionWithSavedOnlineTLVData. Storing it here is what makes the next
        // startQuickChipTransaction take the authorization path.
        savedOnlineTLVData = tlv;
        isCommunicatingWithReader = false;
        if (quickChipTransactionSessionListener != null) {
            Result result = new Result();
            result.emvTLVResponse = tlv;
            quickChipTransactionSessionListener.onPrepareQuickChipDataSuccessful();
        }
        // The reader is released even when no listener was set, so the stored TLV remains the only
        // trace of the read.
        stopEMVSwipe();
    }

    @Override
    public void onRequestTerminalTime() {
        // The pattern gives a 12-digit string, two digits each for year, month, day, hour, minute
        // and second, from the device's local clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
        Date terminalDate = Calendar.getInstance().getTime();
        String terminalTime = simpleDateFormat.format(terminalDate);
        bbDeviceController.sendTerminalTime(terminalTime);
    }

    @Override
    public void onRequestDisplayText(BBDeviceController.DisplayText displayText) {
        // These two texts end or restart card entry, so an open application dialog is closed
        // before the message goes out.
        if (displayText == BBDeviceController.DisplayText.TRANSACTION_TERMINATED || displayText == BBDeviceController.DisplayText.INSERT_SWIPE_OR_TRY_ANOTHER_CARD) {
            dismissDialog();
        }

        // A switch on a null enum would throw NullPointerException, so null text is skipped,
        // although it can still reach the dismiss checks above.
        if (displayText != null) {
            String msg = getStringFromDisplayText(displayText);
            quickChipTransactionSessionListener.onTransactionStatusUpdate(msg);
        }
    }

    @Override
    public void onRequestFinalConfirm() {
        // The amount is confirmed on every request without asking the user.
        bbDeviceController.sendFinalConfirmResult(true);
    }

    @Override
    public void onRequestDisplayLEDIndicator(BBDeviceController.ContactlessStatus contactlessStatus) {
    }

    @Override
    public void onRequestProduceAudioTone(BBDeviceController.ContactlessStatusTone contactlessStatusTone) {
    }

    @Override
    public void onRequestClearDisplay() {
    }

    /**
     * Builds the merchant config, terminal capabilities, terminal type and service code tags appended to swiped data
     *
     * @param serviceCode service code read from the card
     * @return extra TLV string
     */
    private String getEMVExtras(String serviceCode) {
        // Builds a C9 container whose length byte counts the nested tags. Without a service code
        // the body is 9F3303 6028C8 (6 bytes) and 9F3901 plus one byte (4 bytes), which is 10
        // bytes, or 0A. A three-character service code adds 5F3002 and four digits (5 bytes),
        // which makes 15 bytes, or 0F.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("C9");

        // Only a service code of exactly three characters counts; any other length is treated as
        // absent, both here and for the 5F30 tag below.
        if (!StringUtils.isEmpty(serviceCode) && serviceCode.length() == 3) {
            stringBuilder.append("0F");
        } else {
            stringBuilder.append("0A");
        }

        // Tag 9F33 with length 3 and a fixed value that does not depend on the card or the reader.
        stringBuilder.append("9F3303");
        stringBuilder.append("6028C8");
        // The single 9F39 byte is 80 after onWaitingForCard reported swipe-only mode and 90
        // otherwise.
        if (SDK_STAUS == 4) {
            stringBuilder.append("9F3901");
            stringBuilder.append("80");
        } else {
            stringBuilder.append("9F3901");
            stringBuilder.append("90");
        }
        if (!StringUtils.isEmpty(serviceCode) && serviceCode.length() == 3) {
            stringBuilder.append("5F30");
            stringBuilder.append("02");
            // A leading zero pads the three-digit service code to four hex digits, two bytes. For
            // example, "201" is written as 5F30020201.
            stringBuilder.append("0");
            stringBuilder.append(serviceCode);
        }

        return stringBuilder.toString();
    }

    private void startFallBack() {
        SDK_STAUS = 4;
        startFallBackCount();
    }

    /**
     * Restarts card detection after a short delay
     */
    private void startFallBackCount() {
        dismissDialog();
        final Hashtable<String, Object> data = new Hashtable<>();
        data.put("checkCardTimeout", "60");
        data.put("checkCardMode", BBDeviceController.CheckCardMode.SWIPE_OR_INSERT);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bbDeviceController != null) {
                    bbDeviceController.setDetectAudioDevicePlugged(true);
                    bbDeviceController.checkCard(data);
                }
            }
        }, 1000);
    }

    private boolean isChipCard(String serviceCode) {
        return serviceCode != null && serviceCode.length() == 3 && (serviceCode.charAt(0) == '2' || serviceCode.charAt(0) == '6');
    }

    @Override
    public void onTransactionComplete(Result aResult) {
        // The raw XML response is logged before the approval check, for both approved and declined
        // results.
        Log.d("QCTransactionSession", aResult.getXmlResponse());
        // Only an approved result clears the stored TLV. A declined one keeps it, so the next
        // startQuickChipTransaction resends the same card data without reading the card again.
        if (aResult.isApproved()) {
            quickChipTransactionSessionListener.onTransactionStatusUpdate("Transaction Completed Successfully");
            quickChipTransactionSessionListener.onEMVTransactionSuccessful(aResult);

            clearSavedTransactionData();
        } else {
            quickChipTransactionSessionListener.onEMVTransactionError(aResult, EMVErrorCode.TRANSACTION_DECLINED);
        }
    }

    @Override
    public void onTransactionStarted(String message) {
        // The service's start message is forwarded unchanged as a status update.
        Log.d("QCTransactionSession", message);
        quickChipTransactionSessionListener.onTransactionStatusUpdate(message);
    }

    @Override
    public void onError(String aErrorCode, Exception aAnException) {
        // The reader is released, but the stored TLV is kept, and the error code is reported only
        // as a status string, not through an error callback.
        Log.e("QCTransactionSession", aErrorCode);
        stopEMVSwipe();
        quickChipTransactionSessionListener.onTransactionStatusUpdate(aErrorCode);
    }


    void dismissDialog() {
        // Setting the field to null after dismissing makes repeated calls do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Clears the isCommunicatingWithReader flag and releases the device controller if it exists
     */
    private void stopEMVSwipe() {
        // The flag is cleared before the release is attempted, so it is cleared even if releasing
        // the controller throws.
        isCommunicatingWithReader = false;
        try {
            // After release the field is null, so later calls skip this block, and a new reader
            // session needs a new instance built with the Context constructor.
            if (bbDeviceController != null) {
                bbDeviceController.setDetectAudioDevicePlugged(false);
                bbDeviceController.stopAudio();
                bbDeviceController.releaseBBDeviceController();
                bbDeviceController = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Starts the EMV session on the reader after a short delay
     */

    void startEMVSwipe() {
        // The flag is set at once instead of inside the delayed task, so
        // prepareDataForQuickChipTransaction already reports busy during the 100 ms delay.
        isCommunicatingWithReader = true;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
                Date terminalDate = Calendar.getInstance().getTime();
                String terminalTime = simpleDateFormat.format(terminalDate);
                Hashtable<String, Object> data = new Hashtable<>();
                // Every timeout is sent as the string "180". Card detection accepts both swipe and
                // insert, and quick chip stays enabled, so a chip read ends in
                // onRequestOnlineProcess instead of waiting for a host response.
                data.put("terminalTime", terminalTime);
                data.put("checkCardTimeout", "180");
                data.put("setAmountTimeout", "180");
                data.put("selectApplicationTimeout", "180");
                data.put("finalConfirmTimeout", "180");
                data.put("onlineProcessTimeout", "180");
                data.put("pinEntryTimeout", "180");
                data.put("emvOption", "START");
                data.put("checkCardMode", BBDeviceController.CheckCardMode.SWIPE_OR_INSERT);
                data.put("disableQuickChip",false);
                // Runs on the Handler's thread after the delay and uses the controller field as it
                // is then; if stopEMVSwipe ran during the delay, the field is null.
                bbDeviceController.startEmv(data);
            }
        }, 100);

    }

    /**
     * Looks up static strings associated with each enumerated DisplayText
     *
     * @param displayText the displayText value
     * @return Display String
     */
    String getStringFromDisplayText(BBDeviceController.DisplayText displayText) {
        // Known display texts map to fixed sentences; any other constant falls through to its enum
        // name, unchanged.
        switch (displayText) {
            case APPROVED:
                return "Transaction Approved.";
            case CALL_YOUR_BANK:
                return "Please call your bank.";
            case DECLINED:
                return "Transaction declined.";
            case ENTER_AMOUNT:
                return "Please enter amount.";
            case ENTER_PIN:
                return "Please enter your PIN.";
            case INCORRECT_PIN:
                return "Incorrect PIN entered.";
            case INSERT_CARD:
                return "Please insert card.";
            case NOT_ACCEPTED:
                return "Card not accepted.";
            case PIN_OK:
                return "PIN accepted.";
            case PLEASE_WAIT:
                return "Please wait...";
            case REMOVE_CARD:
                return "Please remove card.";
            case USE_MAG_STRIPE:
                return "Please use mag stripe.";
            case TRY_AGAIN:
                return "Please try again.";
            case REFER_TO_YOUR_PAYMENT_DEVICE:
                return "Please refer to your payment device.";
            case TRANSACTION_TERMINATED:
                return "Transaction has been terminated.";
            case PROCESSING:
                return "Processing...";
            case LAST_PIN_TRY:
                return "Last PIN try.";
            case PRESENT_CARD:
                return "Present card.";
            case SELECT_ACCOUNT:
                return "Please select account.";
            case APPROVED_PLEASE_SIGN:
                return "Transaction approved, please sign.";
            case PRESENT_CARD_AGAIN:
                return "Please Present card again.";
            case AUTHORISING:
                return "Transaction authorising...";
            case INSERT_SWIPE_OR_TRY_ANOTHER_CARD:
                return "Please insert/swipe or try another card.";
            case INSERT_OR_SWIPE_CARD:
                return "Please insert/swipe card.";
            case MULTIPLE_CARDS_DETECTED:
                return "Multiple cards detected.";
            case TIMEOUT:
                return "Transaction timeout.";
            case APPLICATION_EXPIRED:
                return "EMV Application expired.";
            case FINAL_CONFIRM:
                return "Please confirm amount";
            case SHOW_THANK_YOU:
                return "Thank you!";
            case PIN_TRY_LIMIT_EXCEEDED:
                return "PIN try limit exceeded";
            case NOT_ICC_CARD:
                return "This is not a chip card";
            case CARD_INSERTED:
                return "Card inserted.";
            case CARD_REMOVED:
                return "Card removed";
            default:
                return displayText.name();
        }
    }

    @Override
    public void onRequestDisplayAsterisk(int amtOfPIN) {

    }

    @Override
    public void onRequestPinEntry(BBDeviceController.PinEntrySource pinEntrySource) {

    }

    @Override
    public void onRequestPrintData(int index, boolean isDuplicate) {

    }

    @Override
    public void onWaitingReprintOrPrintNext() {

    }
}
