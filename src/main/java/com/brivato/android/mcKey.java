package com.brivato.android;

public class mcKey {

	/**
	 * No key is made here: an app with a key hands it in through BrivatoSDK.getInstance(context, keyCode).
	 */
	public static int[] getMcKey() {
		return new int[0];
	}
}
