/*
 * Validates and creates chip transactions and starts the work that processes them: an activity for
 * reading and charging, or a background service for charges and voids. Results come back through a
 * ResultReceiver with a status code, and the receiver maps each code to one listener method. On
 * success it can also beep and show a "Please Remove Card" banner, saving the audio mode and
 * speaker state in static fields and restoring them when the beep ends.
 */
package net.gartelix.aim.emv;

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
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import net.gartelix.Merchant;
import net.gartelix.R;
import net.gartelix.TransactionType;

class EMVTransactionManagerReal {

    /**
     * Intent and bundle keys; the receiver below reads the result and error under the same keys it
     * hands to the activity.
     */
    public static String EMV_TRANSACTION_CALLBACK_EXTRA = "EMV_TRANSACTION_CALLBACK_EXTRA";
    public static String EMV_TRANSACTION_SHOW_SIGNATURE = "EMV_TRANSACTION_SHOW_SIGNATURE";
    public static String EMV_TRANSACTION_EXTRA = "EMV_TRANSACTION_EXTRA";
    public static String EMV_TRANSACTION_RESULT_EXTRA = "EMV_TRANSACTION_RESULT_EXTRA";
    public static String EMV_TRANSACTION_ERROR_EXTRA = "EMV_TRANSACTION_ERROR_EXTRA";
    /**
     * Audio state saved before the beep and restored when it ends; because the fields are static,
     * a second success before the first beep finishes overwrites them.
     */
    public static int oldMode;
    public static boolean oldSpeaker;
    /**
     * Holds the most recently created beep player.
     */
    static MediaPlayer mp;

    /**
     * Fails with IllegalArgumentException on a null merchant or amount, or on missing merchant
     * authentication; it always builds an AUTH_CAPTURE transaction, so the amount is rounded to
     * two places by EMVTransaction.
     */
    public static EMVTransaction createEMVTransaction(Merchant merchant, BigDecimal amount) {
        EMVTransaction emvTransaction = null;
         if (merchant == null || amount == null) {
            throw new IllegalArgumentException();
        }
        if (merchant.getMerchantAuthentication() == null) {
            throw new IllegalArgumentException("Merchant authentication cannot be empty");
        }
        emvTransaction = EMVTransaction.createTransaction(merchant, TransactionType.AUTH_CAPTURE, amount);
        return emvTransaction;
    }


