/*
 * Told how a send of a remote's infrareds ended: onSended once every code went out, onError with
 * the reason when the device could not send.
 */
package com.ixtetro.icontrol;

public interface SendIrListener {
	void onSended();

	void onError(String msg);
}
