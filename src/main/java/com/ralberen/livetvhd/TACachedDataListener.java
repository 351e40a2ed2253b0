/*
 * Callback receiving cached text together with the URL it belongs to.
 */
package com.ralberen.livetvhd;

public interface TACachedDataListener{
	void onCachedData(String inData,String inUrl);
}
