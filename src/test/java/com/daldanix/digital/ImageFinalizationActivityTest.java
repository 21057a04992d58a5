/*
 * Drives the final result screen. Each test writes a red 320x240 temp3.png, opens the activity,
 * and checks either the shown bitmap with its coloured overlay or what the share, save and back
 * buttons write and start. Shared preferences under "LDaldanixDigital" set the saved file name and
 * the finish-all signal. temp4.png is the file that share and save both write, and the gallery
 * copy must match it byte for byte.
 */
package com.daldanix.digital;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.daldanix.digital.io.LDaldanixDigitalIo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class ImageFinalizationActivityTest extends AppTest {

	private ActivityController<ImageFinalizationActivity> controller;
	private ImageFinalizationActivity activity;

	/**
	 * temp3.png has to exist before the activity is built, because setup() runs its creation at
	 * once and the checks expect that red picture underneath.
	 */
	private void open() throws Exception {
		Bitmap red = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		writePng(new File(LDaldanixDigitalIo.getAppTempFolder(), "temp3.png"), red);
		controller = Robolectric.buildActivity(ImageFinalizationActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private File temp4() {
		return new File(LDaldanixDigitalIo.getAppTempFolder(), "temp4.png");
	}

	/** The overlay, 160x40, stands centred with its bottom edge 240 / 12 px above the bottom. */
	private void assertOverlay(int color) throws Exception {
		open();
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.mainImageView)).getDrawable()).getBitmap();
		// With a 320x240 picture the overlay spans x 80..239 and y 180..219, its bottom edge
		// sitting at 240 − 20 = 220. The first two pixels lie just inside opposite corners, and
		// the last two lie just outside it, to the left and below.
		assertEquals(color, shown.getPixel(82, 182));
		assertEquals(color, shown.getPixel(237, 219));
		assertEquals(Color.RED, shown.getPixel(78, 200));
		assertEquals(Color.RED, shown.getPixel(160, 221));
	}

	@Test
	public void englishOverlayAtTheBottomCentre() throws Exception {
		assertOverlay(0xff0d47a1);
	}

	@Test
	@Config(qualifiers = "fr")
	public void otherLanguagesGetTheOtherOverlay() throws Exception {
		// The fr qualifier changes the locale, and the overlay must then take the other colour.
		assertOverlay(0xffb71c1c);
	}

	@Test
	public void shareSavesTemp4AndCopiesItIntoTheGallery() throws Exception {
		open();
		// The name is stored before the click so that the gallery copy checked below is named
		// mine.png.
		activity.getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE).edit().putString("SP_FILE_NAME", "mine").commit();
		click(activity.findViewById(R.id.socialButton));
		assertTrue(temp4().exists());
		int[] at = new int[2];
		// Each share button in the dialog must have a positive width and must end within the
		// screen width.
		for (int id : new int[] {R.id.fbImageButton, R.id.eamilImageButton, R.id.instaImageButton, R.id.twitterImageButton}) {
			View button = ShadowDialog.getLatestDialog().findViewById(id);
			button.getLocationOnScreen(at);
			assertTrue(button.getWidth() > 0 && at[0] + button.getWidth() <= activity.getResources().getDisplayMetrics().widthPixels);
		}
		click(ShadowDialog.getLatestDialog().findViewById(R.id.eamilImageButton));
		File copy = new File(LDaldanixDigitalIo.getAppGalleryFolder(), "mine.png");
		assertArrayEquals(Files.readAllBytes(temp4().toPath()), Files.readAllBytes(copy.toPath()));
		assertEquals(Intent.ACTION_CHOOSER, nextStarted(activity).getAction());
	}

	@Test
	public void saveOpensThePhotoChoiceInSaveMode() throws Exception {
		open();
		click(activity.findViewById(R.id.saveButton));
		assertTrue(temp4().exists());
		Intent next = nextStarted(activity);
		assertEquals(SelectImageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("save", next.getStringExtra("ADD_IMAGE_GALLEY"));
	}

	@Test
	public void backAndFinishAllCloseTheScreen() throws Exception {
		open();
		click(activity.findViewById(R.id.textViewBackButton));
		assertTrue(activity.isFinishing());

		// open() replaces controller and activity with a fresh screen, because the first one is
		// already finishing.
		open();
		// The flag is set while the screen runs, and the next resume must close it. This is the
		// same flag that SelectImageActivity's save sets.
		activity.getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE).edit().putString("FINISH_ALL", "yes").commit();
		controller.pause().resume();
		assertTrue(activity.isFinishing());
	}
}
