/*
 * Drives AtelierActivity through Robolectric as a user would: clicks on its buttons, touch events
 * on the ZoomView and drag events dispatched to the editor layout. Before each test, open writes a
 * 200 by 100 temp2.png and starts a fresh activity on it. AppTest runs background tasks in line,
 * so idling the main looper lets loading, filtering and saving finish before the asserts. The
 * tests cover filters, adding textures, stickers, frames and text, undo and redo, dragging, pinch
 * zoom, validation and closing.
 */
package com.daldanix.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.daldanix.digital.customview.ZoomView;
import com.daldanix.digital.io.LDaldanixDigitalIo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class AtelierActivityTest extends AppTest {

	/**
	 * Kept so backAndFinishAllCloseTheWorkshop can pause and resume this same activity.
	 */
	private ActivityController<AtelierActivity> controller;
	private AtelierActivity activity;
	/**
	 * The editor layout: its tag and background carry the texture, and the items added to the
	 * picture become its children.
	 */
	private ViewGroup editor;

	/** Opens the workshop on temp2.png: red on the left half, blue on the right. */
	@Before
	public void open() throws Exception {
		writePng(new File(LDaldanixDigitalIo.getAppTempFolder(), "temp2.png"), twoFields(200, 100, Color.RED, Color.BLUE));
		// setup runs create, start and resume; the idle after it lets work posted during start-up
		// run before any view is read.
		controller = Robolectric.buildActivity(AtelierActivity.class).setup();
		activity = controller.get();
		idle();
		editor = (ViewGroup) activity.findViewById(R.id.editorAbsoluteLayout);
	}

	private void click(int id) {
		AppTest.click(activity.findViewById(id));
	}

	/**
	 * Reads the bitmap behind mainImageView, so filters are checked on what is shown.
	 */
	private int picturePixel(int x, int y) {
		ImageView main = (ImageView) activity.findViewById(R.id.mainImageView);
		return ((BitmapDrawable) main.getDrawable()).getBitmap().getPixel(x, y);
	}

	/**
	 * The resource the icon was made from; the white variant marks the tool in use, as the first
	 * tests show.
	 */
	private int icon(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The tests take the editor's last child as the item just added.
	 */
	private View lastChild() {
		return editor.getChildAt(editor.getChildCount() - 1);
	}

	private void drag(View view, int action, float x, float y) {
		// The dragged view travels as local state, the place where a drag carries the view it
		// started from.
		editor.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(view).build());
	}

	private void drop(View view, float x, float y) {
		// DRAG_STARTED comes first, at 0, 0, so the editor sees a drag begin before it gets the
		// drop at x, y.
		drag(view, DragEvent.ACTION_DRAG_STARTED, 0, 0);
		drag(view, DragEvent.ACTION_DROP, x, y);
	}

	/** A drag let go where no drop is taken. */
	private void dragAndLetGo(View view) {
		drag(view, DragEvent.ACTION_DRAG_STARTED, 0, 0);
		// ENDED with no DROP before it plays a drag let go outside any target.
		drag(view, DragEvent.ACTION_DRAG_ENDED, 0, 0);
	}

	@Test
	public void opensOnThePictureWithTheFilterStrip() {
		assertEquals(Color.RED, picturePixel(10, 10));
		assertEquals(R.drawable.edit_dark_filter_white, icon(R.id.filterImageButton));
		assertEquals(R.drawable.edit_dark_texture, icon(R.id.texturesImageButton));
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottomGalleryLinearLayout)).getChildAt(0);
		// The strip holds five thumbnails of the picture.
		assertEquals(5, strip.getChildCount());
		Bitmap plain = ((BitmapDrawable) ((ImageView) strip.getChildAt(0)).getDrawable()).getBitmap();
		Bitmap grey = ((BitmapDrawable) ((ImageView) strip.getChildAt(1)).getDrawable()).getBitmap();
		assertEquals(Color.RED, plain.getPixel(1, 1));
		// The second thumbnail is the greyscale one: pure red gives luma 0.299 × 255 = 76.2, cut
		// to 76 in every channel.
		assertEquals(Color.rgb(76, 76, 76), grey.getPixel(1, 1));
	}

	@Test
	public void filterChangesThePictureAndTheFirstButtonRestoresIt() {
		click(R.id.filterImageButton2);
		assertEquals(Color.rgb(76, 76, 76), picturePixel(10, 10));
		click(R.id.filterImageButton5);
		// Filter 5 gives something other than the grey, so the picture follows the last filter
		// chosen.
		assertNotEquals(Color.rgb(76, 76, 76), picturePixel(10, 10));
		click(R.id.filterImageButton1);
		// Filter 1 brings back the untouched red.
		assertEquals(Color.RED, picturePixel(10, 10));
	}

	@Test
	public void textureStickerFrameAndTextAreAdded() {
		click(R.id.texturesImageButton);
		// Choosing the texture tool swaps its icon for the white one.
		assertEquals(R.drawable.edit_dark_texture_white, icon(R.id.texturesImageButton));
		click(R.id.textureImageButton3);
		// The texture's name is kept as the editor's tag and its drawable as the background.
		assertEquals("texture3", editor.getTag());
		assertEquals(R.drawable.texture3, shadowOf(editor.getBackground()).getCreatedFromResId());

		click(R.id.stickersImageButton);
		click(R.id.stickerImageButton1);
		assertEquals("sticker_eight", lastChild().getTag());
		assertEquals(R.drawable.sticker_eight, shadowOf(((ImageView) lastChild()).getDrawable()).getCreatedFromResId());

		click(R.id.framesImageButton);
		// In frame mode the sticker buttons pick frames; button 2 adds frame_two, drawn as the
		// child's background.
		click(R.id.stickerImageButton2);
		View frame = lastChild();
		assertEquals("frame_two", frame.getTag());
		assertNotNull(frame.getBackground());

		click(R.id.fontsImageButton);
		Button font = (Button) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottomGalleryLinearLayout)).getChildAt(0)).getChildAt(0);
		// Font buttons show their own typeface, so it differs from the default.
		assertNotEquals(Typeface.DEFAULT, font.getTypeface());
		click(font);
		EditText text = (EditText) lastChild();
		// Clicking a font adds an EditText that carries the button's tag and takes focus.
		assertEquals(font.getTag(), text.getTag());
		assertTrue(text.hasFocus());
		// Focus that leaves the field and comes back brings the keyboard up again.
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		text.clearFocus();
		text.requestFocus();
		// idle runs pending main-thread work before the keyboard is checked.
		idle();
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		// Text is set now so the end of the test can show the drag keeps it.
		text.setText("Hello");

		// In text mode a press starts dragging the field, and the drop puts it there.
		text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		// The field hides while it is dragged.
		assertEquals(View.INVISIBLE, text.getVisibility());
		drop(text, 150, 60);
		assertEquals(View.VISIBLE, text.getVisibility());
		// The drop centres the field on the drop point: x = 150 - width / 2, within 1 px for the
		// integer division.
		assertEquals(150 - text.getWidth() / 2, text.getX(), 1);
		assertEquals("Hello", text.getText().toString());
	}

	@Test
	public void aDragLetGoWithoutADropShowsTheViewAgain() {
		click(R.id.stickersImageButton);
		click(R.id.stickerImageButton1);
		View sticker = lastChild();
		ZoomView zoom = (ZoomView) activity.findViewById(R.id.zoomableViewGroup);
		// ZoomView intercepts only events with more than one pointer, so this one-finger press and
		// 20 px move reach the sticker and start its drag.
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 10));
		assertEquals(View.INVISIBLE, sticker.getVisibility());
		dragAndLetGo(sticker);
		// With no drop, the end of the drag makes the sticker visible again.
		assertEquals(View.VISIBLE, sticker.getVisibility());

		// Validating leaves the text fields pressable in filter mode, where drops are not taken.
		click(R.id.fontsImageButton);
		click(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottomGalleryLinearLayout)).getChildAt(0)).getChildAt(0));
		EditText text = (EditText) lastChild();
		// Back to filter mode before validating.
		click(R.id.filterImageButton);
		click(R.id.textViewValiderButton);
		// Cancelling the confirm dialog keeps the workshop open.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton));
		text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		assertEquals(View.INVISIBLE, text.getVisibility());
		dragAndLetGo(text);
		assertEquals(View.VISIBLE, text.getVisibility());
	}

	@Test
	public void undoAndRedoStepThroughTextureAndSticker() {
		click(R.id.texturesImageButton);
		click(R.id.textureImageButton3);
		click(R.id.stickersImageButton);
		click(R.id.stickerImageButton4);
		// Two children after one sticker, so the editor holds one child besides the added items.
		assertEquals(2, editor.getChildCount());

		click(R.id.undoButton);
		// The first undo removes the sticker and keeps texture3.
		assertEquals(1, editor.getChildCount());
		assertEquals("texture3", editor.getTag());
		click(R.id.undoButton);
		assertEquals("none", editor.getTag());
		// The second undo reaches the starting state: tag "none" and no background.
		assertNull(editor.getBackground());
		click(R.id.undoButton);
		// A third undo at the start changes nothing.
		assertEquals("none", editor.getTag());

		click(R.id.redoButton);
		assertEquals("texture3", editor.getTag());
		click(R.id.redoButton);
		// Sticker button 4 gives the item tagged sticker_two.
		assertEquals("sticker_two", lastChild().getTag());
		click(R.id.redoButton);
		// A redo past the last state leaves two children.
		assertEquals(2, editor.getChildCount());
	}

	@Test
	public void oneFingerDragsAStickerAndTwoFingersZoom() {
		ZoomView zoom = (ZoomView) activity.findViewById(R.id.zoomableViewGroup);
		click(R.id.stickersImageButton);
		click(R.id.stickerImageButton1);
		View sticker = lastChild();
		// The one-finger press is handled, so dispatch returns true.
		assertTrue(zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 10));
		assertEquals(View.INVISIBLE, sticker.getVisibility());
		drop(sticker, 200, 100);
		assertEquals(View.VISIBLE, sticker.getVisibility());
		// Dropped at 200, 100, the sticker is centred on x = 200.
		assertEquals(200 - sticker.getWidth() / 2, sticker.getX(), 1);
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 10));
		// A one-finger gesture leaves the zoom at 1.
		assertEquals(1, zoom.getZoom(), 0);

		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Second finger down at 200, 100: ZoomView now intercepts and stores the start spacing of
		// 100 px, zoom 1 and the mid point 150, 100.
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		// Fingers now 200 px apart: 1 × 200 / 100 = 2.
		assertEquals(2, zoom.getZoom(), 0.001);
		assertEquals(2, editor.getScaleX(), 0.001);
		// The pivot is mid.x minus the editor's left, so 150 shows the editor sits at left 0.
		assertEquals(150, editor.getPivotX(), 0.001);
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 100, 900, 100));
		// 900 px apart would give 9, capped at 4.
		assertEquals(4, zoom.getZoom(), 0.001);
	}

	@Test
	public void validateSavesTemp3AndOpensTheFinishedPicture() {
		// Validating first opens a confirm dialog.
		click(R.id.textViewValiderButton);
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm.findViewById(R.id.cancelButton));
		assertFalse(confirm.isShowing());

		click(R.id.textViewValiderButton);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.saveButton));
		// nextStarted idles first, so SaveTempBitmap has written temp3.png before it is read.
		assertEquals(ImageFinalizationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(new File(LDaldanixDigitalIo.getAppTempFolder(), "temp3.png").getAbsolutePath());
		// The saved picture is the editor captured at its own width.
		assertEquals(editor.getWidth(), saved.getWidth());
	}

	@Test
	public void backAndFinishAllCloseTheWorkshop() {
		// FINISH_ALL is read from the LDaldanixDigital preferences; set to "yes", the next resume
		// finishes the activity.
		activity.getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE).edit().putString("FINISH_ALL", "yes").commit();
		controller.pause().resume();
		assertTrue(activity.isFinishing());

		activity = Robolectric.buildActivity(AtelierActivity.class).setup().get();
		// A fresh workshop closes on the back button.
		click(R.id.textViewBackButton);
		assertTrue(activity.isFinishing());
	}
}
