/*
 * Collects photos for a question and submits them. Each image path returned by
 * SelectPicPopupWindow is uploaded through RequestService.upload, its returned value is appended
 * to piclist, and the image is shown as a preview. The submit button sends the phone number,
 * subject, brokeage, piclist and title through RequestService.askquestion. On success it empties
 * the STAnswer folder on external storage, sends a broadcast and finishes. Submitting is refused
 * until at least one upload has reported success and filled piclist.
 */
package com.ds.stanswer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ds.stanswer.enter.FileInfo;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.ds.stanswer.utils.ConstantsUtil;
import com.ds.stanswer.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class CameraSecondActivity extends Activity implements View.OnClickListener {

	private ImageView imageView;
	private Button sumbitBtn, goOnBtn, closeBtn;
	private static final int CAPTURE_REQUEST_CODE = 100;

	private String title;
	private CameraSecondActivity activity;
	private Intent intent;
	/**
	 * piclist holds the upload results joined by commas, and an empty value blocks submission;
	 * brokeage is fixed at "1" and passed unchanged to askquestion.
	 */
	private String piclist = "",brokeage="1"; // 试题ID
	private String subject = "", name = ""; // 试题科目、图片名称
	boolean isok=false;
	Uri fileUri; // 文件路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		activity = this;
		initView();
		// Kept so the close button can hand this same Intent back with its result.
		intent = getIntent();
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.photo_image);
		sumbitBtn = (Button) findViewById(R.id.first);
		goOnBtn = (Button) findViewById(R.id.second);
		closeBtn = (Button) findViewById(R.id.third);
		sumbitBtn.setText("确定提交");
		goOnBtn.setText("拍照");
		closeBtn.setText("关闭");
		sumbitBtn.setOnClickListener(this);
		goOnBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		// Extras set by CameraActivity; getStringExtra returns null when a key is absent.
		subject = getIntent().getStringExtra("subject");
		title = getIntent().getStringExtra("title");

	}

	private void startIntent4Photo() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			fileUri = getFileUri();
			if (fileUri != null) {
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
						fileUri);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, CAPTURE_REQUEST_CODE);
	}

	private Uri getFileUri() throws IOException {
		Uri uri = null;

		// 检查是否有存储卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 获取存储卡根路径
			File baseFile = new File(Environment.getExternalStorageDirectory()
					+ "/STAnswer");
			if (!baseFile.exists())
				baseFile.mkdirs();

			// 获取文件名称 年月日时分秒
			name = Utils.format(new Date(), "yyyyMMddHHmmss") + ".jpg";
			String filepath = Environment.getExternalStorageDirectory()
					+ "/STAnswer/" + name;
			File f = new File(filepath);
			if (f.exists())
				f.delete();
			f.createNewFile();

			uri = Uri.fromFile(f);

		}
		return uri;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first:
			// piclist is filled only from upload callbacks, so it stays empty until an upload
			// succeeds, and the user is told to take a photo first.
			if (TextUtils.isEmpty(piclist)) {
				Toast.makeText(activity, "请先拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			RequestService.askquestion(activity, UILApplication.TEL, subject,
					brokeage, piclist, title, new RequestListener() {

						@Override
						public void onComplete(boolean isSuc, Object data) {
							if (isSuc) {
								Toast.makeText(activity,
										"上传成功，系统将在1分钟内解答您提交的问题，请等待", Toast.LENGTH_SHORT)
										.show();
								isok=true;
								// Removes every file under the STAnswer folder, including files in
								// subfolders, once the question is accepted.
								deleteFile(new File(Environment
										.getExternalStorageDirectory()
										+ "/STAnswer"));
								// Result CAMREAACTION makes CameraActivity finish as well.
								setResult(ConstantsUtil.CAMREAACTION);
								// Sends the action "com.ds.stanswer.camera" to any receiver
								// registered for it, before this screen closes.
								Intent mintent = new Intent("com.ds.stanswer.camera");
								sendBroadcast(mintent);
								finish();
							} else {
								Toast.makeText(activity, "上传失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			break;
		case R.id.second:
			imgurl = "";
			// Request code 1 is the one onActivityResult checks for a picked image.
			startActivityForResult(new Intent(this, SelectPicPopupWindow.class),
					1);
			break;
		case R.id.third:
			setResult(ConstantsUtil.CAMREAACTION, intent);
			finish();
			break;
		default:
			break;
		}
	}

	public String savePicToSdcard(Bitmap bmp, String filepath) {
		if (null != bmp) {
			File file = new File(filepath);
			OutputStream out;
			try {
				out = new FileOutputStream(file);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
				} finally {
					out.close();
				}
			} catch (IOException e) {
				filepath = "";
			}
		}
		return filepath;
	}

	private String imgurl = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A path counts only when request 1 comes back with result code 1; any other pair,
		// including a cancelled pick, shows the save-failed toast.
		if (requestCode == 1 && resultCode == 1) {
			imgurl = data.getStringExtra("imgurl");
			if (imgurl.length() > 0) {
				try {
					File file = new File(imgurl);

					// The upload sends the file under the form field name "myFile".
					FileInfo fileInfo = new FileInfo("myFile", file);
					if (TextUtils.isEmpty(UILApplication.TEL))
						System.out.println("=======Tel is null=====");
					RequestService.upload(activity, UILApplication.TEL, fileInfo,
							new RequestListener() {

								@Override
								public void onComplete(boolean isSuc, Object data) {
									// Results are joined with commas, for example "x" after the
									// first upload and "x,y" after the second. A failed upload or
									// a null result adds nothing.
									if (isSuc && data != null) {
										if (piclist.length() > 0)
											piclist += "," + String.valueOf(data);
										else
											piclist = String.valueOf(data);
									}
								}
							});

					// The preview is decoded from the same file right after the upload call,
					// without waiting for its callback.
					fileUri = Uri.fromFile(file);
					Bitmap bmp = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), fileUri);

					if (bmp != null) {
						imageView.setImageBitmap(bmp);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(activity, "保存失败,请重新拍照", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Walks the tree depth first and deletes only files, so the directories themselves remain.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
	}

}
