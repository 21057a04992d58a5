/*
 * Shows each file of the app gallery folder as an item with an image and a share button. The
 * folder is listed once in the constructor, so files added later appear only in a new adapter.
 * getView puts the file's absolute path on both views as a tag and makes the adapter their click
 * listener. onClick tells the two apart by view id and rebuilds the File from the tag.
 */
package com.daldanix.digital.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldanix.digital.LDigitalActivity;
import com.daldanix.digital.R;
import com.daldanix.digital.dialog.SocialDialog;
import com.daldanix.digital.io.LDaldanixDigitalIo;

import java.io.File;

public class GalleryAdapter extends BaseAdapter implements OnClickListener {
	LDigitalActivity activity;
	File[] files;
	LayoutInflater inflater;
	
	public GalleryAdapter(LDigitalActivity activity) {
		this.activity = activity;
		// Positions index this array directly, so getCount, getItem and getView share one order,
		// the order that listFiles returns.
		this.files = LDaldanixDigitalIo.getAppGalleryFolder().listFiles();
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is. The image, tags and listeners below are set again on
		// every call, so a reused item never keeps the previous position's file.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_gallery, null);
		}
		File file = files[position];
		ImageView imageView = (ImageView) convertView.findViewById(R.id.itemgallery_imageView);
		imageView.setImageURI(Uri.fromFile(file));
		imageView.setOnClickListener(GalleryAdapter.this);
		imageView.setTag(file.getAbsolutePath());
		View view = convertView.findViewById(R.id.itemgallery_shareButton);
		view.setTag(file.getAbsolutePath());
		view.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.itemgallery_shareButton:
				File file = new File((String) v.getTag());
				// The full file is decoded on the calling thread and stored as the activity's temp
				// bitmap before the share dialog opens.
				activity.setTempBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				new SocialDialog(activity, file, false).show();
				break;
			case R.id.itemgallery_imageView:
				// Zooming reuses one overlay in the activity: it becomes visible and loads the
				// tapped file from the same path tag.
				activity.findViewById(R.id.zoomRelativeLayout).setVisibility(View.VISIBLE);
				ImageView zoomImageView = (ImageView) activity.findViewById(R.id.zoomImageButton);
				zoomImageView.setImageURI(Uri.fromFile(new File((String)v.getTag())));
				break;
		}
	}
}
