/*
 * Calls LDigitalActivity's shared helpers directly: capturing a view into the temp bitmap, saving
 * that bitmap as a PNG through SaveTempBitmap with a completion callback, and posting or emailing.
 * Posts go to the Facebook or Twitter app when its package is installed and to its store page
 * otherwise. Email goes through a chooser with no fixed package.
 */
package com.daldanix.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.daldanix.digital.asynk.SaveTempBitmap;
import com.daldanix.digital.imageutils.PostType;
import com.daldanix.digital.io.LDaldanixDigitalIo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class LDigitalActivityTest extends AppTest {

	/**
	 * Only create() runs, so the activity is never started or resumed while these helpers are
	 * called.
	 */
	private final LDigitalActivity activity = Robolectric.buildActivity(LDigitalActivity.class).create().get();

	@Test
	public void captureImageDrawsTheViewIntoTheTempBitmap() {
		View view = new View(activity);
		view.setBackgroundColor(Color.GREEN);
		// The view needs a laid-out size before capture, and 20x10 becomes the bitmap's size. (19,
		// 9) is its far corner.
		view.layout(0, 0, 20, 10);
		activity.captureImage(view);
		Bitmap bitmap = activity.getTempBitmap();
		assertEquals(20, bitmap.getWidth());
		assertEquals(10, bitmap.getHeight());
		assertEquals(Color.GREEN, bitmap.getPixel(19, 9));
	}

	@Test
	public void saveTempBitmapWritesAPngInTheTempFolderThenCallsBack() {
		activity.setTempBitmap(AppTest.twoFields(4, 3, Color.RED, Color.BLUE));
		// The array lets the anonymous callback store the code and the object, since it can
		// capture only effectively final locals.
		final Object[] result = new Object[2];
		SaveTempBitmap save = new SaveTempBitmap(activity, true);
		save.setAsynkTaskComplete(new SaveTempBitmap.LDigitalAsynkTaskComplete() {
			@Override
			public void complete(int resultCode, Object resultObject) {
				result[0] = resultCode;
				result[1] = resultObject;
			}
		});
		// Only the file name goes to execute(). The file lands in the app temp folder, and the
		// test expects the task and its callback to be done once idle() returns.
		save.execute("saved.png");
		idle();

		File file = new File(LDaldanixDigitalIo.getAppTempFolder(), "saved.png");
		assertEquals(Activity.RESULT_OK, result[0]);
		assertEquals(file, result[1]);
		Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath());
		// (3, 2) is the bottom-right pixel of the 4x3 picture and lies in its blue half.
		assertEquals(Color.BLUE, saved.getPixel(3, 2));
	}

	@Test
	public void postsOpenTheStorePageOfAShareAppThatIsNotInstalled() {
		activity.postFacebook(PostType.INVITE);
		assertEquals(Uri.parse("market://details?id=com.facebook.katana"), nextStartedApp().getData());
		activity.postTwitter(new File("picture.png"));
		assertEquals(Uri.parse("market://details?id=com.twitter.android"), nextStartedApp().getData());
	}

	@Test
	public void postsGoToTheShareAppWhenItIsInstalled() throws Exception {
		install("com.facebook.katana");
		install("com.twitter.android");

		activity.postFacebook(PostType.INVITE);
		Intent invite = nextStartedApp();
		assertEquals(Intent.ACTION_SEND, invite.getAction());
		assertEquals("com.facebook.katana", invite.getPackage());
		assertEquals(activity.getString(R.string.invaite_friends_text), invite.getStringExtra(Intent.EXTRA_TEXT));

		// The temp bitmap is set before the image post, which must carry the facebook_post text
		// instead of the invite text.
		activity.setTempBitmap(AppTest.twoFields(4, 3, Color.RED, Color.BLUE));
		activity.postFacebook(PostType.IMAGE_POST);
		assertEquals(activity.getString(R.string.facebook_post), nextStartedApp().getStringExtra(Intent.EXTRA_TEXT));

		File file = new File("picture.png");
		activity.postTwitter(file);
		Intent tweet = nextStartedApp();
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals(Uri.fromFile(file), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sendEmailOpensAChooserWithTheFile() {
		File file = new File("picture.png");
		activity.sendEmail(file);
		Intent chooser = nextStartedApp();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(file), email.getParcelableExtra(Intent.EXTRA_STREAM));
		// With no package set, any app the chooser lists may take the email, and the type only has
		// to start with image/.
		assertNull(email.getPackage());
		assertTrue(email.getType().startsWith("image/"));
	}
}
