package com.bbpos.bbdevice.ota;

import android.content.Context;

/**
 * Stand-in for the card reader's OTA controller (the device SDK can't be had). It keeps the last
 * result that the reader's message code reports to it.
 */
public class BBDeviceOTAController {

	public interface BBDeviceOTAControllerListener {
	}

	private static BBDeviceOTAController instance;

	private boolean lastSuccess;
	private String lastData;

	public static synchronized BBDeviceOTAController getInstance(Context context, BBDeviceOTAControllerListener listener) {
		if (instance == null) {
			instance = new BBDeviceOTAController();
		}
		return instance;
	}

	public void internalFunction1(boolean success, String data) {
		lastSuccess = success;
		lastData = data;
	}
}
