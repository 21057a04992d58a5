/*
 * Runs the splash screen and its SplashView in real time. The tests sleep on the test thread, then
 * run the main looper's queued work, and keep polling until the splash reports its end. One test
 * follows the activity through to MainActivity. The other checks that a size change yields one end
 * and a tinted picture for the final size.
 */
package com.daldanix.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.daldanix.digital.customview.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void splashAnimationEndsInMainActivity() throws Exception {
		SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
		Intent next = null;
		// Polls up to 200 rounds of 50 ms, about 10 s. If nothing starts, next stays null and the
		// assertion below throws.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aNewSizeTintsTheNewPictureOnceAndEndsOnce() throws Exception {
		SplashView view = new SplashView(RuntimeEnvironment.getApplication());
		int[] ends = { 0 };
		// The int array lets the lambda count ends, since captured locals must be effectively
		// final.
		view.setSplashViewResponse(() -> ends[0]++);
		view.layout(0, 0, 20, 20);
		// A second layout with a new height replaces the 20x20 size, so the picture has to be made
		// again for 20x100.
		view.layout(0, 0, 20, 100);
		for (int i = 0; i < 200 && ends[0] == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Time enough for a second end, had the first size's run gone on with the new picture.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ends[0]);

		Bitmap plant = BitmapFactory.decodeResource(view.getResources(), R.drawable.plant_gray);
		// The expected colour is plant_gray scaled to the view's 20x100 size, read at (10, 0) and
		// mixed half and half with the tint. The drawn view must match it exactly.
		int grey = Bitmap.createScaledBitmap(plant, 20, 100, true).getPixel(10, 0);
		Bitmap shown = Bitmap.createBitmap(20, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		assertEquals(SplashView.mixTwoColors(grey, Color.parseColor("#30782d"), 0.5f), shown.getPixel(10, 0));
	}
}
