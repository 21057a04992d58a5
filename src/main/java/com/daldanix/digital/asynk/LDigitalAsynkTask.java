/*
 * Wraps background work in a ProgressDialog that onPreExecute opens on the UI thread and
 * onPostExecute closes; the background step here does no work and returns null.
 */
package com.daldanix.digital.asynk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Background task that shows a non-cancellable progress dialog while it runs.
 */
public class LDigitalAsynkTask extends AsyncTask<Object, Void, Object> {

	ProgressDialog dialog;
	Context context;

	public LDigitalAsynkTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		// Not cancellable, so the Back key cannot close the dialog while the task runs.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The dialog is set here because AsyncTask runs onPreExecute before onPostExecute.
		dialog.dismiss();
	}
}
