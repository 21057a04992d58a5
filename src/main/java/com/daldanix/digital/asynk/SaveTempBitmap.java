/*
 * The caller sets the completion listener, then calls execute with a file name. The background
 * step writes the PNG and sets resultCode, and onPostExecute hands that code and the file to the
 * listener. The progress dialog is opened and closed only when dialogVisible is true.
 */
package com.daldanix.digital.asynk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.daldanix.digital.LDigitalActivity;
import com.daldanix.digital.imageutils.ImageUtils;
import com.daldanix.digital.io.LDaldanixDigitalIo;

import java.io.File;

/**
 * Writes the activity's temp bitmap as a PNG of the given name in the temp folder, then reports
 * the file on the UI thread.
 */
public class SaveTempBitmap extends AsyncTask<String, Void, File> {

	ProgressDialog dialog;
	LDigitalActivity activity;
	boolean dialogVisible;
	LDigitalAsynkTaskComplete asynkTaskComplete;
	/**
	 * Stays RESULT_CANCELED unless writeAsPng returns true; a thrown exception is printed and
	 * leaves it unchanged.
	 */
	int resultCode = Activity.RESULT_CANCELED;

	public SaveTempBitmap(LDigitalActivity activity) {
		// The one-argument form shows no progress dialog.
		this(activity, false);
	}

	public SaveTempBitmap(LDigitalActivity activity, boolean dialogVisible) {
		this.activity = activity;
		this.dialogVisible = dialogVisible;
	}

	public void setAsynkTaskComplete(LDigitalAsynkTaskComplete asynkTaskComplete) {
		this.asynkTaskComplete = asynkTaskComplete;
	}

	@Override
	protected void onPreExecute() {
		if (dialogVisible) {
			dialog = new ProgressDialog(activity);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	protected File doInBackground(String... fileName) {
		// Only fileName[0] is read; an execute call with no name throws
		// ArrayIndexOutOfBoundsException in the background step.
		File file = new File(LDaldanixDigitalIo.getAppTempFolder(), fileName[0]);
		try {
			if (ImageUtils.writeAsPng(activity.getTempBitmap(), file.getAbsolutePath())) {
				resultCode = Activity.RESULT_OK;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The file comes back even when writing failed, so the listener must check resultCode
		// before using it.
		return file;
	}

	@Override
	protected void onPostExecute(File file) {
		if (dialogVisible) {
			dialog.dismiss();
		}
		// With no listener set, the result is dropped.
		if (asynkTaskComplete != null) {
			asynkTaskComplete.complete(resultCode, file);
		}
	}

	public interface LDigitalAsynkTaskComplete {
		void complete(int resultCode, Object resultObject);
	}
}
