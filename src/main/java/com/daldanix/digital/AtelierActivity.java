/*
 * Runs a photo editor screen over a saved base image, temp2.png from the app temp folder, which is
 * decoded into mainImageView and kept as files.get(0). Filters are always applied by
 * ImageFilterAsync to that original file, while textures, stickers, text fields and one frame
 * overlay are placed on editorAbsoluteLayout. Toolbar clicks set the current ImageAction,
 * highlight its button through addBackground and swap the bottom gallery footer. The gallery
 * handlers then change the picture. Each gallery handler first calls getLayer to snapshot the
 * current layers into imageAtelier, and undo and redo move undoRedoFlag through those snapshots
 * and rebuild the screen with setLayer.
 */
package com.daldanix.digital;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldanix.digital.asynk.ImageFilterAsync;
import com.daldanix.digital.customview.ZoomView;
import com.daldanix.digital.dialog.ImageFinalizationDialog;
import com.daldanix.digital.imageutils.ImageAction;
import com.daldanix.digital.imageutils.ImageFilter;
import com.daldanix.digital.imageutils.Utils;
import com.daldanix.digital.imageutils.WorkShop;
import com.daldanix.digital.io.LDaldanixDigitalIo;
import com.daldanix.digital.utils.ScalingUI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AtelierActivity extends LDigitalActivity implements View.OnClickListener {

	final String	TAG			= "AtelierActivity";
	/**
	 * In this class only onCreate adds to this list, and the filter code always re-reads
	 * files.get(0), so the base image must have existed when the activity was created.
	 */
	List<File>		files		= new ArrayList<File>();

	ZoomView		zoomableViewGroup;

	AbsoluteLayout	editorAbsoluteLayout;
	LinearLayout	bottomGalleryLinearLayout;
	ImageView		mainImageView;
	/**
	 * Filter buttons 2 to 5 and the filtered preview thumbnails use these in array order;
	 * filterImageButton1 always stands for the unfiltered image.
	 */
	ImageFilter[]	filters		= { ImageFilter.FILTER1, ImageFilter.FILTER2, ImageFilter.FILTER3, ImageFilter.FILTER4 };
	/**
	 * The single frame overlay, created lazily by setFrameImageResourse and reset to null by
	 * setLayer after it removes the view, so at most one frame view sits in the layout.
	 */
	ImageView		imageViewFrame	= null;

	LayoutInflater	inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_atelier);

		zoomableViewGroup = (ZoomView) findViewById(R.id.zoomableViewGroup);

		inflater = LayoutInflater.from(this);

		View header = inflater.inflate(R.layout.sidebar_atelier_header, null);
		View undoredo = inflater.inflate(R.layout.undo_redo, null);
		statuskeyboard = false;

		ScalingUI.getInstance(this).scaleView(header);
		ScalingUI.getInstance(this).scaleView(undoredo);

		((LinearLayout) findViewById(R.id.include)).addView(header);
		((LinearLayout) findViewById(R.id.undoRedoButtonLinearLayout)).addView(undoredo);

		editorAbsoluteLayout = (AbsoluteLayout) findViewById(R.id.editorAbsoluteLayout);
		// The layout's tag carries the current texture name for getLayer; "none" marks that no
		// texture was chosen yet.
		editorAbsoluteLayout.setTag("none");
		editorAbsoluteLayout.setOnDragListener(new MyDragListener());

		bottomGalleryLinearLayout = (LinearLayout) findViewById(R.id.bottomGalleryLinearLayout);

		mainImageView = (ImageView) findViewById(R.id.mainImageView);
		// The zoom container is sized to the image once the image has been measured. The listener
		// removes itself after the first pass, so later layout passes do not resize it again.
		mainImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				Log.v("ImageView", mainImageView.getHeight() + " : " + mainImageView.getWidth());
				ViewGroup.LayoutParams params = zoomableViewGroup.getLayoutParams();
				params.width = mainImageView.getWidth();
				params.height = mainImageView.getHeight();

				zoomableViewGroup.setLayoutParams(params);
				mainImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

			}
		});

		findViewById(R.id.textViewBackButton).setOnClickListener(this);
		findViewById(R.id.textViewValiderButton).setOnClickListener(this);
		findViewById(R.id.filterImageButton).setOnClickListener(this);
		findViewById(R.id.texturesImageButton).setOnClickListener(this);
		findViewById(R.id.stickersImageButton).setOnClickListener(this);
		findViewById(R.id.framesImageButton).setOnClickListener(this);
		findViewById(R.id.undoButton).setOnClickListener(this);
		findViewById(R.id.redoButton).setOnClickListener(this);
		findViewById(R.id.fontsImageButton).setOnClickListener(this);

		// setFilter below decodes files.get(0), so this file has to exist for creation to
		// complete.
		File newFile = new File(LDaldanixDigitalIo.getAppTempFolder(), "temp2.png");
		if (newFile.exists()) {
			files.add(newFile);
			Bitmap bmp = BitmapFactory.decodeFile(newFile.getAbsolutePath());
			mainImageView.setImageBitmap(bmp);
			// The tag keyed by undoButton holds the current filter name, which getLayer records
			// and setLayer compares. The plain tag "mainImage" matches neither "sticker" nor
			// "frame", so getLayer skips this view.
			mainImageView.setTag(R.id.undoButton, ImageFilter.NOFILTER.name());
			mainImageView.setTag("mainImage");
		}

		// addBackground reads getImageAction, so it must run after setImageAction to highlight the
		// filter button.
		setFilter();
		setImageAction(ImageAction.FILTERS);
		addBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = getSharedPreferences("LDaldanixDigital", MODE_PRIVATE);
		String preference_name = prefs.getString("FINISH_ALL", "no");

		// Another screen can set FINISH_ALL to "yes" to close this one the next time it resumes;
		// the value is compared case-insensitively and defaults to "no".
		if (preference_name.equalsIgnoreCase("yes")) {
			finish();
		}

	}

	/**
	 * Records one snapshot of the screen and appends it to imageAtelier as the newest undo state.
	 * The texture and the filter are always the first two items. They are followed by one item per
	 * text field, sticker or frame, in child order.
	 */
	public void getLayer() {

		int childcount = editorAbsoluteLayout.getChildCount();
		List<Item> items = new ArrayList<Item>();

		Item add = new Item(0, 0, WorkShop.TEXTURE, (String) editorAbsoluteLayout.getTag(), null);
		items.add(add);
		add = new Item(0, 0, WorkShop.FILTER, (String) mainImageView.getTag(R.id.undoButton), "");
		items.add(add);

		for (int i = 0; i < childcount; i++) {
			View view = editorAbsoluteLayout.getChildAt(i);
			if (view instanceof EditText) {
				EditText ed = (EditText) view;
				// For text items the tag is the font file name and the last argument is the typed
				// text, which setLayer passes back to addedit.
				add = new Item((int) ed.getX(), (int) ed.getY(), WorkShop.TEXT, (String) ed.getTag(), ed.getText().toString());
				items.add(add);

			}
			else if (view instanceof ImageView) {
				ImageView imageview = (ImageView) view;
				add = null;
				String tag = (String) imageview.getTag();

				// ImageViews are classified by their tag alone. A tag containing "sticker" keeps
				// its position, while a frame is stored at 0,0 because it always covers the whole
				// layout.
				if (tag.contains("sticker")) {
					add = new Item((int) imageview.getX(), (int) imageview.getY(), WorkShop.STICKER, tag, null);
				}
				else if (tag.contains("frame")) {
					add = new Item(0, 0, WorkShop.FRAME, tag, null);
				}
				if (add != null) {
					items.add(add);
				}
			}
		}

		// drop the redo states beyond the current position before recording a new one
		for (int a = imageAtelier.size() - 1; a > undoRedoFlag; a--) {
			imageAtelier.remove(a);
		}
		// With five snapshots and undoRedoFlag at 2, the loop removes indexes 4 and 3, this add
		// lands at index 3 and the flag becomes 3, so the new snapshot is always the current one.
		imageAtelier.add(items);
		undoRedoFlag = imageAtelier.size() - 1;

	}

	/**
	 * Rebuilds the screen from a snapshot. Every child except mainImageView is removed, then the
	 * items are replayed in stored order, so the texture and filter are restored before text,
	 * stickers and the frame are re-added. A null list only clears the layout.
	 */
	public void setLayer(List<Item> items) {

		int childCount = editorAbsoluteLayout.getChildCount();

		// Children are removed from the end so that removals do not shift the indexes still to be
		// visited.
		for (int j = childCount - 1; j >= 0; j--) {
			View view = editorAbsoluteLayout.getChildAt(j);
			if (view.getId() != R.id.mainImageView) {
				editorAbsoluteLayout.removeViewAt(j);
			}
		}
		// The frame view was just removed, so clearing the reference makes setFrameImageResourse
		// create and attach a new one.
		imageViewFrame = null;

		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
	
				Item entity = items.get(i);
	
				switch (entity.getWorkShop()) {
					case TEXTURE:
						editorAbsoluteLayout.setBackgroundResource(Utils.getTextureId(entity.getItemName()));
						editorAbsoluteLayout.setTag(entity.getItemName());
	
						break;
					case STICKER:
						setStickerImageResourse(Utils.getStickerId(entity.getItemName()), entity.getItemName(), entity.getX(), entity.getY());
	
						break;
					case FRAME:
						setFrameImageResourse(entity.getItemName());
						break;
					case FILTER:
						Log.v("filter : ", mainImageView.getTag(R.id.undoButton) + " : " + entity.getItemName());
						// ImageFilter.valueOf throws for an unknown name. The names stored by
						// getLayer come from ImageFilter.name(), so they match.
						ImageFilter newFilter = ImageFilter.valueOf(entity.getItemName());
						ImageFilter oldFilter = ImageFilter.valueOf((String) mainImageView.getTag(R.id.undoButton));
						// The image is reprocessed only when the filter changes. Both branches
						// start again from the original file, so filters replace each other
						// instead of stacking.
						if (newFilter != oldFilter) {
							if (newFilter == ImageFilter.NOFILTER) {
								Bitmap bmp = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
								mainImageView.setImageBitmap(bmp);
								mainImageView.setTag(R.id.undoButton, ImageFilter.NOFILTER.name());
							}
							else {
								Bitmap bmp = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
								// The filtered bitmap arrives asynchronously, but the tag is
								// updated at once, so a snapshot taken meanwhile already records
								// the new filter.
								ImageFilterAsync img = new ImageFilterAsync(this, mainImageView, bmp, true);
								img.execute(newFilter);
								mainImageView.setTag(R.id.undoButton, newFilter.name());
							}
						}
						break;
					case TEXT:
						addedit(entity.getItemName(), entity.getOtherString(), entity.getX(), entity.getY());
						break;
					case MAIN_IMAGE:
						// Unlike the other cases, this one reloads the last file in the list.
						Bitmap bmp = BitmapFactory.decodeFile(files.get(files.size() - 1).getAbsolutePath());
						mainImageView.setImageBitmap(bmp);
						mainImageView.setTag("mainImage");
						break;
					default:
						break;
				}
			}
		}

	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textViewValiderButton:
				// Text fields are disabled and unfocused before the capture, then re-enabled. The
				// pauses of 100 ms and 200 ms run on the calling thread before the capture and
				// before the dialog.
				setAllEditTextEditable(false);
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				captureImage(editorAbsoluteLayout);
				setAllEditTextEditable(true);
				try {
					Thread.sleep(200);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				new ImageFinalizationDialog(this).show();
				break;
			case R.id.textViewBackButton:
				finish();
				break;
			case R.id.filterImageButton:
				setAllEditTextEditable(false);
				hideSoftKeyboard(myedittext);
				setImageAction(ImageAction.FILTERS);
				addBackground();
				setFilter();
				break;
			case R.id.texturesImageButton:
				setAllEditTextEditable(false);
				hideSoftKeyboard(myedittext);
				setImageAction(ImageAction.TEXTURES);
				addBackground();
				bottomGalleryLinearLayout.removeAllViews();
				View footerview = inflater.inflate(R.layout.footer_texture, null);
				bottomGalleryLinearLayout.addView(footerview);
				break;
			case R.id.stickersImageButton:
				setAllEditTextEditable(false);
				hideSoftKeyboard(myedittext);
				setImageAction(ImageAction.STICKERS);
				addBackground();
				bottomGalleryLinearLayout.removeAllViews();
				footerview = inflater.inflate(R.layout.footer_sticker, null);
				bottomGalleryLinearLayout.addView(footerview);
				break;
			case R.id.framesImageButton:
				setAllEditTextEditable(false);
				hideSoftKeyboard(myedittext);
				setImageAction(ImageAction.FRAMES);
				addBackground();
				bottomGalleryLinearLayout.removeAllViews();
				footerview = inflater.inflate(R.layout.footer_frames, null);
				bottomGalleryLinearLayout.addView(footerview);
				break;
			case R.id.fontsImageButton:
				setAllEditTextEditable(false);
				// Unlike the other tool buttons, this one does not hide the keyboard.
				setImageAction(ImageAction.FONTS);
				addBackground();
				bottomGalleryLinearLayout.removeAllViews();
				footerview = inflater.inflate(R.layout.footer_textformat, null);
				// Each Button in the font footer carries a font file name in its tag, loaded from
				// assets/fonts/, so every button is drawn in the font it inserts.
				if (footerview instanceof LinearLayout) {
					LinearLayout linear = (LinearLayout) footerview;
					for (int i = 0; i < linear.getChildCount(); i++) {
						View childView = linear.getChildAt(i);
						if (childView instanceof Button) {
							Button btn = (Button) childView;
							String fontname = (String) btn.getTag();
							Typeface myfont = Typeface.createFromAsset(getAssets(), String.format("fonts/%s", fontname));
							btn.setTypeface(myfont);
						}

					}
				}
				bottomGalleryLinearLayout.addView(footerview);
				break;
			case R.id.undoButton:
				hideSoftKeyboard(myedittext);
				// When the flag points at the newest snapshot, the visible state has not been
				// recorded yet, so it is saved first to make redo possible. Example: one texture
				// change leaves size 1 and flag 0. Undo records the current state at index 1, then
				// restores index 0, and the flag ends at 0.
				if (undoRedoFlag + 1 == imageAtelier.size()) {
					getLayer();
				}
				// Index 0 is the oldest snapshot, so undo stops there.
				if (undoRedoFlag > 0) {
					List<Item> items = imageAtelier.get(undoRedoFlag - 1);
					setLayer(items);
					undoRedoFlag = undoRedoFlag - 1;
				}

				break;
			case R.id.redoButton:
				hideSoftKeyboard(myedittext);

				// Redo only moves forward while a newer snapshot exists. In the example above, the
				// flag goes from 0 back to 1.
				if (undoRedoFlag < (imageAtelier.size() - 1)) {
					List<Item> items = imageAtelier.get(undoRedoFlag + 1);
					setLayer(items);
					undoRedoFlag = undoRedoFlag + 1;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Snapshots first, then applies the chosen filter to the unfiltered base file. Button 1
	 * restores the original directly, and buttons 2 to 5 run filters[0] to filters[3]
	 * asynchronously.
	 */
	public void filterOnclick(View view) {
		getLayer();
		switch (view.getId()) {
			case R.id.filterImageButton1:
				Bitmap bmp = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
				mainImageView.setImageBitmap(bmp);
				mainImageView.setTag(R.id.undoButton, ImageFilter.NOFILTER.name());
				break;
			case R.id.filterImageButton2:

				bmp = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
				new ImageFilterAsync(this, mainImageView, bmp, true).execute(filters[0]);
				mainImageView.setTag(R.id.undoButton, filters[0].name());
				break;
			case R.id.filterImageButton3:

				bmp = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
				new ImageFilterAsync(this, mainImageView, bmp, true).execute(filters[1]);
				mainImageView.setTag(R.id.undoButton, filters[1].name());
				break;
			case R.id.filterImageButton4:

				bmp = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
				new ImageFilterAsync(this, mainImageView, bmp, true).execute(filters[2]);
				mainImageView.setTag(R.id.undoButton, filters[2].name());
				break;
			case R.id.filterImageButton5:

				bmp = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
				new ImageFilterAsync(this, mainImageView, bmp, true).execute(filters[3]);
				mainImageView.setTag(R.id.undoButton, filters[3].name());
				break;
			default:
				break;
		}
	}

	public void stickerOnclick(View view) {
		getLayer();
		// An unknown button id returns before anything is added, but the snapshot taken just above
		// stays in the history.
		int stickerId = 0;
		String stickerName = "sticker_one";
		switch (view.getId()) {
			case R.id.stickerImageButton1:
				stickerId = R.drawable.sticker_eight;
				stickerName = "sticker_eight";
				break;
			case R.id.stickerImageButton2:
				stickerId = R.drawable.sticker_one;
				stickerName = "sticker_one";
				break;
			case R.id.stickerImageButton3:
				stickerId = R.drawable.sticker_nine;
				stickerName = "sticker_nine";
				break;
			case R.id.stickerImageButton4:
				stickerId = R.drawable.sticker_two;
				stickerName = "sticker_two";
				break;
			case R.id.stickerImageButton5:
				stickerId = R.drawable.sticker_ten;
				stickerName = "sticker_ten";
				break;
			case R.id.stickerImageButton6:
				stickerId = R.drawable.sticker_seven;
				stickerName = "sticker_seven";
				break;
			case R.id.stickerImageButton7:
				stickerId = R.drawable.sticker_six;
				stickerName = "sticker_six";
				break;
			case R.id.stickerImageButton8:
				stickerId = R.drawable.sticker_five;
				stickerName = "sticker_five";
				break;
			case R.id.stickerImageButton9:
				stickerId = R.drawable.sticker_three;
				stickerName = "sticker_three";
				break;
			case R.id.stickerImageButton10:
				stickerId = R.drawable.sticker_four;
				stickerName = "sticker_four";
				break;
			default:
				return;
		}
		// The name must match the drawable, because setLayer passes it to Utils.getStickerId to
		// get the image back on undo or redo.
		setStickerImageResourse(stickerId, stickerName, 0, 0);
	}

	/**
	 * Adds a sticker view at x, y. The tag lets getLayer recognise the sticker, and the touch
	 * listener lets it be dragged in sticker mode.
	 */
	public void setStickerImageResourse(int sticker, String tag, int x, int y) {

		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		imageView.setLayoutParams(params);
		imageView.setImageResource(sticker);
		imageView.setTag(tag);
		// The position is set through setX and setY, which are the same values getLayer reads back
		// with getX and getY.
		imageView.setX(x);
		imageView.setY(y);
		imageView.setOnTouchListener(new ImageViewListener());
		editorAbsoluteLayout.addView(imageView);
	}

	/**
	 * Every listed button does the same thing: the frame name comes from the button's tag. An
	 * unlisted id changes nothing, although a snapshot has already been taken.
	 */
	public void framesOnclick(View view) {
		getLayer();

		String id = (String) view.getTag();
		switch (view.getId()) {
			case R.id.stickerImageButton1:
				setFrameImageResourse(id);
				break;
			case R.id.stickerImageButton2:
				setFrameImageResourse(id);
				break;
			case R.id.stickerImageButton3:
				setFrameImageResourse(id);
				break;
			case R.id.stickerImageButton4:
				setFrameImageResourse(id);
				break;
			case R.id.stickerImageButton5:
				setFrameImageResourse(id);
				break;
			case R.id.stickerImageButton6:
				setFrameImageResourse(id);
				break;
			case R.id.stickerImageButton7:
				setFrameImageResourse(id);
				break;
			case R.id.stickerImageButton8:
				setFrameImageResourse(id);
				break;
			case R.id.stickerImageButton9:
				setFrameImageResourse(id);
				break;
			case R.id.stickerImageButton10:
				setFrameImageResourse(id);
				break;
		}
	}

	/**
	 * Loads assets/frame/<frameId>.png into the shared overlay view. If the asset cannot be
	 * opened, it returns and leaves any current frame in place.
	 */
	public void setFrameImageResourse(String frameId) {
		InputStream ims = null;
		try {
			ims = getAssets().open(String.format("frame/%s.png", frameId));
		}
		catch (IOException e) {
			e.printStackTrace();
			return;
		}
		BitmapDrawable bitmap = new BitmapDrawable(getResources(), ims);
		try {
			ims.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// The overlay is sized to the layout's current width and height only when it is created;
		// later frame changes reuse it and only swap the drawable.
		if (imageViewFrame == null) {
			imageViewFrame = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(editorAbsoluteLayout.getWidth(), editorAbsoluteLayout.getHeight());
			imageViewFrame.setLayoutParams(params);
			editorAbsoluteLayout.addView(imageViewFrame);
		}

		// getLayer records the view as a frame only when this tag contains "frame".
		imageViewFrame.setTag(frameId);
		imageViewFrame.setBackgroundDrawable(bitmap);
	}

	/**
	 * Inserts a new text field at 0,10 in the font named by the button's tag, starting with a
	 * single space.
	 */
	public void textformatOnclick(View view) {
		getLayer();
		String font1 = (String) view.getTag();
		addedit(font1, " ", 0, 10);

	}

	/**
	 * Creates a movable text field. Its text is black at 30sp on a transparent background. Its tag
	 * is the font name, which getLayer saves so that setLayer can recreate the field with the same
	 * font, text and position.
	 */
	public void addedit(String font_name, String text, int x, int y) {
		Typeface myfont = Typeface.createFromAsset(getAssets(), String.format("fonts/%s", font_name));
		EditText edit = new EditText(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		edit.setGravity(Gravity.CENTER);
		edit.setLayoutParams(params);
		edit.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		edit.setTextSize(30);
		edit.setTag(font_name);
		edit.setTextColor(getResources().getColor(android.R.color.black));
		edit.setX(x);
		edit.setY(y);
		edit.setFocusable(true);
		edit.setClickable(false);
		// Focus handling and dragging are attached before the field is added. The call also makes
		// this field the one tracked by myedittext.
		textlistener(edit);
		editorAbsoluteLayout.addView(edit);
		edit.setCursorVisible(true);
		edit.setText(text);
		edit.setTypeface(myfont);

	}

	/**
	 * Wires a text field so that gaining focus shows the keyboard and losing it hides the
	 * keyboard, and a press starts dragging the field.
	 */
	private void textlistener(final EditText edit) {

		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) { // this means focus gained

					// Posting delays showing the keyboard until the focus change has finished.
					edit.post(new Runnable() {
						@Override
						public void run() {
							showSoftKeyboard(edit);
						}
					});
				}
				else if (!hasFocus) {
					// hide soft keyboard
					hideSoftfortext(edit);
				}
			}
		});
		// The new field asks for focus at once, so the keyboard listener above can open the
		// keyboard for typing.
		edit.requestFocus();

		edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				boolean consumed = false;

				// A press starts dragging the field itself, passed as local state. It is hidden
				// until MyDragListener re-adds it at the drop point, or shows it when the drag ends.
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder myShadowBuilder = new View.DragShadowBuilder(view);
					view.startDrag(data, myShadowBuilder, view, 0);
					view.setVisibility(View.INVISIBLE);
					// After a drag starts, the field is made non-focusable, so touching it again
					// starts another drag instead of bringing back the keyboard.
					edit.clearFocus();
					edit.setFocusable(false);
					consumed = true;
				}
				return consumed;
			}
		});
		// Only the most recently created field is tracked, so the toolbar's hideSoftKeyboard calls
		// act on that field alone.
		myedittext = edit;
		// This listener takes the place of the one above, so it hands each change on to it.
		final View.OnFocusChangeListener keyboardListener = edit.getOnFocusChangeListener();
		myedittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				keyboardListener.onFocusChange(v, hasFocus);

				// On focus loss the field's background is cleared again and the keyboard is
				// hidden.
				if (!hasFocus) {
					myedittext.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					hideSoftfortext(edit);
				}
			}
		});
	}

	private EditText	myedittext;

	/**
	 * Snapshots, then sets the layout background. The tag name is what setLayer later passes to
	 * Utils.getTextureId to restore the texture.
	 */
	public void texturesOnclick(View view) {
		getLayer();
		switch (view.getId()) {
			case R.id.textureImageButton1:
				editorAbsoluteLayout.setBackgroundResource(R.drawable.texture1);
				editorAbsoluteLayout.setTag("texture1");
				break;
			case R.id.textureImageButton2:
				editorAbsoluteLayout.setBackgroundResource(R.drawable.texture2);
				editorAbsoluteLayout.setTag("texture2");
				break;
			case R.id.textureImageButton3:
				editorAbsoluteLayout.setBackgroundResource(R.drawable.texture3);
				editorAbsoluteLayout.setTag("texture3");
				break;
			case R.id.textureImageButton4:
				editorAbsoluteLayout.setBackgroundResource(R.drawable.texture4);
				editorAbsoluteLayout.setTag("texture4");
				break;
			case R.id.textureImageButton5:
				editorAbsoluteLayout.setBackgroundResource(R.drawable.texture5);
				editorAbsoluteLayout.setTag("texture5");
				break;
		}
	}

	/**
	 * Clears each text field's background and focus and turns editing on or off. An exception from
	 * one child is caught, so the loop still reaches the others.
	 */
	public void setAllEditTextEditable(boolean enabled) {
		int childcount = editorAbsoluteLayout.getChildCount();

		for (int i = 0; i < childcount; i++) {
			try {
				View view = editorAbsoluteLayout.getChildAt(i);
				if (view instanceof EditText) {
					EditText ed = (EditText) view;
					ed.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ed.setEnabled(enabled);
					ed.clearFocus();
				}
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Resets all five toolbar icons to their dark images, then switches the button of the current
	 * ImageAction to its white image.
	 */
	public void addBackground() {
		ImageView filterImageButton = (ImageView) findViewById(R.id.filterImageButton);
		ImageView texturesImageButton = (ImageView) findViewById(R.id.texturesImageButton);
		ImageView stickersImageButton = (ImageView) findViewById(R.id.stickersImageButton);
		ImageView framesImageButton = (ImageView) findViewById(R.id.framesImageButton);
		ImageView fontsImageButton = (ImageView) findViewById(R.id.fontsImageButton);

		filterImageButton.setImageResource(R.drawable.edit_dark_filter);
		texturesImageButton.setImageResource(R.drawable.edit_dark_texture);
		stickersImageButton.setImageResource(R.drawable.edit_dark_vintage);
		framesImageButton.setImageResource(R.drawable.edit_dark_cadre);
		// getDisplayLanguage names the language in the default locale's own language. For example,
		// a French device reports "français", which equalsIgnoreCase matches against "Français".
		// Any language not listed falls back to the English text icon.
		if ("English".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
			fontsImageButton.setImageResource(R.drawable.textbutton_text);
		}
		else if ("French".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage()) || "France".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())
				|| "Français".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
			fontsImageButton.setImageResource(R.drawable.edit_dark_text);
		}
		else if ("Español".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage()) || "Spanish".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
			fontsImageButton.setImageResource(R.drawable.textbutton_texto);
		}
		else {
			fontsImageButton.setImageResource(R.drawable.textbutton_text);
		}
		// Each check compares against the same current mode, so at most one of the following
		// branches changes an icon.
		if (getImageAction() == ImageAction.FRAMES) {
			framesImageButton.setImageResource(R.drawable.edit_dark_cadre_white);
		}
		if (getImageAction() == ImageAction.FONTS) {
			if ("English".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
				fontsImageButton.setImageResource(R.drawable.textbutton_text_white);
			}
			else if ("France".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage()) || "FRANCE".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())
					|| "Français".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
				fontsImageButton.setImageResource(R.drawable.edit_dark_text_white);
			}
			else if ("Español".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())
					|| "Spanish".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
				fontsImageButton.setImageResource(R.drawable.textbutton_texto_white);
			}
			else {
				fontsImageButton.setImageResource(R.drawable.textbutton_text_white);
			}
		}

		if (getImageAction() == ImageAction.FILTERS) {
			filterImageButton.setImageResource(R.drawable.edit_dark_filter_white);
		}
		if (getImageAction() == ImageAction.STICKERS) {
			stickersImageButton.setImageResource(R.drawable.edit_dark_vintage_white);
		}
		if (getImageAction() == ImageAction.TEXTURES) {
			texturesImageButton.setImageResource(R.drawable.edit_dark_texture_white);
		}
	}

	/**
	 * Builds the filter gallery. Every thumbnail is made from the base image scaled to one seventh
	 * of the screen width. Its height is taken from the all_design_bg drawable, which is decoded
	 * only to read that height and then recycled.
	 */
	@SuppressLint("InflateParams")
	public void setFilter() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.all_design_bg);
		int imgWidth = bmp.getWidth();
		int imgHeight = bmp.getHeight();
		bottomGalleryLinearLayout.removeAllViews();
		View footerview = inflater.inflate(R.layout.footer_filter, null);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Example: on a screen 1080 px wide, the thumbnail is 154 px wide. The aspect ratio is not
		// kept, because the height comes from the drawable.
		int targetWidth = displaymetrics.widthPixels / 7;
		Bitmap bitmap = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
		Bitmap bmpi = getResizedBitmap(bitmap, targetWidth, imgHeight);
		bmp.recycle();
		LinearLayout linear = (LinearLayout) footerview;
		int filterCount = 0;
		for (int i = 0; i < linear.getChildCount(); i++) {
			View ii = linear.getChildAt(i);
			if (ii instanceof ImageView) {
				ImageView iv = (ImageView) ii;
				// The first button shows the unfiltered thumbnail. Every other ImageView in the
				// footer takes the next entry of filters in layout order, processed
				// asynchronously.
				if (iv.getId() == R.id.filterImageButton1) {
					iv.setImageBitmap(bmpi);
					continue;
				}
				ImageFilterAsync img = new ImageFilterAsync(this, iv, bmpi, false);
				img.execute(filters[filterCount]);
				filterCount++;
			}
		}

		bottomGalleryLinearLayout.addView(footerview);
	}

	/**
	 * createScaledBitmap stretches the image to exactly the given size, with filtering on.
	 */
	public Bitmap getResizedBitmap(Bitmap image, int targetWidth, int targetHeight) {
		return Bitmap.createScaledBitmap(image, targetWidth, targetHeight, true);
	}

	public void hideSoftKeyboard(EditText edit) {

		// Acts only when the field exists and has focus, so calls with no text field yet do
		// nothing.
		if (edit != null && edit.hasFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
	}

	/**
	 * Hides the keyboard for the field's window whether or not the field has focus.
	 */
	public void hideSoftfortext(EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	boolean	statuskeyboard;

	public void showSoftKeyboard(EditText edit) {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
		// show it.
		statuskeyboard = true;
		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Lets a sticker be dragged only in sticker mode at zoom level 1. In any other case the event
	 * is not consumed and goes on to other handlers.
	 */
	private final class ImageViewListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			boolean consumed = false;
			if (zoomableViewGroup.getZoom() == 1 && getImageAction() == ImageAction.STICKERS) {

				// Consuming ACTION_DOWN is what makes the following ACTION_MOVE events arrive, and
				// the drag starts on the first move.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					consumed = true;
				}
				else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder myShadowBuilder = new View.DragShadowBuilder(view);
					view.startDrag(data, myShadowBuilder, view, 0);
					view.setVisibility(View.INVISIBLE);
					consumed = true;
				}

			}
			return consumed;

		}

	}

	/**
	 * Moves a dragged text field or sticker to where it is dropped, and makes the view visible
	 * again when the drag ends.
	 */
	class MyDragListener implements View.OnDragListener {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			boolean consumed = false;

			// Drops are handled only in text and sticker modes. Every other event is taken in any
			// mode: returning true keeps the layout receiving the rest of the drag's events, so the
			// end of a drag that no drop took still shows the dragged view again.
			if (getImageAction() == ImageAction.FONTS || getImageAction() == ImageAction.STICKERS
					|| event.getAction() != DragEvent.ACTION_DROP) {
				switch (event.getAction()) {
					case DragEvent.ACTION_DROP:
						// Dropped, reassign View to ViewGroup
						View view = (View) event.getLocalState();
						if (view != null) {
							ViewGroup owner = (ViewGroup) view.getParent();
							owner.removeView(view);
							AbsoluteLayout container = (AbsoluteLayout) v;
							// The view is centred on the drop point. Example: a 100x50 view
							// dropped at 300,400 is placed at 250,375.
							view.setX(event.getX() - (view.getWidth() / 2));
							view.setY(event.getY() - (view.getHeight() / 2));

							// Re-adding puts the view last in child order, so it is drawn on top
							// and recorded last by getLayer.
							container.addView(view);
							view.setVisibility(View.VISIBLE);
						}
						break;
					// This also covers drags that were not dropped here, so the view hidden when
					// the drag started always becomes visible again.
					case DragEvent.ACTION_DRAG_ENDED:
						view = (View) event.getLocalState();
						if (view != null) {
							view.setVisibility(View.VISIBLE);
						}
						break;
					default:
						break;
				}
				consumed = true;
			}
			return consumed;

		}
	}

}
