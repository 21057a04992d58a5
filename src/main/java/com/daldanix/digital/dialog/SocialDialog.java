/*
 * Bottom share sheet. Each tap first copies the finished image into the app gallery (when fileCopy
 * is set), then sends it to the chosen service. Email and Twitter copy the file to a fixed share
 * file in the temp folder and hand that to the activity. Facebook is delegated entirely to the
 * activity. Instagram shares the activity's temp bitmap.
 */
package com.daldanix.digital.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.daldanix.digital.LDigitalActivity;
import com.daldanix.digital.R;
import com.daldanix.digital.imageutils.PostType;
import com.daldanix.digital.io.LDaldanixDigitalIo;

import java.io.File;
import java.util.Date;

public class SocialDialog implements View.OnClickListener {
	Dialog dialog;
	LDigitalActivity activity;
	File file;
	/**
	 * Decides whether saveImageInGallery copies anything.
	 */
	boolean fileCopy;

	public SocialDialog(LDigitalActivity activity, File file, boolean fileCopy) {
		this.activity = activity;
		this.file = file;
		this.fileCopy = fileCopy;
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		dialog.getWindow().getAttributes().windowAnimations = R.style.show_bible_dialog_animation;
		dialog.setContentView(R.layout.dialog_social_share);

		dialog.findViewById(R.id.fbImageButton).setOnClickListener(this);
		dialog.findViewById(R.id.eamilImageButton).setOnClickListener(this);
		dialog.findViewById(R.id.instaImageButton).setOnClickListener(this);
		dialog.findViewById(R.id.twitterImageButton).setOnClickListener(this);
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The gallery copy runs before the switch, so it happens for every button, even if the
		// share that follows fails.
		saveImageInGallery();
		switch (v.getId()) {
		case R.id.fbImageButton:
			dialog.dismiss();
			activity.postFacebook(PostType.IMAGE_POST);
			break;
		case R.id.eamilImageButton:
			File sharefile = new File(LDaldanixDigitalIo.getAppTempFolder(), "Daldanix-Share-Image.png");
			// Any earlier share file is deleted first, so the copy starts from an empty target.
			if (sharefile.exists()) {
				sharefile.delete();
			}
			try {
				LDaldanixDigitalIo.copyImage(file, sharefile);
				// dismiss comes after the copy, so if the copy throws, the dialog stays open and a
				// toast is shown.
				dialog.dismiss();
				activity.sendEmail(sharefile);
			} catch (Exception e) {
				Toast.makeText(activity, "Post faild.", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		case R.id.instaImageButton:
			dialog.dismiss();
			instagram();
			break;
		case R.id.twitterImageButton:
			sharefile = new File(LDaldanixDigitalIo.getAppTempFolder(), "Daldanix-Share-Image.png");
			if (sharefile.exists()) {
				sharefile.delete();
			}
			try {
				LDaldanixDigitalIo.copyImage(file, sharefile);
				dialog.dismiss();
				activity.postTwitter(sharefile);
			} catch (Exception e) {
				Toast.makeText(activity, "Post faild.", Toast.LENGTH_LONG).show();

				e.printStackTrace();
			}
			break;
		}

	}

	public void instagram() {

		// A non-null launch intent shows the app is installed. Otherwise the store page is opened
		// through a market URI.
		Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
		if (launchIntent != null) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.instagram_post));
			sendIntent.setPackage("com.instagram.android");
			try {
				// The temp bitmap is inserted into the MediaStore and its URI becomes the stream.
				// If this throws, the intent is still sent with only the text.
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(),
						activity.getTempBitmap(), "I am Happy", "Share happy !")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendIntent.setType("image/jpeg");
			activity.startActivity(sendIntent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the store page open in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=com.instagram.android"));
			activity.startActivity(intent);
		}

	}

	@SuppressLint("WorldReadableFiles")
	public void saveImageInGallery() {
		if (fileCopy) {
			File sourse = new File(LDaldanixDigitalIo.getAppTempFolder(), "temp4.png");
			if (sourse.exists()) {
				SharedPreferences preferences = activity.getSharedPreferences("LDaldanixDigital",
						Context.MODE_PRIVATE);
				String name = preferences.getString("SP_FILE_NAME", new Date().getTime() + "");
				File des = new File(LDaldanixDigitalIo.getAppGalleryFolder(), name + ".png");
				try {
					LDaldanixDigitalIo.copyImage(sourse, des);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
