/*
 * Runs over-the-air firmware and configuration updates for an audio-jack card reader and shows
 * what the server reports as the target versions. onCreate builds a device controller and an OTA
 * controller that shares it, points the OTA controller at a demo or production server, starts
 * audio, and checks for updates one second later. A check is a two-step chain: the server's target
 * versions arrive in onReturnTargetVersionResult and are kept in serverInfo, then device info is
 * requested, and onReturnDeviceInfo compares the firmware and device-setting version strings to
 * set firmwareNeedUpdate and configNeedUpdate. updateButtonStates turns those flags into button
 * labels and enabled states. The update buttons start remote updates, whose result callbacks clear
 * a flag on success and refresh the buttons after a delay; "Update All" runs the config update
 * first and the firmware update after a five-second pause.
 */
package net.gartelix.aim.emv;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.CAPK;
import com.bbpos.bbdevice.ota.BBDeviceControllerNotSetException;
import com.bbpos.bbdevice.ota.BBDeviceNotConnectedException;
import com.bbpos.bbdevice.ota.BBDeviceOTAController;
import com.bbpos.bbdevice.ota.NoInternetConnectionException;
import com.bbpos.bbdevice.ota.OTAServerURLNotSetException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.gartelix.R;

public class OTAUpdateActivity extends AppCompatActivity {
        /**
         * The two OTA server base addresses; onCreate passes one of them to setOTAServerURL
         * depending on demoMode.
         */
        private static final String OTA_SERVER_URL = "https://tms.bbpos.com:63357/HSMKeyWebService.svc/";
        private static final String OTA_SERVER_URL_DEMO = "https://tms-demo.bbpos.com:63357/HSMKeyWebService.svc/";

        /**
         * Credential constants sent as vendorID, appID, vendorSecret and appSecret by each of the
         * three request builders; the _DEMO set is used when demoMode is true, the plain set
         * otherwise.
         */
        private static final String vendorID = "YOUR_VENDOR_ID";
        private static final String appID = "YOUR_APP_ID";
        private static final String vendorSecret = "YOUR_VENDOR_SECRET";
        private static final String appSecret = "YOUR_APP_SECRET";
        private static final String vendorID_DEMO = "YOUR_VENDOR_ID";
        private static final String appID_DEMO = "YOUR_APP_ID";
        private static final String vendorSecret_DEMO = "YOUR_VENDOR_SECRET";
        private static final String appSecret_DEMO = "YOUR_APP_SECRET";


        /**
         * Single controller for the reader; the OTA controller is given this same instance, and it
         * is stopped and released by onDestroy, onBackPressed or the done button, whichever clears
         * isAudioStarted first.
         */
        BBDeviceController bbDeviceController;
        BBDeviceOTAController bbDeviceOTAController;
        Button doneButton;
        Button remoteConfigUpdateButton;
        Button remoteFirmwareUpdateButton;
        Button checkForUpdatesButton;
        Button updateAllButton;
        TextView statusTextView;
        /**
         * indicatorDialog is the spinner for version checks and device info, progressDialog the
         * 0–100 bar for updates; each create call assigns a new dialog to its field, so later
         * dismiss calls only reach the most recent one.
         */
        ProgressDialog indicatorDialog;
        ProgressDialog progressDialog;
        /**
         * localInfo holds the last device-info hashtable and serverInfo the last successful
         * target-version result; onReturnDeviceInfo compares the two.
         */
        Hashtable localInfo, serverInfo;
        /**
         * Defaults to demo; onCreate replaces it with the "demoMode" intent extra, which also
         * defaults to true when the extra is absent.
         */
        boolean demoMode = true;

        private Handler mHandler = new Handler();

        /**
         * Marks that audio was started and the controller not yet released, so the teardown in
         * onDestroy runs only when done or back has not already run it.
         */
        private boolean isAudioStarted = false;

        /**
         * Chooses what onReturnDeviceInfo does: true makes it compare versions, false makes it
         * show the info in an alert; checkForUpdates sets it and onDeviceHere clears it.
         */
        private boolean checkingforUpdates = false;
        /**
         * Both flags start false, so the first updateButtonStates call shows everything as up to
         * date until a check completes.
         */
        private boolean firmwareNeedUpdate = false;
        private boolean configNeedUpdate = false;
        /**
         * Set only by the "Update All" button and cleared by the config button;
         * onReturnRemoteConfigUpdateResult reads it to decide whether to chain a firmware update.
         */
        private boolean updateall = false;

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // Read before any controller setup because it selects both the server address and the
            // credentials.
            demoMode = getIntent().getBooleanExtra("demoMode", true);

