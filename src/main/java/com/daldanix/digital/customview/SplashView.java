/*
 * Plays a splash animation. A drawable is scaled to the view's size, and a worker thread tints its
 * non-transparent pixels towards a fixed green, one row at a time from the bottom up. Each size
 * change calls init, which rebuilds the bitmaps and starts a new run. Every row sends a message to
 * handler, which redraws the view on the thread that created the view. After the last row the run
 * messages responseHandler, which calls the registered listener if one is set.
 */
package com.daldanix.digital.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.daldanix.digital.R;

public class SplashView extends View implements Runnable	{

	Bitmap bitmap;
	Bitmap  mBitmap;
	// The thread of the latest init(): a run on any other thread stops at its next row.
	volatile Thread thread;
	Canvas mCanvas;
	SplashViewResponse splashViewResponse;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()	{
		public void handleMessage(Message message) {
			
			invalidate();
		}
	};
	@SuppressLint("HandlerLeak")
	Handler responseHandler =  new Handler()	{
		
		@Override
		public void handleMessage(Message msg) {
			if(splashViewResponse != null)	{
				splashViewResponse.splashAnimationComplete();
			}
		}
		
	};
	
	int green = Color.parseColor("#30782d");
	int i = 0;
	
	public SplashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SplashView(Context context) {
		super(context);
	}
	
	
	@Override	
	 protected void onSizeChanged(int w, int h, int oldw, int oldh) {	
		init();
		super.onSizeChanged(w, h, oldw, oldh);
	}	
	
	public void init()	{
		thread = new Thread(this);
		
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plant_gray);
		// The copy is stretched to the exact view size, without keeping the aspect ratio.
		bitmap = Bitmap.createScaledBitmap(bitmap,  getWidth(), getHeight(), true);
		// createBitmap gives a mutable copy, which the worker's setPixels calls need.
		mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		Log.v("SplashView", bitmap+"");
		mCanvas.drawBitmap(bitmap, 0, 0, null);
		thread.start();
	}
	
	@Override	
	protected void onDraw(Canvas canvas) {	
		
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}


	@Override
	public void run() {
		// Each run tints the bitmap that its init() made. A later init() replaces the field and
		// starts a run of its own, which alone goes on and reports the end.
		Bitmap mBitmap = this.mBitmap;
		
		int pw = mBitmap.getWidth();
		int ph = mBitmap.getHeight();
		
		// tint the non-transparent pixels row by row, bottom to top
		for(int pht = ph -1; pht >= 0 && thread == Thread.currentThread(); pht--) {
			int[] arr = new int[pw];
			mBitmap.getPixels(arr, 0, arr.length, 0, pht, arr.length, 1);
				
			for(int i=0;i<arr.length;i++) {
				int co = arr[i];
				if(co != Color.TRANSPARENT) {
					// Halves each channel with the green. For example, white 0xFFFFFFFF becomes
					// 0xFF97BB96: red (255+48)/2 truncates to 151, green (255+120)/2 to 187, blue
					// (255+45)/2 to 150. Only fully transparent pixels (0) are skipped, so partly
					// transparent ones have their alpha averaged with 255.
					arr[i] = SplashView.mixTwoColors(co, green, 0.5f);
				}
			}
			mBitmap.setPixels(arr, 0, arr.length, 0, pht, arr.length, 1);
			try {
				// About 5 ms per row, so a 1000-row view takes at least five seconds. An interrupt
				// is only printed, and the loop goes on.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(1);
		}
		if (thread == Thread.currentThread()) {
			responseHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Weights color1 by amount and color2 by 1 - amount in each ARGB channel, truncating to an
	 * int; 0.5 gives the average. The 0xff mask keeps each channel to 8 bits, so an amount outside
	 * 0 to 1 can wrap a channel instead of clamping it.
	 */
	public static int mixTwoColors( int color1, int color2, float amount ) {
        final byte ALPHA_CHANNEL = 24;
        final byte RED_CHANNEL   = 16;
        final byte GREEN_CHANNEL =  8;
        final byte BLUE_CHANNEL  =  0;

        final float inverseAmount = 1.0f - amount;

        int a = ((int)(((float)(color1 >> ALPHA_CHANNEL & 0xff )*amount) +
                ((float)(color2 >> ALPHA_CHANNEL & 0xff )*inverseAmount))) & 0xff;
        int r = ((int)(((float)(color1 >> RED_CHANNEL & 0xff )*amount) +
                ((float)(color2 >> RED_CHANNEL & 0xff )*inverseAmount))) & 0xff;
        int g = ((int)(((float)(color1 >> GREEN_CHANNEL & 0xff )*amount) +
                ((float)(color2 >> GREEN_CHANNEL & 0xff )*inverseAmount))) & 0xff;
        int b = ((int)(((float)(color1 & 0xff )*amount) +
                ((float)(color2  & 0xff )*inverseAmount))) & 0xff;

        // Shifting an alpha of 128 or more into the top byte gives a negative int, which is the
        // usual form of an opaque Android color.
        return a << ALPHA_CHANNEL | r << RED_CHANNEL | g << GREEN_CHANNEL | b << BLUE_CHANNEL;
    }
	
	public void setSplashViewResponse(SplashViewResponse splashViewResponse) {
		this.splashViewResponse = splashViewResponse;
	}

	public interface SplashViewResponse{
		
		public void splashAnimationComplete();
	}
}
