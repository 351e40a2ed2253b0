package com.ralberen.livetvhd;

import java.io.Serializable;

public class UrlData implements Serializable{
	private static final long serialVersionUID = -629942007691953940L;
	private String mUrl;
	private String mName;	
	private int mShowAd;
	
	public UrlData(String url, String name) {
		mUrl = url;
		// Strips the &nbsp; and &#187; entities and upper-cases the name. A null name throws
		// NullPointerException.
		mName = name.replaceAll("&nbsp;","").replaceAll("&#187;","").toUpperCase();
		// 1 shows the ad banner by default; 0 makes VideoViewDemo hide it.
		mShowAd = 1;
	}
	

	public String getUrl() {
		return mUrl;
	}

	public String getName() {
		return mName;
	}

	public int getQuality() {
		return 0;
	}
	public int isShowAd() {
		return mShowAd;
	}
	public void setShowAd(int showAd) {
		this.mShowAd = showAd;
	}
	

}
