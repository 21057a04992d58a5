/*
 * Static helpers for two-finger gestures and for mapping sticker and texture names to drawable
 * resource ids. spacing and midPoint read only pointers 0 and 1 of a MotionEvent, so the event
 * must carry at least two pointers.
 */
package com.daldanix.digital.imageutils;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.daldanix.digital.R;

public class Utils {
	/** Determine the space between the first two fingers */
	public static  float spacing(MotionEvent event) {
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   // Straight-line distance: fingers at (0, 0) and (3, 4) give 5.
	   return FloatMath.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	public static  void midPoint(PointF point, MotionEvent event) {
	   float x = event.getX(0) + event.getX(1);
	   float y = event.getY(0) + event.getY(1);
	   // The midpoint is written into the caller's point rather than returned.
	   point.set(x / 2, y / 2);
	}
	
	/**
	 * Names match ignoring case, so "Sticker_One" gives R.drawable.sticker_one; an unknown name
	 * returns 0 and a null name throws NullPointerException.
	 */
	public static int getStickerId(String stickerId) {
		int drawable = 0;
		if (stickerId.equalsIgnoreCase("sticker_eight")) {
			drawable = R.drawable.sticker_eight;
		}
		else
		if (stickerId.equalsIgnoreCase("sticker_five")) {
			drawable = R.drawable.sticker_five;
		}
		else
		if (stickerId.equalsIgnoreCase("sticker_four")) {
			drawable = R.drawable.sticker_four;
		}
		else
		if (stickerId.equalsIgnoreCase("sticker_nine")) {
			drawable = R.drawable.sticker_nine;
		}
		else
		if (stickerId.equalsIgnoreCase("sticker_one")) {
			drawable = R.drawable.sticker_one;
		}
		else
		if (stickerId.equalsIgnoreCase("sticker_seven")) {
			drawable = R.drawable.sticker_seven;
		}
		else
		if (stickerId.equalsIgnoreCase("sticker_six")) {
			drawable = R.drawable.sticker_six;
		}	
		else
		if (stickerId.equalsIgnoreCase("sticker_ten")) {
			drawable = R.drawable.sticker_ten;
		}	
		else
		if (stickerId.equalsIgnoreCase("sticker_three")) {
			drawable = R.drawable.sticker_three;
		}	
		else
		if (stickerId.equalsIgnoreCase("sticker_two")) {
			drawable = R.drawable.sticker_two;
		}			
		return drawable;
	}
	
	/**
	 * Same lookup for texture1 to texture5, with 0 for any other name.
	 */
	public static int getTextureId(String textureId) {
		int drawable = 0;
		if (textureId.equalsIgnoreCase("texture1")) {
			drawable = R.drawable.texture1;
		}
		else
		if (textureId.equalsIgnoreCase("texture2")) {
			drawable = R.drawable.texture2;
		}	
		else
		if (textureId.equalsIgnoreCase("texture3")) {
			drawable = R.drawable.texture3;
		}	
		else
		if (textureId.equalsIgnoreCase("texture4")) {
			drawable = R.drawable.texture4;
		}	
		else
		if (textureId.equalsIgnoreCase("texture5")) {
			drawable = R.drawable.texture5;
		}	
	
		return drawable;
	}	
}
