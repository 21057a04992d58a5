/*
 * Runs a cut-out editor. Half a second after creation, a WandImageEditor is placed into the paint
 * layout and loaded from temp1.png in the app temp folder. Two buttons switch it between magic and
 * erase modes, and each mode takes its strength from its own seek bar. Each pixel snapshot the
 * editor reports through imageArray goes onto the imageWand list, with undoRedoFlag marking the
 * current entry; undo and redo move that index and push the stored array back into the editor.
 * Validating saves temp2.png asynchronously and then opens AtelierActivity.
 */
package com.daldanix.digital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.daldanix.digital.asynk.SaveTempBitmap;
import com.daldanix.digital.customview.WandImageEditor;
import com.daldanix.digital.io.LDaldanixDigitalIo;
import com.daldanix.digital.utils.ScalingUI;

import java.io.File;
import java.util.Date;

public class DetourageActivity extends LDigitalActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        SaveTempBitmap.LDigitalAsynkTaskComplete, WandImageEditor.WandEditor {

    /**
     * Callback from the editor, registered through wandEditor in onCreate. Before appending, it
     * drops every entry after the current index, so a new edit discards the redo history. For
     * example, with 4 entries and undoRedoFlag at 1, the loop removes indices 3 and 2, the new
     * array becomes entry 2, and undoRedoFlag becomes 2. The loop runs from the end downward so
     * that each removal leaves the indices still to visit unchanged.
     */
    @Override
    public void imageArray(int[] image) {
        Log.v("DetourageActivity", "Start : " + image.length);
        for (int i = imageWand.size() - 1; i > undoRedoFlag; i--) {
            imageWand.remove(i);
        }
        Log.v("DetourageActivity", "End   : " + image.length);
        imageWand.add(image);
        undoRedoFlag++;

        // Both buttons are hidden first and then reshown: undo only when an earlier entry exists,
        // and redo only when a later one does.
        findViewById(R.id.undoImageButton).setVisibility(View.INVISIBLE);
        findViewById(R.id.redoImageButton).setVisibility(View.INVISIBLE);

        if (undoRedoFlag > 0) {
            findViewById(R.id.undoImageButton).setVisibility(View.VISIBLE);
        }

        if (undoRedoFlag < imageWand.size() - 1) {
            findViewById(R.id.redoImageButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the single delayed message posted in onCreate, on the main thread. Before the layout
     * is measured, getWidth and getHeight return 0, so the delay lets the editor receive the real
     * size of the paint area.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                File file = new File(LDaldanixDigitalIo.getAppTempFolder(), "temp1.png");
                // Clearing the layout first removes earlier content, and the editor can be added
                // only while it has no parent.
                paintLinearLayout.removeAllViews();
                paintLinearLayout.addView(imageEditor);
                paintLinearLayout.setGravity(Gravity.CENTER);
                imageEditor.setDrwingBitMap(file, paintLinearLayout.getWidth(), paintLinearLayout.getHeight());
            } catch (Exception e) {
                // Any failure, such as an unreadable temp1.png, is only printed, and the paint
                // area is left with the editor's current state.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_deep_etch);

        // Alert Dialog for select image
        View alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_detourage, null);
        ScalingUI.getInstance(this).scaleView(alertView);
        ((LinearLayout) findViewById(R.id.includedLinearLayout)).addView(alertView);

        paintLinearLayout = (LinearLayout) findViewById(R.id.detour_paintLinearLayout);
        magicSeekBar = (SeekBar) findViewById(R.id.magicSeekBar);
        magicSeekBar.setOnSeekBarChangeListener(this);

        eraseSeekBar = (SeekBar) findViewById(R.id.eraserSeekBar);
        eraseSeekBar.setOnSeekBarChangeListener(this);

        // If the "opendialog" extra equals "yes" in any letter case, the image-selection panel is
        // shown and validate stays hidden until buttonAlertImageSelection dismisses the panel.
        String openDialog = getIntent().getStringExtra("opendialog");
        if (openDialog != null && openDialog.equalsIgnoreCase("yes")) {
            findViewById(R.id.includedLinearLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewValiderButton).setVisibility(View.GONE);
        }

        findViewById(R.id.buttonAlertImageSelection).setOnClickListener(this);
        findViewById(R.id.textViewBackButton).setOnClickListener(this);
        findViewById(R.id.textViewValiderButton).setOnClickListener(this);
        findViewById(R.id.undoImageButton).setOnClickListener(this);
        findViewById(R.id.redoImageButton).setOnClickListener(this);

        imageEditor = new WandImageEditor(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        imageEditor.setLayoutParams(params);
        // Routes the editor's snapshots back into imageArray for the undo/redo list.
        imageEditor.wandEditor = this;

        findViewById(R.id.magicImageButton).setOnClickListener(this);
        findViewById(R.id.eraserImageButton).setOnClickListener(this);

        // The 500 ms delay is what lets the handler see measured layout sizes.
        handler.sendMessageDelayed(handler.obtainMessage(), 500);

        // Stamps the current time in milliseconds, as a string, under SP_FILE_NAME in the
        // "LDaldanixDigital" preferences; commit writes synchronously.
        SharedPreferences preferences = getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SP_FILE_NAME", "" + new Date().getTime());
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewBackButton:
                // Returns to PhoneImageActivity and finishes, so this editor is not left on the
                // back stack.
                Intent intent = new Intent(this, PhoneImageActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.textViewValiderButton:
                // Save Bitmap
                SaveTempBitmap tempBitmap = new SaveTempBitmap(this, true);
                // The activity receives the callback, so complete opens the next screen once
                // temp2.png has been written.
                tempBitmap.setAsynkTaskComplete(this);
                tempBitmap.execute("temp2.png");
                break;

            case R.id.buttonAlertImageSelection:
                findViewById(R.id.includedLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.textViewValiderButton).setVisibility(View.VISIBLE);
                paintLinearLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.magicImageButton:
                ((ImageButton) findViewById(R.id.eraserImageButton)).setBackgroundResource(R.drawable.image_button_selectition);
                ((ImageButton) findViewById(R.id.magicImageButton)).setBackgroundResource(R.drawable.image_button_pressed);
                findViewById(R.id.magicSeekBar).setVisibility(View.VISIBLE);
                findViewById(R.id.eraserSeekBar).setVisibility(View.GONE);
                imageEditor.setMode("magic");
                imageEditor.setLastmode("magic");
                imageEditor.invalidate();
                break;

            case R.id.eraserImageButton:
                ((ImageButton) findViewById(R.id.eraserImageButton)).setBackgroundResource(R.drawable.image_button_pressed);
                ((ImageButton) findViewById(R.id.magicImageButton)).setBackgroundResource(R.drawable.image_button_selectition);
                findViewById(R.id.magicSeekBar).setVisibility(View.GONE);
                findViewById(R.id.eraserSeekBar).setVisibility(View.VISIBLE);
                imageEditor.setMode("erase");
                imageEditor.setLastmode("erase");
                imageEditor.invalidate();
                break;

            case R.id.undoImageButton:

                // Undo steps back only while an earlier entry exists, and index 0 stays at 0. For
                // example, with 3 entries at index 2, it moves to 1, loads that array, and both
                // buttons end up visible.
                if (imageWand.size() > 0) {
                    if (undoRedoFlag - 1 >= 0) {
                        undoRedoFlag--;
                        int[] array = imageWand.get(undoRedoFlag);
                        imageEditor.setMBitmap(array);
                    }
                }

                findViewById(R.id.undoImageButton).setVisibility(View.INVISIBLE);
                findViewById(R.id.redoImageButton).setVisibility(View.INVISIBLE);

                if (undoRedoFlag > 0) {
                    findViewById(R.id.undoImageButton).setVisibility(View.VISIBLE);
                }

                if (undoRedoFlag < imageWand.size() - 1) {
                    findViewById(R.id.redoImageButton).setVisibility(View.VISIBLE);
                }

                break;

            case R.id.redoImageButton:

                // Redo steps forward only up to the last entry. For example, with 3 entries at
                // index 1, it moves to 2, and redo is hidden again.
                if (imageWand.size() > 0) {
                    if (undoRedoFlag + 1 <= imageWand.size() - 1) {
                        undoRedoFlag++;
                        int[] array = imageWand.get(undoRedoFlag);
                        imageEditor.setMBitmap(array);
                    }
                }

                findViewById(R.id.undoImageButton).setVisibility(View.INVISIBLE);
                findViewById(R.id.redoImageButton).setVisibility(View.INVISIBLE);

                if (undoRedoFlag > 0) {
                    findViewById(R.id.undoImageButton).setVisibility(View.VISIBLE);
                }

                if (undoRedoFlag < imageWand.size() - 1) {
                    findViewById(R.id.redoImageButton).setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress goes straight to the tolerance or the eraser size. fromUser is ignored, so
        // changes made in code apply as well.
        if (seekBar.getId() == R.id.magicSeekBar) {
            imageEditor.setDefaultTol(progress);
            imageEditor.invalidate();
        } else if (seekBar.getId() == R.id.eraserSeekBar) {
            imageEditor.setDefaulteraser(progress);
            imageEditor.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void complete(int resultCode, Object resultObject) {
        // Result code and object are ignored, and this activity stays open underneath
        // AtelierActivity.
        Intent intent = new Intent(this, AtelierActivity.class);
        startActivity(intent);
    }

    LinearLayout paintLinearLayout;
    SeekBar magicSeekBar, eraseSeekBar;
    ImageButton magicbutton;

    WandImageEditor imageEditor;

    @Override
    protected void onResume() {
        super.onResume();
        // FINISH_ALL is read, then reset to "no" before being acted on, so a "yes" closes this
        // screen only once.
        SharedPreferences preferences = getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE);
        String notify = preferences.getString("FINISH_ALL", "no");
        SharedPreferences.Editor editor = getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE).edit();
        editor.putString("FINISH_ALL", "no");
        editor.commit();

        if (notify.equalsIgnoreCase("yes")) {
            finish();
        }
    }
}
