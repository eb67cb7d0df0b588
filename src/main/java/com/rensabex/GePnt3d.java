/*
 * Mutable 3D float point; set overwrites all three coordinates from another point.
 */
package com.rensabex;

public class GePnt3d {
	public float x;
	public float y;
	public float z;
	
	public GePnt3d(float x_, float y_, float z_){
		x = x_;
		y = y_;
		z = z_;
	}
	public void set(GePnt3d pnt){
		x =pnt.x;
		y = pnt.y;
		z = pnt.z;
	}

}
