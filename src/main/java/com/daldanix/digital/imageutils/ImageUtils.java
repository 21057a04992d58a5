/*
 * Static bitmap helpers for decoding, resizing, flipping, cropping and saving. Decoding reads only
 * the file's bounds with parseJpegSize, turns the ratio of file size to wanted size into a
 * starting inSampleSize, and hands off to sampleSizeOpenBitmap, which retries with larger sample
 * sizes when a decode fails. fitImage sizes a bitmap through calculateFitImage and centres it on a
 * blank bitmap of the exact size. lastSampleSize is static state shared by every caller.
 */
package com.daldanix.digital.imageutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	private ImageUtils(){}
	
	public static final String[] imageExtensions =  { "jpg", "png", "jpeg","gif"}; 

	public static Bitmap fitImageNoMargin(Bitmap baseImage, int width, int height) {
		Point pt = calculateFitImage(baseImage, width, height, null);
		
		return Bitmap.createScaledBitmap(baseImage, pt.x, pt.y, true);
	}
	
	public static Bitmap sampleSizeOpenBitmapByWidth(String path, int width, Bitmap.Config config) {		
		Point size = parseJpegSize(path, null);
								
		// Integer division gives the sample size: a 4000-pixel-wide file for width 1000 gives 4,
		// and narrower files give 0, raised to 1.
		int s = Math.max(size.x / width, 1);
													
		return sampleSizeOpenBitmap(path, s, config);
	}																										
	
	/**
	 * generate image with exact width, height.
	 * @param path
	 * @param width
	 * @param height
	 * @param config Bitmap.Config, default is RGB_565
	 * @return
	 */
	public static Bitmap fitImage(String path, int width, int height, Bitmap.Config config) {		
		Point size = parseJpegSize(path, null);
				
		int rw = size.x / width;
		int rh = size.y / height;
		// The smaller ratio keeps the decoded image at least as large as the box on its tighter
		// side: a 4000x3000 file into 1000x1000 gives ratios 4 and 3, so 3.
		int s = Math.min(rw, rh);
		s = Math.max(s, 1);
										
		Bitmap bitmap = sampleSizeOpenBitmap(path, s, config);
				
		return fitImage(bitmap, width, height, config, true);
	}	
	
	public static Bitmap fitImage(Bitmap baseImage, int width, int height, Bitmap.Config config, boolean doRecycleBase) {
		if (baseImage == null) throw new RuntimeException("baseImage is null");
		
		if (config == null) config = Bitmap.Config.RGB_565;
		
		Point resizedP = calculateFitImage(baseImage, width, height, null);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(baseImage, resizedP.x, resizedP.y, true);
		
		if (doRecycleBase) {
			//recycle base bitmap
			baseImage.recycle();
		}
		
		Bitmap returnBitmap = Bitmap.createBitmap(width, height, config);
		
		Canvas canvas = new Canvas(returnBitmap);
		// Centres the scaled image, so a 100x50 result in a 100x100 box lands at (0, 25) and the
		// rest of the new bitmap is left as created.
		canvas.drawBitmap(resizedBitmap, (width - resizedP.x) / 2, (height - resizedP.y) / 2, null);
				
		resizedBitmap.recycle();			
								
		return returnBitmap;
	}			 
	
	/**
	 * Keeps the aspect ratio inside width x height: the axis with the smaller scale factor fills
	 * its side and the other uses that factor too. A 400x200 image in 100x100 gives factors 0.25
	 * and 0.5, so 100x50. A zero width or height skips fitting and is returned as given; the
	 * result goes into receiver, or a new Point when it is null.
	 */
	public static Point calculateFitImage(Bitmap baseImage, int width, int height, Point receiver) {
		if (baseImage == null) throw new RuntimeException("baseImage is null");
		if (receiver == null) receiver = new Point();
		
		int dw = width;
		int dh = height;
		if (dw != 0 && dh != 0) {
			double waspect = (double)dw / baseImage.getWidth();
			double haspect = (double)dh / baseImage.getHeight();

			if (waspect > haspect) {
				dw = (int) (baseImage.getWidth() * haspect);
			}
			else {
				dh = (int) (baseImage.getHeight() * waspect);
			}
		}
		
		receiver.x = dw;
		receiver.y = dh;
				
		return receiver;
	}		
	
	/**
	 * texture image is used for opengl. (reverse vertical)
	 * @param baseImage
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap toTextureImage(Bitmap baseImage, int width, int height) {
		return toTextureImage(baseImage, width, height, false);
	}
	
	public static boolean writeAsPng(Bitmap bitmap, String output) throws IOException {
		FileOutputStream out = new FileOutputStream(output);
		try {
			// PNG is lossless, so compress ignores the quality value; the stream is closed in
			// finally even when compress throws.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 1, out);
		} finally {
			out.close();
		}
	}
	
	/**
	 * texture image is used for opengl. (reverse vertical)
	 * @param baseImage
	 * @param width
	 * @param height
	 * @param recycle
	 * @return
	 */
	public static Bitmap toTextureImage(Bitmap baseImage, int width, int height, boolean recycle) {
		int owidth = baseImage.getWidth();
		int oheight = baseImage.getHeight();
		float scaleWidth = ((float) width) / owidth;
		float scaleHeight = ((float) height) / oheight;

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, -scaleHeight);

		// The negative y scale flips the image upside down while resizing it to width x height in
		// one pass.
		Bitmap resizedBitmap = Bitmap.createBitmap(baseImage, 0, 0,
				owidth, oheight, matrix, true);
	   
		if (recycle) {
			baseImage.recycle();
		}
		Log.i("myapp", "resized:"+resizedBitmap.getWidth()+"x"+resizedBitmap.getHeight());
		// "RECREATE" THE NEW BITMAP
		return resizedBitmap;
    }

	/**
	 * rotate 90 degree
	 *
	 * @param baseImage
	 * @param width
	 * @param height
	 * @param rotateRight
	 * @return
	 */
	public static Bitmap toRotateTextureImage(Bitmap baseImage, int width, int height, boolean rotateRight) {
		int owidth = baseImage.getWidth();
		int oheight = baseImage.getHeight();
		float scaleWidth = ((float) width) / owidth;
		float scaleHeight = ((float) height) / oheight;

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, -scaleHeight);
		// Scaling comes before the rotation, so the output is height wide and width tall; unlike
		// toTextureImage, baseImage is never recycled here.
		if(rotateRight){
			matrix.postRotate(90);
		}else{
			matrix.postRotate(-90);
		}

		Bitmap resizedBitmap = Bitmap.createBitmap(baseImage, 0, 0,
				owidth, oheight, matrix, true);

		Log.i("myapp", "resized:"+resizedBitmap.getWidth()+"x"+resizedBitmap.getHeight());
		// "RECREATE" THE NEW BITMAP
		return resizedBitmap;
	}
	
	/**
	 * Sample size of the latest decode attempt that returned without throwing, overwritten by each
	 * such attempt.
	 */
	public static int lastSampleSize = 1;
	public static Bitmap sampleSizeOpenBitmap(String path, int startSize, Bitmap.Config config) {
		Bitmap bitmap = null;		
		
		BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
		
		bitmapOption.inPreferredConfig = config;
				
		bitmap = sampleSizeOpenBitmap(path, startSize, bitmapOption);
		

		return bitmap;
	}
	

	public static Bitmap sampleSizeOpenBitmap(String path, int startSize, BitmapFactory.Options bitmapOption) {
		int s = startSize;
		Bitmap bitmap = null;		
		
		// retry with a growing sample size, at most 10 times
		for (int i=0; i< 10 ; i++) {
			try {							
							
				// The options object is changed in place, so the caller sees inSampleSize at the
				// last value tried.
				bitmapOption.inSampleSize = s;
				bitmap = BitmapFactory.decodeFile(path, bitmapOption);			
				lastSampleSize = s;
				//it throws error so make gcing	
				if (bitmap == null) {
					System.gc();
				}
			}
			catch (Error e) {
				// Catching Error covers decode failures such as OutOfMemoryError; s then grows by
				// one, so a start of 1 tries sizes 1 to 10 before null is returned.
				Log.i("imageutils", "faild load:"+s+" "+path);
			}
			if (bitmap != null) break;
			// mCancel is set by requestCancelDecode, which ends the retries early.
			if (bitmapOption.mCancel) break;
			s++;
		}
		return bitmap;
	}

    /**
     * sample size does not consider aspect ratio but calculate image must do,
     * processing time was affected by output image size.
     * @param path
     * @param width
     * @param height
     * @param config
     * @return
     */
    public static Bitmap sampleSizeOpenBitmap(String path, int width, int height, Bitmap.Config config) {
        Point size = parseJpegSize(path, null);

        // Same ratio choice as fitImage(path, ...), but the decoded bitmap comes back without
        // resizing.
        int rw = size.x / width;
        int rh = size.y / height;
        int s = Math.min(rw, rh);
        s = Math.max(s, 1);

        return sampleSizeOpenBitmap(path, s, config);
    }

	public static Bitmap sampleSizeOpenBitmap(String path, int startSize) {
		return sampleSizeOpenBitmap(path, startSize, (Bitmap.Config) null);
	}	
	
	public static boolean isImageFile(String filename) {
		for (int i=0;i<imageExtensions.length;i++) {
			// The name is lower-cased for the check, so "photo.JPG" matches while a bare "jpg"
			// with no dot does not.
			if (filename.toLowerCase().endsWith("."+imageExtensions[i])) return true;
		}
		return false;
	}
	
	public static Bitmap cropBitmap(Bitmap bitmap, Rect rect){  
	    int w = rect.right - rect.left;  
	    int h = rect.bottom - rect.top;  
	    // The output takes the rectangle's size and the source config; drawing at (-left, -top)
	    // moves the rectangle's corner to the origin, so rect (10, 20, 110, 70) yields 100x50.
	    Bitmap ret = Bitmap.createBitmap( w, h, bitmap.getConfig() );  
	    Canvas canvas= new Canvas(ret);  
	    canvas.drawBitmap(bitmap, -rect.left, -rect.top, null);  
	    return ret;  
	}  
	
	public static Point parseJpegSize(String path, Point receiver) {
		if (receiver == null) receiver = new Point();
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Only the header is read, so the size comes back without allocating pixels; on a decode
		// error BitmapFactory reports -1.
		option.inJustDecodeBounds = true;		
		BitmapFactory.decodeFile(path, option);
		receiver.x = option.outWidth;
		receiver.y = option.outHeight;
		return receiver;
	}
}
