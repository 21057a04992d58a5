package com.daldanix.digital.imageutils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The effects ImageFilterAsync applies. Each returns a new bitmap of src's size and keeps every
 * pixel's alpha.
 */
public class Filter {

	/** Puts each pixel's luma (0.299 R + 0.587 G + 0.114 B) in all three channels. */
	public static Bitmap applyGreyscaleEffect(Bitmap src) {
		return applySepiaToningEffect(src, 0, 0, 0, 0);
	}

	/** Adds depth times red, green and blue to the grey of each pixel, each channel capped at 255. */
	public static Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int grey = (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
			pixels[i] = Color.argb(Color.alpha(p), Math.min(255, (int) (grey + depth * red)),
					Math.min(255, (int) (grey + depth * green)), Math.min(255, (int) (grey + depth * blue)));
		}
		return createBitmap(src, pixels);
	}

	/** ANDs each pixel with the shading colour. */
	public static Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] &= shadingColor;
		}
		return createBitmap(src, pixels);
	}

	private static int[] getPixels(Bitmap src) {
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return pixels;
	}

	private static Bitmap createBitmap(Bitmap src, int[] pixels) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return result;
	}
}
