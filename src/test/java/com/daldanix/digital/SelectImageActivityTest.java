/*
 * Covers the photo choice prompt in the two modes picked by the ADD_IMAGE_GALLEY extra. With no
 * extra, its buttons lead to PhoneImageActivity, or to MainActivity once the gallery folder holds
 * a picture. In "save" mode it shows the save popup, copies temp4.png into the gallery under the
 * name stored as SP_FILE_NAME, and sets FINISH_ALL to yes before starting MainActivity.
 */
package com.daldanix.digital;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daldanix.digital.io.LDaldanixDigitalIo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SelectImageActivityTest extends AppTest {

	private SelectImageActivity open(Intent intent) {
		// setup() runs creation with the given intent, so its extras pick the mode.
		return Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
	}

	@Test
	public void popupAndPhotoButtonsOpenThePhotoScreen() {
		for (int button : new int[] { R.id.buttonAlertImageSelection, R.id.selectImageImageButton }) {
			// A fresh activity is built each round, because clicking either button finishes it.
			SelectImageActivity activity = open(new Intent());
			click(activity.findViewById(button));
			assertEquals(PhoneImageActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void galleryButtonOpensTheGalleryOnlyWhenItHasPictures() throws Exception {
		SelectImageActivity activity = open(new Intent());
		click(activity.findViewById(R.id.selectGalleryImageButton));
		assertEquals(activity.getString(R.string.gallery_message), ShadowToast.getTextOfLatestToast());
		// With no pictures the gallery button shows a toast and starts nothing, so nextStarted
		// gives null.
		assertNull(nextStarted(activity));

		writePng(new File(LDaldanixDigitalIo.getAppGalleryFolder(), "1.png"));
		// The same activity is clicked again after 1.png is written, so the folder is checked at
		// click time.
		click(activity.findViewById(R.id.selectGalleryImageButton));
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void saveModeCopiesThePictureIntoTheGallery() throws Exception {
		File temp4 = writePng(new File(LDaldanixDigitalIo.getAppTempFolder(), "temp4.png"));
		SelectImageActivity activity = open(new Intent().putExtra("ADD_IMAGE_GALLEY", "save"));
		// The name is stored after the screen is up, so it is read when the add button is clicked,
		// which gives picture.png.
		activity.getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE).edit().putString("SP_FILE_NAME", "picture").commit();
		assertEquals(View.GONE, activity.findViewById(R.id.photopopup_popupInclude).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.photopopup_popupIncludeSave).getVisibility());
		assertEquals(activity.getString(R.string.result_textview),
				((TextView) activity.findViewById(R.id.photopopup_headerTextView)).getText().toString());

		click(activity.findViewById(R.id.addImageGalleryButton));
		File copy = new File(LDaldanixDigitalIo.getAppGalleryFolder(), "picture.png");
		assertArrayEquals(Files.readAllBytes(temp4.toPath()), Files.readAllBytes(copy.toPath()));
		// FINISH_ALL = yes makes ImageFinalizationActivity finish on its next resume. "no" is only
		// this lookup's default.
		assertEquals("yes", activity.getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE).getString("FINISH_ALL", "no"));
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void saveModeBackButtonClosesTheScreen() {
		SelectImageActivity activity = open(new Intent().putExtra("ADD_IMAGE_GALLEY", "save"));
		// Save mode also shows the back layout, whose button finishes the screen.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.photopopup_backLayout).getVisibility());
		click(activity.findViewById(R.id.photopopup_textViewBackButton));
		assertTrue(activity.isFinishing());
	}
}
