/*
 * Eight colour codes numbered 1 to 8 in declaration order; toInt returns the code.
 */
package com.talnorex.cn;

public enum OCS_COLOR {
	COLORRED(0x1),COLORYELLOW(0x2),COLORGREEN(0x3),COLORCYAN(0x4),COLORBLUE(0x5),COLORPURPLE(0x6),COLORWHILE(0x7),COLORBLACK(0x8);
	private int colorID;
	public int toInt(){
		return colorID;
	}

	private OCS_COLOR(int iV) {
		colorID = iV;
	}

}
