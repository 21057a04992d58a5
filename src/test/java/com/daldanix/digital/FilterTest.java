/*
 * Checks the three pixel filters on tiny bitmaps built by pixels(), comparing exact ARGB values,
 * so a change to any weight or to how fractions are dropped shows up here.
 */
package com.daldanix.digital;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.daldanix.digital.imageutils.Filter;

import org.junit.Test;

public class FilterTest extends AppTest {

	/**
	 * Builds a one-row ARGB_8888 bitmap with one pixel per colour, so pixel (x, 0) holds
	 * colors[x].
	 */
	private static Bitmap pixels(int... colors) {
		Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
		return bitmap;
	}

	@Test
	public void greyscalePutsTheLumaInEveryChannelAndKeepsAlpha() {
		// The expected 140 from 140.75 shows that the fraction is cut off rather than rounded.
		Bitmap result = Filter.applyGreyscaleEffect(pixels(Color.rgb(100, 150, 200), Color.argb(128, 200, 200, 200)));
		// 0.299 * 100 + 0.587 * 150 + 0.114 * 200 = 140.75
		assertEquals(Color.rgb(140, 140, 140), result.getPixel(0, 0));
		assertEquals(128, Color.alpha(result.getPixel(1, 0)));
		assertEquals(2, result.getWidth());
	}

	@Test
	public void sepiaAddsDepthTimesEachWeightToTheGreyCappedAt255() {
		// Both start from the greyscale value. For the first pixel, red is 140 + 10 × 1.5 = 155,
		// green is 140 + 10 × 0.6 = 146, and blue is 140 + 10 × 0.12 = 141.2, which becomes 141.
		// White's grey of 255 stays 255 under the cap.
		Bitmap result = Filter.applySepiaToningEffect(pixels(Color.rgb(100, 150, 200), Color.WHITE), 10, 1.5, 0.6, 0.12);
		assertEquals(Color.rgb(155, 146, 141), result.getPixel(0, 0));
		assertEquals(Color.WHITE, result.getPixel(1, 0));
	}

	@Test
	public void shadingAndsEachPixelWithTheColour() {
		// Cyan is 0xff00ffff, so the AND clears only red: 0xff336699 & 0xff00ffff = 0xff006699.
		Bitmap result = Filter.applyShadingFilter(pixels(0xff336699), Color.CYAN);
		assertEquals(0xff006699, result.getPixel(0, 0));
	}
}
