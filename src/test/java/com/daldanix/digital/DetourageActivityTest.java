/*
 * Drives DetourageActivity through Robolectric: each test writes a picture as temp1.png, opens the
 * screen with an "opendialog" extra and sends touch events to the editor view, the first child of
 * detour_paintLinearLayout. Pixels are read back through the activity's temp bitmap after the
 * editor draws. The tests cover the wand and its tolerance bar, the eraser, undo and redo of pixel
 * states, validation to temp2.png and the workshop, the tip panel, back and finish all.
 */
package com.daldanix.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.daldanix.digital.io.LDaldanixDigitalIo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

public class DetourageActivityTest extends AppTest {

	private DetourageActivity activity;
	private View editor;

	/** Opens the screen on temp1.png: red on the left half, blue on the right. */
	private void open(String openDialog) throws Exception {
		open(openDialog, twoFields(200, 100, Color.RED, Color.BLUE));
	}

	private void open(String openDialog, Bitmap picture) throws Exception {
		writePng(new File(LDaldanixDigitalIo.getAppTempFolder(), "temp1.png"), picture);
		// "yes" opens the screen with the tip panel shown and "no" without it, as
		// tipPanelBackAndFinishAll shows.
		activity = Robolectric.buildActivity(DetourageActivity.class, new Intent().putExtra("opendialog", openDialog)).setup().get();
		// Runs 600 ms of main-looper time, more than idle's 100 ms, before the editor is looked
		// up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		editor = ((ViewGroup) activity.findViewById(R.id.detour_paintLinearLayout)).getChildAt(0);
	}

