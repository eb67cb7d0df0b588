/*
 * Edit modes, each with the integer code that toInt returns.
 */
package com.talnorex.cn;

public enum McEditType {
	editNone(0x0), editText(0x1);
	private int editType;
	public int toInt(){
		return editType;
	}

	private McEditType(int iV) {
		editType = iV;
	}

}
