/*
 * A custom ImageView that holds an editable ARGB bitmap and lets the user clear parts of it in two
 * ways: a freehand eraser that strokes CLEAR-mode paths into the bitmap, and a magic wand that
 * flood-fills the touched colour region with transparency on a background task. onTouchEvent
 * records the finger position for the cursor and shifts the working point 60 pixels up so the
 * finger does not cover it. On release it acts according to the mode string. onDraw paints the
 * bitmap, the cursor and, depending on lastmode, an eraser overlay. Touches and drawing do nothing
 * until a bitmap is installed with setDrwingBitMap or setMBitmap.
 */
package com.daldanix.digital.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.daldanix.digital.LDigitalActivity;
import com.daldanix.digital.asynk.LDigitalAsynkTask;
import com.daldanix.digital.imageutils.ImageWand;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

@SuppressLint("ClickableViewAccessibility")
public class WandImageEditor extends ImageView {
	/**
	 * Working bitmap. While it is null, onTouchEvent returns false and onDraw draws nothing.
	 */
	private Bitmap mBitmap = null;
	private Canvas mCanvas;
	/**
	 * Compared case-insensitively with "erase" and "magic" in onTouchEvent. The default "home"
	 * matches neither, so touches only move the cursor.
	 */
	private String mode = "home";
	private Paint mBitmapPaint;
	public WandEditor wandEditor;
	/**
	 * Chooses only the overlay drawn in onDraw, separately from mode: "magic" draws the crosshair,
	 * and anything else draws the eraser strokes.
	 */
	private String lastmode = "magic";
	private String buttonmode = "magic";
	private ImageButton magicbut;
	/**
	 * Tolerance handed to the flood fill started by Wand.
	 */
	private int defaultTol = 25;
	/**
	 * Stroke width of the eraser path and overlay, and also the radius of the circle cleared by
	 * punchHole.
	 */
	private float defaulteraser = 20f;
	private Path path;
	private Paint paint;
	/**
	 * Paths added by touch_up. Undo and redo move entries between this list and undonePaths.
	 */
	private ArrayList<Path> paths = new ArrayList<Path>();
	private ArrayList<Path> undonePaths = new ArrayList<Path>();
	public boolean erase;
	LDigitalActivity activity;

	public WandImageEditor(LDigitalActivity activity) {
		super(activity);
		this.activity = activity;
		paint = new Paint(Paint.DITHER_FLAG);
		path = new Path();
		paint.setColor(Color.argb(85, 255, 0, 0));
		mBitmapPaint = new Paint();
		mBitmapPaint.setColor(Color.WHITE);
		
	}

