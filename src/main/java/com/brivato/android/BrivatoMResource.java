package com.brivato.android;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package, so the SDK needs no R class of its own.
 */
public class BrivatoMResource {

	/**
	 * @param strName
	 *            "R.type.name", e.g. "R.layout.cadmain"
	 * @return the resource id, or 0 when there is none
	 */
	public static int getIdByName(Context context, String strName) {
		String[] parts = strName.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
