/*
 * Full-screen dialog with back, detour and tip buttons. Both action buttons save "temp1.png"
 * through SaveTempBitmap and differ only in msg. When the save completes, msg is passed as the
 * "opendialog" extra to DetourageActivity, and the current activity finishes.
 */
package com.daldanix.digital.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.daldanix.digital.DetourageActivity;
import com.daldanix.digital.LDigitalActivity;
import com.daldanix.digital.R;
import com.daldanix.digital.asynk.SaveTempBitmap;

public class ImageValidatorDialog implements View.OnClickListener, SaveTempBitmap.LDigitalAsynkTaskComplete {

	private Dialog dialog;
	private LDigitalActivity activity;
	/**
	 * Stays "cancel" unless an action button runs. The detour button sets "no" and the tip button
	 * sets "yes", each before its save starts, so complete() reads the value of the button that
	 * began it.
	 */
	private String msg = "cancel";

	public ImageValidatorDialog(LDigitalActivity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.show_bible_dialog_animation;
		dialog.setContentView(R.layout.activity_photo_validation);
		dialog.findViewById(R.id.textViewBackButton).setOnClickListener(this);
		dialog.findViewById(R.id.imageButtonDetour).setOnClickListener(this);
		dialog.findViewById(R.id.imageButtonAstuce).setOnClickListener(this);
	}

	public void show() {
		dialog.show();
	}

	public void finish() {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textViewBackButton:
			dialog.dismiss();
			break;
		case R.id.imageButtonDetour:
			dialog.dismiss();
			msg = "no";
			SaveTempBitmap tempBitmap = new SaveTempBitmap(activity);
			tempBitmap.setAsynkTaskComplete(this);
			tempBitmap.execute("temp1.png");
			break;
		case R.id.imageButtonAstuce:
			dialog.dismiss();
			msg = "yes";
			SaveTempBitmap bitmap = new SaveTempBitmap(activity);
			bitmap.setAsynkTaskComplete(this);
			bitmap.execute("temp1.png");
			break;
		}
	}

	@Override
	public void complete(int resultCode, Object resultObject) {
		Intent intent = new Intent(activity, DetourageActivity.class);
		// If DetourageActivity is already in the task, the activities above it are cleared instead
		// of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("opendialog", msg);
		activity.startActivity(intent);
		activity.finish();
	}
}
