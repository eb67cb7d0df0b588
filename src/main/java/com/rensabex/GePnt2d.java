/*
 * Mutable 2D float point; set copies another point's coordinates in place.
 */
package com.rensabex;

public class GePnt2d {
	public float x;
	public float y;
	
	public GePnt2d(float x_, float y_){
		x = x_;
		y = y_;
	}
	public void set(GePnt2d pnt){
		x =pnt.x;
		y = pnt.y;
	}

}
