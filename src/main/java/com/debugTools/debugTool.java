/*
 * Forwards an info message and its tag to Android's Log.i.
 */
package com.debugTools;

import android.util.Log;

public class debugTool {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
