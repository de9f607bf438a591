/*
 * Receives the built banner view, or null when no ads were parsed.
 */
package com.netease.ssapp.resource.adview;

import android.view.View;

public interface ViewReadyListener {
	void onViewReady(View view);
}
