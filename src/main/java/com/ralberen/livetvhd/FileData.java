/*
 * Holds cached text with its modification time; DownloaderThread reads mData.
 */
package com.ralberen.livetvhd;

public class FileData {
	String mData;
	long mModified;

	public FileData(String inData, long lastModified) {
		mData = inData;
		mModified = lastModified;
	}

}
