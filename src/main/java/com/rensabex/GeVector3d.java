/*
 * Mutable three-component float vector; set overwrites each component with another vector's
 * values.
 */
package com.rensabex;

public class GeVector3d {
	public float x;
	public float y;
	public float z;
	public GeVector3d(float x_, float y_, float z_) {
		x = x_;
		y = y_;
		z = z_;
	}
	
	public void set(GeVector3d v){
		x = v.x;
		y = v.y;
		z = v.z;
	}
}
