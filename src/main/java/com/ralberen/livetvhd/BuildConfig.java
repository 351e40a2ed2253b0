package com.ralberen.livetvhd;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