            setContentView(R.layout.activity_otaupdate);
            findViews();
            // Initialize the BBDeviceController
            if (!isAudioStarted) {
                BBDeviceController.setDebugLogEnabled(true);
                bbDeviceController = BBDeviceController.getInstance(OTAUpdateActivity.this, new MyBBDeviceControllerListener());
                bbDeviceOTAController = BBDeviceOTAController.getInstance(OTAUpdateActivity.this, new MyBBDeviceOTAControllerListener());

                // A failure here is only printed; later OTA calls then throw
                // BBDeviceControllerNotSetException, which displayException reports as "Internal
                // error:2".
                try {
                    // bbDeviceOTAController should use the same BBDeviceController instance
                    bbDeviceOTAController.setBBDeviceController(bbDeviceController);
                }
                catch(Exception e){
                    e.printStackTrace();
                }


                // The server address must be set before any OTA request, otherwise those calls
                // throw OTAServerURLNotSetException.
                if (demoMode) {
                    bbDeviceOTAController.setOTAServerURL(OTA_SERVER_URL_DEMO);
                }
                else {
                    bbDeviceOTAController.setOTAServerURL(OTA_SERVER_URL);
                }
                // Audio must be running before isAudioDevicePlugged and the plug callbacks can
                // report the reader.
                bbDeviceController.startAudio();
                isAudioStarted = true;
            }

            MyOnclickListener myOnclickListener = new MyOnclickListener();
            doneButton.setOnClickListener(myOnclickListener);
            checkForUpdatesButton.setOnClickListener(myOnclickListener);
            remoteConfigUpdateButton.setOnClickListener(myOnclickListener);
            remoteFirmwareUpdateButton.setOnClickListener(myOnclickListener);
            updateAllButton.setOnClickListener(myOnclickListener);

            // Both need-update flags are still false here, so all update buttons start disabled
            // with "up to date" labels.
            updateButtonStates();

