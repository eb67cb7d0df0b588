/*
 * Result codes: 0 for OK, negative values for failure and error; toInt returns the code.
 */
package com.talnorex.cn;

public enum OCS_RESTULT {
	
	OCS_OK(0x0), OCS_FAIL(-1), OCS_ERROR(-2);
	private int retV;

	public int toInt() {
		return retV;
	}

	private OCS_RESTULT(int iV) {
		retV = iV;
	}

}
