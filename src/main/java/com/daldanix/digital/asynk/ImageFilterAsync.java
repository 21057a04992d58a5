/*
 * Applies one of six image effects to a bitmap on a background thread and shows the result in the
 * given ImageView. The constructor stores the source bitmap, the target view and whether a dialog
 * is wanted. onPreExecute may show a non-cancelable progress dialog. doInBackground picks the
 * effect from the first ImageFilter argument. onPostExecute sets the image and, only in the dialog
 * case, recycles the source and closes the dialog.
 */
package com.daldanix.digital.asynk;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.daldanix.digital.imageutils.Filter;
import com.daldanix.digital.imageutils.ImageFilter;

public class ImageFilterAsync extends AsyncTask<ImageFilter, Bitmap, Bitmap>	{

	ProgressDialog dialog;
	
	private ImageView iv;
	private Bitmap src;
	private Context context;
	private boolean dialogVisible;
	
	public ImageFilterAsync( Context context, ImageView iv, Bitmap src, boolean dialogVisible ) {
		this.iv = iv;
		this.src = src;
		this.context = context;
		this.dialogVisible = dialogVisible;
	}
	
	@Override
	protected void onPreExecute()	{
		if(dialogVisible) {
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	@Override
    protected void onPostExecute(Bitmap result) {
		iv.setImageBitmap(result);

		if(dialogVisible) {
			// The source is recycled only when a dialog was shown, so a caller passing true must
			// not use src again after the task ends.
			src.recycle();
			src = null;
			dialog.dismiss();
		}
	}

	@Override
	protected Bitmap doInBackground(ImageFilter... filter) {
		Bitmap result = null;
		
		// Only the first argument is read; a value with no case leaves result null, and
		// onPostExecute then passes null to setImageBitmap.
		switch(filter[0]) {
			case FILTER1 :
				result = Filter.applyGreyscaleEffect(src);
				break;
			case FILTER2 :
				result = Filter.applySepiaToningEffect(src, 10, 1.5, 0.6, 0.12);
				break;
			case FILTER3:
				result = Filter.applySepiaToningEffect(src, 10, 1.2, 0.87, 2.1);
				break;
			case FILTER4:
				result = Filter.applySepiaToningEffect(src, 10, 0.88, 2.45, 1.43);
				break;
			case FILTER5:
				result = Filter.applyShadingFilter(src, Color.CYAN);
				break;
			case FILTER6:
				result = Filter.applyShadingFilter(src, Color.YELLOW);
				break;

		   
		}
		
		return result;
	}

}
