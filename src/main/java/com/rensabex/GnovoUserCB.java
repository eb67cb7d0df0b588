/*
 * Thumbnail callback with an empty handler; a subclass must override OnSetThumbnail to react.
 */
package com.rensabex;

public class GnovoUserCB {
	public void OnSetThumbnail(String guid_ , String pngPath_){
		
	}
}
