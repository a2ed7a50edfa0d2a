package com.bbpos.crypto;

import android.bluetooth.BluetoothDevice;

/**
 * The reader's Bluetooth connection: the device it is connected to (null when none).
 */
final class BluetoothInfo {
	static BluetoothDevice current;

	private BluetoothInfo() {
	}
}
