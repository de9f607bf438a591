/*
 * Callback run when the banner's cancel button is clicked.
 */
package com.netease.ssapp.resource.adview;

public interface CancelListener {
	void onCancel();
}
