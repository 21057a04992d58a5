/*
 * Six workshop targets: filter, texture, sticker, frame, text, main image.
 */
package com.daldanix.digital.imageutils;

public enum WorkShop{
	FILTER, 
	TEXTURE,
	STICKER,
	FRAME,
	TEXT,
	MAIN_IMAGE
}