    /**
     * Asks the service to void the transaction. Returns false without a context or receiver, or if
     * building or starting the intent throws, and true once startService returns; true means only
     * that the request was handed off, and the outcome arrives through resultReceiver.
     */
    protected static boolean startVoidTransaction(Context context, AnetResultReceiverEMVTransaction resultReceiver,
                                                  EMVTransaction emvTransaction) {
        if (context != null && resultReceiver != null) {
            try {
                Intent intent = new Intent(context.getApplicationContext(), EmvAnetService.class);
                intent.putExtra("TYPE", "EXTRA_TYPE_PROCESS_AIM_VOID");
                intent.putExtra("EXTRA_AIM_TRANSACTION_TYPE", TransactionType.VOID.getNVPValue());
                intent.putExtra("EXTRA_RESULT_RECEIVER", resultReceiver);
                intent.putExtra("EMVTRANSACTION", emvTransaction);
                context.getApplicationContext().startService(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
          return false;
        }
    }

    /**
     * Same hand-off as startVoidTransaction, but marked as a payment and tagged AUTH_CAPTURE
     * whatever type the transaction holds.
     */
    protected static boolean startServiceProcessAIMTransaction(Context context, AnetResultReceiverEMVTransaction resultReceiver,
                                                               EMVTransaction emvTransaction) {
        if (context != null && resultReceiver != null) {
            try {
                Intent intent = new Intent(context.getApplicationContext(), EmvAnetService.class);
                intent.putExtra("TYPE", "EXTRA_TYPE_PROCESS_PAYMENT_AIM_TRANSACTION");
                intent.putExtra("EXTRA_AIM_TRANSACTION_TYPE", TransactionType.AUTH_CAPTURE.getNVPValue());
                intent.putExtra("EXTRA_RESULT_RECEIVER", resultReceiver);
                intent.putExtra("EMVTRANSACTION", emvTransaction);
                context.getApplicationContext().startService(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Starts the EMV activity
     *
     * @param aimTransaction transaction object generated using {@link EMVTransaction}
     * @param listener       used to notify success, reading error or transaction error
     * @param context        should be an activity context
     * @param promptForSignature boolean to determine whether the customer signature is requested for this transaction
     */
    public static void startEMVTransaction(final EMVTransaction aimTransaction, final EMVTransactionManager.EMVTransactionListener listener,
                                           final Context context, boolean promptForSignature) {
        Intent intent = new Intent(context, EMVActivity.class);

        // new Handler() binds to the calling thread's looper, so this method must run on a thread
        // that has one, and the callbacks below run on that thread.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle b) {
                // With no listener every result is dropped, including the sound and banner; result
                // codes other than the three below are ignored.
                if (listener != null) {
                    if (resultCode == EMVStatusCode.SUCCESS.getStatus()) {
                        final Result result = (Result) b.getSerializable(EMV_TRANSACTION_RESULT_EXTRA);

                         if (EMVTransactionManager.playSoundAndShowBanner) {
                            // play sound and show toast
                            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            // Saved before switching to in-communication mode with speakerphone
                            // on, then restored by the completion listener along with the music
                            // volume.
                            oldMode = am.getMode();
                            oldSpeaker = am.isSpeakerphoneOn();
                            final int oldVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            am.setSpeakerphoneOn(true);
                            mp = MediaPlayer.create(context, R.raw.beep45);
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                        am.setMode(oldMode);
                                        am.setSpeakerphoneOn(oldSpeaker);
                                        am.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
                                        mp.stop();
                                        mp.reset();
                                        mp.release();
                                    }
                                }
                            });
                            // The volume is raised to maximum only after playback starts;
                            // oldVolume, captured earlier, is what the completion listener
                            // restores.
                            mp.start();

                           // set the music stream volume
                             am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                             Log.d("CurrentVolume", "Volume: " + am.getStreamVolume(AudioManager.STREAM_MUSIC));

                            Toast toast = Toast.makeText(context, "Please Remove Card", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                            // Text toasts have no view for apps targeting Android 11 or later:
                            // then the banner keeps the system's colours.
                            if (view != null) {
                            view.setBackgroundColor(EmvSdkUISettings.TOAST_COLOR);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setTextColor(Color.WHITE);
                            }
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                        }
                        // Called right after the beep starts, without waiting for it to end.
                        listener.onEMVTransactionSuccessful(result);
                    } else if (resultCode == EMVStatusCode.EMVERROR.getStatus()) {
                        // A read error carries only an error code, with no Result.
                        EMVErrorCode errCode = (EMVErrorCode) b.getSerializable(EMV_TRANSACTION_ERROR_EXTRA);
                        listener.onEMVReadError(errCode);
                    } else if (resultCode == EMVStatusCode.TRANSACTIONERROR.getStatus()) {
                        final Result result = (Result) b.getSerializable(EMV_TRANSACTION_RESULT_EXTRA);
                        EMVErrorCode errCode = (EMVErrorCode) b.getSerializable(EMV_TRANSACTION_ERROR_EXTRA);
                        listener.onEMVTransactionError(result, errCode);
                    }
                }
            }
        };

        // The activity reports back through this receiver using the status codes handled above.
        intent.putExtra(EMV_TRANSACTION_CALLBACK_EXTRA, resultReceiver);
        intent.putExtra(EMV_TRANSACTION_EXTRA, aimTransaction);
        intent.putExtra(EMV_TRANSACTION_SHOW_SIGNATURE, promptForSignature);
        context.startActivity(intent);

    }

}
