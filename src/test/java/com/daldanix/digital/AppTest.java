package com.daldanix.digital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Runs the app's background tasks in line, so that idling the main looper finishes them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void runTasksInLine() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
	}

	/**
	 * Plays the device's media provider, which answers the scan that a camera intent with a file
	 * Uri asks for before it starts: the file is handed back as it is.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Runs what is due on the main thread, with time for a layout pass. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static Intent nextStarted(Activity activity) {
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent nextStartedApp() {
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	/** Plays the part of a sharing app: its package gets a launcher activity. */
	static void install(String packageName) throws Exception {
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		packageManager.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(component, filter);
	}

	/** A picture whose left half is one colour and right half another. */
	static Bitmap twoFields(int width, int height, int left, int right) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(left);
		for (int x = width / 2; x < width; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, right);
			}
		}
		return bitmap;
	}

	static File writePng(File file, Bitmap bitmap) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static File writePng(File file) throws Exception {
		return writePng(file, twoFields(40, 30, Color.RED, Color.BLUE));
	}

	/** A touch event with one pointer for each x, y pair. */
	static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