            // The check button stays disabled for one second, then the first check runs
            // automatically; onDestroy removes this pending runnable if the activity closes
            // sooner.
            checkForUpdatesButton.setEnabled(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run () {
                    checkForUpdatesButton.setEnabled(true);
                    checkForUpdates();
                }
            }, 1000);
        }

    /**
     * Sets the layout again when a configuration change is delivered to this activity instead of
     * recreating it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_otaupdate);
    }

    protected void onDestroy() {
        // Drops every pending delayed runnable (initial check, button refreshes, the update-all
        // pause) so none runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // Skipped when the done button or back press has already stopped and released the
        // controller, since both clear the flag first.
        if (isAudioStarted) {
            isAudioStarted = false;
            bbDeviceController.stopAudio();
            bbDeviceController.releaseBBDeviceController();
        }
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.ota_activity_main, paramMenu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Asks the reader whether it is present; the answer arrives in onDeviceHere, which fetches
        // device info for display rather than for version comparison.
        if (item.getItemId() == R.id.menu_get_device_info) {
            bbDeviceController.isDeviceHere();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

        void findViews() {
            doneButton = (Button)(findViewById(R.id.ota_button));
            statusTextView = (TextView)findViewById(R.id.ota_status_textview);
            remoteFirmwareUpdateButton = (Button)findViewById(R.id.remote_firmware_update_button);
            remoteConfigUpdateButton = (Button)findViewById(R.id.remote_config_update_button);
            checkForUpdatesButton = (Button)findViewById(R.id.check_for_updates_button);
            updateAllButton = (Button)findViewById(R.id.update_all_button);
        }

        /**
         * Turns on plug detection for the length of the update; every remote result handler turns
         * it off again. The progress dialog is created before the request so onReturnOTAProgress
         * has a bar to move.
         */
        void startRemoteFirmwareUpdate() {
            bbDeviceController.setDetectAudioDevicePlugged(true);

            createProgressDialog("Remote Firmware Update");

            // Keys read by the OTA controller; the credential pair is chosen by demoMode exactly
            // as in the other two request builders.
            Hashtable<String, Object> paramHash = new Hashtable<String, Object>();

            if (demoMode) {
                paramHash.put("vendorID", vendorID_DEMO);
                paramHash.put("appID", appID_DEMO);
                paramHash.put("vendorSecret", vendorSecret_DEMO);
                paramHash.put("appSecret", appSecret_DEMO);
            }
            else {
                paramHash.put("vendorID", vendorID);
                paramHash.put("appID", appID);
                paramHash.put("vendorSecret", vendorSecret);
                paramHash.put("appSecret", appSecret);
            }

            // forceUpdate: true means force update, false means do not force update
            paramHash.put("forceUpdate", false);

            // Limits this request to the main-processor firmware image.
            paramHash.put("firmwareType", BBDeviceOTAController.FirmwareType.MAIN_PROCESSOR);

            // Only failures thrown at request time land here, such as no internet or no connected
            // device; the dialog is closed and the exception turned into an alert. Failures during
            // the update come back through onReturnRemoteFirmwareUpdateResult.
            try {
                statusTextView.setText(R.string.firmware_update_request);
                bbDeviceOTAController.startRemoteFirmwareUpdate(paramHash);
            }
            catch (Exception e){
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                displayException(e);
            }
        }

    /**
     * Same request shape as the firmware update but without a firmwareType; the outcome arrives in
     * onReturnRemoteConfigUpdateResult.
     */
    void startRemoteConfigUpdate() {
        bbDeviceController.setDetectAudioDevicePlugged(true);

        createProgressDialog("Remote Config Update");

        Hashtable<String, Object> paramHash = new Hashtable<String, Object>();
        if (demoMode) {
            paramHash.put("vendorID", vendorID_DEMO);
            paramHash.put("appID", appID_DEMO);
            paramHash.put("vendorSecret", vendorSecret_DEMO);
            paramHash.put("appSecret", appSecret_DEMO);
        }
        else {
            paramHash.put("vendorID", vendorID);
            paramHash.put("appID", appID);
            paramHash.put("vendorSecret", vendorSecret);
            paramHash.put("appSecret", appSecret);
        }

        // forceUpdate: true means force update, false means do not force update
        paramHash.put("forceUpdate", false);

        try {
            statusTextView.setText(R.string.config_update_request);
            bbDeviceOTAController.startRemoteConfigUpdate(paramHash);
        }
        catch (Exception e){
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            displayException(e);
        }
    }

    /**
     * Starts the two-step check only when a reader is plugged in; otherwise it closes any open
     * dialog and asks for the reader instead.
     */
    void checkForUpdates() {
        if ( bbDeviceController.isAudioDevicePlugged() ) {
            // Must be set before the request, because the device-info callback at the end of the
            // chain reads it to decide whether to compare versions.
            checkingforUpdates = true;
            createIndicatorDialog("Checking for updates");
            Hashtable<String, Object> paramHash = new Hashtable<String, Object>();
            if (demoMode) {
                paramHash.put("vendorID", vendorID_DEMO);
                paramHash.put("appID", appID_DEMO);
                paramHash.put("vendorSecret", vendorSecret_DEMO);
                paramHash.put("appSecret", appSecret_DEMO);
            } else {
                paramHash.put("vendorID", vendorID);
                paramHash.put("appID", appID);
                paramHash.put("vendorSecret", vendorSecret);
                paramHash.put("appSecret", appSecret);
            }

            try {
                // The spinner opened above stays up through both steps; it is closed in
                // onReturnDeviceInfo, or in onReturnTargetVersionResult on failure.
                statusTextView.setText("Checking for updates...");
                bbDeviceOTAController.getTargetVersionWithData(paramHash);
            } catch (Exception e) {
                e.printStackTrace();
                if (indicatorDialog != null) {
                    indicatorDialog.dismiss();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                displayException(e);
            }
        }
        else {
            // No reader: status, dialogs and alert are handled here and no server request is made.
            statusTextView.setText("Please connect reader");
            if (indicatorDialog != null) {
                indicatorDialog.dismiss();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            createAlertDialog("Info", "Please connect reader");
        }
    }

    /**
     * Maps exceptions from OTA requests to alert text, for example NoInternetConnectionException
     * gives "No internet connection"; any other type shows "Unknown internal error" and is
     * printed. Every branch ends by setting the status to "Error, please try again."
     */
    void displayException(Exception e) {
        if (e instanceof IllegalStateException) {
            createAlertDialog("Error", "Internal error:1");
        }
        else if (e instanceof BBDeviceControllerNotSetException) {
            createAlertDialog("Error", "Internal error:2");
        }
        else if (e instanceof OTAServerURLNotSetException) {
            createAlertDialog("Error", "Internal error:3");
        }
        else if (e instanceof NoInternetConnectionException) {
            createAlertDialog("Error", "No internet connection");
        }
        else if (e instanceof BBDeviceNotConnectedException) {
            createAlertDialog("Error", "Device is not connected");
        }
        else {
            createAlertDialog("Error", "Unknown internal error");
            e.printStackTrace();
        }
        statusTextView.setText("Error, please try again.");
    }

    /**
     * Derives the three update buttons and the status line from the two flags. For example,
     * firmware true and config false enables "Firmware Update", disables "Config up to date",
     * enables "Update All" and sets "Please choose update type". The status text is overwritten on
     * every call.
     */
    void updateButtonStates() {
        if (firmwareNeedUpdate) {
            remoteFirmwareUpdateButton.setText("Firmware Update");
            remoteFirmwareUpdateButton.setEnabled(true);
        }
        else {
            remoteFirmwareUpdateButton.setText("Firmware up to date");
            remoteFirmwareUpdateButton.setEnabled(false);
        }

        if (configNeedUpdate) {
            remoteConfigUpdateButton.setText("Config Update");
            remoteConfigUpdateButton.setEnabled(true);
        }
        else {
            remoteConfigUpdateButton.setText("Config up to date");
            remoteConfigUpdateButton.setEnabled(false);
        }

        if (firmwareNeedUpdate || configNeedUpdate) {
            updateAllButton.setText("Update All");
            updateAllButton.setEnabled(true);
            statusTextView.setText("Please choose update type");
        }
        else {
            updateAllButton.setText("All up to date");
            updateAllButton.setEnabled(false);
            statusTextView.setText("No updates needed");
        }
    }

    /**
     * Spinner that the user cannot dismiss by back or outside touch; code must call dismiss on it.
     */
    public void createIndicatorDialog (String message) {
        indicatorDialog = new ProgressDialog(this);
        indicatorDialog.setCancelable(false);
        indicatorDialog.setCanceledOnTouchOutside(false);
        indicatorDialog.setTitle(message);
        indicatorDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        indicatorDialog.setIndeterminate(true);
        indicatorDialog.show();
    }

    /**
     * Horizontal bar with a maximum of 100 to match the integer progress set in
     * onReturnOTAProgress; like the spinner, it cannot be dismissed by back or outside touch.
     */
    public void createProgressDialog (String title) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        // Cancel closes the bar and asks the OTA controller to stop; an exception from stop is
        // only printed.
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                try {
                    bbDeviceOTAController.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        progressDialog.show();
    }

    /**
     * Null check covers calls made before any update has created the bar.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Informational alert; the OK button has no listener and simply closes it.
     */
    void createAlertDialog(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(content);
        builder.setTitle(title);

        builder.setPositiveButton(
                "OK",
                null
        );
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Releases the controller here rather than in onDestroy; clearing isAudioStarted first makes
     * onDestroy skip a second stopAudio and release.
     */
    public void onBackPressed() {
        super.onBackPressed();
        isAudioStarted = false;
        bbDeviceController.stopAudio();
        bbDeviceController.releaseBBDeviceController();
        dismissProgressDialog();
        finish();
    }

    /**
     * Reader event listener; only device info, errors, battery, plug, unplug, no-device and
     * device-here callbacks do work, and the remaining callbacks have empty bodies.
     */
    private class MyBBDeviceControllerListener implements BBDeviceController.BBDeviceControllerListener {
        public void onReturnDeviceInfo(Hashtable<String, String> resultHashtable) {
            // Both paths that request device info, the version check and onDeviceHere, open the
            // spinner first, so this call closes it.
            indicatorDialog.dismiss();
            String model = "";

            // Stored before the summary is built so the comparison below sees the newest local
            // versions.
            localInfo = resultHashtable;

            Log.d("DeviceInfo", resultHashtable.toString());

            String isSupportedTrack1 = resultHashtable.get("isSupportedTrack1");
            String isSupportedTrack2 = resultHashtable.get("isSupportedTrack2");
            String isSupportedTrack3 = resultHashtable.get("isSupportedTrack3");
            String bootLoaderVersion = resultHashtable.get("bootloaderVersion");
            String firmwareVersion = resultHashtable.get("firmwareVersion");
            String isUsbConnected = resultHashtable.get("isUsbConnected");
            String isCharging = resultHashtable.get("isCharging");
            String batteryLevel = resultHashtable.get("batteryLevel");
            String batteryPercentage = resultHashtable.get("batteryPercentage");
            String hardwareVersion = resultHashtable.get("hardwareVersion");
            String pinKsn = resultHashtable.get("pinKsn");
            String trackKsn = resultHashtable.get("trackKsn");
            String emvKsn = resultHashtable.get("emvKsn");
            String uid = resultHashtable.get("uid");
            String csn = resultHashtable.get("csn");
            String formatID = resultHashtable.get("formatID");
            String productID = resultHashtable.get("productID");
            String vendorID = resultHashtable.get("vendorID");
            String terminalSettingVersion = resultHashtable.get("terminalSettingVersion");
            String deviceSettingVersion = resultHashtable.get("deviceSettingVersion");
            String serialNumber = resultHashtable.get("serialNumber");
            String modelName = resultHashtable.get("modelName");

            // Builds a label-and-value line for each field; a key missing from the hashtable
            // appears as "null" through string concatenation.
            model += getString(R.string.product_id) + productID + "\n";
            model += getString(R.string.vendor_id) + vendorID + "\n";
            model += getString(R.string.format_id) + formatID + "\n";
            model += getString(R.string.bootloader_version) + bootLoaderVersion + "\n";
            model += getString(R.string.firmware_version) + firmwareVersion + "\n";
            model += getString(R.string.usb) + isUsbConnected + "\n";
            model += getString(R.string.charge) + isCharging + "\n";
            model += getString(R.string.battery_level) + batteryLevel + "\n";
            model += getString(R.string.battery_percentage) + batteryPercentage + "\n";
            model += getString(R.string.hardware_version) + hardwareVersion + "\n";
            model += getString(R.string.track_1_supported) + isSupportedTrack1 + "\n";
            model += getString(R.string.track_2_supported) + isSupportedTrack2 + "\n";
            model += getString(R.string.track_3_supported) + isSupportedTrack3 + "\n";
            model += getString(R.string.pin_ksn) + pinKsn + "\n";
            model += getString(R.string.track_ksn) + trackKsn + "\n";
            model += getString(R.string.emv_ksn) + emvKsn + "\n";
            model += getString(R.string.uid) + uid + "\n";
            model += getString(R.string.csn) + csn + "\n";
            model += getString(R.string.terminal_setting_version) + terminalSettingVersion + "\n";
            model += getString(R.string.device_setting_version) + deviceSettingVersion + "\n";
            model += getString(R.string.serial_number) + serialNumber + "\n";
            model += getString(R.string.model_name) + modelName + "\n";

            Log.d("DeviceInfo", model);

            // A check compares versions and updates the buttons; a menu request only shows the
            // summary in an alert.
            if (checkingforUpdates) {
                // serverInfo stays null until a target-version request succeeds, so the comparison
                // waits for both sides.
                if (localInfo == null || serverInfo == null) {
                    return;
                }
                String localFirmwareVersion = (String) localInfo.get("firmwareVersion");
                String localDeviceSettingVersion = (String) localInfo.get("deviceSettingVersion");

                String serverFirmwareVersion = (String) serverInfo.get("firmwareVersion");
                String serverDeviceSettingVersion = (String) serverInfo.get("deviceSettingVersion");

                // Exact string comparison, so any difference counts; for example local "1.00.03"
                // against server "1.00.04" sets firmwareNeedUpdate, and equal strings clear it.
                if (!localFirmwareVersion.equals(serverFirmwareVersion)) {
                    // firmware needs update
                    firmwareNeedUpdate = true;
                }
                else {
                    firmwareNeedUpdate = false;
                }
                if (!localDeviceSettingVersion.equals(serverDeviceSettingVersion)) {
                    // config update needed
                    configNeedUpdate = true;
                }
                else {
                    configNeedUpdate = false;
                }
                // Applies the fresh flags to the buttons, replacing the labels and states set by
                // the plug callback.
                updateButtonStates();
            }
            else {
                createAlertDialog("Device info", model);
            }
        }

        /**
         * Closes the spinner and maps the controller's error enum to a short alert message; values
         * not listed fall to "Unknown error". The status line shows the controller's own
         * errorMessage rather than the mapped text.
         */
        public void onError(BBDeviceController.Error errorState, String errorMessage) {
            String displayMessage = "";

            if (indicatorDialog != null) {
                indicatorDialog.dismiss();
            }

            switch (errorState) {
                case CMD_NOT_AVAILABLE:
                    displayMessage = "Command not available.";
                    break;
                case DEVICE_BUSY:
                    displayMessage = "Device busy, please try again.";
                    break;
                case INPUT_INVALID:
                    displayMessage = "Invalid input.";
                    break;
                case INPUT_INVALID_FORMAT:
                    displayMessage = "Invalid input format.";
                    break;
                case INPUT_OUT_OF_RANGE:
                    displayMessage = "Input out of range.";
                    break;
                case TIMEOUT:
                    displayMessage = "Reader timeout.";
                    break;
                case INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE:
                    displayMessage = "Invalid function in current connection mode.";
                    break;
                case CRC_ERROR:
                    displayMessage = "CRC error.";
                    break;
                case COMM_ERROR:
                    displayMessage = "Communication error.";
                    break;
                case COMM_LINK_UNINITIALIZED:
                    displayMessage = "Communication link not initialized.";
                    break;
                case CASHBACK_NOT_SUPPORTED:
                    displayMessage = "Cashback not supported.";
                    break;
                case FAIL_TO_START_AUDIO:
                    displayMessage = "Failed to start audio.";
                    break;
                case CHANNEL_BUFFER_FULL:
                    displayMessage = "Channel buffer full.";
                    break;
                default:
                    displayMessage = "Unknown error.";
                break;
            }
            createAlertDialog("Error", displayMessage);
            statusTextView.setText(errorMessage);
        }

        public void onReturnBatchData(String tlv) {}

        public void onReturnTransactionResult(BBDeviceController.TransactionResult transactionResult) {}

        public void onReturnReversalData(String tlv) {}

        public void onReturnCheckCardResult(BBDeviceController.CheckCardResult result, Hashtable<String, String> decodeData) {}

        public void onReturnCancelCheckCardResult(boolean isSuccess) {}

        public void onReturnCAPKList(List<CAPK> list) {}

        public void onReturnCAPKLocation(String info) {}

        public void onReturnCAPKDetail(CAPK capk) {}

        public void onReturnUpdateCAPKResult(boolean result) {}

        public void onUsbDisconnected() {}

        public void onReturnEmvCardDataResult(boolean result, String resultData) {}

        public void onReturnEmvCardNumber(boolean isSuccess, String cardNumber) {}

        public void onRequestTerminalTime() {}

        public void onRequestDisplayText(BBDeviceController.DisplayText displayText) {}

        public void onRequestSelectApplication(ArrayList<String> applicationList) {}

        public void onRequestOnlineProcess(String tlv) {}

        public void onRequestFinalConfirm() {}

        public void onReturnApduResult(boolean hasResponse, Hashtable<String, Object> apduResult) {}

        // user input amount
        public void onRequestSetAmount() {}

        public void onReturnAmountConfirmResult(boolean result) {}

        public void onReturnPinEntryResult(BBDeviceController.PinEntryResult result, Hashtable<String, String> resultHashtable) {}

        public void onReturnPhoneNumber(BBDeviceController.PhoneEntryResult result, String phoneNumber) {}

        public void onReturnReadTerminalSettingResult(BBDeviceController.TerminalSettingStatus result, String tlv) {}

        public void onReturnAmount(Hashtable<String, String> resultHashtable) {}

        public void onRequestDisplayAsterisk(int count) {}

        public void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus result) {}

        /**
         * Only LOW and CRITICALLY_LOW produce an alert; other statuses are ignored.
         */
        public void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus) {
            // battery low indicator on screen
            if (batteryStatus == BBDeviceController.BatteryStatus.LOW) {
                createAlertDialog("Error","Device battery low, please charge.");
            }
            else if (batteryStatus == BBDeviceController.BatteryStatus.CRITICALLY_LOW) {
                createAlertDialog("Error","Device battery critically low and powered off.");
            }
        }

        /**
         * Waits one second after a plug event before checking. The three update buttons are
         * enabled straight away, and the device-info result of this check later resets them from
         * the flags.
         */
        public void onAudioDevicePlugged() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkForUpdates();
                    updateAllButton.setEnabled(true);
                    remoteFirmwareUpdateButton.setEnabled(true);
                    remoteConfigUpdateButton.setEnabled(true);
                }
            }, 1000);
        }

        /**
         * Closes both dialogs and disables the update buttons so no update can start without a
         * reader; the need-update flags are left as they were.
         */
        public void onAudioDeviceUnplugged() {
            if (indicatorDialog != null) {
                indicatorDialog.dismiss();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            createAlertDialog("Error","Device unplugged, please connect and try again.");
            updateAllButton.setEnabled(false);
            remoteFirmwareUpdateButton.setEnabled(false);
            remoteConfigUpdateButton.setEnabled(false);
        }

        /**
         * Only the spinner is closed here; the progress bar is left open.
         */
        public void onNoAudioDeviceDetected() {
            if (indicatorDialog != null) {
                indicatorDialog.dismiss();
            }
            createAlertDialog("Error", "No Audio Device Detected");
        }

        /**
         * Clears checkingforUpdates so the device info that follows is shown in an alert instead
         * of being compared.
         */
        public void onDeviceHere(boolean isDeviceHere) {
            if(isDeviceHere){
                createIndicatorDialog("Getting Device Info ...");
                checkingforUpdates = false;
                bbDeviceController.getDeviceInfo();
            }
            else{
                createAlertDialog("Error","No device connected");
            }
        }

        public void onReturnReadWiFiSettingsResult(boolean result, Hashtable<String, Object> returnHash) {}

        public void onReturnReadGprsSettingsResult(boolean result, Hashtable<String, Object> returnHash) {}

        public void onReturnUpdateWiFiSettingsResult(boolean result, Hashtable<String, BBDeviceController.TerminalSettingStatus> terminalSettingStatusInstance) {}

        public void onReturnUpdateGprsSettingsResult(boolean result, Hashtable<String, BBDeviceController.TerminalSettingStatus> terminalSettingStatusInstance) {}

        public void onReturnEmvReport(String report) {}

        public void onReturnEmvReportList(Hashtable<String, String> reportList) {}

        public void onWaitingReprintOrPrintNext() {}

        public void onRequestClearDisplay() {}

        public void onPrintDataCancelled() {}

        public void onPrintDataEnd() {}

        public void onUsbConnected() {}

        public void onSerialConnected() {}

        public void onSerialDisconnected() {}

        public void onAudioAutoConfigProgressUpdate(double percentage) {}

        public void onAudioAutoConfigCompleted(boolean isConfigured, String musicData) {}

        public void onAudioAutoConfigError(BBDeviceController.AudioAutoConfigError autoConfigError) {}

        public void onRequestDisplayLEDIndicator(BBDeviceController.ContactlessStatus contactlessStatus) {}

        public void onRequestProduceAudioTone(BBDeviceController.ContactlessStatusTone contactlessStatusTone) {}

        public void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> data) {}

        public void onReturnNfcDetectCardResult(BBDeviceController.NfcDetectCardResult nfcDetectCardResult, Hashtable<String, Object> data) {}

        public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {}

        public void onReturnPowerOffIccResult(boolean isSuccess) {}

        public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data) {}

        public void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> data) {}

        public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data) {}

        public void onReturnEnableInputAmountResult(boolean isSuccess) {}

        public void onReturnDisableInputAmountResult(boolean isSuccess) {}

        public void onReturnPrintResult(BBDeviceController.PrintResult printResult) {}

        public void onRequestPrintData(int index, boolean isUnicode) {}

        public void onRequestPinEntry(BBDeviceController.PinEntrySource pinEntrySource) {}

        public void onBTConnected(BluetoothDevice bluetoothDevice) {}

        public void onBTDisconnected() {}

        public void onBTScanStopped() {}

        public void onBTReturnScanResults(List<BluetoothDevice> scanResults) {}

        public void onBTScanTimeout() {}

        public void onReturnBarcode(String barcode) {}

        public void onBarcodeReaderConnected() {}

        public void onBarcodeReaderDisconnected() {}

        public void onSessionError(BBDeviceController.SessionError sessionError, String s) {}

        public void onSessionInitialized() {}

        public void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode) {}

    }

    /**
     * Receives OTA progress and results; the remote update handlers close the bar, stop plug
     * detection and report the outcome.
     */
    private class MyBBDeviceOTAControllerListener implements BBDeviceOTAController.BBDeviceOTAControllerListener {
        /**
         * Progress is truncated to an integer for the 0–100 bar, for example 42.9 becomes 42.
         */
        public void onReturnOTAProgress(double progress) {
            if (progressDialog != null) {
                progressDialog.setProgress((int)progress);
            }
            statusTextView.setText(R.string.update_in_progress);
        }

        /**
         * Switches off the plug detection enabled by startRemoteFirmwareUpdate. Title and content
         * start as "Error"/"Unknown Error" and keep those values for any result not listed. Only
         * SUCCESS clears firmwareNeedUpdate.
         */
        public void onReturnRemoteFirmwareUpdateResult(BBDeviceOTAController.OTAResult resultState, String resultString) {
            bbDeviceController.setDetectAudioDevicePlugged(false);
            String title = "Error";
            String content = "Unknown Error";
            dismissProgressDialog();
            switch (resultState) {
                case SUCCESS:
                    firmwareNeedUpdate = false;
                    title = "Success";
                    content = "Firmware update succeeded.";
                    break;
                case STOPPED:
                    title = "Error";
                    content = "Firmware update stopped.";
                    break;
                case SETUP_ERROR:
                    title = "Error";
                    content = "Device setup error.";
                    break;
                case DEVICE_COMM_ERROR:
                    title = "Error";
                    content = "Device communication error.";
                    break;
                case BATTERY_LOW_ERROR:
                    title = "Error";
                    content = "Battery low, please charge.";
                    break;
                case SERVER_COMM_ERROR:
                    title = "Error";
                    content = "Server communication error."+"\n" + resultString;
                    break;
                case FAILED:
                    title = "Error";
                    content = "Firmware update failed.";
                    break;
                case NO_UPDATE_REQUIRED:
                    title = "Info";
                    content = "No update required";
                    break;
            }
            createAlertDialog(title, content);
            statusTextView.setText("Remote Firmware Update Completed");
            // The two-second delay leaves the alert and completion text visible before
            // updateButtonStates replaces the status line.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run () {
                    updateButtonStates();
                }
            }, 2000);
        }

        /**
         * Same handling as the firmware result, but SUCCESS clears configNeedUpdate, and an
         * "Update All" run may continue with firmware instead of showing an alert.
         */
        public void onReturnRemoteConfigUpdateResult(BBDeviceOTAController.OTAResult resultState, String resultString) {
            bbDeviceController.setDetectAudioDevicePlugged(false);
            String title = "Error";
            String content = "Unknown Error";
            dismissProgressDialog();
            switch (resultState) {
                case SUCCESS:
                    configNeedUpdate = false;
                    title = "Success";
                    content = "Config update succeeded.";
                    break;
                case STOPPED:
                    title = "Error";
                    content = "Config update stopped.";
                    break;
                case SETUP_ERROR:
                    title = "Error";
                    content = "Device setup error.";
                    break;
                case DEVICE_COMM_ERROR:
                    title = "Error";
                    content = "Device communication error.";
                    break;
                case BATTERY_LOW_ERROR:
                    title = "Error";
                    content = "Battery low, please charge.";
                    break;
                case SERVER_COMM_ERROR:
                    title = "Error";
                    content = "Server communication error."+"\n" + resultString;
                    break;
                case FAILED:
                    title = "Error";
                    content = "Config update failed.";
                    break;
                case NO_UPDATE_REQUIRED:
                    title = "Info";
                    content = "No update required";
                    break;
            }
            // Continues an "Update All" run. With both flags true, the config update succeeds and
            // clears configNeedUpdate, a spinner covers a five-second pause, and then the firmware
            // update starts; the config success alert is not shown on this path. Any non-success
            // result stops the chain and shows the alert.
            if (updateall && firmwareNeedUpdate && resultState == BBDeviceOTAController.OTAResult.SUCCESS) {
                createIndicatorDialog("Waiting for device to settle");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run () {
                        // The spinner created just above is the one closed here before the
                        // firmware update opens its own progress bar.
                        indicatorDialog.dismiss();
                        startRemoteFirmwareUpdate();
                    }
                }, 5000);
            }
            else {
                createAlertDialog(title, content);
                statusTextView.setText("Remote Config update Completed");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run () {
                        updateButtonStates();
                    }
                }, 2000);
            }
        }

        /**
         * Local update results are ignored.
         */
        public void onReturnLocalFirmwareUpdateResult(BBDeviceOTAController.OTAResult resultState, String resultString) { }

        public void onReturnLocalConfigUpdateResult(BBDeviceOTAController.OTAResult resultState, String resultString) { }

        /**
         * Handles a key-injection result with the same mapping and dialog cleanup as the update
         * handlers, but leaves the need-update flags and buttons unchanged.
         */
        public void onReturnRemoteKeyInjectionResult(BBDeviceOTAController.OTAResult resultState, String resultString) {
            bbDeviceController.setDetectAudioDevicePlugged(false);
            String title = "Error";
            String content = "Unknown Error";
            dismissProgressDialog();
            switch (resultState) {
                case SUCCESS:
                    title = "Success";
                    content = "Key injection succeeded.";
                    break;
                case STOPPED:
                    title = "Error";
                    content = "Key injection stopped.";
                    break;
                case SETUP_ERROR:
                    title = "Error";
                    content = "Device setup error.";
                    break;
                case DEVICE_COMM_ERROR:
                    title = "Error";
                    content = "Device communication error.";
                    break;
                case BATTERY_LOW_ERROR:
                    title = "Error";
                    content = "Battery low, please charge.";
                    break;
                case SERVER_COMM_ERROR:
                    title = "Error";
                    content = "Server communication error."+"\n" + resultString;
                    break;
                case FAILED:
                    title = "Error";
                    content = "Key injection failed.";
                    break;
                case NO_UPDATE_REQUIRED:
                    title = "Info";
                    content = "No update required";
                    break;
            }
            createAlertDialog(title, content);
            statusTextView.setText("Remote Key Injection Completed");

        }

        /**
         * First step of a check: on success the server versions are kept and device info is
         * requested, and the spinner stays open until onReturnDeviceInfo. On failure the spinner
         * closes and the alert names the result enum.
         */
        public void onReturnTargetVersionResult(BBDeviceOTAController.OTAResult resultState, Hashtable<String, Object> resultHash) {
            if (resultState == BBDeviceOTAController.OTAResult.SUCCESS) {
                serverInfo = resultHash;
                bbDeviceController.getDeviceInfo();

            }
            else {
                indicatorDialog.dismiss();
                createAlertDialog("Error", "Cannot get target version: " + resultState.name());
                statusTextView.setText("Check for updated failed");
            }

        }

    }

    /**
     * Dispatches every button click by comparing the view reference with the stored button fields.
     */
    private class MyOnclickListener implements View.OnClickListener{
        public void onClick(View v) {
            // Same teardown as back press; clearing isAudioStarted first makes onDestroy skip a
            // second release.
            if (v == doneButton) {
                isAudioStarted = false;
                bbDeviceController.stopAudio();
                bbDeviceController.releaseBBDeviceController();
                finish();
            }
            else if (v == remoteFirmwareUpdateButton) {
                // Leaves updateall as it is; only the config result handler reads that flag.
                startRemoteFirmwareUpdate();
            }
            else if (v == remoteConfigUpdateButton) {
                updateall = false;
                startRemoteConfigUpdate();
            }
            else if (v == checkForUpdatesButton) {
                checkForUpdates();
            }
            else if (v == updateAllButton) {
                // Runs config first whenever it is needed, so the config result handler can chain
                // firmware; firmware alone starts directly. With no updates needed, it shows an
                // alert and refreshes the buttons.
                updateall = true;
                if (configNeedUpdate) {
                    startRemoteConfigUpdate();
                }
                else if (firmwareNeedUpdate) {
                    startRemoteFirmwareUpdate();
                }
                else {
                    createAlertDialog("Info", "No update needed");
                    updateButtonStates();
                }
            }
        }
    }

}