	/** The editor's pixels, as its last drawing handed them to the activity. */
	private int pixel(int x, int y) {
		// The canvas and its bitmap are thrown away; only the side effect of drawing matters. The
		// editor must be laid out, since createBitmap throws on a zero width or height.
		editor.draw(new Canvas(Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888)));
		return activity.getTempBitmap().getPixel(x, y);
	}

	/** The wand marks the pixel 60 px above the finger. */
	private void tap(int x, int y) {
		// tap(10, 10) puts the finger at (10, 70); there is no MOVE between down and up, and idle
		// lets the result land.
		editor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y + 60));
		editor.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y + 60));
		idle();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void wandClearsOneFieldAndUndoRedoStepThroughTheStates() throws Exception {
		open("no");
		click(activity.findViewById(R.id.magicImageButton));
		// With no states yet, undo is hidden.
		assertEquals(View.INVISIBLE, visibility(R.id.undoImageButton));
		// A nonzero width shows the tolerance bar is laid out.
		assertTrue(activity.findViewById(R.id.magicSeekBar).getWidth() > 0);

		tap(10, 10);
		// A tap in the red field clears that whole field while the blue stays.
		assertEquals(Color.TRANSPARENT, pixel(80, 80));
		assertEquals(Color.BLUE, pixel(150, 50));
		tap(150, 10);
		// The second tap clears the blue field; undo now shows, and redo stays hidden with nothing
		// undone.
		assertEquals(Color.TRANSPARENT, pixel(150, 50));
		assertEquals(View.VISIBLE, visibility(R.id.undoImageButton));
		assertEquals(View.INVISIBLE, visibility(R.id.redoImageButton));

		click(activity.findViewById(R.id.undoImageButton));
		// The first undo brings back only the blue field.
		assertEquals(Color.BLUE, pixel(150, 50));
		assertEquals(Color.TRANSPARENT, pixel(80, 80));
		click(activity.findViewById(R.id.undoImageButton));
		assertEquals(Color.RED, pixel(80, 80));
		// The second undo reaches the opening picture: undo hides and redo shows.
		assertEquals(View.INVISIBLE, visibility(R.id.undoImageButton));
		assertEquals(View.VISIBLE, visibility(R.id.redoImageButton));

		click(activity.findViewById(R.id.redoImageButton));
		// Redo clears the red field again and undo shows once more.
		assertEquals(Color.TRANSPARENT, pixel(80, 80));
		assertEquals(View.VISIBLE, visibility(R.id.undoImageButton));
	}

	@Test
	public void wandClearsUpToTheEdgeColumns() throws Exception {
		// One colour wider than the editor, which crops it, so the field spans every column.
		open("no", twoFields(2000, 100, Color.RED, Color.BLUE));
		click(activity.findViewById(R.id.magicImageButton));
		tap(10, 10);
		// The first and last columns of the editor are both cleared.
		assertEquals(Color.TRANSPARENT, pixel(0, 50));
		assertEquals(Color.TRANSPARENT, pixel(editor.getWidth() - 1, 50));
	}

	@Test
	public void magicSeekBarSetsTheWandTolerance() throws Exception {
		// Two reds 40 apart in the red channel and equal elsewhere.
		open("no", twoFields(200, 100, Color.rgb(200, 0, 0), Color.rgb(160, 0, 0)));
		click(activity.findViewById(R.id.magicImageButton));
		((SeekBar) activity.findViewById(R.id.magicSeekBar)).setProgress(50);
		tap(10, 10);
		// At progress 50 one tap in the left field also clears the right one, so that setting
		// spans a difference of 40.
		assertEquals(Color.TRANSPARENT, pixel(150, 50));
	}

	@Test
	public void eraserStrokeClearsPixelsAtTheEraserWidth() throws Exception {
		open("no");
		click(activity.findViewById(R.id.eraserImageButton));
		// The eraser shows its own bar and removes the wand's.
		assertEquals(View.VISIBLE, visibility(R.id.eraserSeekBar));
		assertEquals(View.GONE, visibility(R.id.magicSeekBar));
		assertTrue(activity.findViewById(R.id.eraserSeekBar).getWidth() > 0);

		editor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 80));
		for (int x = 40; x <= 80; x += 20) {
			editor.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, 80));
		}
		editor.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 80));
		idle();
		// The stroke runs along y = 20, 60 px above the finger, 20 px wide.
		assertEquals(Color.TRANSPARENT, pixel(65, 20));
		// 8 px off the stroke line, inside its 10 px half width.
		assertEquals(Color.TRANSPARENT, pixel(65, 28));
		// 20 px off the line, outside the stroke.
		assertEquals(Color.RED, pixel(65, 40));
		// The finger-down point itself stays untouched.
		assertEquals(Color.RED, pixel(20, 80));
	}

	@Test
	public void validateSavesTemp2AndOpensTheWorkshop() throws Exception {
		open("no");
		click(activity.findViewById(R.id.magicImageButton));
		tap(10, 10);
		// Drawing once more hands the cleared pixels to the temp bitmap before validation saves
		// it.
		pixel(0, 0);
		click(activity.findViewById(R.id.textViewValiderButton));
		assertEquals(AtelierActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(new File(LDaldanixDigitalIo.getAppTempFolder(), "temp2.png").getAbsolutePath());
		// The saved temp2.png keeps the transparent red field and the blue one.
		assertEquals(Color.TRANSPARENT, saved.getPixel(80, 80));
		assertEquals(Color.BLUE, saved.getPixel(150, 50));
	}

	@Test
	public void tipPanelBackAndFinishAll() throws Exception {
		open("yes");
		// With "yes" the tip panel shows and the validate button stays hidden until the panel is
		// closed.
		assertEquals(View.VISIBLE, visibility(R.id.includedLinearLayout));
		assertEquals(View.GONE, visibility(R.id.textViewValiderButton));
		click(activity.findViewById(R.id.buttonAlertImageSelection));
		assertEquals(View.GONE, visibility(R.id.includedLinearLayout));
		assertEquals(View.VISIBLE, visibility(R.id.textViewValiderButton));

		click(activity.findViewById(R.id.textViewBackButton));
		// Back returns to PhoneImageActivity and finishes this screen.
		assertEquals(PhoneImageActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());

		ActivityController<DetourageActivity> controller = Robolectric.buildActivity(DetourageActivity.class).setup();
		// No extra is passed here; the FINISH_ALL preference set to "yes" makes the next resume
		// finish the screen.
		controller.get().getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE).edit().putString("FINISH_ALL", "yes").commit();
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
	}
}
