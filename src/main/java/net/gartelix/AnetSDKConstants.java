package net.gartelix;

/**
 * 
 * AnetSDKConstants is the constant class which will hold all the constants needed with communication between the calling Application and AnetSDK application
 *
 */
public class AnetSDKConstants {
    
    //intent action for launching signature screen
    public static final String INTENT_LAUNCH_SIGNATURE_SCREEN = "android.intent.action.ANETSDK_LAUNCH_SIGNATURE_SCREEN"; 

    //constants used as key for signature string and signature bitmap
    public static final String EXTRA_SIGNATURE_STRING = "signature_string";
    /**
     * Intent extra key for the signature bitmap; sender and receiver must use this same string.
     */
    public static final String EXTRA_SIGNATURE_BITMAP = "signature_bitmap";
}
