/*
 * Bottom-anchored dialog with camera, gallery and cancel buttons. Each source button dismisses the
 * dialog and starts an activity for a result. The camera request names select.png in the app temp
 * folder as EXTRA_OUTPUT, so the photo is written to that file. The gallery request asks for any
 * image type. flag tracks whether the dialog counts as shown.
 */
package com.daldanix.digital.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.daldanix.digital.LDigitalActivity;
import com.daldanix.digital.R;
import com.daldanix.digital.io.LDaldanixDigitalIo;
import com.daldanix.digital.utils.Constants;

import java.io.File;

/**
 * Bottom sheet for choosing an image source. The activity receives request code
 * Constants.REQUEST_IMAGE_CAPTURE for the camera and REQUEST_IMAGE_GALLERY for the gallery.
 */
public class ImageSelectionDialog implements View.OnClickListener {

	Dialog dialog;
	/**
	 * Set by show and isshow. Cleared by finish and by both source buttons, but not by cancel.
	 */
	boolean flag = false;
	LDigitalActivity activity;

	public ImageSelectionDialog(LDigitalActivity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, R.style.full_screen_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		dialog.getWindow().getAttributes().windowAnimations = R.style.show_bible_dialog_animation;
		dialog.setContentView(R.layout.dialog_image_selection);

		dialog.findViewById(R.id.cameraButton).setOnClickListener(this);
		dialog.findViewById(R.id.galleryButton).setOnClickListener(this);
		dialog.findViewById(R.id.cancelButton).setOnClickListener(this);

	}

	public void show() {
		dialog.show();
		flag = true;
	}

	/**
	 * Returns true every time and marks flag as shown, without asking the dialog.
	 */
	public boolean isshow() {

		flag = true;
		return true;
	}

	public void finish() {
		dialog.dismiss();

		flag = false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelButton:
			dialog.dismiss();
			break;
		case R.id.cameraButton: {
			dialog.dismiss();
			flag = false;
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name is fixed, so each capture replaces the previous select.png.
			File mFileTemp = new File(LDaldanixDigitalIo.getAppTempFolder(),
					"select.png");
			Uri captureUri = Uri.fromFile(mFileTemp);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
			activity.startActivityForResult(cameraIntent,
					Constants.REQUEST_IMAGE_CAPTURE);
		}

			break;
		case R.id.galleryButton: {
			dialog.dismiss();
			flag = false;
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			activity.startActivityForResult(photoPickerIntent,
					Constants.REQUEST_IMAGE_GALLERY);
		}
			break;
		}
	}
}
