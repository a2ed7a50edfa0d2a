package com.bbpos.bbdevice.ota;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.bbpos.bbdevice.BBDeviceController;

import java.util.Hashtable;

/**
 * Stand-in for the card reader's OTA controller (the device SDK can't be had). It keeps the last
 * result that the reader's message code reports to it. For the OTA screen it plays the OTA server
 * and the reader's side of an update: the server's target versions, and a remote firmware or
 * config update that reports its progress and result and leaves the reader at the target version.
 */
public class BBDeviceOTAController {

	public interface BBDeviceOTAControllerListener {
		void onReturnOTAProgress(double progress);
		void onReturnRemoteFirmwareUpdateResult(OTAResult resultState, String resultString);
		void onReturnRemoteConfigUpdateResult(OTAResult resultState, String resultString);
		void onReturnTargetVersionResult(OTAResult resultState, Hashtable<String, Object> resultHash);
	}

	public enum FirmwareType { MAIN_PROCESSOR }

	public enum OTAResult {
		SUCCESS, STOPPED, SETUP_ERROR, DEVICE_COMM_ERROR, BATTERY_LOW_ERROR, SERVER_COMM_ERROR, FAILED,
		NO_UPDATE_REQUIRED
	}

	/** The versions the OTA server offers. */
	static final String TARGET_FIRMWARE_VERSION = "1.00.03.36";
	static final String TARGET_DEVICE_SETTING_VERSION = "1.0.2";
	/** An update reports its progress in these steps, this far apart (ms). */
	private static final int PROGRESS_STEPS = 10;
	private static final long PROGRESS_INTERVAL = 300;

	private static BBDeviceOTAController instance;

	private boolean lastSuccess;
	private String lastData;

	private Context context;
	private BBDeviceOTAControllerListener listener;
	private BBDeviceController bbDeviceController;
	private String otaServerURL;
	/** Callbacks run on the main thread; made once a context is given. */
	private Handler handler;
	/** The update that is running, null when none. */
	private Runnable runningUpdate;
	private boolean runningFirmware;

	public static synchronized BBDeviceOTAController getInstance(Context context, BBDeviceOTAControllerListener listener) {
		if (instance == null) {
			instance = new BBDeviceOTAController();
		}
		if (context != null) {
			instance.context = context;
			if (instance.handler == null) {
				instance.handler = new Handler(Looper.getMainLooper());
			}
		}
		if (listener != null) {
			instance.listener = listener;
		}
		return instance;
	}

	public void internalFunction1(boolean success, String data) {
		lastSuccess = success;
		lastData = data;
	}

	public void setBBDeviceController(BBDeviceController bbDeviceController) {
		this.bbDeviceController = bbDeviceController;
	}

	public void setOTAServerURL(String url) {
		this.otaServerURL = url;
	}

	private void checkReady() throws BBDeviceControllerNotSetException, OTAServerURLNotSetException,
			NoInternetConnectionException, BBDeviceNotConnectedException {
		if (bbDeviceController == null) {
			throw new BBDeviceControllerNotSetException("Call setBBDeviceController first");
		}
		if (otaServerURL == null) {
			throw new OTAServerURLNotSetException("Call setOTAServerURL first");
		}
		ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new NoInternetConnectionException("No network connection");
		}
		if (!bbDeviceController.isAudioDevicePlugged()) {
			throw new BBDeviceNotConnectedException("The reader is not connected");
		}
	}

	/** Asks the server for the versions it offers; the answer comes in onReturnTargetVersionResult. */
	public void getTargetVersionWithData(Hashtable<String, Object> data) throws BBDeviceControllerNotSetException,
			OTAServerURLNotSetException, NoInternetConnectionException, BBDeviceNotConnectedException {
		checkReady();
		final Hashtable<String, Object> versions = new Hashtable<String, Object>();
		versions.put("firmwareVersion", TARGET_FIRMWARE_VERSION);
		versions.put("deviceSettingVersion", TARGET_DEVICE_SETTING_VERSION);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onReturnTargetVersionResult(OTAResult.SUCCESS, versions);
			}
		});
	}

	public void startRemoteFirmwareUpdate(Hashtable<String, Object> data) throws BBDeviceControllerNotSetException,
			OTAServerURLNotSetException, NoInternetConnectionException, BBDeviceNotConnectedException {
		startUpdate(true, data);
	}

	public void startRemoteConfigUpdate(Hashtable<String, Object> data) throws BBDeviceControllerNotSetException,
			OTAServerURLNotSetException, NoInternetConnectionException, BBDeviceNotConnectedException {
		startUpdate(false, data);
	}

	/**
	 * Without forceUpdate, a reader already at the target version needs no update. Otherwise the
	 * progress goes from 0 to 100 and the reader ends at the target version.
	 */
	private void startUpdate(final boolean firmware, Hashtable<String, Object> data) throws BBDeviceControllerNotSetException,
			OTAServerURLNotSetException, NoInternetConnectionException, BBDeviceNotConnectedException {
		checkReady();
		if (runningUpdate != null) {
			throw new IllegalStateException("An update is running");
		}
		boolean force = Boolean.TRUE.equals(data.get("forceUpdate"));
		String current = firmware ? bbDeviceController.firmwareVersion : bbDeviceController.deviceSettingVersion;
		String target = firmware ? TARGET_FIRMWARE_VERSION : TARGET_DEVICE_SETTING_VERSION;
		if (!force && current.equals(target)) {
			postResult(firmware, OTAResult.NO_UPDATE_REQUIRED, "");
			return;
		}
		runningFirmware = firmware;
		runningUpdate = new Runnable() {
			int step = 0;

			@Override
			public void run() {
				listener.onReturnOTAProgress(100.0 * step / PROGRESS_STEPS);
				if (step < PROGRESS_STEPS) {
					step++;
					handler.postDelayed(this, PROGRESS_INTERVAL);
					return;
				}
				runningUpdate = null;
				if (firmware) {
					bbDeviceController.firmwareVersion = TARGET_FIRMWARE_VERSION;
				} else {
					bbDeviceController.deviceSettingVersion = TARGET_DEVICE_SETTING_VERSION;
				}
				deliverResult(firmware, OTAResult.SUCCESS, "");
			}
		};
		handler.post(runningUpdate);
	}

	/** Stops a running update, which then reports STOPPED. */
	public void stop() {
		if (runningUpdate != null) {
			handler.removeCallbacks(runningUpdate);
			runningUpdate = null;
			postResult(runningFirmware, OTAResult.STOPPED, "");
		}
	}

	private void postResult(final boolean firmware, final OTAResult result, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliverResult(firmware, result, message);
			}
		});
	}

	private void deliverResult(boolean firmware, OTAResult result, String message) {
		if (firmware) {
			listener.onReturnRemoteFirmwareUpdateResult(result, message);
		} else {
			listener.onReturnRemoteConfigUpdateResult(result, message);
		}
	}
}
