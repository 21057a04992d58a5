/*
 * Shows the finished image: temp3.png from the app temp folder, with a language-specific logo
 * drawn near its bottom centre. The share and save buttons both call captureImage on the final
 * layout and then write temp4.png with SaveTempBitmap. When the save completes, share opens a
 * SocialDialog on that file and save starts SelectImageActivity. Resuming with FINISH_ALL set to
 * "yes" closes the screen but leaves the flag set.
 */
package com.daldanix.digital;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldanix.digital.asynk.SaveTempBitmap;
import com.daldanix.digital.dialog.SocialDialog;
import com.daldanix.digital.io.LDaldanixDigitalIo;

import java.io.File;
import java.util.Locale;

public class ImageFinalizationActivity extends LDigitalActivity implements View.OnClickListener {

    ImageView mainImageView;
    RelativeLayout finalImageRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalisation_first);

        mainImageView = (ImageView) findViewById(R.id.mainImageView);
        finalImageRelativeLayout = (RelativeLayout) findViewById(R.id.finalImageRelativeLayout);

        findViewById(R.id.textViewBackButton).setOnClickListener(this);
        findViewById(R.id.socialButton).setOnClickListener(this);
        findViewById(R.id.saveButton).setOnClickListener(this);

        Bitmap temp3Bitmap = null, kloraneBitmap = null;

        File file = new File(LDaldanixDigitalIo.getAppTempFolder(), "temp3.png");
        // If temp3.png is absent, the image view is left empty.
        if (file.exists()) {
            temp3Bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            // getDisplayLanguage names the language in the default locale itself, so only an
            // English locale yields "English"; every other language gets the French drawable.
            if ("English".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
                kloraneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.klorane_en);
            } else {
                kloraneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.klorane_fr);
            }

            mainImageView.setImageBitmap(combineImageIntoOne(temp3Bitmap, kloraneBitmap));
        }
    }

    /**
     * Draws onto a new ARGB_8888 canvas the size of bitmap1. bitmap2 is centred horizontally, and
     * its bottom edge is raised by a twelfth of the base height; integer division applies
     * throughout. For example, with a 1200×1200 base and a 400×200 logo, x = 600 − 200 = 400 and y
     * = (1200 − 200) − 100 = 900. A logo larger than the base gets negative offsets and is
     * clipped.
     */
    private Bitmap combineImageIntoOne(Bitmap bitmap1, Bitmap bitmap2) {

        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();

        Bitmap temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        canvas.drawBitmap(bitmap1, 0f, 0f, null);
        canvas.drawBitmap(bitmap2, w / 2 - bitmap2.getWidth() / 2, (bitmap1.getHeight() - bitmap2.getHeight()) - (bitmap1.getHeight() / 12), null);
        return temp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewBackButton:
                finish();
                break;

            case R.id.socialButton:

                captureImage(finalImageRelativeLayout);

                SaveTempBitmap saveTempBitmap = new SaveTempBitmap(this);
                saveTempBitmap.setAsynkTaskComplete(new SaveTempBitmap.LDigitalAsynkTaskComplete() {

                    @Override
                    public void complete(int resultCode, Object resultObject) {
                        // Created only in the completion callback, so the dialog opens after the
                        // save task has finished with temp4.png.
                        SocialDialog socialDialog = new SocialDialog(ImageFinalizationActivity.this, new File(LDaldanixDigitalIo.getAppTempFolder(),
                                "temp4.png"), true);
                        socialDialog.show();
                    }
                });

                saveTempBitmap.execute("temp4.png");
                break;

            case R.id.saveButton:

                captureImage(finalImageRelativeLayout);

                saveTempBitmap = new SaveTempBitmap(this);
                saveTempBitmap.setAsynkTaskComplete(new SaveTempBitmap.LDigitalAsynkTaskComplete() {

                    @Override
                    public void complete(int resultCode, Object resultObject) {
                        Intent intent = new Intent(ImageFinalizationActivity.this, SelectImageActivity.class);
                        // The "save" value under ADD_IMAGE_GALLEY is passed along to
                        // SelectImageActivity.
                        intent.putExtra("ADD_IMAGE_GALLEY", "save");
                        startActivity(intent);
                    }
                });

                saveTempBitmap.execute("temp4.png");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("LDaldanixDigital", Context.MODE_PRIVATE);
        // Unlike the editor screen, this one does not reset FINISH_ALL, so every later resume
        // keeps closing it until some other code clears the flag.
        String notify = preferences.getString("FINISH_ALL", "no");
        if (notify.equalsIgnoreCase("yes")) {
            finish();
        }
    }
}
