/*
 * Holds a width, a heigh and left and top float offsets as public fields.
 */
package com.velrito.efunfunplatformbasesdk.util.image;

class BitmapParamsObject {
	public int width;
	public int heigh;
	public float left,top;
}
