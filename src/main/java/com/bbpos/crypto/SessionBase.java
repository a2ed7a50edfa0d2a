/*
 * Empty final class that inherits shared constants and exposes a Callback type.
 */
package com.bbpos.crypto;

public final class SessionBase extends ConstantsB {

	protected SessionBase() {
		super();
	}
	
	public interface Callback extends Handler {};
}
