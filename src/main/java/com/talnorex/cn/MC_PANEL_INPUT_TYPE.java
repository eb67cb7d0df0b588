/*
 * Panel input kinds, each one bit as the binary comments show, so POINT|ANGLE gives 0x05; toInt
 * returns the value.
 */
package com.talnorex.cn;

public enum MC_PANEL_INPUT_TYPE {

	e_PANEL_INPUT_NONE(0x00),/*   没有键盘输入    0000 0000  */
	e_PANEL_INPUT_POINT(0x01),/*  基本输入类型    0000 0001  */
	e_PANEL_INPUT_LENGTH(0x02),/*  基本输入类型    0000 0010 */
	e_PANEL_INPUT_ANGLE(0x04);/*   基本输入类型    0000 0100 */

	private final int val;
	
	private MC_PANEL_INPUT_TYPE(int val) {
		this.val = val;
	}
	
	public int toInt()
	{
		return this.val;
	}
}
