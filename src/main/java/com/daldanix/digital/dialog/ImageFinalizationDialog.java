/*
 * A full-screen confirmation dialog. Save dismisses it and starts SaveTempBitmap for "temp3.png".
 * When that task calls complete(), this opens ImageFinalizationActivity. Cancel only dismisses the
 * dialog.
 */
package com.daldanix.digital.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.daldanix.digital.ImageFinalizationActivity;
import com.daldanix.digital.LDigitalActivity;
import com.daldanix.digital.R;
import com.daldanix.digital.asynk.SaveTempBitmap;
import com.daldanix.digital.utils.ScalingUI;

@SuppressLint("InflateParams")
public class ImageFinalizationDialog implements View.OnClickListener, SaveTempBitmap.LDigitalAsynkTaskComplete {
	Dialog dialog;
	LDigitalActivity activity;

	public ImageFinalizationDialog(LDigitalActivity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The back key does not close the dialog, so only its two buttons do.
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		View view = LayoutInflater.from(activity).inflate(R.layout.custom_confirmation_dialog, null);
		ScalingUI.getInstance(activity).scaleView(view);
		dialog.setContentView(view);

		dialog.findViewById(R.id.cancelButton).setOnClickListener(this);
		dialog.findViewById(R.id.saveButton).setOnClickListener(this);
	}
	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveButton:
			dialog.dismiss();

			SaveTempBitmap saveTempBitmap = new SaveTempBitmap(activity);
			// Registers this object as the completion listener, so the next screen opens only
			// after the save task reports back.
			saveTempBitmap.setAsynkTaskComplete(this);
			saveTempBitmap.execute("temp3.png");
			break;
		case R.id.cancelButton:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void complete(int resultCode, Object resultObject) {
		Intent intent = new Intent(activity, ImageFinalizationActivity.class);
		activity.startActivity(intent);
	}

}
