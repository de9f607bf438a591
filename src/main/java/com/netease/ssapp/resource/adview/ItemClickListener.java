/*
 * Receives the clicked ad's index and the data holding its lists.
 */
package com.netease.ssapp.resource.adview;

public interface ItemClickListener {
	void onItemClick(int pageNo, AdData adData);
}
