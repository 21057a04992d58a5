/*
 * Drives the photo choice screen, which opens a source dialog on start. The camera path writes
 * select.png through EXTRA_OUTPUT, and the gallery path hands back the picture's URI. In both
 * tests the chosen picture ends up as select2.png in the temp folder. withPicture() builds an
 * activity that already holds a gallery picture, and the validation tests reuse it. Validating
 * saves temp1.png and starts DetourageActivity. A picture that fails to decode gives a toast and
 * leaves nothing to validate.
 */
package com.daldanix.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.daldanix.digital.io.LDaldanixDigitalIo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class PhoneImageActivityTest extends AppTest {

	/**
	 * setup() shows the source dialog, so ShadowDialog.getLatestDialog() returns that dialog until
	 * another activity shows its own.
	 */
	private final PhoneImageActivity activity = Robolectric.setupActivity(PhoneImageActivity.class);

	private File temp(String name) {
		return new File(LDaldanixDigitalIo.getAppTempFolder(), name);
	}

	static PhoneImageActivity withPicture() throws Exception {
		// The picture is written into the app gallery folder as picked.png.
		return withPicture(writePng(new File(LDaldanixDigitalIo.getAppGalleryFolder(), "picked.png")));
	}

	/** Chooses a picture as the gallery app would hand it back. */
	static PhoneImageActivity withPicture(File picture) throws Exception {
		PhoneImageActivity activity = Robolectric.setupActivity(PhoneImageActivity.class);
		// Clicking galleryButton starts a pick for a result. That request's intent is needed to
		// answer it, because receiveResult pairs the reply with the request.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.galleryButton));
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		idle();
		// Robolectric's stand-in for the browser engine never sizes the WebView; on a device it
		// takes the size of its parent.
		View webView = activity.findViewById(R.id.webView1);
		View parent = (View) webView.getParent();
		webView.setRight(parent.getWidth());
		webView.setBottom(parent.getHeight());
		return activity;
	}

	@Test
	public void cameraPhotoIsTurnedByItsExifOrientation() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog.findViewById(R.id.cameraButton));
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera is told to write to select.png in the temp folder.
		assertEquals(Uri.fromFile(temp("select.png")), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The camera writes a 40x30 JPEG, red on the left, whose EXIF says: turn it 90 degrees.
		try (FileOutputStream out = new FileOutputStream(temp("select.png"))) {
			// JPEG is lossy, so the colour checks below use > 200 instead of exact values.
			twoFields(40, 30, Color.RED, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface exif = new ExifInterface(temp("select.png").getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// The result carries no data intent, because the picture is read from select.png, the file
		// named in EXTRA_OUTPUT.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		idle();

		Bitmap turned = BitmapFactory.decodeFile(temp("select2.png").getAbsolutePath());
		// A 90-degree turn swaps the sides, so 40x30 becomes 30x40. The red left half becomes the
		// top half, so (15, 5) is red and (15, 35) is blue.
		assertEquals(30, turned.getWidth());
		assertEquals(40, turned.getHeight());
		assertTrue(Color.red(turned.getPixel(15, 5)) > 200);
		assertTrue(Color.blue(turned.getPixel(15, 35)) > 200);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webView1).getVisibility());
	}

	@Test
	public void galleryPictureIsCopiedAndShown() throws Exception {
		PhoneImageActivity activity = withPicture();
		Bitmap shown = BitmapFactory.decodeFile(temp("select2.png").getAbsolutePath());
		assertEquals(40, shown.getWidth());
		// With no EXIF tag there is no turn, so the picture stays 40 wide. (30, 10) lies in the
		// blue right half, and PNG keeps the exact colour.
		assertEquals(Color.BLUE, shown.getPixel(30, 10));
		assertEquals(View.GONE, activity.findViewById(R.id.imageViewCamera).getVisibility());
	}

	@Test
	public void aPhotoThatDoesNotDecodeIsNotSelected() throws Exception {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton));
		// With select.png deleted, the camera result has nothing to decode.
		temp("select.png").delete();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(activity.getString(R.string.image_select_message), ShadowToast.getTextOfLatestToast());
		click(activity.findViewById(R.id.validaterImageButton));
		// Only the start dialog has been shown, so validate opened no validator.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		File notAPicture = new File(LDaldanixDigitalIo.getAppGalleryFolder(), "notes.png");
		// Text bytes under a .png name make the gallery path fail to decode as well.
		Files.write(notAPicture.toPath(), "no picture".getBytes());
		PhoneImageActivity activity = withPicture(notAPicture);
		// The camera's failure, validate's reminder, then the gallery's failure.
		assertEquals(3, ShadowToast.shownToastCount());
		click(activity.findViewById(R.id.validaterImageButton));
		// The second dialog is the new activity's source dialog, and validating again adds none.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void validateAsksForAPictureFirst() {
		// The start dialog is dismissed first so that the button can be seen to show it again.
		ShadowDialog.getLatestDialog().dismiss();
		click(activity.findViewById(R.id.validaterImageButton));
		assertEquals(activity.getString(R.string.image_select_message), ShadowToast.getTextOfLatestToast());
		click(activity.findViewById(R.id.openDialogImageButton));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void validatorButtonsSaveThePictureAndOpenBackgroundRemoval() throws Exception {
		for (int button : new int[] { R.id.imageButtonDetour, R.id.imageButtonAstuce }) {
			PhoneImageActivity activity = withPicture();
			click(activity.findViewById(R.id.validaterImageButton));
			Dialog validator = ShadowDialog.getLatestDialog();
			click(validator.findViewById(button));
			assertFalse(validator.isShowing());

			Intent next = nextStarted(activity);
			assertEquals(DetourageActivity.class.getName(), next.getComponent().getClassName());
			// Astuce sends "yes" to ask the next screen to open its dialog, and Detour sends "no".
			assertEquals(button == R.id.imageButtonAstuce ? "yes" : "no", next.getStringExtra("opendialog"));
			assertTrue(temp("temp1.png").exists());
			assertTrue(activity.isFinishing());
			// temp1.png is removed so that the next round's existence check proves that round
			// wrote it.
			temp("temp1.png").delete();
		}
		PhoneImageActivity activity = withPicture();
		click(activity.findViewById(R.id.validaterImageButton));
		// The validator's back control must close the validator dialog.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.textViewBackButton));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
