/*
 * Image formats numbered 0 to 2; toInt returns the number.
 */
package com.talnorex.cn;

public enum OCS_IMAGETYPE {
	eBmp(0x0),ePng(0x1),eJPg(0x2);
	private int imageType;
	public int toInt(){
		return imageType;
	}

	private OCS_IMAGETYPE(int iV) {
		imageType = iV;
	}

}
