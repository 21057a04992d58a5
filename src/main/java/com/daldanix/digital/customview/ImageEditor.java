/*
 * An ImageView that paints its own bitmap, built from an image file at a size the caller chooses,
 * and that ignores touches. setDrwingBitMap decodes the file and draws it at the top-left of a new
 * wi×hi ARGB bitmap. A larger image is cropped and a smaller one leaves the rest transparent. The
 * minimum size follows the decoded image plus 70 pixels of height.
 */
package com.daldanix.digital.customview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.daldanix.digital.LDigitalActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@SuppressLint("ClickableViewAccessibility")
public class ImageEditor extends ImageView	{

	private Bitmap  mBitmap;
	LDigitalActivity activity;
	
	public ImageEditor(LDigitalActivity activity) {
		super(activity);
		this.activity = activity;
	}
	
	public void setDrwingBitMap(File file, int wi, int hi) throws IOException {
		
		FileInputStream fis = new FileInputStream(file);
    	Bitmap bitmap = BitmapFactory.decodeStream(fis);
    	fis.close();
		
		mBitmap = Bitmap.createBitmap(wi, hi, Bitmap.Config.ARGB_8888);      
        Canvas canvas = new Canvas(mBitmap);    
        canvas.drawBitmap(bitmap, 0, 0, null);    
        setMinimumHeight(bitmap.getHeight()+70);
        setMinimumWidth(bitmap.getWidth());
        invalidate();
	}
	
	@Override	
	protected void onDraw(Canvas canvas) {	
		// super.onDraw is not called, so a drawable set through ImageView methods is never
		// painted. Each draw also hands the current bitmap to the activity.
		if(mBitmap != null) {
			activity.setTempBitmap(mBitmap);
			canvas.drawBitmap(mBitmap, 0, 0, null);	
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false consumes no touch events.
		return false;
	}

}
