/*
 * Integer point whose public x and y also have plain getters.
 */
package com.rensabex;

public class MCPoint {
	public int x;
	public int y;

	public MCPoint(int x_, int y_) {
		x = x_;
		y = y_;
	}
	
	public int getx() {
		return x;
	}

	public int gety() {
		return y;
	}
}
