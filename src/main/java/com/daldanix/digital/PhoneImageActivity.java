/*
 * Lets the user pick a picture from the camera or the gallery, turns it upright and shows it in a
 * WebView before validation. Both paths go through the app temp folder: the raw picture sits in
 * select.png, and an AsyncTask decodes it at reduced size, rotates it by its EXIF orientation and
 * writes it to select2.png. onPostExecute then loads that file into the WebView through a small
 * HTML page. The two tasks share the beforebitmap and rotatebitmap fields and set imageselected,
 * which the validate button needs before it resets FINISH_ALL and opens ImageValidatorDialog.
 */
package com.daldanix.digital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.daldanix.digital.dialog.ImageSelectionDialog;
import com.daldanix.digital.dialog.ImageValidatorDialog;
import com.daldanix.digital.io.LDaldanixDigitalIo;
import com.daldanix.digital.utils.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhoneImageActivity extends LDigitalActivity implements View.OnClickListener {
	private ProgressBar progbar;
	WebView webView;
	Object[] objectlist;
	int webWidth;
	int webHeight;
	public static final int progress_bar_type = 0;
	public String flag;
	/**
	 * Subsampled decode before rotation; whichever task runs writes over it.
	 */
	private Bitmap beforebitmap;
	/**
	 * Upright copy of beforebitmap, written to select2.png and returned by the task that ran last.
	 */
	private Bitmap rotatebitmap;
	ImageView imageViewCamera;
	/**
	 * Becomes true only after a task has loaded select2.png into the WebView; until then the
	 * validate button shows a toast.
	 */
	boolean imageselected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takephoto);

		webView = (WebView) findViewById(R.id.webView1);
		findViewById(R.id.openDialogImageButton).setOnClickListener(this);
		findViewById(R.id.validaterImageButton).setOnClickListener(this);
		findViewById(R.id.recomencerImageButton).setOnClickListener(this);
		imageViewCamera = (ImageView) findViewById(R.id.imageViewCamera);
		progbar = (ProgressBar) findViewById(R.id.photoimageactivity_progressbar);
		// The ImageView shows until a result arrives, and then onActivityResult swaps it for the
		// WebView.
		webView.setVisibility(View.GONE);
		imageViewCamera.setVisibility(View.VISIBLE);
		progbar.setVisibility(View.GONE);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		// With the width='100%' image in the page the tasks build, these settings fit the picture
		// to the view and allow pinch zoom without on-screen zoom buttons.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// Clearing the cache after each load means a later page pointing at the rewritten
				// select2.png finds no cached copy of the old file.
				webView.clearHistory();
				webView.clearCache(true);
				webView.clearAnimation();
				webView.clearFormData();
				super.onPageFinished(view, url);
			}
		});
		// The selection dialog opens at once, so the user is asked for a source before anything is
		// shown.
		new ImageSelectionDialog(this).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recomencerImageButton :
				new ImageSelectionDialog(this).show();
				break;
			case R.id.openDialogImageButton :
				new ImageSelectionDialog(this).show();
				break;

			case R.id.validaterImageButton :
				// Validation needs at least one successful load; a later failed attempt does not
				// reset the flag.
				if (imageselected) {
					SharedPreferences prefs = getSharedPreferences(
							"LDaldanixDigital",
							Context.MODE_PRIVATE);
					String finishAll = prefs.getString(
							"FINISH_ALL", "no");
					// A yes left by the save step in SelectImageActivity is put back to no before
					// validating.
					if (finishAll.equalsIgnoreCase("yes")) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("FINISH_ALL", "no");
						editor.commit();
					}
					captureImage(webView);
					ImageValidatorDialog imageValidatorDialog = new ImageValidatorDialog(
							PhoneImageActivity.this);
					imageValidatorDialog.show();

				} else {
					Toast.makeText(PhoneImageActivity.this,
							R.string.image_select_message, Toast.LENGTH_SHORT)
							.show();

				}
				break;
		}
	}

	/***
	 * Reads the EXIF orientation of an image file
	 * 
	 * @param sourcepath
	 * @return image rotation
	 */
	private static int getRotation(String sourcepath) {
		// Stays 0 for normal orientation, for mirrored codes and for any read error, such as a
		// missing file.
		int rotate = 0;
		try {
			File imageFile = new File(sourcepath);
			ExifInterface exif = new ExifInterface(
					imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Only the three pure rotation codes are mapped; for example, ORIENTATION_ROTATE_90
			// gives 90, which the tasks pass to Matrix.postRotate.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270 :
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180 :
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90 :
					rotate = 90;
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

	/***
	 * This is the result of the camera or gallery intent
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only handle results the user confirmed
		if (resultCode == Activity.RESULT_OK) {

			// The camera result's Intent is not read here; the task expects the photo to be in
			// select.png in the temp folder already.
			if (requestCode == Constants.REQUEST_IMAGE_CAPTURE) {
				imageViewCamera.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);

				new GetFromCamera().execute("");

			} else if (requestCode == Constants.REQUEST_IMAGE_GALLERY) {
				try {

					webView.setVisibility(View.VISIBLE);
					imageViewCamera.setVisibility(View.GONE);
					// The gallery Intent's data URI goes to the task, which first copies it to
					// select.png.
					new GetFromGallery().execute(data);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes select.png off the UI thread with a 1024-pixel limit, rotates it upright and writes
	 * select2.png; the UI thread then shows that file.
	 */
	private class GetFromCamera extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progbar.setVisibility(View.VISIBLE);
		}

		protected Bitmap doInBackground(String... params) {

			try {
				int IMAGE_MAX_SIZE = 1024;
				String imagePath = new File(LDaldanixDigitalIo.getAppTempFolder(),
						"select.png").getAbsolutePath();
				// Decode image size

				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only pass fills outWidth and outHeight without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);

				int scale = 0;
				// scale = 2^round(log(1024/longest)/log(0.5)). A 4000x3000 photo gives 0.256, a
				// log ratio of about 1.97 rounded to 2, so scale 4 and a 1000x750 decode; a
				// 2800-pixel side gives 1.45, rounded to 1, scale 2 and 1400 pixels. Pictures
				// within 1024 keep scale 0, which BitmapFactory treats as 1.
				if (options.outHeight > IMAGE_MAX_SIZE || options.outWidth > IMAGE_MAX_SIZE) {
					scale = (int) Math
							.pow(
									2,
									(int) Math
											.round(Math
													.log(IMAGE_MAX_SIZE
															/ (double) Math
																	.max(
																			options.outHeight,
																			options.outWidth))
															/ Math.log(0.5)));

				}

				options.inJustDecodeBounds = false;
				options.inSampleSize = scale;

				options.inPurgeable = true;
				beforebitmap = BitmapFactory.decodeFile(imagePath, options);

				Matrix matrix = new Matrix();
				// An angle of 0 leaves the pixels unrotated, but createBitmap still makes the
				// copy.
				matrix.postRotate(getRotation(imagePath));

				// BEST QUALITY MATCH

				rotatebitmap = Bitmap.createBitmap(beforebitmap, 0, 0,
						beforebitmap.getWidth(), beforebitmap.getHeight(), matrix,
						true);
				// The page built in onPostExecute points at this file. A failed write is only
				// logged, and the task still returns the bitmap.
				File rotateFile = new File(
						LDaldanixDigitalIo.getAppTempFolder(),
						"select2.png");
				try {
					FileOutputStream out = new FileOutputStream(rotateFile);
					// PNG is lossless, so Bitmap.compress ignores the quality value 85.
					rotatebitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
					out.flush();
					out.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception ex) {
				// The photo is missing or does not decode: no bitmap, so nothing is shown.
				return null;
			}
			return rotatebitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Null comes from the outer catch; for instance, a missing select.png makes decodeFile
			// return null, and getWidth then throws.
			if (bitmap == null) {
				progbar.setVisibility(View.GONE);
				Toast.makeText(PhoneImageActivity.this, R.string.image_select_message, Toast.LENGTH_SHORT).show();
				return;
			}
			File photofile = new File(LDaldanixDigitalIo.getAppTempFolder(),
					"select2.png");
			String path = photofile.getAbsolutePath();
			progbar.setVisibility(View.GONE);
			String url = "file://" + path;
			String data = "<html><head></head><body><div class='aligncenter'><img width='100%;' src=\""
					+ url + "\"></body></html>";
			webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
			webView.invalidate();
			imageselected = true;

		}
	}

	/**
	 * Doubles the sample size while the halved sides, divided by it, both stay above the request,
	 * so both decoded sides end up larger than requested. For 8000x6000 against 1080 wide and 1920
	 * high, the halves are 4000 and 3000: size 1 passes (3000 > 1920) and size 2 fails (1500),
	 * giving 2 and a 4000x3000 decode. Pictures within the request get 1.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Reads the orientation column of a media store image
	 * 
	 * @param context
	 * @param photoUri
	 * @return the orientation, or -1 if the query has no rows
	 */
	public int getOrientation(Context context, Uri photoUri) {

		// Only the ORIENTATION column is requested and only the first row read; finally closes the
		// cursor whichever branch returns.
		Cursor cursor = context.getContentResolver().query(photoUri,
				new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
				null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				return -1;
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Same pipeline as GetFromCamera, but it first copies the picked content into select.png and
	 * sizes the decode to the screen instead of a 1024 limit.
	 */
	private class GetFromGallery
			extends
				AsyncTask<Intent, Intent, Bitmap> {
		private InputStream instreamS;
		private FileOutputStream outstreamS;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progbar.setVisibility(View.VISIBLE);
		}

		protected Bitmap doInBackground(Intent... intents) {

			try {
				// decodeFile and getRotation both take a path, so the picked content is first
				// written to select.png.
				instreamS = getContentResolver().openInputStream(
						intents[0].getData());
				File temp = new File(LDaldanixDigitalIo.getAppTempFolder(),
						"select.png");
				outstreamS = new FileOutputStream(temp);
				copyStream(instreamS, outstreamS);
				outstreamS.close();
				instreamS.close();

				String imagePath = new File(LDaldanixDigitalIo.getAppTempFolder(),
						"select.png").getAbsolutePath();
				// The display size in pixels becomes the decode target and is kept in webWidth and
				// webHeight.
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				webWidth = size.x;
				webHeight = size.y;
				BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
				bmpOptions.inJustDecodeBounds = true;
				// Returns null, sizes are in the options variable
				BitmapFactory.decodeFile(imagePath, bmpOptions);
				bmpOptions.inJustDecodeBounds = false;
				// Unlike the camera task, this size comes from calculateInSampleSize and is never
				// below 1.
				bmpOptions.inSampleSize = calculateInSampleSize(bmpOptions,
						webWidth, webHeight);
				bmpOptions.inPurgeable = true;
				beforebitmap = BitmapFactory.decodeFile(imagePath, bmpOptions);

				Matrix matrix = new Matrix();
				matrix.postRotate(getRotation(imagePath));

				// BEST QUALITY MATCH

				rotatebitmap = Bitmap.createBitmap(beforebitmap, 0, 0,
						beforebitmap.getWidth(), beforebitmap.getHeight(), matrix,
						true);
				File rotateFile = new File(
						LDaldanixDigitalIo.getAppTempFolder(),
						"select2.png");
				try {
					FileOutputStream out = new FileOutputStream(rotateFile);
					rotatebitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
					out.flush();
					out.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception ex) {
				// The picture cannot be read or does not decode: no bitmap, so nothing is shown.
				return null;
			}
			return rotatebitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			progbar.setVisibility(View.GONE);
			if (bitmap == null) {
				Toast.makeText(PhoneImageActivity.this, R.string.image_select_message, Toast.LENGTH_SHORT).show();
				return;
			}
			// Same select2.png page as in GetFromCamera, so either source leaves the WebView
			// showing that one file.
			String path = new File(LDaldanixDigitalIo.getAppTempFolder(),
					"select2.png").getAbsolutePath();
			String url = "file://" + path;
			String data = "<html><head></head><body><div class='aligncenter'><img width='100%;' src=\""
					+ url + "\"></body></html>";
			webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
			webView.invalidate();
			imageselected = true;

		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
}
