/*
 * Popup for the step after a picture. In normal mode its alert panel leads to PhoneImageActivity.
 * When started with the extra ADD_IMAGE_GALLEY set to save, it shows a save panel, a result header
 * and a back button. Saving copies temp4.png from the temp folder into the gallery folder, sets
 * FINISH_ALL to yes and returns to MainActivity with the activities above it cleared. Opening the
 * gallery also returns to MainActivity, but only when the gallery folder has files.
 */
package com.daldanix.digital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldanix.digital.io.LDaldanixDigitalIo;
import com.daldanix.digital.utils.ScalingUI;

import java.io.File;
import java.io.IOException;
import java.util.Date;

@SuppressLint({"WorldWriteableFiles", "WorldReadableFiles", "InflateParams"})
public class SelectImageActivity extends LDigitalActivity implements View.OnClickListener {
	String imageSave = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_popup);

		LayoutInflater li = LayoutInflater.from(this);
		// Both panels are inflated and added up front; after that, only their visibility decides
		// which one the user sees.
		View alertView = li.inflate(R.layout.alert_dialog, null);
		View scanView = li.inflate(R.layout.dialog_confirmation_popup, null);
		ScalingUI.getInstance(this).scaleView(alertView);
		ScalingUI.getInstance(this).scaleView(scanView);
		LinearLayout includePopup = (LinearLayout) findViewById(R.id.photopopup_popupInclude);
		LinearLayout includePopup1 = (LinearLayout) findViewById(R.id.photopopup_popupIncludeSave);
		includePopup.addView(alertView);
		includePopup1.addView(scanView);
		findViewById(R.id.buttonAlertImageSelection).setOnClickListener(this);
		findViewById(R.id.selectImageImageButton).setOnClickListener(this);
		findViewById(R.id.selectGalleryImageButton).setOnClickListener(this);
		findViewById(R.id.addImageGalleryButton).setOnClickListener(this);
		// if add image to gallery
		imageSave = getIntent().getStringExtra("ADD_IMAGE_GALLEY");

		// For Tutorial
		SharedPreferences sharedPreferences = getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE);
		// The default yes means a missing key counts as a first visit, and the flag is then
		// switched off.
		String tutorial = sharedPreferences.getString("SP_HOME_TUTORIAL", "yes");
		if (tutorial.equalsIgnoreCase("yes")) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("SP_HOME_TUTORIAL", "no");
			editor.commit();
		}

		// Only the word save, in any case, selects the save layout; a null or other extra keeps
		// the alert panel.
		if (imageSave != null && imageSave.equalsIgnoreCase("save")) {
			findViewById(R.id.photopopup_popupInclude).setVisibility(View.GONE);
			findViewById(R.id.photopopup_popupIncludeSave).setVisibility(View.VISIBLE);
			findViewById(R.id.photopopup_backLayout).setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.photopopup_headerTextView);
			tv.setText(R.string.result_textview);
			// The back button gets a listener only in save mode.
			findViewById(R.id.photopopup_textViewBackButton).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.photopopup_textViewBackButton :
				finish();
				break;

			case R.id.buttonAlertImageSelection :
				findViewById(R.id.photopopup_popupInclude).setVisibility(View.GONE);
				Intent intent = new Intent(SelectImageActivity.this, PhoneImageActivity.class);
				startActivity(intent);
				finish();
				break;

			case R.id.addImageGalleryButton :
				File sourse = new File(LDaldanixDigitalIo.getAppTempFolder(), "temp4.png");
				if (sourse.exists()) {
					SharedPreferences prefs = this.getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE);
					// The stored SP_FILE_NAME names the copy; without it, the current time in
					// milliseconds is used.
					String namef = prefs.getString("SP_FILE_NAME", "" + new Date().getTime());
					File galleryFolder = LDaldanixDigitalIo.getAppGalleryFolder();
					File destination = new File(galleryFolder, namef + ".png");

					try {
						// A stored name whose path resolves outside the gallery folder, for
						// example through .. parts, skips the copy, but the flow still goes on to
						// MainActivity.
						if (isInsideFolder(galleryFolder, destination)) {
							LDaldanixDigitalIo.copyImage(sourse, destination);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The picture is not in the gallery, so the save panel stays open.
						return;
					}
				}
				// This is reached even when temp4.png does not exist, so the user returns to
				// MainActivity with nothing copied.
				SharedPreferences prefs = getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("FINISH_ALL", "yes");
				editor.commit();
				findViewById(R.id.photopopup_popupIncludeSave).setVisibility(View.GONE);
				intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.selectImageImageButton :
				intent = new Intent(SelectImageActivity.this, PhoneImageActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.selectGalleryImageButton :
				File[] files = LDaldanixDigitalIo.getAppGalleryFolder().listFiles();
				// listFiles returns null for a missing or unreadable folder; that case and an
				// empty folder both just show a toast.
				if (files == null || files.length <= 0) {
					Toast toast = Toast.makeText(SelectImageActivity.this, R.string.gallery_message, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					Intent intent1 = new Intent(SelectImageActivity.this, MainActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent1);
					SelectImageActivity.this.finishFromChild(SelectImageActivity.this);
					finish();

				}
				break;

		}
	}

	// Compares canonical paths, which resolve .. and links. An IOException while resolving counts
	// as outside.
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops /x/gallery from accepting /x/gallery2/a.png.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