	public void setNullBitmap() {
		// Frees the working bitmap's pixel memory. The field keeps its reference, so it is not
		// null afterwards.
		mBitmap.recycle();
	}
public void setMBitmap(int[] array) {
		
		
		// The array must hold width times height ARGB ints in row order for the current bitmap's
		// size; a 100x50 bitmap needs 5000. This means a bitmap must already be set.
		Bitmap b = Bitmap.createBitmap(array,mBitmap.getWidth(),mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		 
		 // Bitmaps built from an int array are immutable and a Canvas needs a mutable one, so the
		 // pixels are copied into a fresh mutable bitmap that later erase strokes can draw into.
		 mBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		 mCanvas = new Canvas(mBitmap);
		// The copy lands at the top-left of a fresh bitmap.
		mCanvas.drawBitmap(b, 0, 0, null);
		
		invalidate();

	}

	public void setDrwingBitMap(File file, int wi, int hi)
			throws IOException {

		FileInputStream fis = new FileInputStream(file);
		Bitmap bmp = BitmapFactory.decodeStream(fis);
		fis.close();
		bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(),
				false);
		// The decoded image is drawn at the origin of a new wi x hi bitmap. A larger image is cut
		// off at the right and bottom, and a smaller one leaves the rest transparent.
		mBitmap = Bitmap.createBitmap(wi, hi, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawBitmap(bmp, 0, 0, mBitmapPaint);
		invalidate();

	}
	int widthMeasureSpec;
	int heightMeasureSpec;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			// Runs on every draw, so the activity's temp bitmap always shows the latest edit;
			// SocialDialog later reads it for sharing.
			activity.setTempBitmap(mBitmap);
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			paint.setColor(Color.argb(85, 255, 0, 0));
			paint.setStyle(Paint.Style.STROKE);
			// Small red ring at the raw finger position.
			canvas.drawCircle(dx, dy, dr, paint);
			if (!lastmode.equalsIgnoreCase("magic")) {
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeCap(Paint.Cap.ROUND);
				// Overlay strokes use the same width as the CLEAR strokes that touch_up applies to
				// the bitmap.
				paint.setStrokeWidth(defaulteraser);
				for (Path p : paths) {
					canvas.drawPath(p, paint);
				}
				canvas.drawPath(path, paint);
			} else {
				// wand crosshair, drawn 60px above the finger
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(5f);
				// With the default dr of 7, the crosshair ring has a radius of 21.
				canvas.drawCircle(dx, dy - 60, dr + 14, paint);
				paint.setStrokeWidth(1f);
				canvas.drawLine(dx - 15, dy - 60, dx + 15, dy
						- 60, paint);
				canvas.drawLine(dx, dy - 60 - 15, dx, dy
						- 60 + 15, paint);

			}
		}

	}

	public void punchHole(Bitmap mBitmap, float startx, float starty,
			float stopx, float stopy, float widthAll, float heightall) {
		// Draws a CLEAR-mode circle of radius defaulteraser around the start point, which makes
		// those pixels of the given bitmap fully transparent.
		Canvas c = new Canvas(mBitmap);
		Paint paint = new Paint();
		PorterDuffXfermode pdm = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		paint.setXfermode(pdm);
		paint.setColor(0x00000000);
		c.drawCircle(startx, starty, defaulteraser, paint);

	}

	public void onClickUndo() {
		if (paths.size() > 0) {
			// Moves the most recent entry of paths to undonePaths and redraws. Pixels that
			// touch_up already cleared in mBitmap are left as they are.
			undonePaths.add(paths.remove(paths.size() - 1));
			invalidate();
		}
	}

	public void onClickRedo() {
		if (undonePaths.size() > 0) {
			paths.add(undonePaths.remove(undonePaths.size() - 1));
			invalidate();
		}
	}

	private static final float TOUCH_TOLERANCE = 4;
	private float mX, mY;

	private void touch_start(float x, float y) {
		// A new stroke empties the redo list.
		undonePaths.clear();
		path.reset();
		path.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		// These locals hide the cursor fields dx and dy, which stay as they are here. A move
		// shorter than 4 pixels on both axes is ignored.
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

			// Curves to the midpoint, using the previous point as control. From (10,10) to (20,10)
			// this adds a curve ending at (15,10).
			path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		Paint pin = new Paint();
		PorterDuffXfermode pdm = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		pin.setXfermode(pdm);
		pin.setColor(0x00000000);
		pin.setStyle(Paint.Style.STROKE);
		pin.setStrokeJoin(Paint.Join.ROUND);
		pin.setStrokeCap(Paint.Cap.ROUND);
		pin.setStrokeWidth(defaulteraser);
		path.lineTo(mX, mY);
		// CLEAR mode makes every pixel under the stroke transparent in mBitmap itself, not just in
		// the overlay.
		mCanvas.drawPath(path, pin);
		paths.add(path);
		path.reset();
		path = new Path();

	}

	/**
	 * Last finger position in view coordinates, used by onDraw for the cursor, plus the cursor
	 * radius.
	 */
	float dx = 0, dy = 0, dr = 7;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap != null) {
			boolean returnval = false;
			int mx = (int) event.getX();
			int my = (int) event.getY();
			dx = mx;
			dy = my;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The stroke starts 60 pixels above the finger, at the crosshair point.
				touch_start(mx, my - 60);
				invalidate();
				returnval = true;
				break;
			case MotionEvent.ACTION_MOVE:
				my = my- 60;
				// View coordinates are checked against the bitmap size because the bitmap is drawn
				// at the origin. The test is strict: a finger at y=60 maps to 0 and is rejected,
				// while y=250 on a 200-pixel-high bitmap maps to 190 and is accepted.
				if (mx > 0 && mx < mBitmap.getWidth() && my > 0
						&& my < mBitmap.getHeight()) {
					if (mode.equalsIgnoreCase("erase")) {
						touch_move(mx, my);
					}
					invalidate();
				}
				returnval = true;
				break;
			case MotionEvent.ACTION_UP:
				my = my- 60;
				if (mx > 0 && mx < mBitmap.getWidth() && my > 0
						&& my < mBitmap.getHeight()) {
					// The pixel snapshot is taken before the erase or the wand runs, so the
					// listener receives the image as it was before this release.
					if (wandEditor != null) {
						int img[] = new int[mBitmap.getWidth()
								* mBitmap.getHeight()];
						mBitmap.getPixels(img, 0, mBitmap.getWidth(), 0, 0,
								mBitmap.getWidth(), mBitmap.getHeight());
						wandEditor.imageArray(img);
					}
					if (mode.equalsIgnoreCase("erase")) {
						touch_up();
					}
					if (mode.equalsIgnoreCase("magic")) {
						// The wand works from the shifted point, so it fills the region under the
						// crosshair and not under the finger.
						new Wand(activity, mx, my).execute();
					}
					invalidate();
				}
				returnval = true;
				break;
			default:
				returnval = true;
				break;
			}
			return returnval;
		}
		// Without a bitmap the event is not consumed.
		return false;
	}

	public interface WandEditor {
		void imageArray(int[] img);
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}


	public String getLastmode() {
		return lastmode;
	}


	public void setLastmode(String lastmode) {
		this.lastmode = lastmode;
	}


	public int getDefaultTol() {
		return defaultTol;
	}


	public void setDefaultTol(int defaultTol) {
		this.defaultTol = defaultTol;
	}


	public float getDefaulteraser() {
		return defaulteraser;
	}


	public void setDefaulteraser(float defaulteraser) {
		this.defaulteraser = defaulteraser;
	}


	/**
	 * Flood-fills from the given bitmap pixel, replacing the touched colour, within defaultTol,
	 * with transparency. Any exception is printed and swallowed, and onPostExecute redraws the
	 * view so the result appears.
	 */
	class Wand extends LDigitalAsynkTask {
		private int mx;
		private int my;

		public Wand(Context context, int mx, int my) {
			super(context);
			this.mx = mx;
			this.my = my;
		}

		@Override
		protected Object doInBackground(Object... params) {

			try {
				new ImageWand().floodFill_array(mBitmap, new Point(mx, my),
						mBitmap.getPixel(mx, my), Color.TRANSPARENT,
						defaultTol);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			invalidate();
			super.onPostExecute(result);
		}

	}

	public void saveImageArray() {

	}

	/**
	 * Scanline flood fill that uses exact colour equality and no tolerance. For each seed it walks
	 * left to the start of the run of target pixels, then paints rightwards. It queues one seed
	 * per run of target pixels in the rows above and below, using the spanUp and spanDown flags.
	 * The bitmap must be mutable for setPixel, and the seed must lie inside it.
	 */
	public class FloodFill {
		public void floodFill(Bitmap image, Point node, int target,
				int replacement) {
			int width = image.getWidth();
			int height = image.getHeight();
			// If target equals replacement, painted pixels would still match the target and be
			// queued again without end, so the fill is skipped.
			if (target != replacement) {
				Queue<Point> queue = new LinkedList<Point>();
				do {
					int x = node.x;
					int y = node.y;
					while (x > 0 && image.getPixel(x - 1, y) == target) {
						x--;

					}
					boolean spanUp = false;
					boolean spanDown = false;
					while (x < width && image.getPixel(x, y) == target) {
						image.setPixel(x, y, replacement);
						if (!spanUp && y > 0
								&& image.getPixel(x, y - 1) == target) {
							queue.add(new Point(x, y - 1));
							spanUp = true;
						} else if (spanUp && y > 0
								&& image.getPixel(x, y - 1) != target) {
							spanUp = false;
						}
						if (!spanDown && y < height - 1
								&& image.getPixel(x, y + 1) == target) {
							queue.add(new Point(x, y + 1));
							spanDown = true;
						} else if (spanDown && y < height - 1
								&& image.getPixel(x, y + 1) != target) {
							spanDown = false;
						}
						x++;
					}
					node = queue.poll();
				} while (node != null);
			}
		}
	}

}
