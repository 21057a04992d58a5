package com.daldanix.digital;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.daldanix.digital.imageutils.ImageAction;
import com.daldanix.digital.imageutils.PostType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: keeps the screen's undo states, its current tool and the temp bitmap that
 * SaveTempBitmap writes, and sends posts to the sharing apps.
 */
public class LDigitalActivity extends Activity {

	/** AtelierActivity's snapshots. */
	protected List<List<Item>> imageAtelier = new ArrayList<List<Item>>();
	/** DetourageActivity's pixel states. */
	protected List<int[]> imageWand = new ArrayList<int[]>();
	protected int undoRedoFlag = 0;

	private ImageAction imageAction;
	private Bitmap tempBitmap;

	public ImageAction getImageAction() {
		return imageAction;
	}

	public void setImageAction(ImageAction imageAction) {
		this.imageAction = imageAction;
	}

	public Bitmap getTempBitmap() {
		return tempBitmap;
	}

	public void setTempBitmap(Bitmap tempBitmap) {
		this.tempBitmap = tempBitmap;
	}

	/**
	 * Draws the view as it stands into a new bitmap of its size and keeps it as the temp bitmap.
	 */
	public void captureImage(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		setTempBitmap(bitmap);
	}

	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];
		int length;
		while ((length = is.read(buffer)) > 0) {
			os.write(buffer, 0, length);
		}
	}

	public void postFacebook(PostType postType) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		if (postType == PostType.INVITE) {
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invaite_friends_text));
			sendIntent.setType("text/plain");
		} else {
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.facebook_post));
			try {
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
						getTempBitmap(), getString(R.string.app_name), getString(R.string.facebook_post))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendIntent.setType("image/jpeg");
		}
		post("com.facebook.katana", sendIntent);
	}

	public void postTwitter(File file) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.twitter_post));
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		sendIntent.setType("image/png");
		post("com.twitter.android", sendIntent);
	}

	/**
	 * Sends the intent to the app of that package, or opens the app's store page when it is not
	 * installed.
	 */
	private void post(String packageName, Intent sendIntent) {
		if (getPackageManager().getLaunchIntentForPackage(packageName) != null) {
			sendIntent.setPackage(packageName);
			startActivity(sendIntent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			startActivity(intent);
		}
	}

	public void sendEmail(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_post));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setType("image/png");
		startActivity(Intent.createChooser(intent, getString(R.string.share_button)));
	}
}
