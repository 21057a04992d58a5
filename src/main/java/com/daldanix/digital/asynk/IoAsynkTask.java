/*
 * Copies an image file on a background thread behind a non-cancelable progress dialog and reports
 * the outcome through an AsynkResponce callback. setAsynkResponce must be called before execute to
 * choose the task and the listener. Without FILE_COPY, doInBackground returns "error" and no one
 * is notified.
 */
package com.daldanix.digital.asynk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.daldanix.digital.imageutils.IoTask;
import com.daldanix.digital.io.LDaldanixDigitalIo;

import java.io.File;
import java.io.IOException;

public class IoAsynkTask extends AsyncTask<File, Void, String> {

	ProgressDialog dialog;
	IoTask ioTask;
	AsynkResponce asynkResponce;
	Activity activity; 
	
	
	public void setAsynkResponce(AsynkResponce asynkResponce, IoTask ioTask) {
		this.asynkResponce = asynkResponce;
		this.ioTask = ioTask;
	}

	public IoAsynkTask(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(File... params) {
		
		String result = "error";
		
		if(ioTask == IoTask.FILE_COPY) {
			try {
				// The first two File arguments go to copyImage in that order; an IOException's
				// message becomes the result that is reported.
				result = LDaldanixDigitalIo.copyImage(params[0], params[1]);
			} catch (IOException e) {
				result = e.getMessage();
			}
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The dialog always exists here, because onPreExecute creates it before doInBackground
		// runs.
		dialog.dismiss();
		if(ioTask == IoTask.FILE_COPY && asynkResponce != null)	{
			// The comparison ignores case, so "SUCCESS" also counts; any other string, including
			// an exception message, goes to error with ERROR.
			if(result.equalsIgnoreCase("success")) {
				asynkResponce.success(result, AsynkResponce.OK);
			} else {
				asynkResponce.error(result, AsynkResponce.ERROR);
			}
		}
		
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		
		dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
		dialog.show();
		super.onPreExecute();
	}

	public interface AsynkResponce	{

		static final int OK = -1;
		static final int ERROR = 0;

		void success(String message, int status);

		void error(String message, int status);
		
	}
	
}
