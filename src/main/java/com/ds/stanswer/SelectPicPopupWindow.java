/*
 * The camera button makes an STAnswer folder under external storage, names a timestamped .jpg
 * there and asks the camera app to write to it. The pick button opens the gallery, and cancel
 * finishes. onActivityResult takes the camera file's path, or reads the picked image's DATA
 * column. Only when a path is found does it set result 1 and finish.
 */
package com.ds.stanswer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.ds.stanswer.utils.Utils;

import java.io.File;
import java.util.Date;

/**
 * Lets the user take a photo or pick one; returns result 1 with the picture's file path as
 * "imgurl".
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/**
	 * Set before the camera starts and read in onActivityResult when a TAKE_PHOTO result arrives.
	 */
	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			File dir = new File(Environment.getExternalStorageDirectory(), "STAnswer");
			dir.mkdirs();
			// The name has one-second resolution, so two photos taken in the same second get the
			// same file name.
			photo = new File(dir, Utils.format(new Date(), "yyyyMMddHHmmss") + ".jpg");
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			startActivityForResult(capture, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture or pick leaves this screen open so the user can choose
		// again.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO) {
			path = photo.getPath();
		} else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
			// Asks the content resolver for the DATA column of the picked item, which holds its
			// file path; an empty cursor leaves path null.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		// With no path nothing is returned and the screen stays open.
		if (path != null) {
			setResult(1, new Intent().putExtra("imgurl", path));
			finish();
		}
	}
}
